package com.vallenix.android.leo.camera;

/**
 * Single accessor for a CameraHost; implementers decide how it is built.
 */
public interface CameraHostProvider {
    /**
     * @return the camera host.
     */
    CameraHost getHost();
}
