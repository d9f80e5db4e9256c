package com.vallenix.android.solarcommon.data;

/**
 * A value stored together with the time it was stored and its lifetime in days.
 */
public class DataWithExpiration<T> {
    private T data;
    private long createdTime;
    private int expiredDays;

    public DataWithExpiration(T data, int expiredDays) {
        this.data = data;
        this.expiredDays = expiredDays;
        this.createdTime = System.currentTimeMillis();
    }

    /**
     * Returns the value while it is younger than its lifetime, else null. A negative
     * currentTimeMillis means now; a duration of 0 or less means the lifetime given when stored.
     * For example, a value stored 3 days ago with a duration of 2 days gives null.
     */
    public T getData(long currentTimeMillis, int duration) {
        long now = currentTimeMillis < 0 ? System.currentTimeMillis() : currentTimeMillis;
        int days = duration > 0 ? duration : expiredDays;
        if (now - createdTime > days * 24L * 3600L * 1000L) {
            return null;
        }
        return data;
    }
}
