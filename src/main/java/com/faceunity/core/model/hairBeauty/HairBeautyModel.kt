/*
 * Holds hair-effect settings and sends each change to the renderer as it happens: every setter
 * stores the value, then pushes it under a fixed key, while buildParams gathers the current values
 * under the same keys for a full update.
 */
package com.faceunity.core.model.hairBeauty

import app.animation.EffectBundle
import app.animation.LabColor

import com.faceunity.core.controller.hairBeauty.HairBeautyController
import com.faceunity.core.model.BaseSingleModel
import com.faceunity.core.support.FURenderBridge

open class HairBeautyModel(controlBundle: EffectBundle) : BaseSingleModel(controlBundle) {

    var hairIndex: Int = 0 //模型下标
        set(value) {
            field = value
            updateParam("Index", value)
        }

    var hairIntensity: Double = 1.0 //强度
        set(value) {
            field = value
            updateParam("Strength", value)
        }

    var hairShine: Double = 0.0 //光泽度
        set(value) {
            field = value
            // The key keeps its trailing space, matching buildParams so both paths address one
            // parameter.
            updateParam("Shine ", value)
        }

    var hairColorLABData: LabColor? = null
        set(value) {
            // Assigning null is ignored: the previous colour stays stored and nothing is sent.
            if (value == null) return
            field = value
            val map = LinkedHashMap<String, Any>()
            value.putColorParams("Col", map)
            updateParamMap("Col", map)
        }

    override fun createController(): HairBeautyController = FURenderBridge.getInstance().getHairBeautyController()

    override fun buildParams(): LinkedHashMap<String, Any> = LinkedHashMap<String, Any>().also { params ->
        params.apply {
            params["Index"] = hairIndex
            params["Strength"] = hairIntensity
            params["Shine "] = hairShine
            hairColorLABData?.putColorParams("Col", params)
        }
    }
}
