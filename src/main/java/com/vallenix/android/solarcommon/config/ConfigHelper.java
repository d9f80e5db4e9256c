/*
 * Static shortcuts to the AppComponents singleton, so every caller of getFilter or getComponents
 * reaches the same shared components.
 */
package com.vallenix.android.solarcommon.config;

import com.vallenix.android.solarcommon.component.AppComponents;

public class ConfigHelper {
    /**
     * The filter comes from the AppComponents singleton.
     */
    public static Filter getFilter() {
        return getComponents().getFilter();
    }

    public static AppComponents getComponents() {
        return AppComponents.getInstance();
    }
}
