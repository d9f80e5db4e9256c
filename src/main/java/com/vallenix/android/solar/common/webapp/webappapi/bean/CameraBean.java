/*
 * A camera request from the page: it has either a trigger function name for the photo paths, or,
 * when made by parse, the common bridge bean whose trigger reports the result, and parse leaves
 * trigger null.
 */
package com.vallenix.android.solar.common.webapp.webappapi.bean;

import com.bramenia.android.common.webview.base.JsBridgeBean;

public class CameraBean extends BaseBean {
    private static final long serialVersionUID = 9016790430025165571L;
    private String trigger;

    private JsBridgeBean commonCameraBean;

    public String getTrigger() {
        return trigger;
    }

    public JsBridgeBean getCommonCameraBean() {
        return commonCameraBean;
    }

    public static CameraBean parse(com.bramenia.android.common.webview.bean.CameraBean cameraBean) {
        CameraBean result = new CameraBean();
        result.commonCameraBean = cameraBean;
        return result;
    }
}
