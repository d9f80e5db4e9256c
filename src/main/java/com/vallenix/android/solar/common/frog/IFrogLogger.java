/*
 * Chainable logging contract: each method returns a logger, so calls such as
 * extra(...).logEvent(...) can be strung together; logTimeStart and logTimeFinish pair up by their
 * path segments.
 */
package com.vallenix.android.solar.common.frog;

import com.zensazo.android.common.frog.logger.connector.Logger;

import java.io.Serializable;

public interface IFrogLogger extends Logger, Serializable {
    IFrogLogger logClick(String... paths);

    IFrogLogger logEvent(String... paths);

    IFrogLogger logTime(String... paths);

    IFrogLogger log(String path);

    IFrogLogger extra(String key, Object value);

    IFrogLogger logTimeStart(String... paths);

    IFrogLogger logTimeFinish(String... paths);
}
