/*
 * Renders a DividerData item as a spacer row. A container with optional 1 px top and bottom
 * padding and a border background that can be removed wraps a gap view. The gap's color, height
 * and side margins come from the data. Creation and binding delegate to protected methods that
 * subclasses can override.
 */
package com.vallenix.android.solar.common.provider;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.solar.common.R;
import com.vallenix.android.solar.common.data.DividerData;
import com.vallenix.android.solar.common.multitype.ItemProvider;

public class DividerItemProvider extends ItemProvider<DividerData, DividerItemProvider.DividerViewHolder> {

    public static class DividerViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup container;
        public View gap;
        /**
         * Background of the inflated container, saved at creation so a bind with a border can
         * restore it after an earlier bind on this recycled holder removed it.
         */
        private Drawable border;

        public DividerViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
            gap = itemView.findViewById(R.id.gap);
            border = container.getBackground();
        }
    }

    @Override
    protected void bind(@NonNull DividerViewHolder holder, @NonNull DividerData data, int position, boolean selected, boolean selectionMode) {
        bindDivider(holder, data, position, selected, selectionMode);
    }

    @Override
    @NonNull
    protected DividerViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createDividerHolder(inflater, parent);
    }

    @NonNull
    protected DividerViewHolder createDividerHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.solar_common_view_divider_item, parent, false);
        return new DividerViewHolder(itemView);
    }

    protected void bindDivider(@NonNull DividerViewHolder holder, @NonNull DividerData data, int position, boolean selected, boolean selectionMode) {
        // Padding is in raw pixels: 1 when that divider is wanted, otherwise 0.
        int topPadding = data.hasTopDivider() ? 1 : 0;
        int bottomPadding = data.hasBottomDivider() ? 1 : 0;
        // Both branches set the background because holders are reused; a row once bound without a
        // border would otherwise stay without one.
        if (!data.hasBorder()) {
            holder.container.setBackground(null);
        } else {
            holder.container.setBackground(holder.border);
        }
        holder.container.setPadding(0, topPadding, 0, bottomPadding);
        holder.gap.setBackgroundColor(data.getGapColor());
        // Height and margins are written into the existing layout params, which must be
        // MarginLayoutParams for the casts below.
        holder.gap.getLayoutParams().height = data.getGapHeight();
        ((ViewGroup.MarginLayoutParams) holder.gap.getLayoutParams()).leftMargin = data.getMarginLeft();
        ((ViewGroup.MarginLayoutParams) holder.gap.getLayoutParams()).rightMargin = (data.getMarginRight());
        // Passing the same params object back requests a new layout, so the changed height and
        // margins take effect.
        holder.gap.setLayoutParams(holder.gap.getLayoutParams());
    }
}
