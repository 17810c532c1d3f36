// Stand-in for the FaceUnity beauty SDK (com.faceunity.core, a native renderer, not served here):
// the controller of the hair colouring effect.
package com.faceunity.core.controller.hairBeauty

import com.faceunity.core.controller.BaseSingleController

class HairBeautyController : BaseSingleController()
