/*
 * Holds an optional effect bundle with ordered parameters, an enable flag, a remark and an id.
 */
package app.animation

data class FUFeaturesData @JvmOverloads constructor(
    val bundle: EffectBundle?,
    val param: LinkedHashMap<String, Any> = linkedMapOf(),
    val enable: Boolean = true,
    val remark: Any? = null,
    val id: Long = 0L,
)
