package com.vallenix.android.leo.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.leo.EnvironmentConfig;
import com.vallenix.android.leo.LeoApplication;
import com.vallenix.android.solarcommon.annotation.ViewId;
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment;
import com.vallenix.android.solarcommon.util.BrowserUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.odaclass.mathcheck.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppMarketDialogFragment extends BaseDialogFragment {
    /**
     * These sizes are read once, when the class loads, from the application's resources. The
     * application instance must therefore exist before this class is first used. Every store cell
     * uses the same values.
     */
    private static final int marginSmall = LeoApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.margin_small);
    private static final int marginNormal = LeoApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.margin_normal);
    private static final int paddingHorizontal = marginSmall;
    private static final int paddingVertical = marginNormal;
    /**
     * Icons are drawn as a 48dp square.
     */
    private static final int iconSize = ToastUtils.dpToPx(48);
    /**
     * Shared by all instances. When it is set, the next store tap also finishes the host activity
     * and then clears the flag. Dismissing by tapping the backdrop leaves the flag set.
     */
    public static boolean finishActivityOnDismiss;
    /**
     * Maps a channel name to the package of its store. tryOpenMarket looks up the current channel
     * here. queryMarketApps uses the values alone as the list of stores to keep.
     */
    private static final Map<String ,String> marketPackages = new HashMap<>();
    static {
        marketPackages.put("tencent","com.tencent.android.qqdownloader");
        marketPackages.put("baidu","com.baidu.appsearch");
        marketPackages.put("qihu","com.qihoo.appstore");
        marketPackages.put("vivo","com.bbk.appstore");
        marketPackages.put("xiao_mi","com.xiaomi.market");
        marketPackages.put("wandoujia","com.wandoujia.phoenix2");
        marketPackages.put("near_me","com.oppo.market");
        marketPackages.put("an_zhi","cn.goapk.market");
        marketPackages.put("huawei","com.huawei.appmarket");
        marketPackages.put("hiapk","com.hiapk.marketpho");
        marketPackages.put("app_china","com.yingyonghui.market");
        marketPackages.put("google","com.android.vending");
    }


    @ViewId(resId = R.id.container_activities)
    private ViewGroup containerLayout;
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // showMarkets sets the ResolveInfo as the tag of each store cell. Blank placeholder
            // cells get no listener, so they never reach this code.
            ResolveInfo resolveInfo = (ResolveInfo) v.getTag();
            // The store is launched only when activity info is present, but the dialog is
            // dismissed either way.
            if (resolveInfo.activityInfo != null) {
                launchMarket(getActivity(), resolveInfo);
            }

            dismiss();
            if (finishActivityOnDismiss) {
                getActivity().finish();
                // Cleared here so the flag applies to a single tap.
                finishActivityOnDismiss = false;
            }
        }
    };

    @Override
    protected Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog_HalfBlackBackground);
        dialog.setContentView(LayoutInflater.from(getActivity()).inflate(R.layout.dialog_rate, null));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // A click on the content root that no store cell consumed lands here. Tapping empty space
        // around the grid therefore dismisses without launching anything. The state-loss variant
        // still dismisses after the activity has saved its state.
        dialog.findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        return dialog;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        List<ResolveInfo> rowApps = sortMarkets();
        showMarkets(rowApps);
    }


    /**
     * Opens a store without the dialog when the choice is clear, and reports whether it did. If no
     * listed store is installed, the web store page for this package opens in a browser. If
     * exactly one is installed, that one is launched. If several are installed, the store mapped
     * to the current channel is launched when it is among them. Otherwise nothing opens and false
     * is returned, for example with two stores installed and a channel that has no table entry.
     * The result is true even if launchMarket fails silently.
     */
    public static boolean tryOpenMarket(Context context) {
        String channelStr = EnvironmentConfig.getInstance().getChannel();
        String googleUrl = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        // This is null for an unmapped channel. It is only compared after the containsKey check
        // below.
        String appPackage = marketPackages.get(channelStr);
        List<ResolveInfo> resolveInfoList = queryMarketApps(context);
        if (resolveInfoList.size() == 0) {
            BrowserUtils.openUrl(context, googleUrl);
            return true;
        }
        if (resolveInfoList.size() == 1) {
            launchMarket(context, resolveInfoList.get(0));
            return true;
        }
        if (marketPackages.containsKey(channelStr)) {
            for (ResolveInfo resolveInfo : resolveInfoList) {
                if (resolveInfo.activityInfo.packageName.equals(appPackage)) {
                    launchMarket(context, resolveInfo);
                    return true;
                }
            }
        }
        return false;
    }


    private static List<ResolveInfo> queryMarketApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        Iterator<ResolveInfo> iterator = resolveInfoList.iterator();
        while (iterator.hasNext()) {
            ResolveInfo resolveInfo = iterator.next();
            if (!marketPackages.containsValue(resolveInfo.activityInfo.packageName)) {
                iterator.remove();
            }
        }
        return resolveInfoList;
    }

    private static void launchMarket(Context context, ResolveInfo resolveInfo) {
        try {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            it.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            context.startActivity(it);
        } catch (Throwable ignored) {

        }
    }

    /**
     * Moves the first entry whose package equals the hard-coded package in the loop to the front.
     * The others keep their query order. For example, [A, X, B] with X matching becomes [X, A, B];
     * with no match the order is unchanged.
     */
    private List<ResolveInfo> sortMarkets() {
        List<ResolveInfo> rowApps = new ArrayList<ResolveInfo>();
        List<ResolveInfo> resolveInfoList = queryMarketApps(getActivity());
        Iterator<ResolveInfo> it = resolveInfoList.iterator();
        while (it.hasNext()) {
            ResolveInfo resolveInfo = it.next();
            if (resolveInfo.activityInfo.packageName.equals("com.tencent.android.qqdownloader")) {
                rowApps.add(resolveInfo);
                // Removing the entry before addAll keeps it from appearing twice. The break stops
                // the search after the first match.
                it.remove();
                break;
            }
        }
        rowApps.addAll(resolveInfoList);
        return rowApps;
    }

    private void showMarkets(List<ResolveInfo> rowApps) {
        // The container is cleared first, so a repeated call does not stack extra rows.
        containerLayout.removeAllViews();
        // The total cell count, rounded up to a multiple of four. Five stores give ceil(5/4)*4 = 8
        // cells, so the second row holds one store and three blank views that keep the columns
        // aligned. No stores give 0 cells and no rows.
        int rowCount = (int) (Math.ceil(rowApps.size() / 4f) * 4);
        LinearLayout rowLayout = null;
        for (int i = 0; i < rowCount; i++) {
            View v;
            if (i < rowApps.size()) {
                ResolveInfo resolveInfo = rowApps.get(i);
                v = createAppView(resolveInfo);
                v.setTag(resolveInfo);
                v.setOnClickListener(itemClickListener);
            } else {
                v = new View(getActivity());
            }

            // At every fourth cell the finished row is attached and a new row is started. On the
            // first pass there is no row yet, hence the null check.
            if (i % 4 == 0) {
                if (rowLayout != null) {
                    containerLayout.addView(rowLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                rowLayout = new LinearLayout(getActivity());
            }

            // Zero width with weight 1 splits each row into four equal columns.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            rowLayout.addView(v, layoutParams);
        }

        // The last row is attached after the loop, because no later cell triggers its attachment.
        if (rowLayout != null) {
            containerLayout.addView(rowLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private View createAppView(ResolveInfo resolveInfo) {
        PackageManager pm = getActivity().getPackageManager();
        String title = (String) resolveInfo.loadLabel(pm);
        Drawable icon = resolveInfo.loadIcon(pm);
        return createAppItemView(title, icon);
    }

    /**
     * Builds one vertical cell: the icon as an iconSize square, with the title centred below it
     * and marginNormal above the title. The whole cell is padded and centred horizontally. The
     * title colour comes from the theme plugin.
     */
    private View createAppItemView(String title, Drawable icon) {
        LinearLayout resultLayout = new LinearLayout(getActivity());
        resultLayout.setOrientation(LinearLayout.VERTICAL);

        ImageView iconView = new ImageView(getActivity());
        iconView.setImageDrawable(icon);
        resultLayout.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView textView = new TextView(getActivity());
        ToastUtils.setTextSizeRes(textView, R.dimen.text_normal);
        getThemePlugin().applyTextColor(textView, R.color.text_share_dialog);
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.setMargins(0, marginNormal, 0, 0);
        resultLayout.addView(textView, textLayoutParams);

        resultLayout.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        resultLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        return resultLayout;
    }
}
