/*
 * Functional interface that receives a Bitmap, so it can be given as a lambda.
 */
package app.callback

import android.graphics.Bitmap

fun interface BitmapCallback {
    fun accept(bitmap: Bitmap)
}
