/*
 * Event carrying one flag, set at construction and read through isEnabled.
 */
package com.vallenix.android.leo.event;

public class ToggleModel extends Event {
    private boolean enabled;

    public ToggleModel(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
