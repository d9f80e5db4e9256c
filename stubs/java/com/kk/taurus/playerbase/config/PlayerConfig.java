// Stand-in for PlayerBase (com.kk.taurus.playerbase:playerbase), which no registry serves: the player's
// global settings, kept as plain flags.
package com.kk.taurus.playerbase.config;

public final class PlayerConfig {
    private static boolean useDefaultNetworkEventProducer;
    private static boolean playRecord;

    private PlayerConfig() {
    }

    public static void setUseDefaultNetworkEventProducer(boolean use) {
        useDefaultNetworkEventProducer = use;
    }

    public static boolean isUseDefaultNetworkEventProducer() {
        return useDefaultNetworkEventProducer;
    }

    public static void playRecord(boolean open) {
        playRecord = open;
    }
}
