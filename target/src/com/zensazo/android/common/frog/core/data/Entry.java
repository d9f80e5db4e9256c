package com.zensazo.android.common.frog.core.data;

import com.vallenix.frog.v2.protobuf.Frog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Entry {
    final int productId;  
    final long seqId;
    final String url;
    final int net;
    /**
     * Not final because -1 means unset, and toJson replaces it with the current time.
     */
    long timestamp;
    
    /**
     * Every entry starts with _category=frog; a putExtra or JSON extension with that key replaces
     * it.
     */
    final Map<String, String> extras = new HashMap<String, String>() {
        {
            put("_category", "frog");
        }
    };
    
    public Entry(int productId, long seqId, String url, int net, long timestamp) {
        super();
        this.productId = productId;
        this.seqId = seqId;
        this.url = url;
        this.net = net;
        this.timestamp = timestamp;
    }
    
    public Entry(JSONObject json) throws JSONException{
        this.productId = json.getInt("productId");
        timestamp = json.getLong("timestamp");
        this.seqId = json.getLong("seqId");
        this.url = json.optString("url");
        this.net = json.getInt("net");
        // extensions is required, so a missing key throws JSONException; each value is read back
        // as a string.
        JSONObject extensions = json.getJSONObject("extensions");
        Iterator<String> it = extensions.keys();
        for (;it.hasNext();) {
            String key = it.next();
            this.extras.put(key, extensions.optString(key));
        }
    }
    
    public Entry(int productId, long seqId, String url, int net) {
        this(productId, seqId, url, net, -1);
    }
    
    public Entry putExtra(String key, String value){
        this.extras.put(key, value);
        return this;
    }
    
    /**
     * The first call stamps an unset timestamp, so later calls and toProtobuf reuse that same
     * time.
     */
    public String toJson() throws JSONException {
        if (this.timestamp == -1){
            this.timestamp = System.currentTimeMillis();
        }
        JSONObject json = new JSONObject();
        json.put("productId", this.productId);
        json.put("timestamp", this.timestamp);
        json.put("seqId", this.seqId);
        json.put("url", this.url);
        json.put("net", this.net);
        json.put("extensions", new JSONObject(this.extras));
        return json.toString();
    }
    
    /**
     * Does not fill an unset timestamp; without an earlier toJson call, -1 is sent.
     */
    public Frog.Entry toProtobuf(){
        Frog.Entry.EntryBuilder b = Frog.Entry.newBuilder()
                .setProductId(productId)
                .setTimestamp(this.timestamp)
                .setSeqId(seqId)
                .setUrl(url)
                .setNet(net);
        Set<Map.Entry<String, String>> entrySet = extras.entrySet();
        for(Map.Entry<String, String> entry : entrySet) {
            b.addKeyValues(Frog.KeyValue.newBuilder()
                    .setKey(entry.getKey())
                    .setValue(entry.getValue())
                    .build());
        }
        return b.build();
    }

}
