/*
 * A question photo request; ImageApiHandler sends its trigger function a JSON message that carries
 * questionId, the cancel flag and the image meta.
 */
package com.vallenix.android.solar.common.webapp.webappapi.bean;

public class TakePhotoBean extends BaseBean {
    private static final long serialVersionUID = -1369829788266206568L;

    private String questionId;
    private String trigger;

    public String getQuestionId() {
        return questionId;
    }

    public String getTrigger() {
        return trigger;
    }
}
