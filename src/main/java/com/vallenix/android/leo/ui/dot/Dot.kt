/*
 * Base for the dot events; subclasses pass their on/off flag as enabled.
 */
package com.vallenix.android.leo.ui.dot

abstract class Dot(val enabled: Boolean)
