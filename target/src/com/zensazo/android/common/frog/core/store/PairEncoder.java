package com.zensazo.android.common.frog.core.store;

import android.util.Pair;

import java.util.Collection;
import java.util.List;

public interface PairEncoder {
    /**
     * Encodes a list of string pairs into a collection of strings.
     */
    public Collection<String> encode(List<Pair<String, String>> items);
}
