/*
 * Event posted by MePageDotProvider with the me page dot's isReady value.
 */
package com.vallenix.android.leo.ui.dot

class MePageDotEvent(enable: Boolean) : Dot(enable)
