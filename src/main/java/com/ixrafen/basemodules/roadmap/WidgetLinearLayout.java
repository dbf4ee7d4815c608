/*
 * Draws a rounded card behind a LinearLayout's children: a white fill with a border in
 * colorBoxBorder whose width ConverterUtlis.Companion.dpToPx(1) gives, and corners using the
 * widget_corner_radius dimension. The constructor removes any background and turns drawing on.
 * onLayout sizes the rectangle to the view, and onDraw paints the fill and then the border before
 * the children are drawn.
 */
package com.ixrafen.basemodules.roadmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.ixrafen.basemodules.R;
import com.ixrafen.basemodules.util.ConverterUtlis;

public class WidgetLinearLayout extends LinearLayout {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DITHER_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DITHER_FLAG);
    private final RectF mBound = new RectF();
    private final float radius;

    public WidgetLinearLayout(Context context) {
        this(context, null);
    }

    public WidgetLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Default to transparent
        setBackground(null);

        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);

        mPaintStroke.setColor(ContextCompat.getColor(context, R.color.colorBoxBorder));
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setStrokeWidth(ConverterUtlis.Companion.dpToPx(1));
        radius = getResources().getDimension(R.dimen.widget_corner_radius);

        // A LinearLayout with no background skips onDraw unless this flag is cleared, so without
        // this line nothing would be drawn.
        setWillNotDraw(false);
    }

    public WidgetLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // onDraw draws in the view's own coordinates, which start at 0, 0.
        mBound.set(0, 0, r - l, b - t);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(mBound, radius, radius, mPaint);
        // The border goes over the fill; its stroke is centred on the rectangle's edge, so half of
        // the line lies outside the view's bounds.
        canvas.drawRoundRect(mBound,radius,radius,mPaintStroke);
    }
}
