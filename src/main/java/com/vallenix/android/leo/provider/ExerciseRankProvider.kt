/*
 * Binds one exercise ranking row from an ExerciseRankVO onto a view inflated from
 * view_exercise_rank_provider: avatar, nickname, a "me" tag, city, rank, record and header
 * decorations. createViewHolder only inflates, and bind then hands the item to private helpers,
 * each of which looks up its child views by id on every call, so the holder caches no view
 * references. Rows flagged isHeaderItem get their own look: decorations are shown, the divider is
 * hidden, and the rank is colored and sized by whether the user is in the list.
 */
package com.vallenix.android.leo.provider

import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.vallenix.android.leo.data.ExerciseRankVO
import com.vallenix.android.leo.user.UserHelper
import com.vallenix.android.solar.common.multitype.ItemProvider
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.odaclass.mathcheck.R

class ExerciseRankProvider : ItemProvider<ExerciseRankVO, ExerciseRankViewHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ExerciseRankViewHolder {
        // attachToRoot is false so the recycler attaches the row itself; parent only supplies the
        // layout params.
        val view = inflater.inflate(R.layout.view_exercise_rank_provider, parent, false)
        return ExerciseRankViewHolder(view)
    }

    override fun bind(
        holder: ExerciseRankViewHolder,
        item: ExerciseRankVO,
        position: Int,
        selected: Boolean,
        hasNext: Boolean
    ) {
        // 头像
        loadAvatar(item, holder)

        // 昵称
        holder.itemView.findViewById<TextView>(R.id.tv_nickname).text = item.nickname
        // 是否有me标签
        holder.itemView.findViewById<TextView>(R.id.tv_me).visibility = if (item.isMe) View.VISIBLE else View.GONE

        // 城市
        holder.itemView.findViewById<TextView>(R.id.tv_location)
            .text = if (item.locationStr.isNullOrBlank()) "" else item.locationStr

        // 名次
        bindRank(item, holder)

        // 成绩
        bindRecord(item, holder)

        // 装饰
        bindDecorations(item, holder)
    }

    private fun bindDecorations(vo: ExerciseRankVO, holder: ExerciseRankViewHolder) {
        // Header rows show all three decoration views, and every other row hides them.
        val decorationVisibility = if (vo.isHeaderItem) View.VISIBLE else View.GONE
        holder.itemView.findViewById<View>(R.id.header_deco_1).visibility = decorationVisibility
        holder.itemView.findViewById<View>(R.id.header_deco_2).visibility = decorationVisibility
        holder.itemView.findViewById<View>(R.id.header_deco_3).visibility = decorationVisibility

        // The divider is hidden for the last item and for the header, so a middle row gets VISIBLE
        // while a header gets GONE even when it is not last.
        val dividerVisibility = if (vo.isLastItem || vo.isHeaderItem) View.GONE else View.VISIBLE
        holder.itemView.findViewById<View>(R.id.divider).visibility = dividerVisibility

    }

    private fun bindRecord(vo: ExerciseRankVO, holder: ExerciseRankViewHolder) {
        // The personal-record label appears only on a header row whose user is in the rank list,
        // so a header for someone outside the list shows just the record value.
        holder.itemView.findViewById<TextView>(R.id.tv_personal_record).visibility =
            if (vo.isHeaderItem && vo.isInRankList()) View.VISIBLE else View.GONE
        holder.itemView.findViewById<TextView>(R.id.tv_record).text = vo.record
    }

    private fun loadAvatar(
        vo: ExerciseRankVO,
        holder: ExerciseRankViewHolder
    ) {
        UserHelper.getInstance().loadImage(
            holder.itemView.context,
            holder.itemView.findViewById(R.id.iv_avatar),
            vo.avatar, R.mipmap.icon_user_info_avatar_default
        )
    }

    private fun bindRank(
        vo: ExerciseRankVO,
        holder: ExerciseRankViewHolder
    ) {
        // 默认隐藏奖牌图标和数字名次
        holder.itemView.findViewById<ImageView>(R.id.iv_medal).visibility = View.GONE
        // Both rank views are reset to GONE first and exactly one is re-shown below, so a recycled
        // row never shows a medal and a number together.
        holder.itemView.findViewById<TextView>(R.id.tv_rank).visibility = View.GONE

        if (vo.showRankImage()) {
            // 有图标
            holder.itemView.findViewById<ImageView>(R.id.iv_medal).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.iv_medal).setImageResource(vo.getRankImageResourceId())
        } else {
            // 有名次数字
            holder.itemView.findViewById<TextView>(R.id.tv_rank).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_rank).text = vo.getRankText()
        }

        // Only header rows have the rank color and size changed here, and the default styling from
        // the layout applies to other rows.
        if (vo.isHeaderItem) {
            if (vo.isInRankList()) {
                // 在list，名次为橘黄色
                holder.itemView.findViewById<TextView>(R.id.tv_rank)
                    .setTextColor(Color.parseColor("#ffc021"))
                // Rank text of three or more characters gets a smaller font: "100" gives 18dp,
                // "42" gives 21dp.
                val fontSize = if (vo.getRankText().length >= 3) {
                    18f
                } else {
                    21f
                }
                holder.itemView.findViewById<TextView>(R.id.tv_rank).setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
            } else {
                // 不在list，名次为灰色
                holder.itemView.findViewById<TextView>(R.id.tv_rank)
                    .setTextColor(Color.parseColor("#cecece"))
                // A header outside the list shrinks the text and replaces the numeric rank set
                // above with the not_in_rank_list string.
                holder.itemView.findViewById<TextView>(R.id.tv_rank).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                holder.itemView.findViewById<TextView>(R.id.tv_rank).text = ResourceUtils.getString(R.string.not_in_rank_list)
            }
        }
    }
}
