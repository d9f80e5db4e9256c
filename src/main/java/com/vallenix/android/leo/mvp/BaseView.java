/*
 * View contract that gives presenters an Android Context and a RequestHost.
 */
package com.vallenix.android.leo.mvp;

import android.content.Context;

import com.zensazo.android.common.app.request.RequestHost;

public interface BaseView {
    Context getContext();
    RequestHost getRequestOwner();
}
