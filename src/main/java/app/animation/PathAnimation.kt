/*
 * An effect bundle carrying an optional visibility array; copy() makes a new instance that shares
 * that same array.
 */
package app.animation

class PathAnimation(
    path: String,
    val visibleList: IntArray? = null,
    name: String = nameOf(path)
): EffectBundle(path, name) {
    override fun copy(): EffectBundle {
        return PathAnimation(path, visibleList, name)
    }
}
