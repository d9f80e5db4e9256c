package com.vallenix.android.solarcommon.data;

/**
 * Lets a data object report whether its content is usable.
 */
public interface Validable {
    boolean isValid();
}
