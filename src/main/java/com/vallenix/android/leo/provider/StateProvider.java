/*
 * Shows a shared state row, built on StateView, inside a RecyclerView list. bind can set the row's
 * height and refreshes the view from its StateData item. When the state button is visible, clicks
 * on it are posted on the default EventBus as a StateClickEvent. The event carries a hash stored
 * on the item and the view's current state, so listeners can tell which screen or list the click
 * came from.
 */
package com.vallenix.android.leo.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.leo.data.StateData;
import com.vallenix.android.leo.event.Event;
import com.vallenix.android.leo.ui.StateView;
import com.vallenix.android.solar.common.multitype.ItemProvider;
import com.odaclass.mathcheck.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 通用的状态提示 Provider
 */
public class StateProvider extends ItemProvider<StateData, StateProvider.StateHolder> {

    @NonNull
    @Override
    protected StateHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        View itemView = inflater.inflate(R.layout.view_general_state_view, container, false);
        return new StateHolder((StateView)itemView);
    }

    @Override
    protected void bind(@NonNull StateHolder holder, @NonNull StateData data, int position, boolean checked, boolean showEditStyle) {
        // A height of zero or less keeps the height the layout gives the row.
        if (data.getHeight() > 0) {
            holder.itemView.getLayoutParams().height = data.getHeight();
        }
        if (data.getHeight() > 0) {
            // stateView is the same object as itemView, so this sets back the params that were
            // just changed. Setting them again makes the view apply the new height.
            holder.itemView.setLayoutParams(holder.stateView.getLayoutParams());
        }
        holder.stateView.refreshStateView(data);
        // A click listener is only set while the button is visible after the refresh.
        if (holder.stateView.getStateBtn().getVisibility() == View.VISIBLE) {
            holder.stateView.getStateBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the item has no hash yet, it takes the hash code of the row's context.
                    // The value is stored on the data, so later clicks post the same hash.
                    if (data.getHash() == 0) {
                        data.setHash(holder.itemView.getContext().hashCode());
                    }
                    // The state is read when the click happens, not when the row was bound.
                    EventBus.getDefault().post(new StateClickEvent(data.getHash(), holder.stateView.getState()));
                }
            });
        }
    }

    public static class StateHolder extends RecyclerView.ViewHolder {
        public StateView stateView;

        public StateHolder(StateView itemView) {
            super(itemView);
            stateView = itemView;
        }
    }

    /**
     * The event that is posted when the state button is clicked. It carries the item's hash, so a
     * receiver can match it to its own source, and the state the view was in at the time of the
     * click.
     */
    public static class StateClickEvent extends Event {
        private int hash;
        private StateData.StateViewState state;
        public StateClickEvent(int hash, StateData.StateViewState state) {
            this.hash = hash;
            this.state = state;
        }

        public int getHash() {
            return hash;
        }

        public StateData.StateViewState getState() {
            return state;
        }
    }
}
