/*
 * Paints a layered, angled backdrop sized to the display into a bitmap. The constructor reads the
 * display's pixel width and height and turns fixed percentages of them into edge coordinates. The
 * path methods build polygons from those coordinates, and the paint methods supply a gradient and
 * two flat colors. `createBackground` draws them from back to front, with a shadow strip before
 * each of the upper layers so only the shadow below their edge stays visible.
 */
package com.ixrafen.ninisauser.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.DisplayMetrics
import android.view.WindowManager

import androidx.core.content.ContextCompat

import com.ixrafen.ninisauser.R

class MoreBackground(var context: Context) {
    /**
     * Shadow blur and offset; the 10 px downward offset puts the shadow under each slanted edge.
     */
    private val shadowRadius: Float = 20.0f
    private var shadowDx: Float = 0f //default
    private val shadowDy: Float = 10.0f //default
    private val shadowColor: Int = ContextCompat.getColor(context, R.color.colorShadow)
    private var width = 0f
    private var height = 0f
    /**
     * Expose the measured display size in pixels, which is also the size of the bitmap.
     */
    val screenWidth get() = width
    val screenHeight get() = height
    private val firstLayerWidthPercent: Float
    private val firstLayerHeightPercent: Float
    private val firstLayerEndHeightPercent: Float
    private val secondLayerWidthPercent: Float
    private val secondLayerHeightPercent: Float
    private val secondLayerEndHeightPercent: Float
    private val thirdLayerWidthPercent: Float
    private val thirdLayerHeightPercent: Float

    init {
        val windowManager = context
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        width = displayMetrics.widthPixels.toFloat()
        height = displayMetrics.heightPixels.toFloat()
        // Each value is a pixel coordinate, not a percentage: on a 1080 x 2000 display this gives
        // 893.6 for 44.68 % and 1422 for 71.1 % of the height, and 263.52 for 24.4 % of the width.
        firstLayerWidthPercent = calculateLong(width, 100f)
        // First layer's bottom edge slopes from this height at the left to
        // `firstLayerEndHeightPercent` at the right.
        firstLayerHeightPercent = calculateLong(height, 44.68f)
        firstLayerEndHeightPercent = calculateLong(height, 71.1f)
        secondLayerWidthPercent = calculateLong(width, 100f)
        secondLayerHeightPercent = calculateLong(height, 48.6f)
        secondLayerEndHeightPercent = calculateLong(height, 75.62f)
        thirdLayerWidthPercent = calculateLong(width, 24.4f)
        thirdLayerHeightPercent = calculateLong(height, 61.56f)
    }

    /**
     * With no `moveTo`, the path starts at the origin; the shape is the top band whose bottom edge
     * runs from (width, end height) to (0, start height), and filling closes it back to the
     * origin.
     */
    fun generateFirstPath(): Path {
        val spath = Path()
        spath.lineTo(0f, 0f)
        spath.lineTo(width, 0f)
        spath.lineTo(width, firstLayerEndHeightPercent)
        // `firstLayerWidthPercent` is 100 % of the width, so this point coincides with the
        // previous one.
        spath.lineTo(firstLayerWidthPercent, firstLayerEndHeightPercent)
        spath.lineTo(0f, firstLayerHeightPercent)
        return spath
    }

    /**
     * Fills from the left edge at the first layer's start height up to the top right and down to a
     * lower slanted edge, giving a band beneath the first layer.
     */
    fun generateSecondPath(): Path {
        val spath = Path()
        spath.moveTo(0f, firstLayerHeightPercent)
        spath.lineTo(firstLayerWidthPercent, 0f)
        spath.lineTo(secondLayerWidthPercent, secondLayerEndHeightPercent)
        spath.lineTo(0f, secondLayerHeightPercent)
        return spath
    }

    /**
     * `secondLayerWidthPercent` equals the full width, so this is the whole-screen rectangle used
     * as the base layer.
     */
    fun generateThirdPath(): Path {
        val spath = Path()
        spath.moveTo(0f, 0f)
        spath.lineTo(secondLayerWidthPercent, 0f)
        spath.lineTo(width, height)
        spath.lineTo(0f, height)
        return spath
    }

