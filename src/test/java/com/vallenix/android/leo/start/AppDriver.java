package com.vallenix.android.leo.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app in tests the way the system does: starts the activity an intent resolves to
 * (created, started, resumed, visible), hands back the intents the app asked the system to start,
 * and runs the main looper in step with real time so replies of the stand-in server arrive.
 */
final class AppDriver {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();

    /** What a tap on the app's icon sends: the manifest's MAIN/LAUNCHER activity. */
    Intent launcherIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts the activity of the intent, as the first screen of a new task when none is open. */
    ActivityController<? extends Activity> start(Intent intent) {
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolved == null) {
            throw new AssertionError("no activity of the app handles " + intent);
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(resolved.activityInfo.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        shadowOf(controller.get()).setIsTaskRoot(open.isEmpty());
        open.add(controller);
        controller.create();
        if (controller.get().isFinishing()) {
            // Finished in onCreate (a router that handed over): the system destroys it.
            controller.destroy();
            open.remove(controller);
        } else {
            controller.start().postCreate(null).resume().visible();
        }
        idle();
        return controller;
    }

    /** A tap on the app's icon; returns the intents of the screens the app then asked for. */
    List<Intent> tapIcon() {
        start(launcherIntent());
        return started();
    }

    /** Every intent the app asked the system to start since the last call, oldest first. */
    List<Intent> started() {
        idle();
        List<Intent> intents = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            intents.add(next);
        }
        // Robolectric hands them back newest first.
        Collections.reverse(intents);
        return intents;
    }

    /** The activity class names of the intents (those that name one). */
    static List<String> components(List<Intent> intents) {
        List<String> names = new ArrayList<>();
        for (Intent intent : intents) {
            if (intent.getComponent() != null) {
                names.add(intent.getComponent().getClassName());
            }
        }
        return names;
    }

    /** The started intent for the activity class, or an AssertionError naming what was started. */
    static Intent find(List<Intent> intents, Class<? extends Activity> type) {
        List<String> seen = new ArrayList<>();
        for (Intent intent : intents) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
            seen.add(String.valueOf(intent.getComponent()));
        }
        throw new AssertionError(type.getSimpleName() + " was not started; started: " + seen);
    }

    /** The user leaves the app: every open screen is closed, top first. */
    void closeAll() {
        for (int i = open.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = open.get(i);
            if (!c.get().isDestroyed()) {
                c.get().finish();
                c.pause().stop().destroy();
            }
        }
        open.clear();
        idle();
        started();
    }

    /**
     * Runs the main looper with real time until the condition holds or the time is up. The time is
     * what a device needs; a busy test machine runs the server's, OkHttp's and Glide's threads
     * slower, so three times that is given.
     */
    boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + 3 * timeoutMillis;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a user sees under the view: shown text views with a part on screen. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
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
