package com.vallenix.android.solarcommon.contract;

/**
 * Contract for any type that reports an int through count(); no range is enforced.
 */
public interface Countable {

    public int count();
}
