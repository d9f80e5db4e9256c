/*
 * Event holding a private Long value that defaults to 0.
 */
package com.vallenix.android.leo.ui.dot

import com.vallenix.android.leo.event.Event

class LongValueEvent(private val value: Long = 0) : Event()
