/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.vallenix.android.solar.common.config;

public class Placeholder {
}
