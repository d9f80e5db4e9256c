package com.vallenix.android.solar.common.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import com.vallenix.android.solar.common.R;
import com.vallenix.android.solar.common.base.GlobalConfig;
import com.vallenix.android.solar.common.config.DisplayConfig;
import com.vallenix.android.solar.common.frog.IFrogLogger;
import com.vallenix.android.solar.common.util.LocalBroadcastUtils;
import com.vallenix.android.solar.common.util.StatusBarUtils;
import com.vallenix.android.solarcommon.FbApplication;
import com.vallenix.android.solarcommon.annotation.ViewId;
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.bramenia.android.common.webview.bean.SharePlatform;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 分享选择框
 */
public class ShareDialog extends BaseDialogFragment {
    private static final int ITEM_SIZE = DisplayConfig.marginSmall;
    private static final int ITEM_SPACING = DisplayConfig.marginNormal;
    /**
     * Computed once when the class loads.
     */
    private static final int ICON_SIZE = ToastUtils.dpToPx(50);

    @ViewId(name = "container_bg")
    protected View backgroundView;
    @ViewId(name = "container_activities")
    protected ViewGroup activityContainer;
    @ViewId(name = "btn_cancel")
    protected TextView cancelButton;
    /**
     * Held only in memory; it is null after the fragment is restored from saved state.
     */
    protected ShareListener shareListener;
    protected IFrogLogger frogLogger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //系统状态恢复时，介面操作已无法回调，不能进行操作
        if (savedInstanceState != null && shareListener == null) {
            dismiss();
            return;
        }
        frogLogger = GlobalConfig.INSTANCE
                .getAppDelegate().getFrogLogger();
    }

    @Override
    protected Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getFbActivity(), getThemeResId());
        View view = LayoutInflater.from(getFbActivity()).inflate(
                getLayoutResId(), null);
        // A nonzero dialog_height argument gives the panel an explicit size centred in the root.
        // The width comes from dialog_width and defaults to 0 if absent.
        if(getArguments().getInt("dialog_height", 0) != 0) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getArguments().getInt("dialog_width", 0),
                    getArguments().getInt("dialog_height", 0));
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.findViewById(R.id.container_bg).setLayoutParams(lp);
        }
        dialog.setContentView(view);
        dialog.setCancelable(true);
        // A tap on the root, outside the panel, plays the exit animation and dismisses when it
        // ends. onCancel is called at once, before the animation finishes.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils
                        .loadAnimation(getActivity(),
                                R.anim.solar_common_dialog_out_anim);
                backgroundView.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dismiss();
                    }
                });

                if (shareListener != null) {
                    shareListener.onCancel();
                }
            }
        });
        // Setting even a null listener makes the panel clickable, so taps inside it are consumed
        // and don't reach the root's cancel handler above.
        dialog.findViewById(R.id.container_bg).setOnClickListener(null);
        if(isWindowStyled()) {
            StatusBarUtils.setupWindow(dialog.getWindow());
        }
        return dialog;
    }

    protected int getThemeResId() {
        return R.style.Theme_Dialog_HalfBlackBackground;
    }

    protected int getLayoutResId() {
        return R.layout.solar_common_dialog_share;
    }

    @Override
    protected void onDialogCreated(final Dialog dialog) {
        super.onDialogCreated(dialog);

        List<String> shareNameList = null;
        if (getArguments() != null
                && getArguments().containsKey("shareNameList")) {
            shareNameList = getArguments().getStringArrayList("shareNameList");
        }
        // queryActivities returns a new ArrayList, which populateItems pads in place.
        populateItems(queryActivities(shareNameList));

        // Same exit sequence as the outside tap, plus a "close" click logged under getLogPageName.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils
                        .loadAnimation(getActivity(),
                                R.anim.solar_common_dialog_out_anim);
                backgroundView.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dialog.dismiss();
                    }
                });

                if (shareListener != null) {
                    shareListener.onCancel();
                }
                frogLogger.logClick(getLogPageName(), "close");
            }
        });
        // The enter animation starts on every call to onDialogCreated.
        Animation animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.solar_common_dialog_enter_anim);
        backgroundView.startAnimation(animation);
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Static helper that lists share targets without building a dialog.
     */
    public static List<ResolveInfo> queryShareTargets() {
        return queryActivities(null);
    }

    private static List<ResolveInfo> queryActivities(List<String> shareNameList) {
        List<ResolveInfo> showList = new ArrayList<>();
        // Any activity that accepts a single image share is a candidate; the result keeps the
        // PackageManager's order.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        PackageManager pm = FbApplication.getInstance().getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(shareIntent, 0);
        if (list != null) {
            showList.addAll(list);
        }
        return showList;
    }

    protected void populateItems(List<ResolveInfo> activities) {
        int columnCount = getColumnCount();
        // Example with 7 activities and 3 columns: 7/3 gives 2 rows, the remainder 1 adds a third
        // row, and 3-1 gives 2 empty entries. An empty list gives 0 rows, so the container is only
        // cleared.
        int rowCount = activities.size() / columnCount;

        int emptyCount = 0;
        if (activities.size() % columnCount > 0) {
            emptyCount = columnCount - activities.size() % columnCount;
            rowCount++;
        }

        // Pad the last row with empty entries so every row has columnCount items
        if (emptyCount > 0) {
            for (int i = 0; i < emptyCount; i++) {
                // A padding entry has a null activityInfo, which createItemViews draws as a blank
                // cell and the click listener ignores.
                activities.add(new ResolveInfo());
            }
        }

        List<View> itemViews = createItemViews(activities);

        // Each item lands in row index/columnCount; with equal weight 1 and width 0, cells in a
        // row share the width evenly.
        LinearLayout[] lineArray = new LinearLayout[rowCount];
        LinearLayout line = null;
        int index = 0;
        for (View item : itemViews) {
            int lineIndex = index / columnCount;
            line = lineArray[lineIndex];
            if (line == null) {
                line = new LinearLayout(getFbActivity());
                lineArray[lineIndex] = line;
            }
            if (item != null) {
                item.setOnClickListener(itemClickListener);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                line.addView(item, lp);
            }
            index++;
        }

        // Old rows are removed first, so calling this again replaces the grid rather than adding
        // to it.
        activityContainer.removeAllViews();

        if (lineArray.length > 0) {
            for (LinearLayout l : lineArray) {
                activityContainer.addView(l, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    protected List<View> createItemViews(List<ResolveInfo> activities) {
        List<View> viewList = new ArrayList<>();
        PackageManager pm = getFbActivity().getPackageManager();
        List<String> contents = new LinkedList<>();
        for (int i = 0; i < activities.size(); i++) {
            View view = null;
            if (i < activities.size()) {
                ResolveInfo info = activities.get(i);
                // Blank entries get an empty label and no icon but still get a view and a tag,
                // which keeps every row at full width.
                boolean blank = info.activityInfo == null;
                CharSequence name = blank ? "" : info.loadLabel(pm);
                Drawable icon = blank ? null : info.loadIcon(pm);
                if (!blank) {
                    contents.add(name.toString());
                }
                view = createItemView((String) name, icon);
                view.setTag(info);
            }
            viewList.add(view);
        }
        // Only real targets are logged, as a JSON list of their labels under "button" with the
        // event "shareViewDisplayed".
        frogLogger.extra("button", JsonUtils.toJsonList(contents,
                new TypeToken<List<String>>() {
                })).logEvent("shareViewDisplayed");
        return viewList;
    }

    protected View createItemView(String name, Drawable icon) {
        LinearLayout layout = new LinearLayout(getFbActivity());
        layout.setOrientation(LinearLayout.VERTICAL);

        ImageView iconView = new ImageView(getFbActivity());
        // On API 11 and later the icon view uses a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            iconView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        iconView.setImageDrawable(icon);
        layout.addView(iconView, new LinearLayout.LayoutParams(ICON_SIZE,
                ICON_SIZE));

        TextView nameView = new TextView(getFbActivity());
        ToastUtils.setTextSizeRes(nameView, R.dimen.text_small);
        getThemePlugin().applyTextColor(nameView, R.color.text_share_dialog);
        nameView.setText(name);
        nameView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, ToastUtils.dpToPx(6), 0, 0);
        layout.addView(nameView, lp);
        // The 25dp bottom padding sets the gap between rows; the label sits 6dp below the 50dp
        // icon.
        layout.setPadding(0, 0, 0, ToastUtils.dpToPx(25));
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        return layout;
    }

    /**
     * The tag set in createItemViews carries the ResolveInfo; padding cells have no activityInfo
     * and return before anything happens.
     */
    protected View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final ResolveInfo info = (ResolveInfo) v.getTag();
            final ActivityInfo activityInfo = info.activityInfo;
            if (activityInfo == null) {
                return;
            }

            // An entry with a blank package name is not sent to the listener. The user sees a
            // toast and a "solar.commonshare.error" local broadcast carries the platform instead.
            if (StringUtils.isBlank(activityInfo.packageName)) {
                ToastUtils.showToast(channelName(activityInfo.name));
                Intent intent = new Intent("solar.commonshare.error");
                intent.putExtra("sharePlatform",
                        sharePlatform(activityInfo.name));
                LocalBroadcastUtils.sendLocalBroadcast(intent, v.getContext());
            } else {
                shareListener.onShareTo(activityInfo.packageName,
                        activityInfo.name);
            }
            // Every real selection closes the dialog, whether it went to the listener or to the
            // error broadcast.
            dismissAndNotify();
        }

        private String channelName(String s) {
            return "";
        }

        private SharePlatform sharePlatform(String name) {
            return null;
        }
    };

    /**
     * Changing this reflows the grid; the padding logic in populateItems adapts to any positive
     * count.
     */
    protected int getColumnCount() {
        return 3;
    }

    protected void dismissAndNotify() {
        // Allowing state loss lets the dismiss go through after the host has saved its state,
        // before the cancel event is sent.
        dismissAllowingStateLoss();
        sendCancelEvent();
    }

    protected boolean isWindowStyled() {
        return true;
    }

    protected String getLogPageName() {
        return "shareDialog";
    }

    public interface ShareListener {
        public void onCancel();

        public void onShareTo(String packageName, String activityName);
    }
}
