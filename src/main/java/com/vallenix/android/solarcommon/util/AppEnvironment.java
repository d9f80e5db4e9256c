package com.vallenix.android.solarcommon.util;

/**
 * Where this module's singletons come from. Their getInstance methods ask the initializer, the
 * components or the config to create them; all three are the FbInitHelper, which passes the
 * request on to the callbacks that the app registered.
 */
public class AppEnvironment {

    private static final AppEnvironment instance = new AppEnvironment();

    private AppEnvironment() {
    }

    public static AppEnvironment getInstance() {
        return instance;
    }

    /**
     * Creates AppInfo and CommonErrorHandler.
     */
    public FbInitHelper getInitializer() {
        return FbInitHelper.getInstance();
    }

    /**
     * Creates AppComponents.
     */
    public FbInitHelper getComponents() {
        return FbInitHelper.getInstance();
    }

    /**
     * Creates DataSourceManager.
     */
    public FbInitHelper getConfig() {
        return FbInitHelper.getInstance();
    }
}
