/*
 * Pairs an effect bundle with a name. Copies duplicate the bundle, and matching compares the
 * bundle path and the item name.
 */
package app.animation

open class AnimationItem @JvmOverloads constructor(val animation: EffectBundle, val name: String = animation.name) {
    open fun copy(): AnimationItem{
        return AnimationItem(animation.copy(), name)
    }

    open fun matches(data: AnimationItem): Boolean{
        return !(data.animation.path != animation.path || name != data.name)
    }
}