    /**
     * Triangle on the left edge: its top side lies at the first layer's start height and its
     * hypotenuse runs down to 61.56 % of the height.
     */
    fun generateForthPath(): Path {
        val spath = Path()
        spath.moveTo(0f, firstLayerHeightPercent)
        spath.lineTo(thirdLayerWidthPercent, firstLayerHeightPercent)
        spath.lineTo(0f, thirdLayerHeightPercent)
        return spath
    }

    /**
     * Builds a strip 100 px tall whose bottom edge runs from (startWidth, startHeight) to
     * (endWidth, endHeight); drawn with the shadow paint, its shadow falls below that edge.
     */
    fun createShadowPath(
        startHeight: Float,
        endHeight: Float,
        startWidth: Float,
        endWidth: Float
    ): Path {
        val sPath = Path()
        sPath.moveTo(startWidth, startHeight)
        sPath.lineTo(endWidth, endHeight)
        sPath.lineTo(endWidth, endHeight - 100)
        sPath.lineTo(startWidth, startHeight - 100)
        return sPath
    }

    /**
     * A new Paint is created on every access, so changes made to one returned instance do not
     * carry over.
     */
    val shadowPaint: Paint
        get() {
            val shadPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            shadPaint.color = shadowColor
            shadPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)
            return shadPaint
        }

    fun generatePrimaryPanit(): Paint {
        val primaryPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Gradient axis runs from the first layer's lower-right corner height at the left up to
        // the top-right corner; MIRROR reflects the colors beyond those end points instead of
        // clamping them.
        primaryPaint.shader = LinearGradient(
            0f,
            firstLayerEndHeightPercent,
            width,
            0f,
            ContextCompat.getColor(context, R.color.colorPrimary),
            ContextCompat.getColor(context, R.color.colorPrimaryEnd),
            Shader.TileMode.MIRROR
        )
        return primaryPaint
    }

    fun generateSecondaryPaint(): Paint {
        val secondaryLight = Paint(Paint.ANTI_ALIAS_FLAG)
        secondaryLight.color = ContextCompat.getColor(context, R.color.colorSecondaryDark)
        return secondaryLight
    }

    fun generateThirdPaint(): Paint {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = ContextCompat.getColor(context, R.color.colorSecondaryLight)
        return paint
    }

    /**
     * Zero display width or height would make `createBitmap` throw, as bitmap sizes must be
     * positive.
     */
    fun createBackground(): Bitmap {
        val btm = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
        val cnv = Canvas(btm)
        // Layers are painted back to front, so each later path covers the shadow strip drawn just
        // before it and leaves only the shadow showing below its edge.
        cnv.drawPath(generateThirdPath(), generateSecondaryPaint())
        cnv.drawPath(
            createShadowPath(
                secondLayerHeightPercent,
                secondLayerEndHeightPercent,
                0f,
                secondLayerWidthPercent
            ), shadowPaint
        )
        cnv.drawPath(generateSecondPath(), generatePrimaryPanit())
        // Shadow strip along the fourth triangle's hypotenuse, from (24.4 % width, 44.68 % height)
        // to (0, 61.56 % height).
        cnv.drawPath(
            createShadowPath(
                firstLayerHeightPercent,
                thirdLayerHeightPercent,
                thirdLayerWidthPercent,
                0f
            ), shadowPaint
        )
        cnv.drawPath(generateForthPath(), generateThirdPaint())
        cnv.drawPath(
            createShadowPath(
                firstLayerHeightPercent,
                firstLayerEndHeightPercent,
                0f,
                firstLayerWidthPercent
            ), shadowPaint
        )
        cnv.drawPath(generateFirstPath(), generatePrimaryPanit())
        return btm
    }

    /**
     * Returns `percent` of `totalLong`, for example 48.6 % of 2000 gives 972.
     */
    fun calculateLong(totalLong: Float, percent: Float): Float {
        return percent * totalLong / 100
    }
}
