package com.zensazo.android.common.ui.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.zensazo.android.common.ui.magic.MagicListView;

/**
 * ListView that accepts only a TreeViewAdapter and forwards row clicks to it.
 */
public class TreeViewList extends MagicListView {

	public TreeViewList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TreeViewList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TreeViewList(Context context) {
		super(context);
	}

	private TreeViewAdapter<?> treeAdapter;

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Null clears the list but leaves the stored adapter and click listener as they were.
		if (adapter == null) {
			super.setAdapter(null);
			return;
		}

		// Any other adapter type throws TreeConfigurationException.
		if (!(adapter instanceof TreeViewAdapter<?>)) {
			throw new TreeConfigurationException("The adapter is not of TreeViewAdapter type");
		}
		
		treeAdapter = (TreeViewAdapter<?>) adapter;
		syncAdapter();
		super.setAdapter(treeAdapter);
	}
	
	private void syncAdapter(){
		this.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Header rows are ignored. Other positions are shifted so the adapter counts from
				// 0: with 2 headers, list position 5 becomes adapter position 3.
				if(position < getHeaderViewsCount()){
					return;
				}
				treeAdapter.handleItemClick(view, position - getHeaderViewsCount());
			}
			
		});
	}
}
