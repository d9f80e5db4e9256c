/*
 * Binds a section header row in a list of query results, showing the header item's text in a
 * single TextView. The view is inflated from a layout, and its text view is looked up once and
 * kept in the holder.
 */
package com.vallenix.android.leo.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.leo.data.QuerySectionHeader;
import com.vallenix.android.solar.common.multitype.ItemProvider;
import com.odaclass.mathcheck.R;

public class QuerySectionHeaderProvider extends ItemProvider<QuerySectionHeader, QuerySectionHeaderProvider.QuerySectionHeaderHolder> {

    @NonNull
    @Override
    protected QuerySectionHeaderHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        View itemView = inflater.inflate(R.layout.view_query_section_header, container, false);
        return new QuerySectionHeaderHolder(itemView);
    }

    @Override
    protected void bind(@NonNull QuerySectionHeaderHolder holder, @NonNull QuerySectionHeader data, int position, boolean checked, boolean showEditStyle) {
        // The text is set on every bind, so a recycled header always shows the current section's
        // text.
        holder.timeText.setText(data.getText());
    }

    /**
     * Declared static, so it keeps no reference to the provider.
     */
    public static class QuerySectionHeaderHolder extends RecyclerView.ViewHolder {
        public TextView timeText;

        public QuerySectionHeaderHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.text_time);
        }
    }
}
