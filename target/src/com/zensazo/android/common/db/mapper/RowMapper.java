package com.zensazo.android.common.db.mapper;

import android.database.Cursor;

/**
 * Turns the cursor's current row into a value. DatabaseHelper calls it with the cursor already
 * moved to the first row.
 */
public interface RowMapper<T> {

    T mapRow(Cursor cursor);
}
