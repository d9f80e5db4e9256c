/*
 * Event posted by AboutDotProvider with the about dot's isReady value.
 */
package com.vallenix.android.leo.ui.dot

class AboutDotEvent(enable: Boolean) : Dot(enable)
