/*
 * Supplies one lazily created connector that builds each frog item from the shared header of
 * FrogManager.getBaseData and a fresh Entry, then submits finished items to FrogManager's sink.
 * Each entry carries a sequence number that grows within the process and is checkpointed to
 * FrogTimeStore at multiples of 100, so after a restart numbering resumes from the last checkpoint
 * plus 100.
 */
package com.vallenix.android.solar.common.frog;

import android.content.Context;
import android.net.ConnectivityManager;

import com.vallenix.android.solar.common.ProductType;
import com.vallenix.android.solar.common.SolarApp;
import com.vallenix.android.solar.common.base.GlobalConfig;
import com.vallenix.android.solar.common.base.Mode;
import com.vallenix.android.solar.common.cache.CommonPrefs;
import com.vallenix.android.solarcommon.DeviceConfig;
import com.vallenix.android.solarcommon.misc.CrashHandler;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.zensazo.android.common.frog.core.data.DefaultFrogItem;
import com.zensazo.android.common.frog.core.data.Entry;
import com.zensazo.android.common.frog.core.data.FrogItem;
import com.zensazo.android.common.frog.core.data.Header;
import com.zensazo.android.common.frog.utils.FrogHelper;

import java.io.Serializable;

public class FrogConnectorFactory {

    private static com.zensazo.android.common.frog.logger.connector.FrogConnector connector;

    public static com.zensazo.android.common.frog.logger.connector.FrogConnector getConnector() {
        if (connector == null) {
            connector = new FrogConnector();
        }

        return connector;
    }

    // should strictly keep it incremental
    private static synchronized long nextSequence() {
        // Example: with 1200 stored, the first call sets 1300, stores 1300 because it is a
        // multiple of 100, and returns 1301; later calls return 1302, 1303 and so on, storing
        // again when the counter reaches 1400. Synchronized so concurrent callers get distinct
        // numbers.
        if (sequence <= 0) {
            sequence = getConfig().getLastSendTime() + 100;
        }

        if (sequence % 100 == 0) {
            getConfig().setLastSendTime(sequence);
        }

        sequence++;

        return sequence;
    }

    private static FrogTimeStore getConfig() {
        return CommonPrefs.getInstance();
    }

    private static long sequence;

    private static class FrogConnector implements com.zensazo.android.common.frog.logger.connector.FrogConnector, Serializable {

        @Override
        public void logFrogItem(FrogItem frogItem) {
            // Failures while submitting or logging go to CrashHandler instead of reaching the
            // caller; the JSON debug line is written only when SolarApp reports online.
            try {
                FrogManager.getInstance().submit(frogItem);
                if (SolarApp.getInstance().isOnline()) {
                    ApeLog.debug("frog-log", frogItem.toJson());
                }
            } catch (Throwable t) {
                CrashHandler.getInstance().reportError(t, "FrogConnectorFactory");
            }
        }

        @Override
        public FrogItem createFrogItem(String tag) {
            Header header = FrogManager.getBaseData();

            final ProductType productType = ProductType.SOLAR;
            int entryProductId = productType.getProductId();
            // In LIBRARY mode the SOLAR product id is replaced by the value from the stat
            // handler's getBackgroundColor.
            if (GlobalConfig.INSTANCE.getAppDelegate().getMode() == Mode.LIBRARY) {
                entryProductId = GlobalConfig.INSTANCE.getStatHandler().getBackgroundColor();
            }

            // Network type comes from the currently active network, and the entry goes to the
            // share handler's logEntry before being wrapped with the header.
            Entry entry = new Entry(entryProductId, nextSequence(), tag,
                        FrogHelper.getNetType(((ConnectivityManager) DeviceConfig.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()));

            GlobalConfig.INSTANCE.getShareHandler().logEntry(entry);

            return new DefaultFrogItem(header, entry);
        }
    }
}
