// Stand-in for the FaceUnity beauty SDK (com.faceunity.core, a native renderer, not served here):
// the base of the controllers that drive one effect bundle in the renderer. The renderer is not
// available, so a controller only remembers the bundle and whether it is on.
package com.faceunity.core.controller

import app.animation.EffectBundle
import app.animation.FUFeaturesData

abstract class BaseSingleController {
    private var bundle: EffectBundle? = null
    private var enabled = false

    /** Applies an effect's features; this base applies nothing. */
    open fun updateFeatures(featuresData: FUFeaturesData) {
    }

    /** Loads the bundle into the renderer and turns it on or off. */
    protected fun applyControllerBundle(bundle: EffectBundle?, enable: Boolean) {
        this.bundle = bundle
        this.enabled = bundle != null && enable
    }
}
