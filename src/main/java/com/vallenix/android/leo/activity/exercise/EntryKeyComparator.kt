/*
 * Orders map entries ascending by their Int keys; an argument that is not a Map.Entry fails the
 * cast with ClassCastException.
 */
package com.vallenix.android.leo.activity.exercise

import java.util.Comparator

internal class EntryKeyComparator<T>: Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        @Suppress("UNCHECKED_CAST")
        val e1 = o1 as Map.Entry<Int, *>
        @Suppress("UNCHECKED_CAST")
        val e2 = o2 as Map.Entry<Int, *>
        return compareValues(e1.key, e2.key)
    }
}
