/*
 * Mutable pair of long start and end values, both 0 after the no-argument constructor; getEnd and
 * getEndValue read the same end field.
 */
package com.vallenix.android.leo.data.model;

/**
 * 数据实体
 *
 */
public class Interval {
    private long start;
    private long end;


    public Interval(long start,long end) {
        this.start = start;
        this.end = end;
    }

    public Interval() {
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getEndValue() {
        return end;
    }

    public void setStart(long start) {
        this.start = start;
    }
}
