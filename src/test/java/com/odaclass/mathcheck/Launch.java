package com.odaclass.mathcheck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start under Robolectric, its host here (the README's start command; not a test: surefire's
 * default includes don't match this name, run it with -Dtest=Launch).
 *
 * Starts the stand-in server, lets Robolectric create the Application from the manifest, creates the
 * download service that the app binds (FileDownloaderHost, as the system would), then does what
 * the system does when the user taps the app's icon: starts the activity of the manifest's MAIN/LAUNCHER
 * filter. Given -Dlink=URL it sends the VIEW intent for that link instead, as a browser would, to the
 * activity the PackageManager resolves for it. Activities the app starts are started in turn (launch
 * modes and CLEAR_TOP/SINGLE_TOP followed, finished ones destroyed) while the main looper runs with its
 * clock kept in step with real time, for -Dlaunch.seconds (8), so background work and HTTP calls finish.
 * -Dlaunches=N starts the app N times, the user leaving it (every screen closed) between two starts.
 * -Dback=N: then the user presses Back N times on the top screen (e.g. to close the login prompt).
 * Then it prints the visible texts of the top activity (and of a dialog shown over it) and writes a PNG
 * of the activity to -Dshot (target/launch.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    private static final long STEP_MS = 50;

    /** The task's activities, bottom first. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stopped = new ArrayList<>();
    private Application app;
    private PackageManager packageManager;

    /** In @Before, not @BeforeClass: the server's TLS must come from Conscrypt, which Robolectric installs per test. */
    @Before
    public void startServer() {
        standin.server.StandInServer.start();
        FileDownloaderHost.bindService();
    }

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        packageManager = app.getPackageManager();
        String link = System.getProperty("link", "");
        int launches = Integer.getInteger("launches", 1);
        for (int i = 0; i < launches; i++) {
            if (i > 0) {
                leaveApp();
            }
            Intent intent;
            if (link.isEmpty()) {
                intent = packageManager.getLaunchIntentForPackage(app.getPackageName());
                if (intent == null) {
                    throw new IllegalStateException("the manifest has no MAIN/LAUNCHER activity");
                }
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                        .addCategory(Intent.CATEGORY_BROWSABLE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
            run(Long.getLong("launch.seconds", 8) * 1000);
        }
        for (int i = 0; i < Integer.getInteger("back", 0) && top() != null; i++) {
            top().get().onBackPressed();
            run(2000);
        }
        ActivityController<? extends Activity> top = top();
        if (top == null) {
            System.out.println("No activity is open.");
            return;
        }
        Activity activity = top.get();
        View decor = activity.getWindow().getDecorView();
        System.out.println("Activity: " + activity.getClass().getName());
        print(decor);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog over it:");
            print(dialog.getWindow().getDecorView());
        }
        File png = new File(System.getProperty("shot", "target/launch.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    /** Starts the activity the intent resolves to, as the system does. */
    private void startActivity(Intent intent) throws ClassNotFoundException {
        ResolveInfo resolved = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolved == null && intent.getComponent() == null && intent.getPackage() != null
                && !intent.getPackage().equals(app.getPackageName())) {
            // Another program's screen (the system's permission prompt): it stays unanswered, as no
            // user is there to answer it.
            System.out.println("Left to " + intent.getPackage() + ": " + intent.getAction());
            return;
        }
        if (resolved == null) {
            throw new IllegalStateException("no activity of the app handles " + intent);
        }
        ActivityInfo info = resolved.activityInfo;
        Class<? extends Activity> type = Class.forName(info.name, false, app.getClassLoader()).asSubclass(Activity.class);
        int flags = intent.getFlags();
        boolean singleTask = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean singleTop = singleTask || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        ActivityController<? extends Activity> existing = null;
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass() == type) {
                existing = c;
            }
        }
        if (existing != null && (singleTask || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
            while (top() != existing) {
                close(top());
            }
            if (singleTop) {
                deliverNewIntent(existing, intent);
                return;
            }
            close(existing);
        } else if (existing != null && singleTop && top() == existing) {
            deliverNewIntent(existing, intent);
            return;
        }
        ActivityController<? extends Activity> previous = top();
        if (previous != null) {
            previous.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        shadowOf(controller.get()).setIsTaskRoot(stack.isEmpty());
        stack.add(controller);
        controller.create();
        if (controller.get().isFinishing()) {
            stack.remove(controller);
            controller.destroy();
            if (previous != null) {
                previous.resume();
            }
            return;
        }
        controller.start().postCreate(null).resume().visible();
        if (previous != null) {
            previous.stop();
            stopped.add(previous);
        }
    }

    private void deliverNewIntent(ActivityController<? extends Activity> controller, Intent intent) {
        if (stopped.remove(controller)) {
            controller.restart();
        }
        controller.newIntent(intent);
        controller.resume();
    }

    /** Runs the main looper, its clock following real time, starting what the app starts. */
    private void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                startActivity(next);
                shadowOf(Looper.getMainLooper()).idle();
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    boolean wasTop = c == top();
                    close(c);
                    ActivityController<? extends Activity> now = top();
                    if (wasTop && now != null) {
                        if (stopped.remove(now)) {
                            now.restart();
                        }
                        now.resume();
                    }
                }
            }
            Thread.sleep(STEP_MS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        }
    }

    private ActivityController<? extends Activity> top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private void close(ActivityController<? extends Activity> controller) {
        if (!stopped.remove(controller)) {
            controller.pause().stop();
        }
        controller.destroy();
        stack.remove(controller);
    }

    /** The user leaves the app: every screen is closed, top first. */
    private void leaveApp() throws Exception {
        while (top() != null) {
            top().get().finish();
            close(top());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
