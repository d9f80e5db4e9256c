package com.vallenix.android.solarcommon.delegate;

import com.vallenix.android.solarcommon.broadcast.BroadcastManager;

public interface BroadcastConfigProvider {
    /**
     * ContextDelegate calls this lazily, and again after its config is cleared on unregister.
     */
    BroadcastManager onCreateBroadcastConfig();
}
