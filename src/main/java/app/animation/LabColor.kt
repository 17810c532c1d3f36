package app.animation

/**
 * A hair colour in the LAB colour space.
 */
data class LabColor(val l: Double, val a: Double, val b: Double) {
    /**
     * Writes the colour under key + "_L", "_A" and "_B", for example "Col_L".
     */
    fun putColorParams(key: String, params: LinkedHashMap<String, Any>) {
        params[key + "_L"] = l
        params[key + "_A"] = a
        params[key + "_B"] = b
    }
}
