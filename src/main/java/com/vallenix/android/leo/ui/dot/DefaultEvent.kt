/*
 * An Event subclass with no fields, carrying no data of its own.
 */
package com.vallenix.android.leo.ui.dot

import com.vallenix.android.leo.event.Event

class DefaultEvent: Event()
