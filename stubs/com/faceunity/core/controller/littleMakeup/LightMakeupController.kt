// Stand-in for the FaceUnity beauty SDK (com.faceunity.core, a native renderer, not served here):
// the controller of the light makeup effect.
package com.faceunity.core.controller.littleMakeup

import com.faceunity.core.controller.BaseSingleController

class LightMakeupController : BaseSingleController()
