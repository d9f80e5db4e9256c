package com.zensazo.android.common.ui.list;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zensazo.android.common.layout.YtkLinearLayout;

/**
 * 将列表项View与上下的divider包装在一起。
 */
public class DividerWrapper extends YtkLinearLayout implements Checkable{

    private ListDivider aboveDivider;
    private View listItem;
    private ListDivider belowDivider;

    public DividerWrapper(@NonNull Context context, @Nullable ListDivider aboveDivider,
            @NonNull View listItem, @Nullable ListDivider belowDivider) {
        super(context);
        initView(aboveDivider, listItem, belowDivider);
    }

    private void initView(@Nullable ListDivider aboveDivider,
            @NonNull View listItem, @Nullable ListDivider belowDivider) {

        this.aboveDivider = aboveDivider;
        this.listItem = listItem;
        this.belowDivider = belowDivider;

        // Children stack as above divider, item, below divider; a null divider is simply not
        // added.
        setOrientation(VERTICAL);
        if (aboveDivider != null) {
            addView(aboveDivider);
        }

        addView(listItem);

        if (belowDivider != null) {
            addView(belowDivider);
        }
    }

    @Nullable
    public ListDivider getAboveDivider() {
        return aboveDivider;
    }

    @NonNull
    public View getListItem() {
        return listItem;
    }

    @Nullable
    public ListDivider getBelowDivider() {
        return belowDivider;
    }

    /**
     * Checked state lives only in the list item; if it is not Checkable, setChecked does nothing
     * and isChecked always returns false.
     */
    @Override
    public void setChecked(boolean checked) {
        if (listItem instanceof Checkable) {
            ((Checkable) listItem).setChecked(checked);
        }
    }

    @Override
    public boolean isChecked() {
        if (listItem instanceof Checkable) {
            return ((Checkable) listItem).isChecked();
        }
        return false;
    }

    /**
     * Goes through setChecked, so a non-Checkable item stays unchecked.
     */
    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
