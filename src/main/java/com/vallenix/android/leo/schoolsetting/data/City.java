package com.vallenix.android.leo.schoolsetting.data;

/**
 * A city entry of the school setting lists.
 */
public class City extends BaseSection {
}
