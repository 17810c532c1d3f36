/*
 * Forwards each feature update to the shared single-controller logic, passing only the data's
 * bundle and enable flag.
 */
package com.faceunity.core.controller.general

import app.animation.FUFeaturesData

import com.faceunity.core.controller.BaseSingleController

class GeneralController : BaseSingleController() {
    override fun updateFeatures(featuresData: FUFeaturesData) {
        applyControllerBundle(featuresData.bundle, featuresData.enable)
    }
}
