/*
 * Produces a request signature for a URL path by passing the application context, the path, a salt
 * and the server clock delta to RequestEncoder. The salt comes from TextFilter and depends on
 * whether the request writes, and the delta is in whole seconds. The class is a lazily created
 * singleton with no state of its own.
 */
package com.zensazo.android.common.ape.sign;

import com.vallenix.android.solar.util.RequestEncoder;
import com.zensazo.android.common.textcheck.TextFilter;
import com.zensazo.android.common.app.AppContext;
import com.zensazo.android.common.app.util.Logger;
import com.zensazo.android.common.network.db.ServerClock;

public class ApeSigner {

    /**
     * volatile so the double-checked creation in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile ApeSigner instance;

    public static ApeSigner getInstance() {
        if (instance == null) {
            synchronized (ApeSigner.class) {
                if (instance == null) {
                    instance = new ApeSigner();
                }
            }
        }
        return instance;
    }

    private ApeSigner() {
    }

    public String sign(String urlPath, boolean isWriteRequest) {
        // seconds level
        int offset = (int) (ServerClock.getInstance().getDelta() / 1000L);
        String salt = TextFilter.getInstance().getWords(isWriteRequest);
        String sign = RequestEncoder.encode(AppContext.getContext(), urlPath, salt, offset);
        // the salt is kept out of the log
        Logger.debug(this, String.format("path: %s, offset: %d, sign: %s", urlPath, offset, sign));
        return sign;
    }

}
