package com.vallenix.android.solarcommon.config;

public abstract class Filter {
    /**
     * Subclasses decide for each value whether it passes.
     */
    public abstract boolean accept(String value);
    public abstract String getKey();
}
