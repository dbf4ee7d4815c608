/*
 * Manages image files on external storage under the BASE_DIR folder: it builds output paths,
 * decodes images into bitmaps, writes square JPEG thumbnails, checks free space and turns a bitmap
 * into Base64 text. The path methods create the folder on demand and return null when that fails,
 * so callers must check before writing. The two thumbnail writers print and swallow their own
 * exceptions, so a failed write shows only in the log.
 */
package com.ixrafen.basemodules.util

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.os.Environment
import android.os.StatFs
import android.util.Base64
import android.util.Log

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class FileCommander {


    companion object {


        /**
         * Request codes passed back with permission and activity results; each value is distinct.
         */
        const val PERMISSIONS_REQUEST_CAMERA = 123
        const val REQUEST_IMAGE_CAPTURE = 124
        const val PERMISSION_PICK_FROM_GALLERY = 126
        const val REQUEST_GALLERY_OPEN = 127
        const val BASE_DIR = "NiniSa"
        const val TEMP_DIR = "temp"

    }
    /**
     * Returns a path only; the file itself is not created. The timestamp has one-second
     * resolution, so two calls within the same second give the same path.
     */
    @SuppressLint("SimpleDateFormat")
    fun getOutPutMedaFile(): File? {
        val mediaStorageDir = File(Environment.getExternalStorageDirectory(), BASE_DIR)
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.e(
                FileCommander::class.java.name, "failed to create Ninisa directory"
            )
            return null
        }

        val timeStamp =
            SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        return File(
            mediaStorageDir.path + File.separator + "IMG_NINISA_"
                    + timeStamp + ".png"
        )

    }

    /**
     * The name is fixed, so every call returns the same path and a new write replaces the previous
     * photo.
     */
    fun getOutPutUserPhoto(): File? {
        val mediaStorageDir = File(Environment.getExternalStorageDirectory(), BASE_DIR)
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.e(
                FileCommander::class.java.name, "failed to create FitAsa directory"
            )
            return null
        }
        return File(
            mediaStorageDir.path + File.separator + "IMG_USER_FITASA.png"
        )

    }

    fun getImageFromBitmap(filename: String?): Bitmap? {
        var bitmap: Bitmap? = null
        // A null or empty name, a missing file, or an undecodable file all yield null.
        if (filename != null && filename != "") {
            Log.d("FILE", "path: $filename")
            val imgFile = File(filename)
            if (imgFile.exists()) {
                bitmap = BitmapFactory.decodeFile(imgFile.absolutePath)
                Log.d("FILE", "success ${imgFile.path}::::${imgFile.absolutePath}")
            }
        }
        return bitmap
    }

    /**
     * Unlike the path methods, createTempFile really creates an empty file with a unique name in
     * the temp folder, and it can throw IOException.
     */
    @Throws(IOException::class)
    fun createTempFileName(): File? {
        val dir = File(
            "${Environment.getExternalStorageDirectory()}${File.separator}$BASE_DIR",
            TEMP_DIR
        )
        // Create the storage directory if it does not exist
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e("FileCommander", "could not create temp directory")
            return null
        }
        return File.createTempFile("THUMB_NINISA_", ".png", dir)
    }

    fun saveThumb(bitmap: Bitmap, file: File, quality: Int) {
        try {
            var x1: Int
            var x2: Int
            var y1: Int
            var y2: Int

            // Center crop to a square whose side is the shorter edge. For a 1000x600 bitmap, x1 =
            // 500 - 300 = 200, x2 = 800, y1 = 0 and y2 = 600, giving a 600x600 crop. With an odd
            // width or height, the integer halves can leave the crop one pixel off square, which
            // the scaling below hides.
            if (bitmap.height > bitmap.width) {
                x1 = 0
                x2 = bitmap.width
                y1 = (bitmap.height / 2) - (bitmap.width / 2)
                y2 = (bitmap.height / 2) + (bitmap.width / 2)
            } else {
                x1 = (bitmap.width / 2) - (bitmap.height / 2)
                x2 = (bitmap.width / 2) + (bitmap.height / 2)
                y1 = 0
                y2 = bitmap.height
            }
            // createBitmap takes a width and height, not end coordinates
            var cropedBitmap = Bitmap.createBitmap(bitmap, x1, y1, x2 - x1, y2 - y1)
            val THUMB: Int = 512
            // The crop is scaled to a fixed 512x512 and written as JPEG at full quality.
            val thumbnail = Bitmap.createScaledBitmap(cropedBitmap, THUMB, THUMB, false)
            val out = FileOutputStream(file)
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
            out.close()
            Log.d("FileCommander", "temp of image successfully saved")
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    fun getBitmapFromPath(path: String): Bitmap? {
        Log.w("FileCommander", "getTemp::path is $path")
        var file = File(path)
        // decodeFile returns null for a missing or unreadable file, and that null is returned.
        return BitmapFactory.decodeFile(file.absolutePath) // the original file yuo are using
    }

    /**
     * Returns null when the file is missing or cannot be decoded.
     */
    fun createThumbnail(file: File): Bitmap? {
        val source = BitmapFactory.decodeFile(file.absolutePath)
        val THUMBNAIL_SIZE = 96

        // Starts as the decoded source, so if extractThumbnail throws, the full-size bitmap is
        // what gets returned.
        var thumbImage: Bitmap? = source
        try {
            // extractThumbnail center-crops and scales the source to 96x96.
            thumbImage = ThumbnailUtils.extractThumbnail(
                source,
                THUMBNAIL_SIZE,
                THUMBNAIL_SIZE
            )

            // The output file is "THUMB" prepended to the file's name, in the same folder. If the
            // write fails, the 96px thumbnail is still returned.
            val out = FileOutputStream(File(file.parentFile, "THUMB" + file.name))
            thumbImage.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
            out.close()
            Log.w("FileCommander", "Thumbnail created")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return thumbImage
    }

    fun haveTenMegSpace(): Boolean {
        val path = Environment.getExternalStorageDirectory().getPath()
        val stat = StatFs(path)
        // Integer division rounds down to whole megabytes: 10.9 MB available counts as 10 and
        // passes, while 9.99 MB counts as 9 and fails.
        val megAvailable = stat.getAvailableBytes() / (1024 * 1024)

        System.out.println("Megs :$megAvailable")

        if (10 <= megAvailable) {

            return true
        }

        return false
    }

    fun bitMapToString(bitmap: Bitmap): String {
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so the quality value has no effect; Base64.DEFAULT wraps the output
        // with line breaks.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val b = baos.toByteArray()
        return Base64.encodeToString(b, Base64.DEFAULT);
    }
}
