/*
 * Opens Home on its check tab and long-presses the camera view twice. Under the default
 * environment the press must not be handled and must start nothing. After
 * ServerConfig.setEnv("debug") it must be handled and start the test-environment configuration
 * screen.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.EnvironmentConfig;
import com.vallenix.android.leo.activity.ConfigTestEnvironmentActivity;
import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.constant.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Test-environment screen: a long press on the camera opens it only where isTestEnvironment() says so. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TestEnvironmentScreenTest extends AppTestBase {
    @Test
    public void cameraLongPressOpensTheTestEnvironmentScreenOnlyInTheTestEnvironment() {
        HomeActivity home = Steps.link(driver, "native://eagle/home?pageName=check", HomeActivity.class);
        View camera = home.findViewById(R.id.to_camera);
        // Drains the intents started while Home opened, so the check below sees only what the long
        // press starts.
        driver.started();

        // performLongClick returns false when no listener handles the press.
        assertTrue(!EnvironmentConfig.getInstance().isTestEnvironment() && !camera.performLongClick());
        assertTrue(AppDriver.components(driver.started()).isEmpty());

        ServerConfig.setEnv("debug");
        assertTrue(EnvironmentConfig.getInstance().isTestEnvironment() && camera.performLongClick());
        AppDriver.find(driver.started(), ConfigTestEnvironmentActivity.class);
    }
}
