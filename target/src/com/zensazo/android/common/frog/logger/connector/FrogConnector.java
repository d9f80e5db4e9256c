package com.zensazo.android.common.frog.logger.connector;

import com.zensazo.android.common.frog.core.data.FrogItem;

public interface FrogConnector {
    /**
     * createFrogItem builds the item that logFrogItem later receives.
     */
    FrogItem createFrogItem(String url);
    void logFrogItem(FrogItem item);
}
