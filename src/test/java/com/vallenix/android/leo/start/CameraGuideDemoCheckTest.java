package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.activity.MultiPurposeCameraActivity;
import com.vallenix.android.leo.activity.OralCalculateQueryActivity;
import com.vallenix.android.leo.activity.OralCalculationDetailActivity;
import com.vallenix.android.leo.activity.OralGuideQueryDetailActivity;
import com.vallenix.android.leo.data.OralEvaluateItem;
import com.vallenix.android.leo.ui.OralResultView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandInServer;

/** J05: the Check tab's first camera tap runs the guide, showing the server's demo marks; later taps open the camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CameraGuideDemoCheckTest extends AppTestBase {
    @Test
    public void firstCameraTapRunsTheGuideAndShowsTheDemoMarks() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = Steps.link(driver, "native://eagle/home?pageName=check", HomeActivity.class);
        Steps.tap(Steps.screen(home), R.id.to_camera);
        Steps.next(driver, MultiPurposeCameraActivity.class);
        assertTrue("guide shown", driver.runUntil(() -> CheckSteps.dialogWith(R.id.image_take_photo) != null, 10000));
        Steps.tap(CheckSteps.dialogWith(R.id.image_take_photo), R.id.image_take_photo);
        // driver.started() drains the queue on each call, so the intents from every poll are kept
        // in seen. addAll is true only on a poll that brought new intents, and the name check then
        // looks over all of them.
        List<Intent> seen = new ArrayList<>();
        assertTrue("guide result opened", driver.runUntil(() -> seen.addAll(driver.started())
                && AppDriver.components(seen).contains(OralGuideQueryDetailActivity.class.getName()), 20000));
        OralGuideQueryDetailActivity detail = (OralGuideQueryDetailActivity) driver.start(
                AppDriver.find(seen, OralGuideQueryDetailActivity.class)).get();
        OralResultView marks = detail.findViewById(R.id.query_image);
        assertTrue("demo marks shown", driver.runUntil(() -> marks.getOralEvaluateResultVO() != null, 15000));
        Map<String, Object> demo = StandInServer.backend().checks().demo();
        // A matching query id shows that the detail screen displays the demo result as the server
        // holds it.
        assertEquals(demo.get("queryId"), marks.getOralEvaluateResultVO().getQueryId());
        List<?> served = (List<?>) demo.get("items");
        List<OralEvaluateItem> shown = marks.getOralEvaluateResultVO().getItems();
        assertEquals(served.size(), shown.size());
        // Items are paired by index, so they must keep the server's order. Joining content and
        // type gives one readable message per mismatch.
        for (int i = 0; i < shown.size(); i++) {
            Map<?, ?> s = (Map<?, ?>) served.get(i);
            assertEquals(s.get("content") + " " + s.get("type"), shown.get(i).getContent() + " " + shown.get(i).getType());
        }
        assertTrue(AppDriver.texts(Steps.screen(detail)).contains(detail.getString(R.string.take_picture_immediately)));
        // An empty result store after the demo means the guide's shot was not recorded as a check
        // of the user.
        assertTrue("the demo is no check of the user", StandInServer.backend().checks().results().isEmpty());
        // Home is still open in the driver, so its camera button can be tapped again. This time no
        // guide dialog is waited for.
        Steps.tap(Steps.screen(home), R.id.to_camera);
        MultiPurposeCameraActivity camera = Steps.next(driver, MultiPurposeCameraActivity.class);
        assertEquals(null, camera.getIntent().getSerializableExtra("camera_purpose"));

        // A check from the album button, touched where it shows on the camera screen.
        View shutter = camera.findViewById(R.id.camera_take_picture);
        assertTrue("camera ready", driver.runUntil(shutter::isEnabled, 5000));
        // A condition that never holds just runs the main looper for about 3000 ms of real time,
        // three times the 1000 given, in 50 ms steps. Its false result is ignored.
        driver.runUntil(() -> false, 1000);
        Steps.touch(Steps.screen(camera), R.id.to_album);
        // The first intent the album touch asked for must be a content pick. receiveResult then
        // answers it as a picker would, with a page image of 7+5=12.
        List<Intent> asked = driver.started();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.get(0).getAction());
        shadowOf(camera).receiveResult(asked.get(0), Activity.RESULT_OK, new Intent().setData(CheckSteps.page("7+5=12")));
        OralCalculationDetailActivity checked = CheckSteps.follow(driver,
                AppDriver.find(driver.started(), OralCalculateQueryActivity.class), OralCalculationDetailActivity.class);
        OralResultView page = checked.findViewById(R.id.query_image);
        assertTrue(driver.runUntil(() -> page.getOralEvaluateResultVO() != null, 10000));
        // This check, unlike the demo, is stored: exactly one result now.
        assertEquals(1, StandInServer.backend().checks().results().size());

        // The shutter, touched where it shows, starts a shot: it stays off until the shot is done.
        Steps.touch(Steps.screen(camera), R.id.camera_take_picture);
        assertFalse(shutter.isEnabled());
    }
}
