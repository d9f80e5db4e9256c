/*
 * Renders an EmptyReplacerData item in a RecyclerView as a bare View used as a spacer.
 * createViewHolder wraps a new View in an EmptyReplacerViewHolder, and bind sizes that view to
 * zero width and the item's height. bind and createViewHolder reach the typed work through the
 * protected createEmptyViewHolder and bindEmptyView hooks.
 */
package com.vallenix.android.solar.common.multitype.emptyreplacer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.solar.common.multitype.ItemProvider;
import com.vallenix.android.leo.data.EmptyReplacerData;

public class EmptyReplacerViewBinder extends ItemProvider {

    @Override
    protected void bind(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, int position, boolean pullDown, boolean isFirst) {
        // Both casts assume this binder only receives holders it created itself and
        // EmptyReplacerData items; anything else throws ClassCastException.
        bindEmptyView((EmptyReplacerViewHolder) holder, (EmptyReplacerData) item, position, pullDown, isFirst);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createEmptyViewHolder(inflater, parent);
    }

    @NonNull
    protected EmptyReplacerViewHolder createEmptyViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new EmptyReplacerViewHolder(new View(parent.getContext()));
    }

    protected void bindEmptyView(@NonNull EmptyReplacerViewHolder holder, @NonNull EmptyReplacerData item, int position, boolean pullDown, boolean isFirst) {
        // zero-width spacer whose height comes from the data
        if (holder.itemView.getLayoutParams() == null) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(0, item.getHeight());
            holder.itemView.setLayoutParams(lp);
        } else {
            holder.itemView.getLayoutParams().width = 0;
            holder.itemView.getLayoutParams().height = item.getHeight();
            holder.itemView.setLayoutParams(holder.itemView.getLayoutParams());
        }
    }

    public static class EmptyReplacerViewHolder extends RecyclerView.ViewHolder {

        public EmptyReplacerViewHolder(View view) {
            super(view);
        }
    }
}
