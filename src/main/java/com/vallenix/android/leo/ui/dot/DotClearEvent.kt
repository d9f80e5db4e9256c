/*
 * Dot event whose enabled flag is always false, with a protected constructor.
 */
package com.vallenix.android.leo.ui.dot

class DotClearEvent protected constructor() : Dot(false)
