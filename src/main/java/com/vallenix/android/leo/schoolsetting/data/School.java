package com.vallenix.android.leo.schoolsetting.data;

/**
 * A school, or a level above it (province, city, district) in the user's school chain. height is
 * its level; a school entered by the user under "other" has a level above 1.
 */
public class School extends BaseSection {

    private int height;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
