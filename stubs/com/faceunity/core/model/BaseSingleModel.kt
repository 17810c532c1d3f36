// Stand-in for the FaceUnity beauty SDK (com.faceunity.core, a native renderer, not served here):
// the base of the models of one effect bundle. The renderer is not available, so a model keeps its
// current parameters itself.
package com.faceunity.core.model

import app.animation.EffectBundle
import com.faceunity.core.controller.BaseSingleController

abstract class BaseSingleModel(val controlBundle: EffectBundle) {
    private val currentParams = LinkedHashMap<String, Any>()

    /** The controller that drives this model's bundle. */
    protected abstract fun createController(): BaseSingleController

    /** Every parameter of the model with its current value. */
    protected abstract fun buildParams(): LinkedHashMap<String, Any>

    protected fun updateParam(key: String, value: Any) {
        currentParams[key] = value
    }

    /** Sets each entry of the map; key names the group they belong to. */
    protected fun updateParamMap(key: String, params: LinkedHashMap<String, Any>) {
        currentParams.putAll(params)
    }

    /** Sets a texture path; null takes the texture away. */
    protected fun updateTexture(key: String, path: String?) {
        if (path == null) {
            currentParams.remove(key)
        } else {
            currentParams[key] = path
        }
    }
}
