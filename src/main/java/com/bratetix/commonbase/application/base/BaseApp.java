/*
 * Exposes the AbsApp singleton cast to BaseApp, or null before onCreate runs.
 */
package com.bratetix.commonbase.application.base;

import com.bratetix.commonbase.application.abs.AbsApp;

public abstract class BaseApp extends AbsApp {

    public static BaseApp getApp() {
        return (BaseApp) getInstance();
    }

}
