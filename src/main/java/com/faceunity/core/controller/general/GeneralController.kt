package com.faceunity.core.controller.general

import app.animation.FeaturesData

import com.faceunity.core.controller.BaseSingleController

class GeneralController : BaseSingleController() {
    override fun updateFeatures(featuresData: FeaturesData) {
        // Only the bundle and its enabled flag are applied; no parameters.
        applyControllerBundle(featuresData.getBundle(), featuresData.isEnable())
    }
}
