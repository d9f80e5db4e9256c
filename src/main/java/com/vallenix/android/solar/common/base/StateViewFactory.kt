/*
 * Creates a view that shows loading, failed or retry states; the default implementation expects
 * the views passed back to come from createStateView.
 */
package com.vallenix.android.solar.common.base

import android.content.Context
import android.view.View

interface StateViewFactory {

    fun createStateView(context: Context): View

    fun showLoading(stateView: View)

    fun setRetryListener(
        stateView: View,
        onClickListener: View.OnClickListener
    )

    fun showFailed(stateView: View)

    fun showRetry(stateView: View)
}
