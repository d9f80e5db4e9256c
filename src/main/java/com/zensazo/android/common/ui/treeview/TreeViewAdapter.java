/*
 * Links a tree state manager to a list view. A list position is turned into a node value through
 * the manager's visible list, and that value into the node's TreeNodeInfo. On a click,
 * handleItemClick first tells the subclass the intended expand state, then asks the manager to
 * expand or collapse and notifies the listener after either change.
 */
package com.zensazo.android.common.ui.treeview;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.zensazo.android.common.app.util.Logger;

import java.util.List;

/**
 * Adapter over the visible nodes held by the stateManager that a subclass hands in. Subclasses
 * hear about expand state through setNodeExpanded.
 */
public abstract class TreeViewAdapter<T> extends BaseAdapter implements ListAdapter{
	
	private TreeStateManager<T> stateManager;
	
	protected TreeViewAdapter(TreeStateManager<T> stateManager) {
		this.stateManager = stateManager;
	}
	
	private ExpandListener listener;
	public static abstract class ExpandListener {
		public abstract void onExpand();
		public abstract void onCollapse();
	}
	
	/**
	 * Leaves are ignored. An expanded node has its children collapsed, and any other node has only
	 * its direct children shown.
	 */
	protected void toggleNode(T id){
		TreeNodeInfo<T> info = stateManager.getNodeInfo(id);
		if (!info.hasChildren()) {
			return;
		}
		
		if(info.isExpanded()){
			stateManager.collapseChildren(id);
			if(listener != null){
				listener.onCollapse();
			}
		}else{
			stateManager.expandDirectChildren(id);
			if(listener != null){
				listener.onExpand();
			}
		}
	}
	
	protected abstract void setNodeExpanded(T id, boolean expanded);
	
	// clamps the position into the visible list before reading it
	public T getVisibleItem(int position) {
		List<T> vlist = stateManager.getVisibleList();
		
		if (position < 0) {
			position = 0;
			Logger.error("Bugly", "#105740: position < 0");
		} else if (position >= vlist.size()) {
			position = vlist.size() - 1;
			Logger.error("Bugly", "#105740: position >= list.size");
		}
		
		return vlist.get(position);
	}
	
	public TreeNodeInfo<T> getNodeInfo(int position) {
		T id = getVisibleItem(position);
		return stateManager.getNodeInfo(id);
	}
	
	public void handleItemClick(View view, int position){
		TreeNodeInfo<T> info = getNodeInfo(position);
		// This is true for leaves and collapsed parents and false only for an expanded parent. For
		// example, clicking an expanded parent reports false to the subclass, and toggleNode then
		// collapses it.
		boolean canExpand = !info.hasChildren() || !info.isExpanded();
		setNodeExpanded(info.getValue(), canExpand);
		
		if(!info.hasChildren()){
			return;
		}
		toggleNode(info.getValue());
	}
}
