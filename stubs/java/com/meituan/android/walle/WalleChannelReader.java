// Stand-in for the Walle channel reader library (com.meituan.android:walle), which no registry serves:
// reads the channel that Walle writes into the APK signing block. A plain APK carries no such block,
// so, as the real reader does then, getChannel returns null.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
