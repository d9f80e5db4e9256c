package com.vallenix.android.leo.camera;

/**
 * Options of one capture: whether the camera focuses before the shot, whether the shutter sound
 * plays, and whether the host gets the raw JPEG data (otherwise a decoded bitmap).
 */
public class CaptureOptions {
    private final CameraHost host;
    private boolean autoFocus;
    private boolean playSound = true;
    private boolean returnData;

    public CaptureOptions(CameraHost host) {
        this.host = host;
        this.autoFocus = host != null && host.isAutoFocusEnabled();
    }

    public CameraHost getHost() {
        return host;
    }

    public CaptureOptions setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
        return this;
    }

    public boolean isAutoFocus() {
        return autoFocus;
    }

    public CaptureOptions setPlaySound(boolean playSound) {
        this.playSound = playSound;
        return this;
    }

    public boolean isPlaySound() {
        return playSound;
    }

    public CaptureOptions setReturnData(boolean returnData) {
        this.returnData = returnData;
        return this;
    }

    public boolean isReturnData() {
        return returnData;
    }
}
