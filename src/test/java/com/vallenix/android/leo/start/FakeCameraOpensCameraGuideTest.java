/*
 * Opens the check guidance page from its deep link and taps its photo container, then checks both
 * the camera screen's intent and the guidance page's own state.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.FakeCameraActivity;
import com.vallenix.android.leo.activity.MultiPurposeCameraActivity;
import com.vallenix.android.leo.constant.CameraPurpose;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The check guidance page: its photo button (the click container) opens the camera in guide mode and leaves. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FakeCameraOpensCameraGuideTest extends AppTestBase {
    @Test
    public void photoButtonOpensTheCameraGuide() {
        FakeCameraActivity page = Steps.link(driver, "native://eagle/fakeCamera", FakeCameraActivity.class);
        Steps.tap(Steps.screen(page), R.id.to_camera_click_container);
        MultiPurposeCameraActivity camera = Steps.next(driver, MultiPurposeCameraActivity.class);
        // The purpose travels as a serializable extra under "camera_purpose", and comparing it
        // with the enum shows the page asked for GUIDE rather than another purpose.
        assertEquals(CameraPurpose.GUIDE, camera.getIntent().getSerializableExtra("camera_purpose"));
        // isFinishing shows the page called finish after launching the camera rather than staying
        // beneath it.
        assertTrue(page.isFinishing());
    }
}
