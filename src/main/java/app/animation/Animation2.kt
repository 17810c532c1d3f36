package app.animation

/**
 * An animation (effect) bundle file. The name defaults to the file name without its extension.
 */
open class Animation2 @JvmOverloads constructor(val path: String, val name: String = nameOf(path)) {
    open fun copy(): Animation2 {
        return Animation2(path, name)
    }
}

/**
 * "graphics/face_beautification.bundle" gives "face_beautification".
 */
fun nameOf(path: String): String {
    return path.substringAfterLast('/').substringBeforeLast('.')
}
