/*
 * Accessors that every push message offers, including the Intent that opens it.
 */
package com.vallenix.android.leo.data.push;

import android.content.Intent;

public interface PushMessage extends PushMarker {
    int getId();
    long getStartTime();
    String getTitle();
    String getDigest();
    Intent getIntent();
    String getDataDesc();
}
