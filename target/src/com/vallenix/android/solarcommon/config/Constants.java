package com.vallenix.android.solarcommon.config;

import com.vallenix.android.solarcommon.network.params.ParamList;

public interface Constants {
    /**
     * A zero-length array cannot be modified, so one instance serves every caller.
     */
    int[] EMPTY_INT_ARRAY = new int[]{};
    DefaultBaseRequest DEFAULT_REQUEST = new DefaultBaseRequest();

    final class DefaultBaseRequest extends ParamList {
    }
}
