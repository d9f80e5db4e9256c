/*
 * Shows the app-update dialog: a version title, a scrollable list of change-log lines, and a
 * button that opens the download page in a browser. The static entry points decide whether to show
 * it. They pass the title, the text and an upgrade type through the fragment arguments.
 * onCreateDialog builds the window, binds the views and then reads those arguments in
 * setupContent. Type 3 makes the dialog non-cancelable, hides the close button and keeps the
 * dialog open after the confirm tap. Each display and each click is logged under names chosen by
 * the type.
 */
package com.vallenix.android.leo.fragment.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.leo.frog.FrogProxy;
import com.vallenix.android.leo.logic.GradeUpgradeChecker;
import com.vallenix.android.leo.ui.MaxHeightRecycleView;
import com.vallenix.android.leo.utils.DeviceUtils;
import com.vallenix.android.leo.utils.VersionUtils;
import com.vallenix.android.solar.common.cache.AppDataSource;
import com.vallenix.android.solar.common.frog.IFrogLogger;
import com.vallenix.android.solarcommon.data.VersionInfo;
import com.vallenix.android.solarcommon.delegate.ContextDelegate;
import com.vallenix.android.solarcommon.util.BrowserUtils;
import com.vallenix.android.solarcommon.util.CollectionUtils;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.odaclass.mathcheck.R;

import java.util.LinkedList;
import java.util.List;

public class UpgradeDialogFragment extends DialogFragment {

    @BindView(R.id.text_version)
    TextView versionText;
    @BindView(R.id.upgrade_info)
    MaxHeightRecycleView infoView;
    @BindView(R.id.img_close)
    ImageView closeImg;
    @BindView(R.id.text_upgrade)
    TextView upgradeText;

    private IFrogLogger frogLogger;
    /**
     * The rows the adapter shows. An empty first entry and an empty last entry act as spacers
     * around the change-log lines.
     */
    private List<String> descLines = new LinkedList<>();
    private UpgradeListAdapter adapter;
    /**
     * Read from the arguments; 0 when the key is missing.
     */
    private int upgradeType;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = createDialog(savedInstanceState);
        // A transparent window lets the layout's own background show without a frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The views are bound and the logger created before setupContent, because setupContent
        // uses both.
        ButterKnife.bind(this, dialog);
        frogLogger = FrogProxy.createFrogProxy();
        setupContent(dialog);

