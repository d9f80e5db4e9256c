/*
 * Opens Home on the Me tab and touches each follow row by its words. After each touch it checks
 * that the newest started intent is a VIEW intent aimed at the expected host.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.vallenix.android.leo.activity.HomeActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Me tab: the follow rows show with their words, and a finger's tap opens the Facebook page and the YouTube channel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MeTabFollowRowsOpenTheirPagesTest extends AppTestBase {
    @Test
    public void followRowsOpenTheFacebookPageAndTheYoutubeChannel() {
        View me = Steps.screen(Steps.link(driver, "native://eagle/home?pageName=me", HomeActivity.class));

        Steps.touchText(me, "Follow us on Facebook");
        assertEquals("www.facebook.com", lastView().getData().getHost());
        Steps.touchText(me, "Follow us on YouTube");
        assertEquals("www.youtube.com", lastView().getData().getHost());
    }

    /**
     * Takes the last of driver.started(), so each check sees the intent from the touch just made;
     * if nothing was started, the index lookup throws.
     */
    private Intent lastView() {
        List<Intent> started = driver.started();
        Intent last = started.get(started.size() - 1);
        assertEquals(Intent.ACTION_VIEW, last.getAction());
        return last;
    }
}
