package com.bratetix.commonapp.config;

/**
 * Server choice. With useTestServer set, ApiUrls uses the test hosts; the hidden switch on the
 * About screen of a debuggable build sets it for the rest of the process.
 */
public class UrlConfig {
    public static boolean useTestServer = false;
}
