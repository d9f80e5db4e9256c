/*
 * An upload request from the page, giving the local file path and whether progress tips are shown;
 * results go either to trigger or to a kept common bridge bean.
 */
package com.vallenix.android.solar.common.webapp.webappapi.bean;

import com.bramenia.android.common.webview.base.JsBridgeBean;

public class UploadImageBean extends BaseBean {

    private static final long serialVersionUID = 6863194280309338519L;

    private String localPath;
    private boolean isShowProgressTips;
    private String trigger;
    private JsBridgeBean commonUploadImageBean;

    public UploadImageBean() {}

    public UploadImageBean(String localPath, boolean isShowProgressTips, String trigger) {
        this.localPath = localPath;
        this.isShowProgressTips = isShowProgressTips;
        this.trigger = trigger;
    }

    public String getLocalPath() {
        return localPath;
    }

    public boolean isShowProgressTips() {
        return isShowProgressTips;
    }

    public String getTrigger() {
        return trigger;
    }

    public JsBridgeBean getCommonUploadImageBean() {
        return commonUploadImageBean;
    }

    /**
     * Keeps the source bean, so ImageApiHandler reports through its trigger, with a code on
     * failure, and never calls invokeJs; trigger stays null.
     */
    public static UploadImageBean parse(com.bramenia.android.common.webview.bean.UploadImageBean bean) {
        UploadImageBean result = new UploadImageBean();
        result.localPath = bean.getLocalPath();
        result.isShowProgressTips = bean.isShowProgressTips();
        result.commonUploadImageBean = bean;
        return result;
    }
}
