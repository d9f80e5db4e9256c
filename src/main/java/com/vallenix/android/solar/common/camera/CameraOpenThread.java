/*
 * Opens the shared camera once on a background thread, unless a stop was already requested or
 * opening in the background is not allowed, and logs any exception from the open.
 */
package com.vallenix.android.solar.common.camera;

import com.vallenix.android.solar.common.util.CameraManager;
import com.vallenix.android.solarcommon.util.ApeLog;

public class CameraOpenThread extends Thread {

    private volatile boolean stopRequested;

    public void requestStop() {
        stopRequested = true;
        // The interrupt reaches a thread blocked inside open; the flag alone only stops an open
        // that has not begun, since run checks it once.
        interrupt();
    }

    @Override
    public void run() {
        if (!stopRequested && CameraManager.getInstance().isAllowCameraOpenOnBackground()) {
            try {
                CameraManager.getInstance().open();
            } catch (Exception ex) {
                ApeLog.error(CameraOpenThread.class.getSimpleName(), ex);
            }
        }
    }
}
