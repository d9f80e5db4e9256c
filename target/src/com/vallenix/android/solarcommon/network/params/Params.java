package com.vallenix.android.solarcommon.network.params;

import android.util.Pair;

import java.util.List;

/**
 * PostRequest adds these pairs to the form body in list order.
 */
public interface Params {

    /**
     * Return a list of pairs of name and value.
     */
    List<Pair<String, String>> getParams();
}
