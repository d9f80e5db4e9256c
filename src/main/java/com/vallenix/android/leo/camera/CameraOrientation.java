package com.vallenix.android.leo.camera;

/**
 * How the camera preview is turned on the screen: the camera sensor is landscape, a portrait
 * screen shows it turned by 90 degrees.
 */
public enum CameraOrientation {
    PORTRAIT(90),
    LANDSCAPE(0);

    private final int displayDegrees;

    CameraOrientation(int displayDegrees) {
        this.displayDegrees = displayDegrees;
    }

    /**
     * @return the degrees passed to Camera.setDisplayOrientation.
     */
    public int getDisplayDegrees() {
        return displayDegrees;
    }
}
