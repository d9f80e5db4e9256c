/*
 * Starts the intent that a Notification with id 7 builds, finds the started
 * NotificationListActivity intent, and checks that it carries isFromPush as true and a
 * notification string containing the title.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.vallenix.android.leo.activity.NotificationListActivity;
import com.vallenix.android.leo.data.push.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Notification rule: a type 1 notification (Notification.getIntent) opens the notification list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationType1OpensListTest extends AppTestBase {
    @Test
    public void notificationOfType1OpensTheNotificationListWithIt() {
        driver.start(new Notification(7, System.currentTimeMillis(), "New levels").getIntent());

        Intent list = AppDriver.find(driver.started(), NotificationListActivity.class);
        // The false default makes a missing extra fail the check instead of passing.
        assertTrue(list.getBooleanExtra("isFromPush", false));
        assertTrue(list.getStringExtra("notification").contains("New levels"));
    }
}
