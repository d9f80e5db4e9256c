package com.vallenix.android.solarcommon.network.request.callback;

/**
 * Declares no methods; the type parameter only tags the result type an implementation holds.
 */
public interface ResultHolder<Result> {

}
