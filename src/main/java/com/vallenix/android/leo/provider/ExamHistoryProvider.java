/*
 * Fills one row of a practice-history list. The row shows the keypoint, how many answers were
 * correct, the time spent, an optional rule-type label, and either a checkbox in edit mode or an
 * arrow in normal mode. Every view's state is set on each bind, so values from a recycled row
 * never carry over.
 */
package com.vallenix.android.leo.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.leo.data.ExamHistoryVO;
import com.vallenix.android.solar.common.ui.CheckableImageView;
import com.vallenix.android.solar.common.multitype.ItemProvider;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.odaclass.mathcheck.R;

public class ExamHistoryProvider extends ItemProvider<ExamHistoryVO, ExamHistoryProvider.ExamHistoryHolder> {

    @NonNull
    @Override
    protected ExamHistoryHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        View itemView  = inflater.inflate(R.layout.view_exercise_history_item, container, false);
        return new ExamHistoryHolder(itemView);
    }

    @Override
    protected void bind(@NonNull ExamHistoryHolder holder, @NonNull ExamHistoryVO data, int position, boolean checked, boolean showEditStyle) {
        holder.keypointText.setText(data.getKeypoint());
        // When every question was answered correctly, a separate string is used that shows only
        // the total count.
        if (data.getCorrectCnt() == data.getQuestionCnt()) {
            holder.resultText.setText(ResourceUtils.getString(R.string.all_correct_format, data.getQuestionCnt()));
        } else {
            holder.resultText.setText(ResourceUtils.getString(R.string.correct_count_format, data.getCorrectCnt(), data.getQuestionCnt()));
        }
        // The cost time is in milliseconds. For example, 125000 gives 2 minutes (125000 / 1000 /
        // 60) and 5 seconds (125000 % 60000 / 1000).
        long minute = (data.getCostTime() / 1000) / 60;
        long second = (data.getCostTime() % 60000) / 1000;
        StringBuffer buffer = new StringBuffer();
        buffer.append(ResourceUtils.getString(R.string.time_cost_prefix));
        // A zero minute or zero second part is left out. A time under one second shows only the
        // prefix.
        if (minute > 0) {
            buffer.append(ResourceUtils.getString(R.string.minute_format, minute));
        }
        if (second > 0) {
            buffer.append(ResourceUtils.getString(R.string.second_format, second));
        }
        holder.costText.setText(buffer.toString());
        // INVISIBLE hides the line for the last item but keeps its space, so the row keeps the
        // same height.
        if (data.isLastItem()) {
            holder.topLine.setVisibility(View.INVISIBLE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
        }
        // In edit mode the checkbox replaces the arrow and shows the selection state passed to
        // bind.
        if (showEditStyle) {
            holder.checkbox.setVisibility(View.VISIBLE);
            holder.checkbox.setChecked(checked);
            holder.arrowIcon.setVisibility(View.GONE);
        } else {
            holder.checkbox.setVisibility(View.GONE);
            holder.arrowIcon.setVisibility(View.VISIBLE);
        }
        // Rule types 1 to 3 each show their own label. Any other value hides the label and clears
        // its text, so a recycled row shows no stale label.
        switch (data.getRuleType()) {
            case 1:
                holder.ruleTypeText.setVisibility(View.VISIBLE);
                holder.ruleTypeText.setText(R.string.unit_conversion);
                break;
            case 2:
                holder.ruleTypeText.setVisibility(View.VISIBLE);
                holder.ruleTypeText.setText(R.string.vertical_template);
                break;
            case 3:
                holder.ruleTypeText.setVisibility(View.VISIBLE);
                holder.ruleTypeText.setText(R.string.knowledge_usage);
                break;
            default:
                holder.ruleTypeText.setVisibility(View.GONE);
                holder.ruleTypeText.setText("");
                break;
        }
    }

    /**
     * Holds the row's views, looked up once by id when the holder is created.
     */
    public class ExamHistoryHolder extends RecyclerView.ViewHolder {
        public TextView keypointText;
        public TextView resultText;
        public TextView costText;
        public CheckableImageView checkbox;
        public View topLine;
        public ImageView arrowIcon;
        public TextView ruleTypeText;

        public ExamHistoryHolder(View itemView) {
            super(itemView);
            keypointText = itemView.findViewById(R.id.text_title);
            resultText = itemView.findViewById(R.id.text_desc);
            costText = itemView.findViewById(R.id.text_used_time);
            checkbox = itemView.findViewById(R.id.checkbox);
            topLine = itemView.findViewById(R.id.line_top);
            arrowIcon = itemView.findViewById(R.id.icon_right_arrow);
            ruleTypeText = itemView.findViewById(R.id.text_rule_type);
        }
    }
}
