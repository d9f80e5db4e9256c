package com.zensazo.android.common.ui.treeview;

/**
 * All fields are final, so an instance does not follow later expand or collapse changes.
 */
public class TreeNodeInfo<T> {
	
	private final T value;
	private final int level;
	private final boolean withChildren;
	private final boolean visible;
	private final boolean expanded;
	
	/*
	 *  @param  
	 *  	value 该节点对应的元素Item，为一个标识id
	 *   	level 该节点在树中的深度
	 *   	withChildren 该节点是否有子节点
	 *    	visible 该节点是否可见
	 *     	expanded 该节点是否已展开
	 */
	public TreeNodeInfo(T value, int level, boolean withChildren, boolean visible, boolean expanded) {
		this.value = value;
		this.level = level;
		this.withChildren = withChildren;
		this.visible = visible;
		this.expanded = expanded;
	}

	public T getValue() {
		return value;
	}
	
	public boolean hasChildren() {
		return withChildren;
	}
	
	public boolean isExpanded() {
		return expanded;
	}
	
	public int getLevel(){
		return level;
	}

	/**
	 * visible has no getter; this is the only place it is exposed.
	 */
	@Override
	public String toString() {
		return "TreeNodeInfo [id=" + value + ", level=" + level + ", withChildren=" + withChildren 
				+ ", visible=" + visible + ", expanded=" + expanded + "]";
	}
	
}
