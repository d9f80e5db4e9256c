/*
 * A private no-op action that does nothing when invoked.
 */
package com.vallenix.android.solar.common.helper.recyclerview

private object EmptyAction : () -> Unit {
    override fun invoke() {
    }
}
