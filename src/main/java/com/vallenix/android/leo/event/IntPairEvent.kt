/*
 * Event subclass built from two Int values, kept as private properties.
 */
package com.vallenix.android.leo.event

class IntPairEvent(private val first: Int, private val second: Int) : Event() {
}
