package com.vallenix.android.solarcommon.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A convenient decorative adapter which exposes {@link #getItemCount()},
 * {@link #getItemViewId} and {@link #bindItemView(int, View)} for easily use.
 * Moreover, a headerView can be added too, which ahead of items.
 * exactly, this helps constructing the base item layout, and constant items
 * will be managed easily either.
 */
public abstract class HeaderFooterAdapter<T> extends BaseAdapter {

    private List<T> items = new ArrayList<T>();
    protected Context context;
    protected LayoutInflater inflater;
    private List<View> headers;
    private List<View> footers;

    public HeaderFooterAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        headers = new ArrayList<View>();
        footers = new ArrayList<View>();
    }

    /**
     * A view already in the list is ignored, so each header appears at most once and keeps the
     * position where it was first added.
     */
    public void addHeader(View view) {
        if (!headers.contains(view)) {
            headers.add(view);
        }
    }

    public void removeHeader(View view) {
        headers.remove(view);
    }

    /**
     * Replaces the current items. The elements are copied into the adapter's own list, so later
     * changes to the passed list are not seen.
     */
    public void setItems(List<T> items) {
        clearItems();
        this.items.addAll(items);
    }

    public int getItemCount() {
        return items.size();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    public void clearItems() {
        items.clear();
    }

    public void addItems(List<T> items) {
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        // Rows are ordered headers, items, footers. With 2 headers, 5 items and 1 footer the count
        // is 8: positions 0-1 are headers, 2-6 items, 7 the footer.
        return getItemCount() + getHeaderCount() + getFooterCount();
    }

    @Override
    public T getItem(int position) {
        // Meaningful only for item positions. With 2 headers, position 2 maps to item 0.
        return items.get(toItemPosition(position));
    }

    private int toItemPosition(int position) {
        return position - getHeaderCount();
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    private boolean isFooterPosition(int position) {
        return position >= getItemCount() + getHeaderCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isHeaderPosition(position)) { // header
            return headers.get(position);
        } else if (isFooterPosition(position)) { // footer
            // With 2 headers and 5 items, position 7 maps to footer 0.
            return footers.get(position - getHeaderCount() - getItemCount());
        } else { // item
            // A recycled view is reused only if it carries the item view id, so a header or footer
            // view handed back as convertView is never bound as an item.
            if (convertView == null || getItemViewId() != convertView.getId()) {
                convertView = createItemView(inflater, convertView, parent);
                convertView.setId(getItemViewId());
            }
            // Receives the adapter position with headers counted, not the index into items.
            bindItemView(position, convertView);
            return convertView;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers and footers can't be clicked or selected.
        if (isHeaderPosition(position)) {
            return false;
        } else if (isFooterPosition(position)) {
            return false;
        } else {
            return super.isEnabled(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list changes.
        return position;
    }

    /**
     * @return the id assigned to item views, used to recognize reusable views.
     */
    protected abstract int getItemViewId();

    /**
     * Implement this method to inflate or create the UI component
     *
     * @param convertView may be recycled resource
     */
    protected abstract View createItemView(LayoutInflater inflater,
                                           View convertView, ViewGroup parent);

    /**
     * Implement this method to assign the actual data to the UI component
     */
    protected abstract void bindItemView(int position, View itemView);
}
