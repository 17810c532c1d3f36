package app.animation

/**
 * A colour with red, green, blue and alpha in 0..1.
 */
data class RgbaColor(val red: Double, val green: Double, val blue: Double, val alpha: Double) {
    /**
     * The colour as [red, green, blue, alpha], the form the renderer takes colour parameters in.
     */
    fun toColorArray(): DoubleArray {
        return doubleArrayOf(red, green, blue, alpha)
    }
}
