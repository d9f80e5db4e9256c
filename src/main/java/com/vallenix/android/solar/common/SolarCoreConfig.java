/*
 * AppComponents singleton that supplies the request logger and the request filter as the
 * FrogRequestReporter and UserAgentProvider singletons. The task factory, empty task and response
 * task getters return null. ensureInstance creates the one instance with double-checked locking on
 * the class.
 */
package com.vallenix.android.solar.common;

import com.vallenix.android.solar.common.cache.FrogRequestReporter;
import com.vallenix.android.solar.common.config.UserAgentProvider;
import com.vallenix.android.solarcommon.component.AppComponents;
import com.vallenix.android.solarcommon.config.Filter;
import com.vallenix.android.solarcommon.task.EmptyTask;
import com.vallenix.android.solarcommon.task.ExecutableTask;
import com.vallenix.android.solarcommon.task.ResponseTask;
import com.vallenix.android.solarcommon.util.ApiCallback;

public class SolarCoreConfig extends AppComponents {

    @Override
    public ApiCallback getLogger() {
        // Logger and filter are served through getRequestReporter and getUserAgentProvider below,
        // so overriding those getters changes both accessors.
        return getRequestReporter();
    }

    @Override
    public Filter getFilter() {
        // The filter is the UserAgentProvider singleton itself.
        return getUserAgentProvider();
    }

    private SolarCoreConfig() {}

    public static void ensureInstance() {
        if (instance == null) {
            synchronized (SolarCoreConfig.class) {
                if (instance == null) {
                    instance = new SolarCoreConfig();
                }
            }
        }
    }

    @Override
    public ExecutableTask getTaskFactory() {
        // Callers of this getter and the next two receive null and must cope with it.
        return null;
    }

    @Override
    public EmptyTask getEmptyTask() {
        return null;
    }

    @Override
    public ResponseTask getResponseTask() {
        return null;
    }

    public UserAgentProvider getUserAgentProvider() {
        return UserAgentProvider.getInstance();
    }

    public FrogRequestReporter getRequestReporter() {
        return FrogRequestReporter.getInstance();
    }

}
