package com.zensazo.android.common.frog.core.store;

public interface Limiter {
    
    public int getCount();
    /**
     * Decides from the current and maximum counts whether more is permitted.
     */
    public boolean isAllowed(int currentCount, int maxCount);
}
