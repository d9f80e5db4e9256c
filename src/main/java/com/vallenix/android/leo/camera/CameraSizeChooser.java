package com.vallenix.android.leo.camera;

import android.hardware.Camera;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Picks camera picture and preview sizes, and copies image streams.
 */
public final class CameraSizeChooser {

    private CameraSizeChooser() {
    }

    /**
     * Picks, from the picture sizes (or the preview sizes when picture is false), the size whose
     * aspect ratio is within tolerance of width:height (in either orientation, the camera being
     * landscape) and whose pixel count lies in [minPixels, maxPixels], the largest of them. With
     * no such size, the size closest in aspect ratio and then in pixel count is taken.
     */
    public static Camera.Size chooseBestSize(CameraHost host, int width, int height, Camera.Parameters parameters,
                                             boolean picture, double tolerance, int minPixels, int maxPixels) {
        List<Camera.Size> sizes = picture ? parameters.getSupportedPictureSizes() : parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return picture ? parameters.getPictureSize() : parameters.getPreviewSize();
        }
        double target = ratio(width, height);
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            long pixels = (long) size.width * size.height;
            if (Math.abs(ratio(size.width, size.height) - target) > tolerance || pixels < minPixels || pixels > maxPixels) {
                continue;
            }
            if (best == null || pixels > (long) best.width * best.height) {
                best = size;
            }
        }
        if (best != null) {
            return best;
        }
        long targetPixels = Math.max(minPixels, Math.min((long) maxPixels, (long) width * height));
        for (Camera.Size size : sizes) {
            if (best == null) {
                best = size;
                continue;
            }
            double diff = Math.abs(ratio(size.width, size.height) - target);
            double bestDiff = Math.abs(ratio(best.width, best.height) - target);
            long pixelDiff = Math.abs((long) size.width * size.height - targetPixels);
            long bestPixelDiff = Math.abs((long) best.width * best.height - targetPixels);
            if (diff < bestDiff || (diff == bestDiff && pixelDiff < bestPixelDiff)) {
                best = size;
            }
        }
        return best;
    }

    /**
     * The largest picture size (or preview size when preview is true) of the camera.
     */
    public static Camera.Size chooseMaxSize(CameraHost host, Camera.Parameters parameters, boolean preview) {
        List<Camera.Size> sizes = preview ? parameters.getSupportedPreviewSizes() : parameters.getSupportedPictureSizes();
        if (sizes == null || sizes.isEmpty()) {
            return preview ? parameters.getPreviewSize() : parameters.getPictureSize();
        }
        Camera.Size max = sizes.get(0);
        for (Camera.Size size : sizes) {
            if ((long) size.width * size.height > (long) max.width * max.height) {
                max = size;
            }
        }
        return max;
    }

    /**
     * Long side over short side, so a size and its turned size compare equal.
     */
    private static double ratio(int width, int height) {
        if (width <= 0 || height <= 0) {
            return 0;
        }
        return (double) Math.max(width, height) / Math.min(width, height);
    }

    /**
     * Copies the whole input to the output; neither stream is closed.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
        output.flush();
    }

    public static void copy(InputStream input, OutputStream output) throws IOException {
        copyStream(input, output);
    }
}
