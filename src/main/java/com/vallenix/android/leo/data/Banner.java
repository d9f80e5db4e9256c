/*
 * Holds a banner's image and link plus an optional dialog image, link and token, and extends the
 * BaseData validity check with two pairing rules on those fields.
 */
package com.vallenix.android.leo.data;

import com.vallenix.android.solarcommon.data.BaseData;
import com.vallenix.android.solarcommon.util.StringUtils;

public class Banner extends BaseData {
    private String image;
    private String url;
    private String dialogImage;
    private String dialogUrl;
    private String dialogToken;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getDialogImage() {
        return dialogImage;
    }

    public String getDialogUrl() {
        return dialogUrl;
    }

    public String getDialogToken() {
        return dialogToken;
    }

    /**
     * True when dialogImage is empty or a dialogToken is present, so a dialog image without a
     * token fails isValid.
     */
    private boolean isBannerValid() {
        return StringUtils.isEmpty(dialogImage) || StringUtils.isNotEmpty(dialogToken);
    }

    private boolean isDialogValid() {
        return StringUtils.isEmpty(image) || StringUtils.isNotEmpty(url);
    }

    @Override
    public boolean isValid() {
        return super.isValid() && isBannerValid() && isDialogValid();
    }
}
