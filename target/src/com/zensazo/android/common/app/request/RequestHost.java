package com.zensazo.android.common.app.request;

/**
 * Owns a RequestManager and shows or dismisses loading dialogs.
 */
public interface RequestHost {
    RequestManager getRequestManager();
    void showLoadingDialog(Class<?> clazz);
    void dismissLoadingDialog(Class<?> clazz);
    boolean isOwnerDestroyed();
}
