package com.zensazo.android.common.db.mapper;

/**
 * format object to sql value
 */
public interface ValueFormatter<T> {
    /**
     * Returns the quoted, comma-separated VALUES list for one row, in getColumnNames order.
     */
    String format(T value);
}
