package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.schoolsetting.activity.SchoolSettingActivity;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * School setting (J22), opened by its route as the rank page opens it: a search lists the
 * schools of the server's directory whose name holds the words, with their city.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SchoolSearchListsServerSchoolsTest extends AppTestBase {
    @Test
    public void searchListsTheServersSchools() {
        // Both names hold the word typed below but in a different case, and the test expects both
        // back.
        StandInServer.backend().exercises().addSchool(1101, "Maple Grove Primary", 39.95, 116.40);
        StandInServer.backend().exercises().addSchool(3101, "Maple Leaf School", 31.20, 121.45);
        HomeActivity home = Steps.login(driver);
        // The screen is started from the Home activity; Steps.next then picks up the started
        // intent and opens it.
        ARouter.getInstance().build("/eagle/schoolsetting").navigation(home);
        Activity setting = Steps.next(driver, SchoolSettingActivity.class);
        View list = setting.findViewById(R.id.list_view);

        Steps.type(setting.findViewById(R.id.text_input), "maple");
        List<String> expected = Arrays.asList("Maple Grove Primary(\u5317\u4eac\u5e02)", "Maple Leaf School(\u4e0a\u6d77\u5e02)");
        // The search answer arrives later, so this polls for up to 10000 ms and prints every text
        // of the list if it fails; the next line checks the state once the wait is over.
        assertTrue("listed: " + AppDriver.texts(list), driver.runUntil(() -> schools(list).equals(expected), 10000));
        assertEquals(expected, schools(list));
    }

    /**
     * Each expected entry is a name with its city in parentheses, so filtering on "(" drops list
     * texts that are not school entries.
     */
    private static List<String> schools(View list) {
        return AppDriver.texts(list).stream().filter(t -> t.contains("(")).collect(Collectors.toList());
    }
}
