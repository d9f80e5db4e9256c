/*
 * Supplies a RecyclerView row that is only a bare View, sized and coloured from its
 * EmptyReplacerData item so that it takes up space in a list. createViewHolder builds the View in
 * code, and bind gives it full width, the item's height and the item's background colour.
 */
package com.vallenix.android.leo.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.leo.data.EmptyReplacerData;
import com.vallenix.android.solar.common.multitype.ItemProvider;

/**
 * 填充 Recycler 中的空白
 * 没有内容
 */
public class EmptyReplacerProvider extends ItemProvider<EmptyReplacerData, EmptyReplacerProvider.EmptyReplacerHolder> {

    @NonNull
    @Override
    protected EmptyReplacerHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // Built directly from the container's context with no layout inflated, so the row shows
        // nothing but its background colour.
        View footerView = new View(container.getContext());
        return new EmptyReplacerHolder(footerView);
    }

    @Override
    protected void bind(@NonNull EmptyReplacerHolder holder, @NonNull EmptyReplacerData data, int position, boolean checked, boolean showEditStyle) {
        // New params are made on every bind, so a recycled holder takes this item's height and not
        // the one it had before.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, data.getHeight()
        );
        holder.itemView.setLayoutParams(params);
        holder.itemView.setBackgroundColor(data.getColor());
    }

    public static class EmptyReplacerHolder extends RecyclerView.ViewHolder {

        public EmptyReplacerHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
