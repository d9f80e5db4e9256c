package com.vallenix.android.solarcommon.listener;

import com.zensazo.android.common.app.request.Cancelable;

/**
 * Adds a readiness check to the cancel support inherited from Cancelable.
 */
public interface ReadyListener extends Cancelable {
    public boolean isReady();
}
