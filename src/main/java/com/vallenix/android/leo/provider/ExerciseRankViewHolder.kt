package com.vallenix.android.leo.provider

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of one rank row; ExerciseRankProvider looks the row's views up through itemView.
 */
class ExerciseRankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
