/*
 * Adapts a list of mixed BaseData items to a RecyclerView by looking up each item's renderer in
 * the MultiTypePool singleton. The item's class gives its view type index, the index picks the
 * provider that creates the holder, and the class again picks the provider that binds it. For view
 * types that a subclass marks through shouldWrap, the item view goes inside an inflated wrapper
 * that has a check image, and the content slides sideways in selection mode. Changing selection
 * mode records a time, so rows bound within the next 500 ms animate the slide instead of jumping.
 */
package com.vallenix.android.solar.common.multitype;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.solar.common.R;
import com.vallenix.android.solar.common.ui.CheckableImageView;
import com.vallenix.android.solar.common.ui.StateView;
import com.vallenix.android.solar.common.ui.recyclerview.RefreshAndLoadMoreRecyclerView;
import com.vallenix.android.solarcommon.data.BaseData;
import com.vallenix.android.solarcommon.util.ToastUtils;

public abstract class MultiTypeAdapter extends RefreshAndLoadMoreRecyclerView.SelectableLoadMoreAdapter<BaseData> {

    /**
     * Holder for a wrapped row: itemView is the wrapper layout, and wrapped keeps the provider's
     * own holder so that binding can be passed through to it.
     */
    public class WrapperViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView.ViewHolder wrapped;

        public WrapperViewHolder(View itemView, RecyclerView.ViewHolder wrapped) {
            super(itemView);
            this.wrapped = wrapped;
        }
    }

    /**
     * Time of the last selection mode change in milliseconds; at -1 the 500 ms animation window
     * cannot match before the first change.
     */
    private long lastToggleTime= -1;

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is an index into MultiTypePool's class list, as returned by getItemType.
        RecyclerView.ViewHolder holder = MultiTypePool.getInstance().getProviderByIndex(viewType).createViewHolder(inflater, parent);
        if (shouldWrap(viewType)) {
            ViewGroup wrapper = createWrapper(inflater, parent);
            // A StateView row is returned unwrapped and the wrapper just built is dropped, so
            // binding skips the slide for it because the holder is not a WrapperViewHolder.
            if (holder.itemView instanceof StateView) {
                return holder;
            }
            wrapper.addView(holder.itemView);
            return new WrapperViewHolder(wrapper, holder);
        }
        return holder;
    }

    protected ViewGroup createWrapper(@NonNull LayoutInflater inflater, ViewGroup parent) {
        return (ViewGroup) inflater.inflate(R.layout.solar_common_ios_style_list_item_wrapper, parent, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, boolean selected, boolean selectionMode) {
        RecyclerView.ViewHolder targetHolder = holder;

        if (shouldWrap(getItemType(position)) && holder instanceof WrapperViewHolder) {
            // Index 1 is the item view appended at creation only when the wrapper layout holds
            // exactly one child before it.
            View child = ((ViewGroup) holder.itemView).getChildAt(1);
            // Animate only when the selection mode was just toggled
            boolean animate = System.currentTimeMillis() - lastToggleTime < 500;
            // Slide distance is the wrap offset minus the content's own left padding; for example,
            // an offset of 156 px with 16 px of padding gives 140 px.
            float delta = getWrapOffset(position) - child.getPaddingLeft();
            if (selectionMode) {
                if (animate) {
                    // Starts from x 0, so a row rebound while still sliding restarts from the left
                    // edge.
                    ObjectAnimator.ofFloat(child, "x", 0f, delta).setDuration(200).start();
                } else {
                    child.setX(delta);
                }
                ((CheckableImageView)holder.itemView.findViewById(R.id.check_image)).setChecked(selected);
            } else {
                if (animate) {
                    ObjectAnimator.ofFloat(child, "x", delta, 0f).setDuration(200).start();
                } else {
                    child.setX(0);
                }
            }
            // The provider binds the inner holder, not the wrapper.
            targetHolder = ((WrapperViewHolder) holder).wrapped;
        }
        // The provider is chosen by the item's class, using the same supertype fallback that
        // getItemType uses.
        ItemProvider provider = MultiTypePool.getInstance().getProviderByClass((Class) getItems().get(position).getClass());
        provider.bind(targetHolder, getItems().get(position), position, selected, selectionMode);
    }

    @Override
    public int getItemType(int position) {
        return MultiTypePool.getInstance().getClassIndex(getItems().get(position).getClass());
    }

    /**
     * Subclasses may override this to vary the slide distance per row.
     */
    public int getWrapOffset(int position) {
        return ToastUtils.dpToPx(52);
    }

    @Override
    public void setSelectionMode(boolean selectionMode) {
        // Only a real change restarts the animation window, so repeated calls with the same value
        // do not make rows animate again.
        if (isSelectionMode() !=  selectionMode) {
            lastToggleTime = System.currentTimeMillis();
        }
        super.setSelectionMode(selectionMode);
    }

    /**
     * Off by default; subclasses return true for the view types that need the selectable wrapper.
     */
    public boolean shouldWrap(int viewType) {
        return false;
    }
}
