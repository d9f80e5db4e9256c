package com.vallenix.android.solar.common.data;

/**
 * One image row of a multi-type list: a remote URL (with a placeholder while it loads) or a local
 * resource, with the view's size and margins in pixels (or MATCH_PARENT / WRAP_CONTENT).
 */
public class ImageData extends BaseMultiTypeData {

    private String url;
    private int resId;
    private int placeHolderResId;
    private int width;
    private int height;
    private int marginTop;
    private int marginBottom;
    private int marginLeft;
    private int marginRight;

    public String getUrl() {
        return url;
    }

    public int getResId() {
        return resId;
    }

    public int getPlaceHolderResId() {
        return placeHolderResId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }
}
