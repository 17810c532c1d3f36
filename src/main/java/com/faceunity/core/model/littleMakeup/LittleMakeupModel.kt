package com.faceunity.core.model.littleMakeup

import app.animation.EffectBundle
import app.animation.RgbaColor

import com.faceunity.core.controller.littleMakeup.LightMakeupController
import com.faceunity.core.model.BaseSingleModel
import com.faceunity.core.support.FURenderBridge

class LittleMakeupModel(controlBundle: EffectBundle) : BaseSingleModel(controlBundle) {

    /**
     * User landmark Whether to calculate the sign.0 is not calculated,1 is calculated (default 0)
     */
    var enableUserFixLandmark = false
        set(value) {
            field = value
            // Booleans are sent as 1.0 or 0.0, the same values buildParams uses for this key.
            updateParam("is_use_fix", if (value) 1.0 else 0.0)
        }

    /**
     * Lip potency (default 0)
     */
    var lipIntensity = 0.0
        set(value) {
            field = value
            updateParam("makeup_intensity_lip", value)
        }

    /**
     * Eyeliner Strength (default 0)
     */
    var eyeLineIntensity = 0.0
        set(value) {
            field = value
            updateParam("makeup_intensity_eyeLiner", value)
        }

    /**
     * Highlight Blush Channel Intensity (default 0)
     */
    var blusherIntensity = 0.0
        set(value) {
            field = value
            updateParam("makeup_intensity_blusher", value)
        }

    /**
     * @brief the intensity of the pupil module (default is 0)
     */
    var pupilIntensity = 0.0
        set(value) {
            field = value
            updateParam("makeup_intensity_pupil", value)
        }

    /**
     * @brief the intensity of the eyebrow module (default is 0)
     */
    var eyeBrowIntensity = 0.0
        set(value) {
            field = value
            updateParam("makeup_intensity_eyeBrow", value)
        }

    /**
     * @brief the intensity of the eye shadow module (default is 0)
     */
    var eyeShadowIntensity = 0.0
        set(value) {
            field = value
            updateParam("makeup_intensity_eye", value)
        }

    /**
     * Eyelash Potency (default 0)
     */
    var eyeLashIntensity = 0.0
        set(value) {
            field = value
            updateParam("makeup_intensity_eyelash", value)
        }

    /**
     * Schematic Eye Loading/Eyeshadow Texture Path
     */
    var eyeShadowTex: String? = null
        set(value) {
            field = value
            // Texture keys go through updateTexture rather than updateParam; buildParams uses the
            // same keys.
            updateTexture("tex_eye", value)
        }

    /**
     * Schematic Eye Loading/Eyeliner Texture Path
     */
    var eyeLinerTex: String? = null
        set(value) {
            field = value
            updateTexture("tex_eyeLiner", value)
        }

    /**
     * Eyebrow Loading/Eyebrow Texture Path
     */
    var eyeBrowTex: String? = null
        set(value) {
            field = value
            updateTexture("tex_brow", value)
        }

    /**
     * Schematic Map Loading/Eyelash Texture Path
     */
    var eyeLashTex: String? = null
        set(value) {
            field = value
            updateTexture("tex_eyeLash", value)
        }

    /**
     * Loading of schematic pupils/pupil texture paths
     */
    var pupilTex: String? = null
        set(value) {
            field = value
            updateTexture("tex_pupil", value)
        }

    /**
     * Highlight Blush Channel Texture Address
     */
    var blusherTex: String? = null
        set(value) {
            field = value
            updateTexture("tex_blusher", value)
        }

    /**
     * @brief Highlight Map Tracing/Highlight Map
     */
    var highLightTex: String? = null
        set(value) {
            field = value
            updateTexture("tex_highlight", value)
        }

    /**
     * Rendering Texture Color, RGBA
     */
    var lipColor: RgbaColor = RgbaColor(0.0, 0.0, 0.0, 0.0)
        set(value) {
            field = value
            // The colour is sent in its toColorArray form, both here and in buildParams; the
            // default is all zeros.
            updateParam("makeup_lip_color", value.toColorArray())
        }

    /**
     * @brief Whether to enable the lip Mask
     */
    var enableLibMask = true
        set(value) {
            field = value
            updateParam("makeup_lip_mask", if (value) 1.0 else 0.0)
        }

    /**
     * Overall intensity (default 1)
     */
    var makeupIntensity = 1.0
        set(value) {
            field = value
            // Overall intensity is sent apart from the per-part intensities; this class does not
            // combine them.
            updateParam("makeup_intensity", value)
        }

    /**
     * Key point array for user to record fixed number
     */
    var fixLandmarkArray = floatArrayOf()
        set(value) {
            field = value
            // The array is sent as given, with no check on its length.
            updateParam("fix_makeup_data", value)
        }

    /**
     * buildParams gathers the current value of every property, so its keys must match the setters'
     * keys.
     */
    override fun createController(): LightMakeupController = FURenderBridge.getInstance().getLightMakeupController()
    override fun buildParams(): LinkedHashMap<String, Any> = LinkedHashMap<String, Any>().also { params ->
        params.apply {
            // reverse_alpha is sent only in this full build; no property sets it, so it is always
            // 1.0.
            params["reverse_alpha"] = 1.0
            params["is_use_fix"] = if (enableUserFixLandmark) 1.0 else 0.0
            // An empty landmark array is left out here, but the setter pushes any array, an empty
            // one included.
            if (fixLandmarkArray.isNotEmpty()) {
                params["fix_makeup_data"] = fixLandmarkArray
            }
            params["makeup_intensity"] = makeupIntensity
            params["makeup_intensity_lip"] = lipIntensity
            params["makeup_intensity_eyeLiner"] = eyeLineIntensity
            params["makeup_intensity_blusher"] = blusherIntensity
            params["makeup_intensity_pupil"] = pupilIntensity
            params["makeup_intensity_eyeBrow"] = eyeBrowIntensity
            params["makeup_intensity_eye"] = eyeShadowIntensity
            params["makeup_intensity_eyelash"] = eyeLashIntensity
            // Texture paths that were never set, or were set to null, are left out of the build.
            eyeBrowTex?.let {
                params["tex_brow"] = it
            }
            eyeShadowTex?.let {
                params["tex_eye"] = it
            }
            pupilTex?.let {
                params["tex_pupil"] = it
            }
            eyeLashTex?.let {
                params["tex_eyeLash"] = it
            }
            eyeLinerTex?.let {
                params["tex_eyeLiner"] = it
            }
            blusherTex?.let {
                params["tex_blusher"] = it
            }
            highLightTex?.let {
                params["tex_highlight"] = it
            }
            params["makeup_lip_color"] = lipColor.toColorArray()
            params["makeup_lip_mask"] = if (enableLibMask) 1.0 else 0.0
        }
    }
}
