/*
 * Taps the launcher icon three times, closing everything in between, and checks the single
 * activity each start opens. Onboarding opens only the first time and home every later time, so
 * the first-start mark must outlast closeAll.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;

import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.activity.OnboardingActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Launcher rule: onboarding on the first start only. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OnboardingShownOnceTest extends AppTestBase {
    @Test
    public void onboardingIsShownOnTheFirstLauncherStartOnly() {
        assertEquals(Collections.singletonList(OnboardingActivity.class.getName()), AppDriver.components(driver.tapIcon()));
        driver.closeAll();
        // The second start shows that the first one was recorded; the third shows that home stays
        // the target rather than alternating.
        assertEquals(Collections.singletonList(HomeActivity.class.getName()), AppDriver.components(driver.tapIcon()));
        driver.closeAll();
        assertEquals(Collections.singletonList(HomeActivity.class.getName()), AppDriver.components(driver.tapIcon()));
    }
}
