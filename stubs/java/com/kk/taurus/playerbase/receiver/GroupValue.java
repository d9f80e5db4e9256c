// Stand-in for PlayerBase (com.kk.taurus.playerbase:playerbase), which no registry serves:
// values shared by the receivers of a group; a change is told to the listeners that filter its key.
package com.kk.taurus.playerbase.receiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GroupValue {
    private final Map<String, Object> values = new HashMap<>();
    private final List<IReceiverGroup.OnGroupValueUpdateListener> listeners = new ArrayList<>();

    public void registerOnGroupValueUpdateListener(IReceiverGroup.OnGroupValueUpdateListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        // A new listener hears the current values of its keys at once.
        for (String key : listener.filterKeys()) {
            if (values.containsKey(key)) {
                listener.onValueUpdate(key, values.get(key));
            }
        }
    }

    public void unregisterOnGroupValueUpdateListener(IReceiverGroup.OnGroupValueUpdateListener listener) {
        listeners.remove(listener);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putObject(String key, Object value) {
        put(key, value);
    }

    private void put(String key, Object value) {
        values.put(key, value);
        for (IReceiverGroup.OnGroupValueUpdateListener listener : new ArrayList<>(listeners)) {
            if (Arrays.asList(listener.filterKeys()).contains(key)) {
                listener.onValueUpdate(key, value);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) values.get(key);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public void clearValues() {
        values.clear();
    }
}
