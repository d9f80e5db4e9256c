package com.zensazo.android.common.frog.core.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultFrogItem implements FrogItem {

    private final Header header;
    private final Entry entry;

    public DefaultFrogItem(Header header, Entry entry) {
        super();
        this.header = header;
        this.entry = entry;
    }

    /**
     * Expects the shape toJson writes, with header and entry sub-objects.
     */
    public DefaultFrogItem(JSONObject json) throws JSONException {
        this.header = new Header(json.getJSONObject("header"));
        this.entry = new Entry(json.getJSONObject("entry"));
    }

    public Header getHeader() {
        return header;
    }

    public Entry getEntry() {
        return entry;
    }

    @Override
    public FrogItem putExtra(String key, String value){
        // Empty keys and null values are dropped; extras always go to the entry, never the header.
        if (!TextUtils.isEmpty(key) && value!=null){
            this.entry.putExtra(key, value);
        }
        return this;
    }
    
    @Override
    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // Each part is parsed back into an object so it nests as JSON rather than as an escaped
        // string.
        json.put("header", new JSONObject(header.toJson()));
        json.put("entry", new JSONObject(entry.toJson()));
        return json.toString();
    } 
}
