/*
 * A preview request whose fields parse copies from the common bridge bean; it keeps no reference
 * to that bean, so ImageApiHandler answers it only through the callback field.
 */
package com.vallenix.android.solar.common.webapp.webappapi.bean;

import java.util.Arrays;
import java.util.List;

public class PreviewImageBean extends BaseBean {
    private static final long serialVersionUID = 9155632367689349748L;

    private int active;
    private boolean needDownload;
    private boolean needShare;
    private List<String> urls;

    public int getActive() {
        return active;
    }

    public boolean isNeedDownload() {
        return needDownload;
    }

    public boolean isNeedShare() {
        return needShare;
    }

    public List<String> getUrls() {
        return urls;
    }

    public static PreviewImageBean parse(com.bramenia.android.common.webview.bean.PreviewImageBean bean) {
        PreviewImageBean result = new PreviewImageBean();
        result.active = bean.getActive();
        result.needDownload = bean.getNeedDownload();
        result.needShare = bean.getNeedShare();
        // Arrays.asList gives a fixed-size list backed by the array, so adding to or removing from
        // getUrls() throws.
        result.urls = Arrays.asList(bean.getUrls());
        return result;
    }
}
