/*
 * Describes one evaluated item: its rectangle on the image, content, pass, failed or undone type,
 * rotation, question tokens and icon size. An optional custom rectangle overrides the detected one
 * when read through getCustomPosition.
 */
package com.vallenix.android.leo.data;

import com.vallenix.android.solarcommon.data.BaseData;

import java.util.Arrays;
import java.util.List;

public class OralEvaluateItem extends BaseData {

    public static final int TYPE_PASS = 1;

    public static final int TYPE_FAILED =2;

    public static final int TYPE_UNDONE = 3;

    /**
     * Allowed rotations. An item is valid only when its direction equals one of these, so 45 fails
     * while 270 passes.
     */
    public static final Integer[] DIRECTIONS = {0, 90, 180, 270};

    private RectangleVO position;
    private String content;
    private int type;
    private int direction;
    private List<String> questionTokens;
    private RectangleVO customPosition;
    private int corrected;
    private int iconSize;

    public int getIconSize() {
        return iconSize;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public void setPosition(RectangleVO position) {
        this.position = position;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public List<String> getQuestionTokens() {
        return questionTokens;
    }

    public void setQuestionTokens(List<String> questionTokens) {
        this.questionTokens = questionTokens;
    }

    public RectangleVO getPosition() {
        return position;
    }

    /**
     * Falls back to position when no custom rectangle is set, so it returns null only when both
     * are null.
     */
    public RectangleVO getCustomPosition() {
        if (customPosition == null) {
            return position;
        }
        return customPosition;
    }

    public String getContent() {
        return content;
    }

    /**
     * Only the value 1 counts as corrected; 0, 2 or any other value gives false.
     */
    public boolean getCorrected() {
        return corrected == 1;
    }

    public void setCustomPosition(RectangleVO customPosition) {
        this.customPosition = customPosition;
    }

    public int getType() {
        return type;
    }

    public int getDirection() {
        return direction;
    }

    @Override
    public boolean isValid() {
        // The int direction is boxed to Integer for the list lookup, which compares by value.
        return position != null && Arrays.asList(DIRECTIONS).contains(direction);
    }
}
