package com.zensazo.android.common.app.request;

public interface Cancelable {
    /**
     * RequestManager.cancelAll ignores the value returned here.
     */
    public boolean cancel();
}
