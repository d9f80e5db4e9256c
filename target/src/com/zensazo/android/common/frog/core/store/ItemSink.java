package com.zensazo.android.common.frog.core.store;

import com.zensazo.android.common.frog.core.data.FrogItem;

/**
 * Destination for frog items: callers submit items, then flush.
 */
public interface ItemSink {
    void submit(FrogItem frogItem);
    void flush();
}
