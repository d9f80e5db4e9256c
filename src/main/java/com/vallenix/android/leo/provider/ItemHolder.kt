/*
 * Plain view holder that adds nothing to RecyclerView.ViewHolder.
 */
package com.vallenix.android.leo.provider

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
