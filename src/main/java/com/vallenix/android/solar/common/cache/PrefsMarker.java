package com.vallenix.android.solar.common.cache;

/**
 * Marker interface for preference data sources.
 */
public interface PrefsMarker {

}
