// Stand-in for PlayerBase (com.kk.taurus.playerbase:playerbase), which no registry serves: keeps the
// application context the players use.
package com.kk.taurus.playerbase.config;

import android.content.Context;

public final class PlayerLibrary {
    private static Context appContext;

    private PlayerLibrary() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
