/*
 * Result of a PDF generation request with url, status and size. It counts as valid only when
 * StringUtils.isUrl accepts the url.
 */
package com.vallenix.android.leo.data;

import com.vallenix.android.solarcommon.data.BaseData;
import com.vallenix.android.solarcommon.util.StringUtils;

public class PdfGenResult extends BaseData {

    private String url;
    private int status;
    private long size;

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public long getSize() {
        return size;
    }

    @Override
    public boolean isValid() {
        return StringUtils.isUrl(url);
    }
}
