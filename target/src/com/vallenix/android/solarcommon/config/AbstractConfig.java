package com.vallenix.android.solarcommon.config;

/**
 * Has no members, so subclasses supply all of their own state.
 */
public abstract class AbstractConfig {
}
