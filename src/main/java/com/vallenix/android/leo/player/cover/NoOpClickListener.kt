/*
 * Ignores every click; CompleteCover sets it so its root consumes taps.
 */
package com.vallenix.android.leo.player.cover

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
