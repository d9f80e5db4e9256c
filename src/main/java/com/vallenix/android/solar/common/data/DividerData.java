/*
 * Describes a gap row in a mixed list: whether it has top and bottom divider lines, the gap height
 * and colour, a border flag and left and right margins. The shorter constructors chain to the full
 * one, filling in hasBorder true and margins 0. Only the dividers, height and colour have setters,
 * so the border and margins are fixed once the object is built.
 */
package com.vallenix.android.solar.common.data;

public class DividerData extends BaseMultiTypeData {
    private boolean hasTopDivider;
    private boolean hasBottomDivider;
    private int gapHeight;
    private int gapColor;
    private boolean hasBorder;
    private int marginLeft;
    private int marginRight;

    /**
     * Leaves every flag false and every number 0, including hasBorder, unlike the four-argument
     * constructor, which sets it true.
     */
    public DividerData() {
    }

    public DividerData(boolean hasTopDivider, boolean hasBottomDivider, int gapHeight, int gapColor) {
        // For example, (true, false, 10, c) gives a top divider only, a border and both margins 0.
        this(hasTopDivider, hasBottomDivider, gapHeight, gapColor, true);
    }

    public DividerData(boolean hasTopDivider, boolean hasBottomDivider, int gapHeight, int gapColor, boolean hasBorder) {
        this(hasTopDivider, hasBottomDivider, gapHeight, gapColor, hasBorder, 0, 0);
    }

    public DividerData(boolean hasTopDivider, boolean hasBottomDivider, int gapHeight, int gapColor, boolean hasBorder, int marginLeft, int marginRight) {
        this.hasTopDivider = hasTopDivider;
        this.hasBottomDivider = hasBottomDivider;
        this.gapHeight = gapHeight;
        this.gapColor = gapColor;
        this.hasBorder = hasBorder;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
    }

    public boolean hasTopDivider() {
        return hasTopDivider;
    }

    public boolean hasBottomDivider() {
        return hasBottomDivider;
    }

    public int getGapHeight() {
        return gapHeight;
    }

    public int getGapColor() {
        return gapColor;
    }

    public boolean hasBorder() {
        return hasBorder;
    }

    public void setTopDivider(boolean value) {
        hasTopDivider = value;
    }

    public void setBottomDivider(boolean value) {
        hasBottomDivider = value;
    }

    public void setGapHeight(int value) {
        gapHeight = value;
    }

    public void setGapColor(int value) {
        gapColor = value;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }
}
