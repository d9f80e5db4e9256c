/*
 * Oral-type math error subtype, produced by MathErrorVO.getErrorVOByType.
 */
package com.vallenix.android.leo.data

class OralErrorVO : MathErrorVO()
