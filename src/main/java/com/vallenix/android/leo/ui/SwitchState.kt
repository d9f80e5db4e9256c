/*
 * Pairs each switch state with the image shown for it.
 */
package com.vallenix.android.leo.ui

import com.odaclass.mathcheck.R

enum class SwitchState(val resId: Int) {
    ON(R.mipmap.switch_open),
    OFF(R.mipmap.switch_close);
}
