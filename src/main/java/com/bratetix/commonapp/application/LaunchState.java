package com.bratetix.commonapp.application;

/**
 * Flags of the current process run: whether the login page was entered, whether a registration
 * finished, and whether the forced mobile-binding check was skipped. Nothing is stored; every
 * flag starts false on each app start.
 */
public class LaunchState {
    /**
     * Set when LoginActivity is entered, so the session began from the login page rather than
     * from a stored user.
     */
    public boolean inLoginPage = false;
    /**
     * Set when a registration finished in this run.
     */
    public boolean hasRegisted = false;
    /**
     * Set once the user left the mobile-binding screen, or when binding is not forced.
     */
    public boolean mobileCheckSkipped = false;

    public void skipMobileCheck() {
        mobileCheckSkipped = true;
    }

    /**
     * True when this run went through the login page.
     */
    public boolean isFromLogin() {
        return inLoginPage;
    }
}
