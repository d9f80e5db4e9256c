/*
 * Logs named events through a FrogConnector: log asks the connector for a new item, copies extras
 * into it and passes it back to be logged. A fixed map given at construction goes on every item,
 * while extras added with extra() go on the next logged item only.
 */
package com.zensazo.android.common.frog.logger.impl;

import com.zensazo.android.common.frog.core.data.FrogItem;
import com.zensazo.android.common.frog.logger.connector.FrogConnector;
import com.zensazo.android.common.frog.logger.connector.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FrogLogger implements Logger, Serializable {
    
    private final FrogConnector frogConnector;;
        
    private final Map<String, Object> extras;
    
    /**
     * Null until extra() is first called, and reset to null after each log, so one-shot extras
     * never carry over to a second event.
     */
    private Map<String, Object> shotExtras;
    
    public FrogLogger(FrogConnector frogConnector, Map<String, Object> extras){
        this.extras = extras;
        this.frogConnector = frogConnector;
    }
    
    public Logger log(String name) {
        FrogItem item = this.frogConnector.createFrogItem(name);
        consumeExtras(item);
        this.frogConnector.logFrogItem(item);
        return this;
    }

    public Logger extra(String key, Object value) {
        if (key == null || value == null) {
            return this;
        }
        
        if (this.shotExtras == null) {
            this.shotExtras = new HashMap<String, Object>();
        }
        this.shotExtras.put(key, value);
        
        return this;
    }

    private void consumeExtras(FrogItem item){
        if (this.extras != null){
            Set<Map.Entry<String, Object>> entries = this.extras.entrySet();
            for (Map.Entry<String, Object> entry: entries){
                // String.valueOf turns a null value into the string "null", so a null in the fixed
                // map is still sent.
                item.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        
        // Added after the fixed extras, so for a map-backed item such as DefaultFrogItem a
        // one-shot value wins over a fixed value with the same key.
        if (this.shotExtras != null){
            Set<Map.Entry<String, Object>> shotEntries = this.shotExtras.entrySet();
            for (Map.Entry<String, Object> entry: shotEntries){
                item.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
            }
            this.shotExtras = null;
        }
       
    }
}
