/*
 * Covers a window's content with a coloured view so the status bar area shows the configured
 * colour, and applies light or dark status bar icons to dialog windows. Both the colour and the
 * mode are read from GlobalConfig.configProvider on every call. A missing provider gives a
 * transparent colour, which removes the mask, and mode NOTHING. The mask is found again by its
 * fixed id, so repeated calls reuse one view instead of stacking copies.
 */
package com.vallenix.android.solar.common.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.vallenix.android.solar.common.R
import com.vallenix.android.solar.common.base.GlobalConfig
import com.vallenix.android.solar.common.base.StatusBarMode

/**
 * 状态栏颜色工具
 */
object StatusBarMaskHelper {

    fun applyMaskToActivity(activity: Activity?) {
        val activityContent =
            activity?.window?.decorView?.findViewById<View>(android.R.id.content)
        applyMaskToView(activityContent)
    }

    fun applyMaskToFragment(fragment: DialogFragment?) {
        val dialog = fragment?.dialog
        val window = dialog?.window
        val fragmentContent = window?.decorView?.findViewById<View>(android.R.id.content)
        applyMaskToView(fragmentContent)
        // The window is reset before the mode is applied, so with mode NOTHING it stays in its
        // reset state.
        StatusBarUtils.resetWindow(window)
        when (getStatusBarMode()) {
            StatusBarMode.LIGHT -> StatusBarUtils.setLightMode(window)
            StatusBarMode.DARK -> StatusBarUtils.setDarkMode(window)
            else -> {
            }
        }
    }

    fun applyMaskToView(view: View?) {
        // Only these two layouts get a mask; any other content view, or null, is left alone.
        if (!(view is FrameLayout || view is RelativeLayout)) {
            return
        }
        val parent = view as ViewGroup?
        var mask = parent?.findViewById<View>(R.id.solar_common_MASK_THEME_COVER)
        // A transparent colour (Color.TRANSPARENT, which is 0) means no mask, so an existing one
        // is removed.
        if (!isMaskVisible()) {
            if (mask != null) {
                parent?.removeView(mask)
            }
            return
        }
        // The colour is set only when the mask is created, so an existing mask keeps its first
        // colour even after the configured colour changes.
        if (mask == null) {
            mask = View(parent?.context)
            parent?.addView(mask)
            mask.setBackgroundColor(getStatusBarColor())
            mask.id = R.id.solar_common_MASK_THEME_COVER
        }
        // Moves the mask above any views added after it, keeping it on top on every call.
        mask.bringToFront()
    }

    private fun getStatusBarMode(): StatusBarMode {
        return GlobalConfig.configProvider?.getInfo()?.getStatusBarMode()?: StatusBarMode.NOTHING
    }

    private fun getStatusBarColor(): Int {
        return GlobalConfig.configProvider?.getInfo()?.getStatusBarColor() ?: Color.TRANSPARENT
    }

    private fun isMaskVisible(): Boolean {
        return getStatusBarColor() != Color.TRANSPARENT
    }

    fun sendMaskThemeBroadcast(context: Context) {
        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        val intent = Intent("solar.commonupdate.mask.theme")
        localBroadcastManager.sendBroadcast(intent)
    }
}
