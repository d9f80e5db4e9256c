/*
 * Signs in, opens Settings from the Me tab, flips the first switch row and checks that the
 * sound-effects preference follows, then opens About. It then signs out through the confirm
 * dialog. The cookie names in the shared cookie store must afterwards be the earlier ones minus
 * the three session cookies, and Home must show its login area again without a nickname.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.AboutActivity;
import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.activity.SettingsActivity;
import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.ui.SwitchItemView;
import com.vallenix.android.solarcommon.util.ReflectUtils;
import com.vallenix.android.solarcommon.network.http.FbCookieStore;
import com.vallenix.android.solarcommon.util.ResourceUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import okhttp3.Cookie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Settings: a switch toggles, About opens; sign out drops the session cookies, keeps the device's, Me tab logged out with no name. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsAndLogoutTest extends AppTestBase {
    @Test
    public void settingsSwitchAndAboutWorkAndSignOutEndsTheSession() throws Exception {
        // Granted before login as in the other start tests that register the device; the cookie
        // check below expects ks_deviceid.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Steps.login(driver);
        // Drains the intents started during login, so the next lookup only sees what the settings
        // tap starts.
        driver.started();
        Steps.tap(Steps.screen(home), R.id.cell_setting);
        Activity settings = Steps.next(driver, SettingsActivity.class);
        View screen = Steps.screen(settings);

        // The test flips the "arrow" view of the first SwitchItemView, read by reflection, and
        // expects the sound-effects preference to change, so that row must stay first in the
        // layout.
        boolean was = PrefStore.getInstance().isSoundEffectsOpen();
        ((View) ReflectUtils.getField(first(screen), "arrow")).performClick();
        assertEquals(!was, PrefStore.getInstance().isSoundEffectsOpen());
        Steps.tap(screen, R.id.cell_about);
        Steps.next(driver, AboutActivity.class);

        // Cookies may arrive after login returns, so this waits up to 5000 ms for all four names.
        assertTrue(names().toString(), driver.runUntil(
                () -> names().containsAll(List.of("persistent", "sess", "userid", "ks_deviceid")), 5000));
        // Worked example: names {persistent, sess, userid, ks_deviceid} leave kept =
        // {ks_deviceid}, the set expected after sign-out.
        List<String> kept = names();
        kept.removeAll(List.of("persistent", "sess", "userid"));
        Steps.tap(screen, R.id.text_logout);
        // Logout opens a confirm dialog, and the text matching quit_login confirms it.
        Steps.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                ResourceUtils.getString(R.string.quit_login));
        // The wait is not asserted itself; the set comparison below fails if session cookies
        // stayed. Sets ignore order and repeated names.
        driver.runUntil(() -> !names().contains("persistent"), 5000);
        assertEquals(new HashSet<>(kept), new HashSet<>(names()));
        assertTrue(kept.contains("ks_deviceid"));
        // Settings is finished by hand and Home paused and resumed, as when the screen over it
        // closes, so Home redraws its Me tab.
        settings.finish();
        Steps.backTo(driver);
        driver.runUntil(() -> home.findViewById(R.id.container_login).isShown(), 5000);
        assertTrue(home.findViewById(R.id.container_login).isShown());
        assertFalse(home.findViewById(R.id.text_nick_name).isShown());
    }

    /**
     * Returns a new mutable list on each call, so the caller can remove names from it.
     */
    private static List<String> names() {
        List<String> names = new ArrayList<>();
        for (Cookie c : FbCookieStore.getInstance().getCookies()) {
            names.add(c.name());
        }
        return names;
    }

    /**
     * Depth-first search in child order, with the view itself included; returns null if no
     * SwitchItemView is found.
     */
    private static SwitchItemView first(View v) {
        if (v instanceof SwitchItemView) {
            return (SwitchItemView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                SwitchItemView s = first(((android.view.ViewGroup) v).getChildAt(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }
}
