package com.bratetix.commonapp.config;

/**
 * Optional features that are off in this build.
 */
public class ExtraConfig {
    /**
     * Shows the mode switch in the chat input panel.
     */
    public static boolean chatModeEnabled = false;
}
