package com.vallenix.android.solarcommon.config;

import com.vallenix.android.solarcommon.component.AppComponents;

public class ConfigHelper {
    /**
     * The filter comes from the preferences of the AppComponents singleton.
     */
    public static Filter getFilter() {
        return getConfigManager().getPreferences();
    }

    public static AppComponents getConfigManager() {
        return AppComponents.getInstance();
    }
}
