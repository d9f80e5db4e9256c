/*
 * Signs in, reads the nickname the server backend holds for the only user, compares it with the Me
 * tab's nickname text, and checks that the login container is gone.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.HomeActivity;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** Login: Me tab, login, phone, code; the Me tab then shows the nickname the server holds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginFromMeTabTest extends AppTestBase {
    @Test
    public void signingInFromTheMeTabShowsTheServersNickname() {
        HomeActivity home = Steps.login(driver);

        Object nick = StandInServer.backend().profile(Steps.onlyUser()).get("nickname");
        View me = Steps.screen(home);
        // assertEquals compares the profile's Object value with a String, so it passes only if the
        // backend stores the nickname as a String.
        assertEquals(nick, ((TextView) me.findViewById(R.id.text_nick_name)).getText().toString());
        assertEquals(View.GONE, me.findViewById(R.id.container_login).getVisibility());
    }
}
