/*
 * Wraps an effect bundle together with lists of sub-animation and sub-prop bundles. Matching
 * compares the main bundle's path and name, then checks the sub paths. Copying duplicates every
 * bundle.
 */
package app.animation

class AnimationGroup @JvmOverloads constructor(
    animation: EffectBundle,
    name: String = animation.name,
    val subAnimations: ArrayList<EffectBundle> = arrayListOf(),
    val subProps: ArrayList<EffectBundle> = arrayListOf()
): AnimationItem(animation, name) {
    override fun matches(data: AnimationItem): Boolean {
        if(data !is AnimationGroup)
            return false
        // This compares the bundle's own name, not the item name that the base class compares.
        if(animation.path != data.animation.path
            || animation.name != data.animation.name)
            return false
        // Paths are collected into sets, so duplicates collapse. Only this group's sub paths must
        // appear in data's lists, and extra entries in data still match, so a.matches(b) can
        // differ from b.matches(a).
        val subAnimationPaths = data.subAnimations.map { it.path }.toSet()
        val subPropPaths = data.subProps.map { it.path }.toSet()
        for (item in subAnimations)
            if (!subAnimationPaths.contains(item.path))
                return false
        for (item in subProps)
            if (!subPropPaths.contains(item.path))
                return false
        return true
    }

    override fun copy(): AnimationGroup {
        // Sub lists start empty here and are filled with copies, so the new group shares no
        // bundles with this one.
        val copied = AnimationGroup(animation.copy(), name)
        for(item in subAnimations)
            copied.subAnimations.add(item.copy())
        for(item in subProps)
            copied.subProps.add(item.copy())
        return copied
    }
}
