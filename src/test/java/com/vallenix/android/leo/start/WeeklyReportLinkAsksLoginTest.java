/*
 * Opens the weekly-report deep link while signed out and completes the phone-and-code login. It
 * then checks that the web screen which follows loads the report URL with a query. Finally, it
 * replays the page's request with the session cookies the app holds. The cookie step filters the
 * app's cookie store to cookies that match the loaded URL and sends them in one Cookie header. The
 * server's answer must then contain the only user's nickname.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.FastLoginActivity;
import com.vallenix.android.solar.common.webapp.GeneralShareWebAppActivity;
import com.vallenix.android.solarcommon.network.http.HttpCookieStore;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * Weekly report (J28): its link asks a signed-out user to sign in first, then opens the report page,
 * which the server answers, with the session the app hands the web view, with the signed-in user's report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WeeklyReportLinkAsksLoginTest extends AppTestBase {
    /**
     * Encoded with Uri.encode into the link's url parameter, and expected later as the prefix of
     * the URL the web view loads.
     */
    private static final String REPORT = "https://api.online.example/h5/leo-web-page/post-detail.html";

    @Test
    public void weeklyReportLinkSignsInFirstThenOpensTheUsersReport() throws Exception {
        // No user is signed in, so the link is expected to open FastLoginActivity before any
        // report screen.
        Activity login = Steps.link(driver, "native://eagle/weeklyReport?title=Week&url=" + Uri.encode(REPORT),
                FastLoginActivity.class);
        View page = Steps.screen(login);
        Steps.type(page.findViewById(R.id.phone_cell), "2025550143");
        Steps.tap(page, R.id.next_btn);
        // The code step counts as reached once text_phone exists and holds some text, polled for
        // up to 10000 ms.
        assertTrue("code page shown", driver.runUntil(() -> page.findViewById(R.id.text_phone) != null
                && ((TextView) page.findViewById(R.id.text_phone)).getText().length() > 0, 10000));
        Steps.type(page.findViewById(R.id.code_view), "4711");
        // Entering the code is the only action on the code page. The login activity finishing is
        // taken as success, after which the web screen must follow.
        assertTrue("login closes", driver.runUntil(login::isFinishing, 10000));

        GeneralShareWebAppActivity web = Steps.next(driver, GeneralShareWebAppActivity.class);
        WebView view = web.findViewById(R.id.web_view);
        String loaded = shadowOf(view).getLastLoadedUrl();
        // The report URL followed by "?", so the app must append at least one query parameter.
        assertTrue(loaded, loaded.startsWith(REPORT + "?"));
        // The session cookies the app syncs into the web view (CookieUtils), sent as the page's request does.
        StringBuilder session = new StringBuilder();
        for (Cookie c : HttpCookieStore.getInstance().getValidCookies()) {
            // Cookie.matches checks domain, path and the secure flag against the loaded URL. Each
            // match adds "name=value; ", and a trailing separator is left.
            session.append(c.matches(HttpUrl.get(loaded)) ? c.name() + "=" + c.value() + "; " : "");
        }
        Request request = new Request.Builder().url(loaded).header("Cookie", session.toString()).build();
        // try-with-resources closes the response and its body after the checks.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
            // The expected nickname comes from the server's profile of the single user, so the
            // page must be rendered for that user.
            String nick = (String) StandInServer.backend().profile(Steps.onlyUser()).get("nickname");
            assertTrue(response.body().string().contains(nick));
        }
    }
}
