package app.animation

/**
 * An animation (effect) bundle file. The name defaults to the file name without its extension.
 */
open class EffectBundle @JvmOverloads constructor(val path: String, val name: String = nameOf(path)) {
    open fun copy(): EffectBundle {
        return EffectBundle(path, name)
    }
}

/**
 * "graphics/face_beautification.bundle" gives "face_beautification".
 */
fun nameOf(path: String): String {
    return path.substringAfterLast('/').substringBeforeLast('.')
}
