/*
 * Extends ShareInfo with image, description, text, thumbnail and jump URL strings, each null until
 * its setter runs; getUrl answers with the jump URL, so callers reading the share URL get jumpUrl.
 */
package com.vallenix.android.leo.data;

import com.vallenix.android.solar.common.data.ShareInfo;

/**
 * 微应用字段
 */

public class WebAppShareInfo extends ShareInfo {

    /**
     * 微应用 图片
     */
    private String imageUrl = null;
    /**
     * 微应用 描述
     */
    private String description = null;
    private String text = null;
    /**
     * 微应用 缩略图
     */
    private String thumbUrl = null;

    /**
     * 微应用 客户端跳转 url
     */
    private String jumpUrl = null;

    @Override
    public String getTitle() {
        // title comes from ShareInfo; this class has no setter of its own for it.
        return title;
    }

    @Override
    public String getUrl() {
        // Stays null until setJumpUrl is called, whatever URL ShareInfo may hold.
        return jumpUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getText() {
        return text;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
