/*
 * Carries a configuration load result; RESULT_SUCCESS defaults to 0.
 */
package com.bratetix.commonapp.navigation.launch.config;

public class ConfigEvent {

    public static int RESULT_SUCCESS;
    public static int RESULT_FAILURE =1;

    public int result;
}
