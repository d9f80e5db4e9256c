/*
 * Lists the apps that can receive an image share as a grid of icon-and-label cells, three to a
 * row, inside a cancelable dialog. queryShareTargets asks the package manager for activities
 * handling ACTION_SEND with an image type. onDialogCreated passes that list to populateTargets,
 * which pads it to a multiple of three, builds one horizontal LinearLayout per row from
 * createShareItem cells and logs the shown labels as a shareViewDisplayed event. Taps around the
 * panel and the cancel button both play the out animation and close the dialog when it ends.
 */
package com.vallenix.android.leo.fragment.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallenix.android.json.JsonUtils;
import com.vallenix.android.leo.frog.FrogProxy;
import com.vallenix.android.leo.utils.DeviceUtils;
import com.vallenix.android.solar.common.frog.IFrogLogger;
import com.vallenix.android.solarcommon.FbApplication;
import com.vallenix.android.solarcommon.annotation.ViewId;
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.odaclass.mathcheck.R;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends BaseDialogFragment {
    /**
     * Icon edge length in pixels, converted once from 58 dp when the class loads.
     */
    private static final int iconSize = ToastUtils.dpToPx(58);

    @ViewId(resId = R.id.container_bg)
    private View containerBg;
    @ViewId(resId = R.id.container_activities)
    private ViewGroup activitiesContainer;
    @ViewId(resId = R.id.btn_cancel)
    private TextView cancelButton;
    /**
     * Created in onCreate and used by populateTargets, so it exists before onDialogCreated builds
     * the grid.
     */
    protected IFrogLogger frogLogger;
    private ShareListener listener;
    /**
     * Shared by every real cell; each cell carries its ResolveInfo as its tag for the handler to
     * read.
     */
    private View.OnClickListener itemClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frogLogger = FrogProxy.createFrogProxy();
        // A dialog restored from saved state with no listener closes at once instead of showing.
        if (savedInstanceState != null && listener == null) {
            dismiss();
            return;
        }
    }

    @Override
    protected Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getFbActivity(), R.style.Theme_Dialog_HalfBlackBackground);
        View container = LayoutInflater.from(getFbActivity()).inflate(R.layout.dialog_share, null);
        // A nonzero dialog_height gives container_bg a fixed size of dialog_width by dialog_height
        // pixels, centered in its parent. With height 0 the layout's own size stays, and a missing
        // width defaults to 0.
        if (getArguments().getInt("dialog_height", 0) != 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getArguments().getInt("dialog_width", 0), getArguments().getInt("dialog_height", 0));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.findViewById(R.id.container_bg).setLayoutParams(params);
        }
        dialog.setContentView(container);
        dialog.setCancelable(true);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_out_anim);
                containerBg.startAnimation(out);
                out.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        // A null listener still makes container_bg clickable, so taps inside the panel stop there
        // and only taps outside it reach the root listener that closes the dialog.
        dialog.findViewById(R.id.container_bg).setOnClickListener(null);
        // Subclasses get a transparent status bar by overriding isWindowEffectEnabled, which
        // returns false here.
        if (isWindowEffectEnabled()) {
            DeviceUtils.makeWindowStatusBarTransparent(dialog.getWindow());
        }
        return dialog;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        // Targets are queried each time the dialog is created, so the grid reflects the apps
        // installed at that moment.
        populateTargets(queryShareTargets());

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_out_anim);
                containerBg.startAnimation(out);
                out.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        // Enter animation for the panel; the close paths play the matching out animation on the
        // same view.
        Animation animBg = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_enter_anim);
        containerBg.startAnimation(animBg);
    }

    public static List<ResolveInfo> queryShareTargets() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // A new ArrayList holding the query result; populateTargets appends its padding entries to
        // the list it receives.
        List<ResolveInfo> dialogList = new ArrayList<>();
        dialogList.addAll(FbApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0));
        return dialogList;
    }

    private void populateTargets(List<ResolveInfo> targets) {
        PackageManager pm = getFbActivity().getPackageManager();
        int row;
        int padNum;
        // Clearing first keeps a rebuild from stacking a second grid on top of the first.
        activitiesContainer.removeAllViews();
        // Example: 7 targets give row 2 and remainder 1, so padNum becomes 2 and row 3, and two
        // blank entries bring the list to 9. With no targets, row stays 0, no rows are added and
        // an empty label list is still logged.
        row = targets.size() / 3;
        padNum = targets.size() % 3;
        // pad the list so that every row holds three items
        if (padNum > 0) {
            padNum = 3 - padNum;
            row = row + 1;
        }
        if (padNum > 0) {
            for (int i = 0; i < padNum; i++) {
                targets.add(new ResolveInfo());
            }
        }
        LinearLayout[] rowLayout = new LinearLayout[row];
        // add the rows
        List<String> log = new ArrayList<>();
        for (int i = 0; i < targets.size(); i++) {
            View dialogItem = null;
            // Padding sits at the end of the list, so the last padNum indices are the blank cells;
            // with 9 entries and padNum 2, those are indices 7 and 8.
            if (i >= targets.size() - padNum) {
                // Padding entry: an empty cell keeps the three equal-weight columns.
                dialogItem = new View(getFbActivity());
            } else {
                ResolveInfo info = targets.get(i);
                String label = (String) info.loadLabel(pm);
                // Only real targets contribute labels to the logged list, in display order.
                log.add(label);
                Drawable icon = info.loadIcon(pm);
                dialogItem = createShareItem(label, icon);
                dialogItem.setTag(info);
                dialogItem.setOnClickListener(itemClickListener);
            }
            // Cells fill rows left to right, so index 4 lands in row 1, second column.
            int rowInt = i / 3;
            if (rowLayout[rowInt] == null) {
                rowLayout[rowInt] = new LinearLayout(getFbActivity());
            }
            if (dialogItem != null) {
                // Zero width with weight 1 splits each row into three equal columns, whatever the
                // label lengths.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                rowLayout[rowInt].addView(dialogItem, layoutParams);
            }
        }
        if (rowLayout.length > 0) {
            for (LinearLayout layout : rowLayout) {
                activitiesContainer.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        // The labels go into the shareViewDisplayed event as a JSON string list under the button
        // key.
        frogLogger.extra("button", JsonUtils.toJsonList(log, new TypeToken<List<String>>() {
        })).logEvent("shareViewDisplayed");
    }

    /**
     * Builds a vertical cell: an iconSize square icon, then a centered label 12 dp below it, with
     * 25 dp of bottom padding separating the rows.
     */
    private View createShareItem(String text, Drawable drawable) {
        LinearLayout item = new LinearLayout(getFbActivity());
        item.setOrientation(LinearLayout.VERTICAL);

        ImageView icon = new ImageView(getFbActivity());
        // Layer types exist only from API 11, hence the version check before forcing a software
        // layer on the icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            icon.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        icon.setImageDrawable(drawable);
        item.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView textView = new TextView(getFbActivity());
        ToastUtils.setTextSizeRes(textView, R.dimen.text_normal);
        // The label color comes from the theme plugin rather than being set directly.
        getThemePlugin().applyTextColor(textView, R.color.text_share_dialog);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLp.setMargins(0, ToastUtils.dpToPx(12), 0, 0);
        item.addView(textView, textLp);

        item.setPadding(0, 0, 0, ToastUtils.dpToPx(25));
        item.setGravity(Gravity.CENTER_HORIZONTAL);

        return item;
    }

    /**
     * Hook for subclasses; returning true makes createDialog turn the status bar transparent.
     */
    protected boolean isWindowEffectEnabled() {
        return false;
    }

    public interface ShareListener {
    }
}
