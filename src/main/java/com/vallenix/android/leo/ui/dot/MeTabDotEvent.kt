/*
 * Event posted by MeTabDotProvider with the me tab dot's isReady value.
 */
package com.vallenix.android.leo.ui.dot

class MeTabDotEvent(enable: Boolean) : Dot(enable)
