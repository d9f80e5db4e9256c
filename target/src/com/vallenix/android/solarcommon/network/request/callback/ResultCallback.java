package com.vallenix.android.solarcommon.network.request.callback;

public interface ResultCallback<R> {

    void onStart();

    void onSuccess(R result);

    /**
     * Carries no error detail, so a caller that needs the cause has to get it another way.
     */
    void onFailure();

    void onFinish();
}
