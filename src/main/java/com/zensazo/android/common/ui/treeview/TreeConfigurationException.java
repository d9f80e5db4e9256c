package com.zensazo.android.common.ui.treeview;

/**
 * Thrown when a tree view is set up with parts that do not fit it, e.g. a foreign adapter.
 */
public class TreeConfigurationException extends RuntimeException {

    public TreeConfigurationException(String detailMessage) {
        super(detailMessage);
    }
}
