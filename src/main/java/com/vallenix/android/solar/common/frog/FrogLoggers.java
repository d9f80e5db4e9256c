/*
 * Creates a new BaseFrogLogger on each call, all sharing the factory's single connector and taking
 * extras from the share handler.
 */
package com.vallenix.android.solar.common.frog;

import com.vallenix.android.solar.common.base.GlobalConfig;
import com.zensazo.android.common.frog.logger.connector.FrogConnector;

public class FrogLoggers {

    public static IFrogLogger createLogger() {
        // A null category gives prefixes without a category segment.
        return createLogger(null);
    }

    public static IFrogLogger createLogger(String category) {
        return new BaseFrogLogger(getConnector(), category, GlobalConfig.INSTANCE.getShareHandler().getExtras());
    }

    private static FrogConnector getConnector() {
        return FrogConnectorFactory.getConnector();
    }
}
