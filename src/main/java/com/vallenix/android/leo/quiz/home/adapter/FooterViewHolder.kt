/*
 * Holds a footer row of the quiz home list; it binds no data.
 */
package com.vallenix.android.leo.quiz.home.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view)
