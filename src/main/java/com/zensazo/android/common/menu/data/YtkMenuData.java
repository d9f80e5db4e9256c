/*
 * Menu entry value holding a label, a drawable and a checked flag, copied from a MenuDataBuilder
 * at construction and changeable afterwards through its setters.
 */
package com.zensazo.android.common.menu.data;

import android.graphics.drawable.Drawable;

import com.vallenix.android.solarcommon.data.BaseData;

public class YtkMenuData extends BaseData {

    public static class MenuDataBuilder {

        private String label;
        private Drawable drawable;
        private boolean checked;
    }

    private String label;
    private Drawable drawable;
    private boolean isChecked;

    /**
     * Copies the builder's values once, so later changes to the builder do not reach this object.
     */
    public YtkMenuData(MenuDataBuilder builder) {
        label = builder.label;
        drawable = builder.drawable;
        isChecked = builder.checked;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
