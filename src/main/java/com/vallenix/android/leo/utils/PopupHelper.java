/*
 * Shows a full-screen popup holding a list under a title bar, with a small arrow aimed at the
 * title bar's right text view. showPopupMenu wraps a string array in an ArrayAdapter and hands it
 * to showPopupWindow. That method inflates the layout, creates a focusable CompatPopupWindow,
 * applies the status bar mask through setupPopupWindow, places the arrow from on-screen
 * coordinates, and makes a background tap dismiss the window. No show call happens here, so the
 * caller displays the returned window. Item clicks go straight to the caller's listener, and
 * nothing here dismisses on an item click.
 */
package com.vallenix.android.leo.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.vallenix.android.leo.bar.LeoTitleBar;
import com.vallenix.android.leo.ui.CompatPopupWindow;
import com.vallenix.android.solar.common.base.GlobalConfig;
import com.vallenix.android.solar.common.util.StatusBarMaskHelper;
import com.vallenix.android.solarcommon.activity.FbActivity;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.odaclass.mathcheck.R;

public class PopupHelper {

    public static CompatPopupWindow showPopupMenu(FbActivity activity, View anchorView,
                                         LeoTitleBar titleBar,
                                         String[] items,
                                         AdapterView.OnItemClickListener listener) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                R.layout.popup_window_list_item, items);
        return showPopupWindow(activity, anchorView, titleBar, adapter, listener);
    }

    public static CompatPopupWindow showPopupWindow(FbActivity activity,
                                          View anchorView,
                                          LeoTitleBar titleBar,
                                          BaseAdapter adapter,
                                          AdapterView.OnItemClickListener listener) {
        View view = activity.getLayoutInflater().inflate(R.layout.popup_window_title_right, null, false);
        ListView listView = view.findViewById(R.id.list_view);
        View background = view.findViewById(R.id.background);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        View arrow = view.findViewById(R.id.arrow);
        // true makes the window focusable so it receives key events such as back. MATCH_PARENT in
        // both directions lets the background view cover the screen and catch dismiss taps.
        CompatPopupWindow window = new CompatPopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A non-null background lets outside touches reach the window; it is fully transparent.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAnimationStyle(R.style.PopupWindowAnim);
        // 点击外侧收起
        window.setOutsideTouchable(true);
        setupPopupWindow(window);

        // 调整箭头位置
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
        View rightBtn = titleBar.getRightTextView();
        int rightBtnWidth = rightBtn.getWidth() - rightBtn.getPaddingRight() - rightBtn.getPaddingLeft();
        int offsetX = 14;
        int arrowWidth = 11;
        int arrowTopMargin = 4;
        int[] anchorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);
        int[] titleBarLocation = new int[2];
        titleBar.getLocationOnScreen(titleBarLocation);
        lp.topMargin = titleBar.getHeight() + (titleBarLocation[1] - anchorLocation[1]) - ToastUtils.dpToPx(arrowTopMargin);
        lp.rightMargin = ToastUtils.dpToPx(offsetX + 2) + rightBtnWidth / 2 - ToastUtils.dpToPx(arrowWidth) / 2;
        arrow.setLayoutParams(lp);

        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        listView.setOnItemClickListener(listener);
        return window;
    }

    /**
     * Applies the mask to the popup content only when the configured status bar mode is not
     * NOTHING.
     */
    public static void setupPopupWindow(final PopupWindow popupWindow) {
        if(GlobalConfig.INSTANCE.getConfigProvider().getInfo().getStatusBarMode() != com.vallenix.android.solar.common.base.StatusBarMode.NOTHING) {
            StatusBarMaskHelper.INSTANCE.applyMaskToView(popupWindow.getContentView());
        }
    }
}
