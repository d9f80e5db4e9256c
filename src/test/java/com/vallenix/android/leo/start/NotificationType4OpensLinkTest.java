/*
 * Starts the intent that a PlainNotification with push id 12 and one link builds, then finds the
 * started web page intent. It parses that intent's url extra and checks its host, path and _kf
 * query parameter.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.vallenix.android.leo.data.push.PlainNotification;
import com.vallenix.android.solar.common.webapp.GeneralShareWebAppActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Notification rule: a type 4 notification (PlainNotification) opens its link, tagged with the push id. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationType4OpensLinkTest extends AppTestBase {
    @Test
    public void notificationOfType4OpensItsLinkTaggedWithThePushId() {
        String link = "https://www.online.example/oda/notice";
        driver.start(new PlainNotification(12, "Notice", "", Collections.singletonList(link)).getIntent());

        Intent page = AppDriver.find(driver.started(), GeneralShareWebAppActivity.class);
        Uri url = Uri.parse(page.getStringExtra("url"));
        assertEquals("www.online.example", url.getHost());
        assertEquals("/oda/notice", url.getPath());
        // The tag is "linkPush-" followed by the push id, so id 12 gives "linkPush-12", while the
        // link's host and path stay as given.
        assertEquals("linkPush-12", url.getQueryParameter("_kf"));
    }
}
