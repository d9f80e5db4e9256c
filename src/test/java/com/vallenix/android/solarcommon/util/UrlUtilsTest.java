/*
 * Pins down how UrlUtils and UrlHelper put query parameters into URLs, run under Robolectric with
 * a bare Application as the app.
 */
package com.vallenix.android.solarcommon.util;

import static org.junit.Assert.assertEquals;

import com.zensazo.android.common.network.util.UrlHelper;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UrlUtilsTest {

    @Test
    public void addParamReplacesTheNamedPairAndAppendsIt() {
        // The old x=1 is dropped and x=3 goes on the end, so y=2 moves to the front.
        assertEquals("http://h/p?y=2&x=3", UrlUtils.addParam("http://h/p?x=1&y=2", "x", "3"));
        // With no query yet, the pair starts one with a question mark.
        assertEquals("http://h/p?x=3", UrlUtils.addParam("http://h/p", "x", "3"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void namesAndValuesOfOtherLengthsAreRefused() {
        UrlUtils.addParams("http://h/p", new String[]{"a", "b"}, new String[]{"1"});
    }

    @Test
    public void queryParamsGoOnlyOnUrlsThatParse() {
        // A relative path with no scheme or host comes back as it was, without the width pair.
        assertEquals("img/a.png", UrlHelper.appendQueryParams("img/a.png", Collections.singletonMap("width", "10")));
        assertEquals("https://h/a.png?width=10",
                UrlHelper.appendQueryParams("https://h/a.png", Collections.singletonMap("width", "10")));
    }
}
