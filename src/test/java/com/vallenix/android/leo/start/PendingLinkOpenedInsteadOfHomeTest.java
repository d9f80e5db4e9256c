/*
 * Starts the app once, stores a link, then checks what the next two launcher starts open. The
 * first of them opens the link's activity instead of home and empties the store; the one after
 * that is back to home.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.vallenix.android.leo.PendingUriStore;
import com.vallenix.android.leo.activity.FakeCameraActivity;
import com.vallenix.android.leo.activity.HomeActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Launcher rule: a link stored for later (PendingUriStore) is opened by the next start, once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PendingLinkOpenedInsteadOfHomeTest extends AppTestBase {
    @Test
    public void storedLinkIsOpenedInsteadOfHomeByTheNextStartOnly() {
        // A first start comes before the link is stored, so the starts below are not first starts.
        driver.tapIcon();
        driver.closeAll();
        PendingUriStore.set("native://eagle/fakeCamera");

        assertEquals(Collections.singletonList(FakeCameraActivity.class.getName()), AppDriver.components(driver.tapIcon()));
        // The start that used the link must empty the store, or the following start would open the
        // link again.
        assertNull(PendingUriStore.get());
        driver.closeAll();
        assertEquals(Collections.singletonList(HomeActivity.class.getName()), AppDriver.components(driver.tapIcon()));
    }
}
