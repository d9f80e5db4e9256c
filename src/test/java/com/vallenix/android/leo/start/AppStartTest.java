package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.activity.OnboardingActivity;
import com.vallenix.android.leo.constant.HomeTabPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's start, as a user starts it from the launcher, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest extends AppTestBase {
    @Test
    public void launcherShowsOnboardingFirstThenHomeWhoseExerciseTabListsTheServersKeypoints() throws Exception {
        // tapIcon starts the launcher activity and returns only the intents it then asked for, so
        // a start that also opened any other screen fails the equality.
        List<Intent> first = driver.tapIcon();
        assertEquals(Collections.singletonList(OnboardingActivity.class.getName()), AppDriver.components(first));
        Activity onboarding = driver.start(AppDriver.find(first, OnboardingActivity.class)).get();
        assertFalse(onboarding.isFinishing());
        driver.closeAll();

        List<Intent> second = driver.tapIcon();
        assertEquals(Collections.singletonList(HomeActivity.class.getName()), AppDriver.components(second));
        HomeActivity home = (HomeActivity) driver.start(AppDriver.find(second, HomeActivity.class)).get();
        View screen = home.getWindow().getDecorView();
        for (HomeTabPage tab : HomeTabPage.values()) {
            assertTrue(tab + " tab shown", tab.getTabView(screen).isShown());
        }
        assertEquals(HomeTabPage.Exercise.getPageName(), home.getIndicatorViewPager().getCurrentTabName());

        List<String> served = firstUnitOfServersKeypoints();
        // runUntil triples the 15000 ms, so the texts have up to about 45 s of real time to
        // appear. containsAll ignores their order and any extra texts.
        assertTrue("Exercise tab lists " + served + ", shows " + AppDriver.texts(screen),
                driver.runUntil(() -> AppDriver.texts(screen).containsAll(served), 15000));
    }

    /** The first unit's name and its keypoints' names, as the stand-in server answers them. */
    private static List<String> firstUnitOfServersKeypoints() throws Exception {
        Request request = new Request.Builder().url("https://api.online.example/eagle-math/android/keypoints").build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Only element 0 of the top-level array is used: a unit named A with keypoints B and C
            // gives [A, B, C].
            JSONObject unit = new JSONArray(response.body().string()).getJSONObject(0);
            List<String> names = new ArrayList<>();
            names.add(unit.getString("desc"));
            JSONArray keypoints = unit.getJSONArray("subKeypoints");
            for (int i = 0; i < keypoints.length(); i++) {
                names.add(keypoints.getJSONObject(i).getString("desc"));
            }
            return names;
        }
    }
}
