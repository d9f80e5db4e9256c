package com.vallenix.android.leo.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.RouterActivity;
import com.vallenix.android.leo.activity.SplashActivity;
import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.datasource.SplashDataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandInServer;

/**
 * Splash ad (J02), started by its intent (nothing in the app opens it): it shows the server's live ad,
 * cut by the server for this 16:9 screen, keeps its time for the next start; a tap opens the ad's link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SplashAdTest extends AppTestBase {
    @Test
    public void splashShowsTheServersAdForThisScreenAndATapOpensItsLink() throws Exception {
        long now = System.currentTimeMillis();
        StandInServer.backend().content().publishSplash(jpeg(), now - 60000, now + 600000, 5,
                "https://www.online.example/oda/sale");
        // An earlier start kept a long skip time, so the splash waits for the ad however slowly
        // this machine loads it; the server's time replaces it for the next start.
        PrefStore.getInstance().setSplashSkipSeconds(60);
        // As on a new install: no picture cached by an earlier run, so the splash loads it.
        SplashDataSource.INSTANCE.clearExcept(Collections.emptyList());
        // Memory is collected while the picture loads, as on a device; the splash keeps its listener.
        Thread gc = new Thread(() -> {
            while (!Thread.interrupted()) {
                System.gc();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        gc.setDaemon(true);
        gc.start();
        SplashActivity splash = (SplashActivity) driver.start(
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)).get();
        ImageView ad = splash.findViewById(R.id.image_welcome);
        boolean adShown = driver.runUntil(() -> splash.findViewById(R.id.btn_skip).isShown()
                && ad.getDrawable() instanceof BitmapDrawable, 10000);
        gc.interrupt();
        assertTrue("ad shown; splash closed: " + splash.isFinishing(), adShown);
        Bitmap shown = ((BitmapDrawable) ad.getDrawable()).getBitmap();
        assertEquals(16.0 / 9, (double) shown.getHeight() / shown.getWidth(), 0.02);
        assertEquals(5, PrefStore.getInstance().getSplashSkipSeconds());

        ad.performClick();
        Intent open = AppDriver.find(driver.started(), RouterActivity.class);
        assertArrayEquals(new String[]{"https://www.online.example/oda/sale"}, open.getStringArrayExtra("uri"));
        assertTrue(splash.isFinishing());
    }

    /** A square photo, as the ad team uploads it. */
    static byte[] jpeg() throws Exception {
        BufferedImage img = new BufferedImage(900, 900, BufferedImage.TYPE_INT_RGB);
        img.getGraphics().fillRect(300, 300, 300, 300);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }
}
