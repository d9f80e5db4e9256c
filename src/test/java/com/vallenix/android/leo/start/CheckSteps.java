package com.vallenix.android.leo.start;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.OralCalculationDetailActivity;
import com.vallenix.android.leo.data.RectangleVO;
import com.vallenix.android.leo.ui.OralResultView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What a user does in the photo-check tests: make a page of sums, share it in, follow the screens. */
final class CheckSteps {
    private CheckSteps() {
    }

    /** A PNG page with the sums printed one under the other, as a phone's gallery holds it. */
    static Uri page(String... sums) throws Exception {
        Bitmap page = Bitmap.createBitmap(1000, 700, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(60);
        for (int i = 0; i < sums.length; i++) {
            canvas.drawText(sums[i], 80, 130 + i * 150, paint);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The page shared into the app as image/* (another app's share sheet). */
    static Intent shareIntent(Uri page) {
        return new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, page)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Starts the intent, then each screen the app opens next (waiting for the server), until target. */
    static <T extends Activity> T follow(AppDriver driver, Intent intent, Class<T> target) {
        Activity shown = driver.start(intent).get();
        while (!target.isInstance(shown)) {
            List<Intent> next = new ArrayList<>();
            String from = shown.getClass().getSimpleName();
            assertTrue("no screen opened after " + from, driver.runUntil(() -> {
                for (Intent i : driver.started()) {
                    if (i.getComponent() != null) {
                        next.add(i);
                    }
                }
                return !next.isEmpty();
            }, 60000));
            shown = driver.start(next.get(next.size() - 1)).get();
        }
        return target.cast(shown);
    }

    /** The page's check, shared in, with the analysis of its first mark opened by a tap on the mark. */
    static OralCalculationDetailActivity openFirstMark(AppDriver driver, String... sums) throws Exception {
        OralCalculationDetailActivity detail = follow(driver, shareIntent(page(sums)), OralCalculationDetailActivity.class);
        OralResultView marks = detail.findViewById(R.id.query_image);
        assertTrue(driver.runUntil(() -> marks.getOralEvaluateResultVO() != null
                && marks.getDrawable() != null && marks.getWidth() > 0, 10000));
        RectangleVO r = marks.getOralEvaluateResultVO().getItems().get(0).getCustomPosition();
        tapAt(marks, r.getX() + r.getW() / 2f, r.getY() + r.getH() / 2f);
        return detail;
    }

    /** A tap at (x, y) of the view, once it has been drawn (its marks are placed when drawn). */
    static void tapAt(View view, float x, float y) {
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888)));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.idle();
    }

    /** The shown dialog that holds a view with the id (0: the latest), laid out on the screen; or null. */
    static View dialogWith(int id) {
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        if (id == 0 && ShadowDialog.getLatestDialog() != null) {
            shown.add(0, ShadowDialog.getLatestDialog());
        }
        for (Dialog d : shown) {
            View root = d.getWindow().getDecorView();
            if (d.isShowing() && (id == 0 || root.findViewById(id) != null)) {
                root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 720, 1280);
                return root;
            }
        }
        return null;
    }
}
