/*
 * A gallery choose request from the page, built directly with a count and trigger name, or by
 * parse from a common bridge bean.
 */
package com.vallenix.android.solar.common.webapp.webappapi.bean;

import com.bramenia.android.common.webview.base.JsBridgeBean;

public class ChooseImageBean extends BaseBean {
    private static final long serialVersionUID = -6204351613232459995L;

    private int count;

    private String trigger;

    private JsBridgeBean commonChooseImageBean;

    public ChooseImageBean() {}

    public ChooseImageBean(int count, String trigger) {
        this.count = count;
        this.trigger = trigger;
    }

    public int getCount() {
        return count;
    }

    public String getTrigger() {
        return trigger;
    }

    public JsBridgeBean getCommonChooseImageBean() {
        return commonChooseImageBean;
    }

    /**
     * Keeps the source bean so ImageApiHandler reports through its trigger; trigger stays null
     * here, and count is copied across.
     */
    public static ChooseImageBean parse(com.bramenia.android.common.webview.bean.ChooseImageBean bean) {
        ChooseImageBean result = new ChooseImageBean();
        result.count = bean.getCount();
        result.commonChooseImageBean = bean;
        return result;
    }
}
