package com.bratetix.commonapp.module.launcher.launch;

/**
 * Names the launcher activity-alias icon16 of LauncherActivity; ConfigLoader.updateLauncherIcons
 * switches the alias on or off by this name.
 */
public class icon16 {
}
