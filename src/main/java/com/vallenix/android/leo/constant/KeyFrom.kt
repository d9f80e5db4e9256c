/*
 * Tags the origin of an action with a mutable string in from.
 */
package com.vallenix.android.leo.constant

enum class KeyFrom(var from: String) {
    EMPTY(""),
    OTHER("other"),
    TAB_CLICK("tabClick");
}
