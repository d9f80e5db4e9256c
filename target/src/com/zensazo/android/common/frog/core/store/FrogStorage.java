package com.zensazo.android.common.frog.core.store;

import android.util.Pair;

import java.util.Collection;
import java.util.List;

public interface FrogStorage {
    public void save(String id, String item);
    /**
     * Returns up to maxCount stored (id, item) pairs; desc sets the order.
     */
    public List<Pair<String, String>> load(int maxCount, boolean desc);
    public void remove(Collection<String> ids);
    public int count();
}
