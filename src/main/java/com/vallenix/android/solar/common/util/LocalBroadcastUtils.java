/*
 * Sends in-process broadcasts tagged with the sender context's hashCode, so that isSentFrom can
 * test whether a broadcast came from a given context.
 */
package com.vallenix.android.solar.common.util;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LocalBroadcastUtils {
    private static final String COMPONENT_HASH_KEY = "component_hash";

    public static void sendLocalBroadcast(@NonNull Intent intent, @NonNull Context context) {
        if (intent == null || context == null) {
            return;
        }
        // The extra is written into the caller's own Intent object.
        intent.putExtra(COMPONENT_HASH_KEY, context.hashCode());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static boolean isSentFrom(@NonNull Intent intent, @NonNull Context context) {
        boolean isFrom = intent.hasExtra(COMPONENT_HASH_KEY);
        if (!isFrom) {
            return false;
        }

        // The match rests only on equal hashCode values. A null context never matches.
        return context != null && context.hashCode() == intent.getIntExtra(COMPONENT_HASH_KEY, 0);
    }

}
