/*
 * Abstract Event base that holds one nullable, untyped payload in data.
 */
package com.vallenix.android.leo.event

abstract class DataEvent(val data: Any?): Event() {

}
