package com.vallenix.android.solarcommon.network.http;

import com.vallenix.android.solarcommon.util.ApeLog;

import okhttp3.MediaType;

public abstract class FbHttpMediaType {

    /**
     * IMAGE always maps to JPEG, whatever the real image format is.
     */
    public static MediaType forType(Type type) {
        if (type == Type.IMAGE) {
            return jpeg;
        } else if (type == Type.SVG) {
            return svg;
        } else if (type == Type.JSON) {
            return json;
        } else if (type == Type.STREAM) {
            return octetStream;
        } else {
            // A null type also reaches this branch, so callers get null and must handle it.
            ApeLog.error("MediaType", "unknown type");
            return null;
        }
    }

    public static final MediaType jpeg = MediaType.parse("image/jpeg");
    public static final MediaType svg = MediaType.parse("image/svg+xml");
    /**
     * Declares charset utf-8, so string bodies built with this type are encoded as UTF-8.
     */
    public static final MediaType json = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType octetStream = MediaType.parse("application/octet-stream");

    public enum Type {
        IMAGE,
        SVG,
        JSON,
        STREAM
    }
}
