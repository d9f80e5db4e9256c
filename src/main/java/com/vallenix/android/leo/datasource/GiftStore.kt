/*
 * Process-wide holder for one GiftVO, which stays null until something assigns it.
 */
package com.vallenix.android.leo.datasource

import com.vallenix.android.leo.data.GiftVO

object GiftStore {
    var gift: GiftVO? = null
}
