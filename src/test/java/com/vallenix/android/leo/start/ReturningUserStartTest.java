package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.bramenia.android.common.webview.CommonWebViewInterface;
import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.solar.common.cache.AppDataSource;
import com.vallenix.android.solar.common.webapp.GeneralShareWebAppActivity;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * Background work (J30) and the gift cell (J27): the first start registers the device (its id from the
 * ks_deviceid cookie) and posts analytics to the log endpoint; when a signed-in user comes back, the
 * start loads the server's configuration and gift (and asks for the banner plans once a start, not in a
 * loop), the Me tab shows the gift and a tap opens its link, which, like the page's JS bridge, carries
 * the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReturningUserStartTest extends AppTestBase {
    @Test
    public void startRegistersTheDeviceLogsAndLoadsConfigAndTheGiftOfTheMeTab() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StandInServer.backend().publishGift(7, "Free stickers", "https://www.online.example/oda/gift");
        Steps.login(driver);
        assertTrue("device registered", driver.runUntil(() -> !deviceId().isEmpty(), 10000));
        Map<Long, String> devices = StandInServer.backend().devices();
        assertEquals(devices.keySet().toString(), Long.valueOf(deviceId()), devices.keySet().iterator().next());
        assertEquals(Build.MODEL, new JSONObject(devices.get(Long.valueOf(deviceId()))).getString("model"));
        assertTrue("analytics posted", driver.runUntil(() -> StandInServer.backend().logBytes() > 0, 10000));
        driver.closeAll();

        HomeActivity home = Steps.link(driver, "native://eagle/home?pageName=me", HomeActivity.class);
        View gift = home.findViewById(R.id.cell_gift);
        assertTrue(AppDriver.texts(Steps.screen(home)).toString(), driver.runUntil(
                () -> gift.isShown() && AppDriver.texts(gift).contains("Free stickers"), 10000));
        assertTrue("config loaded", driver.runUntil(() -> !PrefStore.getInstance().getLeoConfig().isHttpDnsEnable(), 5000));
        assertEquals(1, StandInServer.backend().devices().size());
        assertTrue("banner plans asked " + StandInServer.backend().planRequests() + " times",
                StandInServer.backend().planRequests() <= 4);

        Steps.tap(Steps.screen(home), R.id.cell_gift);
        Intent page = AppDriver.find(driver.started(), GeneralShareWebAppActivity.class);
        String url = page.getStringExtra("url");
        assertTrue(url, url.startsWith("https://www.online.example/oda/gift?"));
        int user = Steps.onlyUser();
        assertTrue(url, url.matches(".*[?&]userId=" + user + "(&.*)?"));

        // The page asks the app who is signed in, through its JS bridge.
        WebView web = Steps.first(Steps.screen(Steps.open(driver, page, GeneralShareWebAppActivity.class)), WebView.class);
        CommonWebViewInterface bridge = (CommonWebViewInterface) shadowOf(web).getJavascriptInterface("CommonWebView");
        bridge.getUserInfo(Base64.encodeToString("{\"arguments\":[{\"trigger\":\"onUser\"}]}".getBytes(), Base64.NO_WRAP));
        AppDriver.idle();
        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:window.onUser(\""));
        JSONObject info = new JSONArray(new String(Base64.decode(answer.substring(answer.indexOf('"') + 1, answer.lastIndexOf('"')), Base64.DEFAULT))).getJSONObject(1);
        assertEquals(user, info.getInt("userId"));
        assertEquals(StandInServer.backend().profile(user).get("nickname"), info.getString("nickName"));
    }

    private static String deviceId() {
        String id = AppDataSource.getInstance().getPrefs().getDeviceId();
        return id == null ? "" : id;
    }
}
