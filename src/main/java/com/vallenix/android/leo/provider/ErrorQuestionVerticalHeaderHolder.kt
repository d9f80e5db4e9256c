/*
 * Holds the header row view and looks up its text_header TextView once, when the holder is built.
 */
package com.vallenix.android.leo.provider

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.odaclass.mathcheck.R

class ErrorQuestionVerticalHeaderHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    val textHeader = itemView.findViewById<TextView>(R.id.text_header)
}
