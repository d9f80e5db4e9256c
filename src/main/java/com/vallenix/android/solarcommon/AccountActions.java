package com.vallenix.android.solarcommon;

import com.vallenix.android.solarcommon.dataSource.DataSourceManager;
import com.vallenix.android.solarcommon.network.http.PersistentCookieStore;

/**
 * What logging out does at this level: the session cookies and the stored user id are dropped.
 */
public class AccountActions {

    private static final AccountActions instance = new AccountActions();

    private AccountActions() {
    }

    public static AccountActions getInstance() {
        return instance;
    }

    public void logout() {
        PersistentCookieStore.getInstance().clear();
        DataSourceManager.getInstance().getPreferences().setUserId("");
    }
}
