package com.zensazo.android.common.data;

/**
 * One key/value row of a PrefTable. The value is kept as text, as the table stores it.
 */
public class PrefEntry {

    private final String key;
    private final String value;

    /**
     * The value is stored as its String.valueOf text, e.g. 5 becomes "5" and true becomes "true".
     */
    public PrefEntry(String key, Object value) {
        this.key = key;
        this.value = String.valueOf(value);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
