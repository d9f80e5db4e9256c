package com.zensazo.android.common.data;

/**
 * One (id, key, value) row of an IdPrefTable. The value is kept as text, as the table stores it.
 */
public class PrefRecord {

    private final int id;
    private final String key;
    private final String value;

    /**
     * The value is stored as its String.valueOf text, e.g. 5 becomes "5" and true becomes "true".
     */
    public PrefRecord(int id, String key, Object value) {
        this.id = id;
        this.key = key;
        this.value = String.valueOf(value);
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
