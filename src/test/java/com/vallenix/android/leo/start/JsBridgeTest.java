package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebView;

import com.odaclass.mathcheck.R;

import com.bramenia.android.common.webview.CommonWebViewInterface;
import com.vallenix.android.leo.data.push.PlainNotification;
import com.vallenix.android.solar.common.webapp.GeneralShareWebAppActivity;
import com.vallenix.android.solar.common.webapp.WebAppApiRegistry;
import com.vallenix.android.solar.webappapi.WebAppJsBridge;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Web pages: a page's setTitle call through either JS bridge (WebView, CommonWebView) sets the title and answers
 * the page's callback with a script a JS engine can parse; the title bar keeps the top with Back and the page the
 * rest, and a page's own left button replaces the word.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JsBridgeTest extends AppTestBase {
    @Test
    public void bridgeCallFromThePageReachesItsHandlerAndAnswersThePage() {
        Intent push = new PlainNotification(3, "Notice", "", Collections.singletonList("https://www.online.example/oda/notice")).getIntent();
        GeneralShareWebAppActivity page = Steps.open(driver, push, GeneralShareWebAppActivity.class);
        WebView web = Steps.first(Steps.screen(page), WebView.class);
        WebAppJsBridge bridge = (WebAppJsBridge) shadowOf(web).getJavascriptInterface("WebView");

        String call = "{\"arguments\":[{\"title\":\"Weekly sums\"}],\"callback\":\"onTitleSet\"}";
        bridge.setTitle(Base64.encodeToString(call.getBytes(), Base64.NO_WRAP));
        AppDriver.idle();

        assertTrue(AppDriver.texts(Steps.screen(page)).toString(), AppDriver.texts(Steps.screen(page)).contains("Weekly sums"));
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("javascript:onTitleSet('"));
        String json = new String(Base64.decode(answer.substring(answer.indexOf('\'') + 1, answer.lastIndexOf('\'')), Base64.DEFAULT));
        assertTrue(json, json.startsWith("[null,"));

        // The CommonWebView bridge answers with window.<callback>("<Base64>"): a line break inside the string
        // literal would keep the script from parsing, so the page's callback would never run.
        CommonWebViewInterface common = (CommonWebViewInterface) shadowOf(web).getJavascriptInterface("CommonWebView");
        String call2 = "{\"arguments\":[{\"title\":\"Times tables\"}],\"callback\":\"onTitleShown\"}";
        common.setTitle(Base64.encodeToString(call2.getBytes(), Base64.NO_WRAP));
        AppDriver.idle();
        assertTrue(AppDriver.texts(Steps.screen(page)).toString(), AppDriver.texts(Steps.screen(page)).contains("Times tables"));
        String script = shadowOf(web).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:window.onTitleShown(\"") && script.endsWith("\")"));
        assertFalse("line break in the callback script: " + script, script.contains("\n") || script.contains("\r"));

        // The bar sits at the top with Back, the page below it down to the screen's bottom; the page's own left
        // button takes the word's place.
        View bar = page.findViewById(R.id.title_bar);
        View content = page.findViewById(android.R.id.content);
        assertTrue(Steps.withText(bar, page.getString(R.string.back)) != null);
        assertEquals(Steps.top(bar) + bar.getHeight(), Steps.top(web));
        // Robolectric's WebView takes no frame from its layout, so the height it was measured to is what it gets.
        assertEquals(Steps.top(content) + content.getHeight(), Steps.top(web) + web.getMeasuredHeight());
        String left = "{\"arguments\":[{\"text\":\"Close\"}],\"callback\":\"onLeftSet\"}";
        bridge.setLeftButton(Base64.encodeToString(left.getBytes(), Base64.NO_WRAP));
        AppDriver.idle();
        assertTrue(Steps.withText(bar, "Close") != null);
        assertFalse(AppDriver.texts(bar).toString(), Steps.withText(bar, page.getString(R.string.back)) != null);

        // A state saved while the page is open parks its apis in the registry; closing the page lets them go.
        page.getWindow().getDecorView().saveHierarchyState(new SparseArray<>());
        assertFalse(WebAppApiRegistry.INSTANCE.getApiMap().isEmpty());
        driver.closeAll();
        assertTrue(WebAppApiRegistry.INSTANCE.getApiMap().toString(), WebAppApiRegistry.INSTANCE.getApiMap().isEmpty());
    }
}
