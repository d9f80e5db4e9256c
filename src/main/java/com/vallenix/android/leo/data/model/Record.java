/*
 * Mutable entry with an id, name, path, long timestamp and tag; the no-argument constructor leaves
 * the strings null and the numbers 0.
 */
package com.vallenix.android.leo.data.model;

/**
 * 数据实体
 *
 */
public class Record {
    private long id;
    private String name;
    private String path;
    private long timestamp;
    private String tag;

    /**
     * Arguments map one to one onto the fields in declaration order.
     */
    public Record(long id, String name, String path, long timestamp, String tag) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.timestamp = timestamp;
        this.tag = tag;
    }

    public Record() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Widens String.hashCode to long, so results stay within int range, e.g. a name of "a" gives
     * 97; a null name throws NullPointerException.
     */
    public long getNameHash() {
        return name.hashCode();
    }

    public void setId(long id) {
        this.id = id;
    }
}
