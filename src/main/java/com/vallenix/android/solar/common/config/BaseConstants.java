package com.vallenix.android.solar.common.config;

/**
 * Base of the app's constant holders.
 */
public class BaseConstants {
}
