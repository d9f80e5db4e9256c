// Stand-in for PlayerBase (com.kk.taurus.playerbase:playerbase), which no registry serves:
// hands out the Bundles that carry event data.
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public final class BundlePool {
    private BundlePool() {
    }

    public static Bundle obtain() {
        return new Bundle();
    }
}
