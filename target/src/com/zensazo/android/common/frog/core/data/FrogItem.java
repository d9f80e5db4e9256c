package com.zensazo.android.common.frog.core.data;

import org.json.JSONException;

/**
 * A loggable record: extras can be added, then it serializes to JSON.
 */
public interface FrogItem {
    FrogItem putExtra(String key, String value);
    String toJson() throws JSONException;
}
