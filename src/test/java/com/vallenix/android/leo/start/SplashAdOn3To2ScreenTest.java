package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.SplashActivity;
import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.datasource.SplashDataSource;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandInServer;

/**
 * Splash ad (J02) on a 3:2 screen: the splash asks the server for the ad cut for this screen's
 * size type, so the picture shown has the screen's 3:2 shape.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h540dp-xhdpi")
public class SplashAdOn3To2ScreenTest extends AppTestBase {
    @Test
    public void splashShowsTheAdCutForA3To2Screen() throws Exception {
        long now = System.currentTimeMillis();
        StandInServer.backend().content().publishSplash(SplashAdTest.jpeg(), now - 60000, now + 600000, 5,
                "https://www.online.example/oda/sale");
        // A long skip time from an earlier start, so the splash waits for the ad to load.
        PrefStore.getInstance().setSplashSkipSeconds(60);
        // As on a new install: no picture cached by an earlier run.
        SplashDataSource.INSTANCE.clearExcept(Collections.emptyList());
        SplashActivity splash = (SplashActivity) driver.start(
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)).get();
        ImageView ad = splash.findViewById(R.id.image_welcome);
        assertTrue("ad shown; splash closed: " + splash.isFinishing(), driver.runUntil(
                () -> splash.findViewById(R.id.btn_skip).isShown() && ad.getDrawable() instanceof BitmapDrawable, 10000));
        Bitmap shown = ((BitmapDrawable) ad.getDrawable()).getBitmap();
        assertEquals("height:width of the ad shown", 3.0 / 2, (double) shown.getHeight() / shown.getWidth(), 0.02);
    }
}
