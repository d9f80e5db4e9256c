/*
 * Cancels every tracked Retrofit call and empties the set while holding the instance lock, because
 * HashSet is not thread-safe.
 */
package com.vallenix.android.leo.network;

import com.vallenix.android.solarcommon.util.ApeLog;

import java.util.HashSet;
import java.util.Set;

import retrofit2.Call;

public class CallManager {

    private Set<Call<?>> calls = new HashSet<>();

    public void cancelAll() {
        synchronized(this) {
            ApeLog.info(this, "cancelAll()");
            try {
                for (Call<?> call : calls) {
                    call.cancel();
                }
                calls.clear();
            } catch (Throwable e) {
                ApeLog.error(this, e);
            }
        }
    }
}
