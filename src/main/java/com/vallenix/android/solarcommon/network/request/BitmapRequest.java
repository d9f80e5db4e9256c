/*
 * Requests a bitmap over HTTP and decodes the response body directly into a Bitmap, always closing
 * the body stream. Before decoding a large response, it clears the shared memory cache to free
 * heap space.
 */
package com.vallenix.android.solarcommon.network.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vallenix.android.solarcommon.dataSource.DataSourceManager;
import com.vallenix.android.solarcommon.exception.ApiException;
import com.vallenix.android.solarcommon.exception.DecodeResponseException;
import com.vallenix.android.solarcommon.network.params.Params;
import com.vallenix.android.solarcommon.network.http.HttpResponse;
import com.vallenix.android.solarcommon.util.IoUtils;
import com.vallenix.android.solarcommon.util.ResponseUtils;

import java.io.InputStream;

/**
 * Send request for bitmap data.
 *
 */
public abstract class BitmapRequest<F extends Params> extends FormRequest<F, Bitmap> {

    protected BitmapRequest(String apiPath, F form) {
        super(apiPath, form);
    }

    protected Bitmap decodeBitmapResponse(HttpResponse response) throws DecodeResponseException {
        InputStream stream = null;
        try {
            stream = ResponseUtils.getBodyStream(response);
            return decodeStream(stream, ResponseUtils.getContentLength(response));
        } catch (ApiException e) {
            throw new DecodeResponseException(e);
        } finally {
            IoUtils.closeQuietly(stream);
        }
    }

    protected Bitmap decodeStream(InputStream stream, int contentLength) {
        // The threshold is 4 * 1024 * 1024 = 4,194,304 bytes; a 5,000,000-byte body clears the
        // in-memory bitmaps first, while a smaller one decodes straight away.
        if (contentLength > 4 * 1024 * 1024) {
            DataSourceManager.getInstance().getMemoryCache().clearMemory();
        }
        return BitmapFactory.decodeStream(stream);
    }

    @Override
    protected Bitmap decodeResponse(HttpResponse response) throws DecodeResponseException {
        return decodeBitmapResponse(response);
    }

}
