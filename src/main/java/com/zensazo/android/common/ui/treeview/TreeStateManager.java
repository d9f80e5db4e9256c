package com.zensazo.android.common.ui.treeview;

import java.util.List;

/**
 * Holds the structure of a tree and which of its nodes are expanded.
 */
public interface TreeStateManager<T> {

    TreeNodeInfo<T> getNodeInfo(T id);

    /**
     * Hides every descendant of the node.
     */
    void collapseChildren(T id);

    /**
     * Shows the direct children of the node only.
     */
    void expandDirectChildren(T id);

    /**
     * The nodes currently shown, in display order.
     */
    List<T> getVisibleList();
}
