/*
 * Functional interface taking a Bitmap; it has the same shape as BitmapCallback but is a separate
 * type.
 */
package app.callback

import android.graphics.Bitmap

fun interface BitmapConsumer {
    fun accept(bitmap: Bitmap)
}
