// Stand-in for the FaceUnity beauty SDK (com.faceunity.core, a native renderer, not served here):
// the bridge that hands out the renderer's controllers, one of each.
package com.faceunity.core.support

import com.faceunity.core.controller.hairBeauty.HairBeautyController
import com.faceunity.core.controller.littleMakeup.LightMakeupController

class FURenderBridge private constructor() {
    private val hairBeauty by lazy { HairBeautyController() }
    private val lightMakeup by lazy { LightMakeupController() }

    fun getHairBeautyController(): HairBeautyController = hairBeauty

    fun getLightMakeupController(): LightMakeupController = lightMakeup

    companion object {
        private val INSTANCE by lazy { FURenderBridge() }

        @JvmStatic
        fun getInstance(): FURenderBridge = INSTANCE
    }
}
