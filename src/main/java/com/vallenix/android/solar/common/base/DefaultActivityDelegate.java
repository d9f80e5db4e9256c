/*
 * Concrete ActivityDelegate with a raw type, which BaseActivity.onCreateActivityDelegate creates
 * for every activity.
 */
package com.vallenix.android.solar.common.base;

public class DefaultActivityDelegate extends ActivityDelegate {
    public DefaultActivityDelegate(BaseActivity activity) {
        super(activity);
    }
}
