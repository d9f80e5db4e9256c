package com.zensazo.android.common.constants;

/**
 * Shared zero-length arrays: having no elements, one instance can be returned everywhere instead
 * of allocating a new one.
 */
public interface Constants {
    int[] EMPTY_INTS = new int[0];
    String[] EMPTY_STRINGS = new String[0];
}
