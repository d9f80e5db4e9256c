/*
 * Read-only account record with a numeric id, an email, the creation time as a long, an identity
 * string and a flag for whether a password is set.
 */
package com.vallenix.android.leo.data;

import com.vallenix.android.solarcommon.data.BaseData;

public class UserData extends BaseData {
    private int id;
    private String email;
    private long createdTime;
    private String identity;
    private boolean passwordExist;

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getIdentity() {
        return identity;
    }

    public boolean isPasswordExist() {
        return passwordExist;
    }
}
