/*
 * Loads a photo file scaled to fit a target size and turned upright from its EXIF orientation. The
 * Activity overload measures the usable window, decodes with subsampling, then rotates the result.
 * rotateImage recycles the bitmap it is given, so callers must use only the returned bitmap.
 */
package com.zalnolia.divorceddadvocate.utilities

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Point
import android.view.WindowInsets
import android.view.WindowManager
import android.os.Build
import androidx.exifinterface.media.ExifInterface
import kotlin.math.roundToInt

/**
 * The first decode reads bounds only, and the second decodes pixels with inSampleSize. For
 * example, 4000x3000 into 1080x1920 gives ratios of about 3.70 and 1.56; the larger rounds to 4,
 * giving about 1000x750.
 */
fun getScaledBitmap(path: String, destx: Int, desty: Int): Bitmap {
    var options = BitmapFactory.Options()

    //  Read in dimensions of the image on disk
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(path, options)

    val srcWidth = options.outWidth.toFloat()
    val srcHeight = options.outHeight.toFloat()

    //  Figure out how much to scale down by
    var inSampleSize = 1
    // Images that already fit are decoded at full size.
    if (srcHeight > desty || srcWidth > destx) {
        val heightScale = srcHeight / desty
        val widthScale = srcWidth / destx

        // The larger ratio is taken so that both sides fit.
        val sampleScale = if (heightScale > widthScale) {
            heightScale
        } else {
            widthScale
        }
        inSampleSize = sampleScale.roundToInt()
    }

    // Fresh options reset inJustDecodeBounds so that real pixels are decoded.
    options = BitmapFactory.Options()
    options.inSampleSize = inSampleSize

    //  Read in and create final bitmap
    return BitmapFactory.decodeFile(path, options)
}

fun getScaledBitmap(path: String, activity: Activity): Bitmap {
    val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val width: Int
    val height: Int
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val metrics = windowManager.currentWindowMetrics
        // Gets all excluding insets
        val windowInsets = metrics.windowInsets
        val insets = windowInsets.getInsetsIgnoringVisibility(
            WindowInsets.Type.navigationBars()
                or WindowInsets.Type.displayCutout())
        val insetsWidth = insets.right + insets.left
        val insetsHeight = insets.top + insets.bottom
        // Legacy size that Display#getSize reports
        val bounds = metrics.bounds
        // Navigation bar and cutout insets are removed from the window bounds.
        width = bounds.width() - insetsWidth
        height = bounds.height() - insetsHeight
    }
    else {
        val size = Point()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay?.getSize(size)
        width = size.x
        height = size.y
    }
    // Orientation is read from the file path, because the decoded bitmap carries no EXIF.
    return rotateImageIfRequired(getScaledBitmap(path, width, height), path)
}

fun rotateImage(img: Bitmap, degree: Float): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(degree)
    // With filter set to true, the rotated pixels are smoothed.
    val rotatedImg = Bitmap.createBitmap(img, 0, 0, img.width, img.height, matrix, true)
    // The input bitmap is freed here.
    img.recycle()
    return rotatedImg
}

fun rotateImageIfRequired(img: Bitmap, photoFileName: String): Bitmap {
    val ei = ExifInterface(photoFileName)
    val orientation: Int = ei.getAttributeInt(
        ExifInterface.TAG_ORIENTATION,
        ExifInterface.ORIENTATION_NORMAL
    )
    // Only the 90, 180 and 270 degree tags rotate the image, and flipped or missing orientations
    // return it unchanged.
    return when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_90 -> rotateImage(img, 90f)
        ExifInterface.ORIENTATION_ROTATE_180 -> rotateImage(img, 180f)
        ExifInterface.ORIENTATION_ROTATE_270 -> rotateImage(img, 270f)
        else -> img
    }
}
