/*
 * Renders a StateData item through a StateView inflated from a layout, which also serves as the
 * holder's item view. Binding can fix the row height and center the state image, then lets the
 * StateView refresh itself from the data.
 */
package com.vallenix.android.solar.common.provider;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.solar.common.R;
import com.vallenix.android.solar.common.data.StateData;
import com.vallenix.android.solar.common.multitype.ItemProvider;
import com.vallenix.android.solar.common.ui.StateView;

public class StateItemProvider extends ItemProvider<StateData, StateItemProvider.StateViewHolder> {

    public static class StateViewHolder extends RecyclerView.ViewHolder {

        public StateView stateView;

        /**
         * Takes the StateView itself, so itemView and stateView are the same object.
         */
        public StateViewHolder(StateView itemView) {
            super(itemView);
            this.stateView = itemView;
        }
    }

    @Override
    protected void bind(@NonNull StateViewHolder holder, @NonNull StateData data, int position, boolean selected, boolean selectionMode) {
        bindState(holder, data, position, selected, selectionMode);
    }

    @Override
    @NonNull
    protected StateViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createStateHolder(inflater, parent);
    }

    @NonNull
    protected StateViewHolder createStateHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        StateView itemView = (StateView) inflater.inflate(R.layout.solar_common_view_general_state_view, parent, false);
        return new StateViewHolder(itemView);
    }

    protected void bindState(@NonNull StateViewHolder holder, @NonNull StateData data, int position, boolean selected, boolean selectionMode) {
        // A height of zero or less leaves the params untouched, so a recycled holder keeps
        // whatever height an earlier bind set.
        if (data.getHeight() > 0) {
            holder.itemView.getLayoutParams().height = data.getHeight();
            // stateView and itemView are one view, so these are the params just changed, and
            // setting them requests a new layout.
            holder.itemView.setLayoutParams(holder.stateView.getLayoutParams());
        }
        if (data.isImageCenter()) {
            holder.stateView.setStateImageCenter();
        }
        // Refresh runs last, after the size and image position have been set.
        holder.stateView.refreshStateView(data);
    }

}
