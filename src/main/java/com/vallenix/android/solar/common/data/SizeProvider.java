/*
 * Lets an object report a single integer size through getSize.
 */
package com.vallenix.android.solar.common.data;

public interface SizeProvider {
    public int getSize();
}
