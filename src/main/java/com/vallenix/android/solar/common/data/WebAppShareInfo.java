/*
 * Carries the share content for a web page: title, jump URL, image and thumbnail URLs, description
 * and text. getUrl returns the jump URL, not a separate page URL. getShareType returns an explicit
 * type when one was set; otherwise it derives the type from whether an image URL exists.
 */
package com.vallenix.android.solar.common.data;

import com.vallenix.android.solarcommon.util.StringUtils;

public class WebAppShareInfo extends ShareInfo {

	public static final int SHARE_TYPE_IMAGE = 1;

	private String imageUrl = null;
	private String description = null;
	private String text = null;
	private String thumbUrl = null;
	private String jumpUrl = null;
	/**
	 * -1 means no type was set explicitly.
	 */
	private int shareType = -1;

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getUrl() {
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

	public int getShareType() {
		// An explicit type wins. Otherwise a non-empty imageUrl gives SHARE_TYPE_IMAGE (1) and
		// anything else gives -1, so with type unset and imageUrl "a.png" the result is 1.
		if (this.shareType != -1) {
			return this.shareType;
		}
		if (StringUtils.isNotEmpty(getImageUrl())) {
			return SHARE_TYPE_IMAGE;
		}
		return -1;
	}

	public void setShareType(int shareType) {
		// Setting -1 brings back the derived value.
		this.shareType = shareType;
	}
}
