/*
 * Keeps one parsed OkHttp media type for untyped binary bodies.
 */
package com.zensazo.android.common.network.util;

import okhttp3.MediaType;

public class MediaTypeUtils {

    public static final MediaType BINARY = MediaType.parse("application/octet-stream");
}
