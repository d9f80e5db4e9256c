package com.vallenix.android.solar.common.base

/**
 * Status bar appearance: NOTHING leaves the reset window as it is, LIGHT and DARK pick the icon
 * colours.
 */
enum class StatusBarMode {
    NOTHING,
    LIGHT,
    DARK
}
