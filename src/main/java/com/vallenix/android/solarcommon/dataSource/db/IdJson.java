package com.vallenix.android.solarcommon.dataSource.db;

/**
 * Marker type for a record that is stored by id as JSON. It declares no methods.
 */
public interface IdJson {
}
