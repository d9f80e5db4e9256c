/*
 * Signs in, then rebuilds the shared cookie store without the cookie named "persistent", runs the
 * kick-out check and waits up to five seconds for the re-login dialog. The kept cookies are copied
 * into a new list before clear, so they survive the clear and can be saved back one by one.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertTrue;

import com.vallenix.android.leo.LeoRuntime;
import com.vallenix.android.leo.fragment.dialog.LoginInvalidDialog;
import com.vallenix.android.solarcommon.network.http.FbCookieStore;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Session rule: logged in by the app's flag but without the persistent cookie, the kick-out check asks to log in again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KickOutCheckTest extends AppTestBase {
    @Test
    public void loginFlagWithoutPersistentCookieShowsTheReloginDialog() {
        Steps.login(driver);
        FbCookieStore store = FbCookieStore.getInstance();
        List<Cookie> kept = new ArrayList<>(store.getCookies());
        kept.removeIf(c -> c.name().equals("persistent"));
        store.clear();
        kept.forEach(store::saveCookie);

        // The check is called directly instead of waiting for the app to run it on its own.
        LeoRuntime.getInstance().checkKickOut();
        assertTrue(driver.runUntil(() -> Steps.showsDialog(LoginInvalidDialog.class), 5000));
    }
}
