/*
 * Base for per-type row renderers: a subclass builds a view holder for its item type, then fills
 * it from one data item together with the adapter's selection state.
 */
package com.vallenix.android.solar.common.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.solar.common.base.GlobalConfig;
import com.vallenix.android.solar.common.frog.IFrogLogger;

public abstract class ItemProvider<T, V extends RecyclerView.ViewHolder> {

    /**
     * Read when each provider is constructed, so the app delegate must already be set up before
     * any provider is created.
     */
    protected IFrogLogger frogLogger = GlobalConfig.INSTANCE.getAppDelegate().getFrogLogger();

    @NonNull
    protected abstract V createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    protected abstract void bind(@NonNull V holder, @NonNull T data, int position, boolean selected, boolean selectionMode);
}
