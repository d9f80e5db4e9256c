/*
 * Callback receiving a TextView and a nullable list of link strings.
 */
package com.vallenix.android.leo.utils

import android.widget.TextView

interface LinkClickListener {
    fun onLinkClick(textView: TextView, links: List<String>?)
}
