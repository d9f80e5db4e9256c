/*
 * DataEvent whose data is always an Int passed at construction.
 */
package com.vallenix.android.leo.event

class CodeDataEvent(data: Int): DataEvent(data) {
}
