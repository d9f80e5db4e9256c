/*
 * Abstract BitmapRequest base that downloads an image from a fixed GET path and returns the bitmap
 * unchanged.
 */
package com.vallenix.android.solar.common.api;

import android.graphics.Bitmap;

import com.vallenix.android.solarcommon.contract.ContractTag;
import com.vallenix.android.solarcommon.exception.HttpStatusException;
import com.vallenix.android.solarcommon.network.params.ConvertFormatParams;
import com.vallenix.android.solarcommon.network.request.BitmapRequest;

public abstract class BaseImageDownloader extends BitmapRequest<ConvertFormatParams> implements ContractTag {

    public BaseImageDownloader(String path) {
        // The path argument goes to the superclass, while getPath below returns the fixed path.
        super(path, null);
    }

    @Override
    protected Bitmap transformResult(Bitmap bitmap) {
        return bitmap;
    }

    @Override
    protected boolean handleHttpStatus(HttpStatusException httpStatusException, boolean shouldRetry) {
        // Returns true for every HTTP status error, whatever shouldRetry is.
        return true;
    }

    @Override
    protected String getPath() {
        return "/downloadImage::GET";
    }
}
