/*
 * Signs in and has the server backend queue a notification for the user, then waits until the app
 * records a latest notification time. It then closes every screen and opens the list from a
 * notification intent. The list must show both the queued message and a text containing "your
 * account is ready".
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.vallenix.android.leo.activity.NotificationListActivity;
import com.vallenix.android.leo.data.push.Notification;
import com.vallenix.android.leo.datasource.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** Message centre: a type 1 notification intent opens the list with the server's notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageCentreTest extends AppTestBase {
    @Test
    public void notificationIntentOpensTheMessageCentreWithTheServersNotifications() {
        Steps.login(driver);
        StandInServer.backend().notify(Steps.onlyUser(), "Homework", "Page 12 is due on Friday");
        // A latest notification time above zero shows a poll reached the server before the screens
        // close.
        assertTrue("the app polled the server", driver.runUntil(
                () -> PrefStore.getInstance().getLatestNotificationTime() > 0, 10000));
        driver.closeAll();

        View list = Steps.screen(Steps.open(driver,
                new Notification(9, System.currentTimeMillis(), "New levels").getIntent(), NotificationListActivity.class));
        // Joining the texts with a bar lets one string search find each phrase inside any single
        // text, and the wait allows ten seconds for the list to load.
        assertTrue(AppDriver.texts(list).toString(), driver.runUntil(() -> String.join("|", AppDriver.texts(list)).contains("Page 12 is due on Friday")
                && String.join("|", AppDriver.texts(list)).contains("your account is ready"), 10000));
    }
}
