package com.vallenix.android.solarcommon.network.params;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps insertion order and allows the same name more than once; each add becomes its own pair.
 */
public class ParamList implements Params {

    protected List<Pair<String, String>> params = new ArrayList<>();

    public void add(String name, String val) {
        params.add(new Pair<>(name, val));
    }

    @Override
    public List<Pair<String, String>> getParams() {
        // Returns the live list, so changes a caller makes to it show up in later requests.
        return this.params;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[\n");
        for (Pair<String, String> param : params) {
            // Prints one "name = value" per line, for example "[\nid = 3\n]\n".
            builder.append(param.first + " = " + param.second + "\n");
        }
        builder.append("]\n");
        return builder.toString();
    }
}
