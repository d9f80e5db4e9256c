package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.shawnlin.numberpicker.NumberPicker;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.AgeSettingActivity;
import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.activity.NickNameActivity;
import com.vallenix.android.leo.activity.UserInfoActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** Profile: the age asked after login and a nickname change reach the server; an invalid nickname is not sent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileEditTest extends AppTestBase {
    @Test
    public void ageAndNicknameReachTheServerAndShow() {
        HomeActivity home = Steps.login(driver);
        int id = Steps.onlyUser();

        Activity age = Steps.next(driver, AgeSettingActivity.class);
        ((NumberPicker) age.findViewById(R.id.numberPicker)).setValue(8);
        Steps.tap(Steps.screen(age), R.id.confirmBtn);
        assertTrue(driver.runUntil(() -> Integer.valueOf(8).equals(profile(id).get("age")), 10000));

        Steps.tap(Steps.screen(home), R.id.image_avatar);
        Activity info = Steps.next(driver, UserInfoActivity.class);
        Steps.tap(Steps.screen(info), R.id.cell_nick);
        Activity nick = Steps.next(driver, NickNameActivity.class);
        View page = Steps.screen(nick);
        Steps.type(page.findViewById(R.id.nick_cell), "Ada!");
        Steps.touchText(page, "Save");
        driver.runUntil(() -> false, 1000);
        assertFalse(nick.isFinishing());
        assertEquals("Learner " + id, profile(id).get("nickname"));

        Steps.type(page.findViewById(R.id.nick_cell), "Ada_7");
        Steps.touchText(page, "Save");
        assertTrue(driver.runUntil(() -> "Ada_7".equals(profile(id).get("nickname")) && nick.isFinishing(), 10000));
        Steps.backTo(driver);
        assertTrue("Me tab shows Ada_7: " + AppDriver.texts(Steps.screen(home)),
                driver.runUntil(() -> AppDriver.texts(Steps.screen(home)).contains("Ada_7"), 5000));
    }

    private static Map<String, Object> profile(int id) {
        return StandInServer.backend().profile(id);
    }
}
