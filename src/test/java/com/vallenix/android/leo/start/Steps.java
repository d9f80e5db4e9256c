package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.FastLoginActivity;
import com.vallenix.android.leo.activity.HomeActivity;

import java.util.List;

import org.robolectric.android.controller.ActivityController;

import standin.server.StandInServer;

/** What a user does in the account and content tests: follow links, tap, type, sign in. */
final class Steps {
    /** The screen opened last by open(), whose pause and resume stand for other screens covering it. */
    private static ActivityController<? extends Activity> last;
    private Steps() {
    }

    /** Starts the intent and each screen the app hands over to, until the target screen is open. */
    static <T extends Activity> T open(AppDriver driver, Intent intent, Class<T> target) {
        ActivityController<? extends Activity> c = driver.start(intent);
        Activity shown = c.get();
        for (int hop = 0; hop < 5 && !target.isInstance(shown); hop++) {
            List<Intent> started = waitStarted(driver, null);
            Intent next = started.get(started.size() - 1);
            for (Intent i : started) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) {
                    next = i;
                }
            }
            c = driver.start(next);
            shown = c.get();
        }
        last = c;
        return target.cast(shown);
    }

    /** Starts the screen of the type once the app asked for it (routes may ask a moment later). */
    static <T extends Activity> T next(AppDriver driver, Class<T> type) {
        return type.cast(driver.start(AppDriver.find(waitStarted(driver, type), type)).get());
    }

    private static List<Intent> waitStarted(AppDriver driver, Class<?> type) {
        List<Intent> seen = new java.util.ArrayList<>();
        driver.runUntil(() -> {
            seen.addAll(driver.started());
            return type == null ? !seen.isEmpty() : AppDriver.components(seen).contains(type.getName());
        }, 5000);
        assertTrue("nothing started", !seen.isEmpty());
        return seen;
    }

    static <T extends Activity> T link(AppDriver driver, String url, Class<T> target) {
        return open(driver, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), target);
    }

    static void tap(View root, int id) {
        View v = root.findViewById(id);
        assertTrue("view " + id + " shown", v != null && v.isShown());
        v.performClick();
        AppDriver.idle();
    }

    /** A finger's tap at the centre of the view as laid out on the screen: it must show, with a size. */
    static void touch(View view) {
        assertTrue("view shown with a size", view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        assertTrue("view on the screen at " + x + "," + y, x >= 0 && y >= 0 && x < window.getWidth() && y < window.getHeight());
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.idle();
    }

    static void touch(View root, int id) {
        touch(root.findViewById(id));
    }

    /** A finger's tap on the shown word, where it is laid out on the screen. */
    static void touchText(View root, String text) {
        View v = withText(root, text);
        assertTrue("\"" + text + "\" shown in " + AppDriver.texts(root), v != null);
        touch(v);
    }

    static void type(View view, String text) {
        EditText edit = first(view, EditText.class);
        edit.setText(text);
        AppDriver.idle();
    }

    /** The first view of the type under the view (the view itself included), or null. */
    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown text view with this text under the root, tapped. */
    static void tapText(View root, String text) {
        View v = withText(root, text);
        assertTrue("\"" + text + "\" shown in " + AppDriver.texts(root), v != null);
        v.performClick();
        AppDriver.idle();
    }

    static View withText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = withText(((ViewGroup) view).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The list shown on the screen (a pager lays its other pages out beside it, off the screen). */
    static RecyclerView shownList(View view) {
        if (view instanceof RecyclerView && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = shownList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view's top edge in its window. */
    static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Opens the Me tab by its link, signs in there with a phone and code; answers the Home screen. */
    static HomeActivity login(AppDriver driver) {
        HomeActivity home = link(driver, "native://eagle/home?pageName=me", HomeActivity.class);
        ActivityController<? extends Activity> homeScreen = last;
        Activity loginScreen = codePage(driver, home);
        type(screen(loginScreen).findViewById(R.id.code_view), "4711");
        assertTrue("login closes", driver.runUntil(loginScreen::isFinishing, 10000));
        homeScreen.resume();
        last = homeScreen;
        Object nick = StandInServer.backend().profile(onlyUser()).get("nickname");
        assertTrue("Me tab shows " + nick + ": " + AppDriver.texts(screen(home)),
                driver.runUntil(() -> AppDriver.texts(screen(home)).contains(nick), 5000));
        return home;
    }

    /** From Home's login (the screen opened last, which the login covers) to the code page for the typed phone. */
    static Activity codePage(AppDriver driver, HomeActivity home) {
        tap(screen(home), R.id.container_login);
        last.pause();
        Activity loginScreen = next(driver, FastLoginActivity.class);
        View login = screen(loginScreen);
        type(login.findViewById(R.id.phone_cell), "2025550143");
        tap(login, R.id.next_btn);
        assertTrue("code page shown", driver.runUntil(() -> login.findViewById(R.id.text_phone) != null
                && ((TextView) login.findViewById(R.id.text_phone)).getText().toString().equals("2025550143"), 10000));
        return loginScreen;
    }

    /** Back on the screen opened last, after the screens over it closed. */
    static void backTo(AppDriver driver) {
        last.pause();
        last.resume();
        AppDriver.idle();
    }

    /** Whether the screen in front shows a dialog of the type. */
    static boolean showsDialog(Class<?> type) {
        Activity top = com.vallenix.android.leo.LeoRuntime.getInstance().getCurrentActivity();
        return top instanceof androidx.fragment.app.FragmentActivity && ((androidx.fragment.app.FragmentActivity) top)
                .getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance);
    }

    /** The result page names its kind of practice, and so does the share picture its Share button opens (then closed). */
    static void namesPractice(AppDriver driver, Activity result, String kind) {
        String named = result.getString(R.string.question_name_format, kind);
        assertEquals(named, ((TextView) result.findViewById(R.id.text_rule_type)).getText().toString());
        result.findViewById(R.id.btn_share).performClick();
        assertTrue("share picture names " + kind, driver.runUntil(() -> CheckSteps.dialogWith(R.id.text_rule_type) != null
                && named.equals(((TextView) CheckSteps.dialogWith(R.id.text_rule_type).findViewById(R.id.text_rule_type)).getText().toString()), 5000));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().onBackPressed();
        AppDriver.idle();
    }

    static int onlyUser() {
        List<Integer> ids = StandInServer.backend().userIds();
        assertTrue("one user on the server: " + ids, ids.size() == 1);
        return ids.get(0);
    }
}
