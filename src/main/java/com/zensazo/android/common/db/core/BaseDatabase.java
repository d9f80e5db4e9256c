package com.zensazo.android.common.db.core;

import com.zensazo.android.common.db.manage.TableRegistry;

/**
 * Base of the process-wide databases: a table registry whose name is the database file name.
 */
public abstract class BaseDatabase extends TableRegistry {
}