        return dialog;
    }

    protected void setupContent(Dialog dialog) {
        descLines.add("");

        Bundle bundle = getArguments();
        // Without arguments, the list keeps only the leading empty row, no adapter is set and no
        // listeners are attached.
        if (bundle != null) {
            String versionName = bundle.getString("title");
            String desc = bundle.getString("desc");
            upgradeType = bundle.getInt("upgradeType");

            frogLogger.logEvent(getDisplayEvent());

            String[] descArr = new String[0];
            if (upgradeType != 3) {
                setCancelable(true);
            } else {
                setCancelable(false);
            }
            // For example, desc "A\nB" gives the rows ["", "A", "B", ""]. Position 0 becomes a
            // 12dp spacer, positions 1 and 2 show text, and position 3 is a zero-height spacer.
            descLines.addAll(CollectionUtils.toList(desc != null ? desc.split("\\n") : descArr));
            descLines.add("");
            versionText.setText(versionName);
            infoView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new UpgradeListAdapter();
            infoView.setAdapter(adapter);
            // The list is capped at a fifth of the screen height, so a 2000px screen allows 400px;
            // longer logs scroll.
            infoView.setMaxHeight((int)(DeviceUtils.getScreenHeight() * 0.2f));
            if (upgradeType == 3) {
                closeImg.setVisibility(View.GONE);
            } else {
                closeImg.setVisibility(View.VISIBLE);
            }

            closeImg.setOnClickListener(this::onCancelClick);
            upgradeText.setText(R.string.go_to_update);
            upgradeText.setOnClickListener(this::onConfirmClick);
        }
    }

    private void onCancelClick(View view) {
        frogLogger.logClick(getFrogPage(), "cancelUpgrade");
        dismiss();
    }

    private void onConfirmClick(View view) {
        frogLogger.logClick(getFrogPage(),"confirmUpgrade");

        // Types 1, 2 and 3 all open the download page. Any other value skips it, but the dialog is
        // still dismissed below.
        switch (upgradeType) {
            case 1:
            case 3:
            case 2:
                startUpdateIfAvailable();
                break;
        }

        if (upgradeType != 3) {
            dismiss();
        }
    }

    private void startUpdateIfAvailable() {
        VersionInfo versionInfo = VersionUtils.getVersionInfo();
        // Without version info, nothing opens and nothing is reported.
        if (versionInfo == null) {
            return;
        }

        openDownloadPage(versionInfo);
    }

    private void openDownloadPage(VersionInfo versionInfo) {
        BrowserUtils.openUrl(getActivity(), versionInfo.getUrl());
    }

    /**
     * Shows the dialog only when no grade-upgrade hint dialog is present. testBigUpdate uses
     * resource strings and type 3 with no time check. Otherwise the dialog needs forceRefresh, or
     * more than ten days since the last display, plus available version info; it then uses type 1.
     */
    private static void showUpgradeIfNeeded(ContextDelegate contextDelegate, boolean forceRefresh,
                                        boolean testBigUpdate) {
        if (contextDelegate.hasFragment(GradeUpgradeChecker.UpgradeHintDialog.class)) {
            return;
        }
        long now = System.currentTimeMillis();
        long last = AppDataSource.getInstance().getPrefs().getLastUpdateDialogTime();
        String versionName = "";
        String desc = "";
        int updateType = 0;
        if (testBigUpdate) {
            versionName = ResourceUtils.getString(R.string.update_version);
            desc = contextDelegate.getFragmentActivity().getResources().getString(R.string.custom_update_dialog_message);
            updateType = 3;
        } else if (forceRefresh || now - last > 10 * 24 * 3600 * 1000L) {
            VersionInfo versionInfo = VersionUtils.getVersionInfo();
            if (versionInfo != null) {
                versionName = ResourceUtils.getString(R.string.find_new_version,
                        new Object[]{versionInfo.getCurrentVersion()});
                desc = versionInfo.getChangeLog();
                if (StringUtils.isNotEmpty(desc)) {
                    // Turns literal backslash-n sequences into real newlines, which setupContent's
                    // split then breaks into rows.
                    desc = desc.replace("\\n", "\n");
                }
                updateType = 1;
            }
        }
        // An empty title means there is nothing to show. The timestamp then stays unchanged, so
        // the next call checks again.
        if (StringUtils.isNotEmpty(versionName)) {
            contextDelegate.showDialog(UpgradeDialogFragment.class,
                    buildArguments(versionName, desc, updateType));
            AppDataSource.getInstance().getPrefs().setLastUpdateDialogTime(now);
        }
    }

    /**
     * 展示app更新dialog.
     */
    public static void checkAndShowUpgrade(ContextDelegate contextDelegate, boolean forceRefresh) {
        showUpgradeIfNeeded(contextDelegate, forceRefresh, false);
    }

    /**
     * 展示强制更新dialog.
     */
    public static void showUpgradeForced(ContextDelegate contextDelegate) {
        showUpgradeIfNeeded(contextDelegate, true, true);
    }

    public Dialog createDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getThemeRes());
        View view = LayoutInflater.from(getActivity()).inflate(getLayoutRes(), null);
        View bgView = view.findViewById(R.id.bg_view);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
        // The top margin is (screen width − 2 × dpToPx(33)) / 2.05 / 2. For a 1080px width with
        // dpToPx(33) = 99, that is 882 / 2.05 × 0.5 ≈ 215px.
        params.topMargin = (int) ((DeviceUtils.getScreenWidth() - ToastUtils.dpToPx(33) * 2) / 2.05f * 0.5f);
        bgView.setLayoutParams(params);
        dialog.setContentView(view);
        return dialog;
    }

    protected int getLayoutRes() {
        return R.layout.view_upgrade_dialog;
    }

    protected int getThemeRes() {
        return R.style.Theme_Dialog_HalfBlackBackground;
    }


    /**
     * The keys must match the ones setupContent reads.
     */
    public static Bundle buildArguments(String title, String desc, int upgradeType) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("desc", desc);
        bundle.putInt("upgradeType", upgradeType);
        return bundle;
    }

    /**
     * Any type other than 2 or 3 falls back to the type-1 name, in both this method and
     * getDisplayEvent.
     */
    private String getFrogPage() {
        switch (upgradeType) {
            case 1:
                return "upgrade";
            case 2:
                return "warnUpgrade";
            case 3:
                return "forceUpgrade";
        }

        return "upgrade";
    }

    private String getDisplayEvent() {
        switch (upgradeType) {
            case 1:
                return "upgradeDisplayed";
            case 2:
                return "warnUpgradeDisplayed";
            case 3:
                return "forceUpgradeDisplayed";
        }

        return "upgradeDisplayed";
    }


    /**
     * Maps each position to a view type: position 0 is a top spacer, the last position a bottom
     * spacer, and every row in between shows one change-log line.
     */
    private class UpgradeListAdapter extends RecyclerView.Adapter {
        private final int TYPE_TOP = 0;
        private final int TYPE_BOTTOM = 1;
        private final int TYPE_DESC = 2;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
            switch (type) {
                case TYPE_TOP: {
                    LinearLayout layout = new LinearLayout(viewGroup.getContext());
                    layout.setLayoutParams(
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ToastUtils.dpToPx(12)));
                    return new SpacerViewHolder(layout);
                }
                case TYPE_BOTTOM: {
                    LinearLayout layout = new LinearLayout(viewGroup.getContext());
                    layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                    return new SpacerViewHolder(layout);
                }
                default:
                    View view = LayoutInflater.from(viewGroup.getContext()).
                            inflate(R.layout.view_upgrade_list_item, viewGroup, false);
                    return new DescViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            // The spacers need no binding; only text rows get their line set.
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_DESC:
                    String s = descLines.get(position);
                    ((DescViewHolder) viewHolder).descText.setText(s);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return descLines.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is checked first, so a list with a single row shows only the top spacer.
            if (position == 0) {
                return TYPE_TOP;
            } else if (position == getItemCount() - 1) {
                return TYPE_BOTTOM;
            }
            return TYPE_DESC;
        }
    }

    private class SpacerViewHolder extends RecyclerView.ViewHolder {

        public SpacerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class DescViewHolder extends RecyclerView.ViewHolder {

        private TextView descText;

        public DescViewHolder(@NonNull View itemView) {
            super(itemView);
            descText = itemView.findViewById(R.id.text_upgrade_desc);
        }
    }
}
