package com.vallenix.android.solarcommon.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the app's registered init callbacks when a singleton of this module is first needed:
 * AppInfo (app), AppComponents (core), CommonErrorHandler (common) and DataSourceManager (data).
 * AppEnvironment hands those requests here.
 */
public class FbInitHelper {

    /**
     * Each stage must create and assign the matching singleton.
     */
    public interface Callback {
        void onAppInit();

        void onCoreInit();

        void onCommonInit();

        void onDataInit();
    }

    private static final FbInitHelper instance = new FbInitHelper();

    /**
     * Callbacks run in the order they were added.
     */
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();

    private FbInitHelper() {
    }

    public static FbInitHelper getInstance() {
        return instance;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    /**
     * Asked by AppInfo.getInstance while no AppInfo exists.
     */
    public void initAppInfo() {
        for (Callback callback : callbacks) {
            callback.onAppInit();
        }
    }

    /**
     * Asked by AppComponents.getInstance while no AppComponents exists.
     */
    public void initComponents() {
        for (Callback callback : callbacks) {
            callback.onCoreInit();
        }
    }

    /**
     * Asked by CommonErrorHandler.getInstance while no handler exists.
     */
    public void initCommonErrorHandler() {
        for (Callback callback : callbacks) {
            callback.onCommonInit();
        }
    }

    /**
     * Asked by DataSourceManager.getInstance while no data source exists.
     */
    public void initDataSource() {
        for (Callback callback : callbacks) {
            callback.onDataInit();
        }
    }
}
