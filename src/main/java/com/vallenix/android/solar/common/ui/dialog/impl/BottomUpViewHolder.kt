/*
 * Holds one bottom-up row view; the adapter casts it to TextView.
 */
package com.vallenix.android.solar.common.ui.dialog.impl

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class BottomUpViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
