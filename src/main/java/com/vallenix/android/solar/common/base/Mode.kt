package com.vallenix.android.solar.common.base

/**
 * How the shared code runs inside the app; in LIBRARY mode Frog entries carry the app's own
 * product id.
 */
enum class Mode {
    LIBRARY
}
