/*
 * Logs in and drives three profile edits in order, checking each against the single user's server
 * profile and against a screen that is still open. The age picker that follows login is set to 8.
 * The avatar is clipped from a generated red JPEG returned as the gallery pick, and the shown
 * avatar's centre pixel must be red. The nickname screen first refuses "Ada!", then saves "Ada_7",
 * which the home screen must show. Native graphics mode makes real bitmap pixels available for
 * that colour check.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import com.shawnlin.numberpicker.NumberPicker;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.AgeSettingActivity;
import com.vallenix.android.leo.activity.ClipAvatarActivity;
import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.activity.NickNameActivity;
import com.vallenix.android.leo.activity.UserInfoActivity;
import com.vallenix.android.leo.ui.LeoSectionItemCell;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandInServer;

/**
 * Profile: the age asked after login, an avatar clipped from a gallery picture and a nickname change
 * reach the server and show on the open screens; an invalid nickname is not sent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileEditTest extends AppTestBase {
    @Test
    public void ageAvatarAndNicknameReachTheServerAndShow() throws Exception {
        HomeActivity home = Steps.login(driver);
        // The id is used to read this user's server profile after each edit.
        int id = Steps.onlyUser();

        // Age is asked right after login, so the age screen is the next activity.
        Activity age = Steps.next(driver, AgeSettingActivity.class);
        ((NumberPicker) age.findViewById(R.id.numberPicker)).setValue(8);
        Steps.tap(Steps.screen(age), R.id.confirmBtn);
        assertTrue(driver.runUntil(() -> Integer.valueOf(8).equals(profile(id).get("age")), 10000));

        Steps.tap(Steps.screen(home), R.id.image_avatar);
        Activity info = Steps.next(driver, UserInfoActivity.class);
        // The avatar view is taken before clipping, so the check below proves that the already
        // open screen refreshes.
        ImageView avatar = ((LeoSectionItemCell) info.findViewById(R.id.cell_avatar)).getAvatar();
        Steps.tap(Steps.screen(info), R.id.cell_avatar);
        Steps.tap(CheckSteps.dialogWith(R.id.text_gallery), R.id.text_gallery);
        Activity clip = Steps.next(driver, ClipAvatarActivity.class);
        // The clip screen has started a picker for a result; answering that same intent with the
        // file's Uri plays the user's gallery choice.
        Intent pick = shadowOf(clip).getNextStartedActivityForResult().intent;
        shadowOf(clip).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(1200, 800))));
        // The avatar value before confirming, so the wait below can tell a new value from the old
        // one.
        Object before = profile(id).get("avatar");
        Steps.tap(Steps.screen(clip), R.id.text_confirm);
        assertTrue("avatar saved", driver.runUntil(() -> clip.isFinishing() && !before.equals(profile(id).get("avatar")), 10000));
        assertTrue("the open user info screen shows the new avatar", driver.runUntil(() -> {
            if (!(avatar.getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
            Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
            // The picture is 0xffcc3333 (red 204, blue 51) everywhere, so after JPEG loss and
            // clipping the centre still passes red above 180 and blue below 100.
            int centre = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            return Color.red(centre) > 180 && Color.blue(centre) < 100;
        }, 10000));
        Steps.tap(Steps.screen(info), R.id.cell_nick);
        Activity nick = Steps.next(driver, NickNameActivity.class);
        View page = Steps.screen(nick);
        Steps.type(page.findViewById(R.id.nick_cell), "Ada!");
        Steps.touchText(page, "Save");
        // A condition that is never true just runs the app for one second, giving a rejected save
        // time to show that it stays rejected.
        driver.runUntil(() -> false, 1000);
        assertFalse(nick.isFinishing());
        // The nickname still has its "Learner " plus id form, so "Ada!" never reached the server.
        assertEquals("Learner " + id, profile(id).get("nickname"));

        Steps.type(page.findViewById(R.id.nick_cell), "Ada_7");
        Steps.touchText(page, "Save");
        assertTrue(driver.runUntil(() -> "Ada_7".equals(profile(id).get("nickname")) && nick.isFinishing(), 10000));
        // Going back returns to the home screen opened at login, which must show the new nickname.
        Steps.backTo(driver);
        assertTrue("Me tab shows Ada_7: " + AppDriver.texts(Steps.screen(home)),
                driver.runUntil(() -> AppDriver.texts(Steps.screen(home)).contains("Ada_7"), 5000));
    }

    private static File picture(int width, int height) throws Exception {
        File f = File.createTempFile("picture", ".jpg");
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Opaque colour with red 204, green 51 and blue 51.
        b.eraseColor(0xffcc3333);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Quality 90 keeps the colours close to their values through compression.
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    private static Map<String, Object> profile(int id) {
        return StandInServer.backend().profile(id);
    }
}
