/*
 * Shows a share card. It displays either a recommendation image alone or a content bitmap framed
 * by the user's avatar, nickname, a result line and a QR code. Its inputs live in static fields
 * (shareBitmap, shareConfig, shareImgKey, recommendMode) that are read while the dialog is built,
 * so they must be in place before it is shown. onDialogCreated picks the mode and sizes the
 * background once the layout has been measured. ShareImageTask captures the content view on a
 * background thread into the app cache under getShareImgKey() while a loading dialog is shown.
 */
package com.vallenix.android.leo.fragment.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.leo.frog.FrogProxy;
import com.vallenix.android.leo.user.UserHelper;
import com.vallenix.android.leo.utils.DeviceUtils;
import com.vallenix.android.leo.utils.LoadingDialogHolder;
import com.vallenix.android.solar.common.cache.AppDataSource;
import com.vallenix.android.solar.common.frog.IFrogLogger;
import com.vallenix.android.solar.common.util.ViewScreenshot;
import com.vallenix.android.solarcommon.data.BaseData;
import com.vallenix.android.solarcommon.delegate.FragmentDelegate;
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.odaclass.mathcheck.R;

public class OralShareDialogFragment extends BaseDialogFragment {

    /**
     * Ready-made cache keys; whichever one is assigned to shareImgKey decides where ShareImageTask
     * stores the captured image and whether a capture is needed at all.
     */
    public static String calculateShareImgKey = "oral_calculate_share_img";
    public static String homeRecommendShareImgKey = "oral_home_recommend_share_img";
    public static String meRecommendShareImgKey = "oral_me_recommend_share_img";
    public static String shareImgKey;

    /**
     * Static, so it is shared by every instance; onDestroy recycles and clears it, so it has to be
     * set again before the next dialog can show content.
     */
    protected static Bitmap shareBitmap;

    /**
     * When true, onDialogCreated shows only the recommendation image and saveShareImage skips the
     * capture entirely.
     */
    private static boolean recommendMode;

    public interface ShareState {
    }

    public interface ShareCallback {
        void onSuccess();

    }

    /**
     * Numbers behind the result line built in bindShareContent; the one-argument constructor
     * leaves all three counts at 0.
     */
    public static class ShareConfig extends BaseData {
        public int rightNum; //答对题目数量
        public int searchCount;
        public int totalCount;
        public String frogPage;  //埋点

        public ShareConfig(int searchCount, int rightNum, int totalCount, String frogPage) {
            this.searchCount = searchCount;
            this.rightNum = rightNum;
            this.frogPage = frogPage;
            this.totalCount = totalCount;
        }

        public ShareConfig(String frogPage) {
            this.frogPage = frogPage;
        }
    }

    /**
     * Read without a null check in bindShareContent, so it must be set whenever a non-null
     * shareBitmap is going to be shown.
     */
    private static ShareConfig shareConfig;

    @BindView(R.id.iv_qrcode)
    ImageView qrImage;
    @BindView(R.id.container_content)
    ViewGroup contentContainer;
    @BindView(R.id.btn_close)
    View btnClose;
    @BindView(R.id.image_recommend)
    ImageView recommendImage;

    @BindView(R.id.tv_nick)
    TextView nickText;
    @BindView(R.id.iv_avatar)
    ImageView avatarImage;
    @BindView(R.id.text_desc)
    TextView descText;
    @BindView(R.id.image_content)
    ImageView image;
    @BindView(R.id.iv_bg_middle)
    ImageView middleImage;
    @BindView(R.id.iv_bg_bottom)
    ImageView bottomImage;

    private ShareState state;
    private ShareImageTask shareTask;

    protected IFrogLogger frog;

    @Override
    protected void bindDialog(BaseDialogFragment dialogFragment, Dialog dialog) {
        ButterKnife.bind(dialogFragment, dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation from saved state with no share state held, the dialog is dismissed instead
        // of being restored.
        if (savedInstanceState != null) {
            if (state == null) {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    protected Dialog createDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), getDialogThemeRes());
        DeviceUtils.makeWindowStatusBarTransparent(dialog.getWindow());
        dialog.setContentView(LayoutInflater.from(getActivity()).inflate(getLayoutRes(), null));
        dialog.setCancelable(true);
        frog = FrogProxy.createFrogProxy();
        return dialog;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        // In recommend mode the content card is hidden. Otherwise it is shown only when a bitmap
        // is present, and with no bitmap both views keep the visibility set in the layout.
        if (recommendMode) {
            recommendImage.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.GONE);
        } else {
            if (shareBitmap != null) {
                recommendImage.setVisibility(View.GONE);
                contentContainer.setVisibility(View.VISIBLE);
                image.setImageBitmap(shareBitmap);
                bindShareContent();
            }
        }
        //根据内容图片高度调整中间背景高度和二维码尺寸
        contentContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after a layout pass, when heights are known. Example: with the content
                // image 800 px high, a top margin of 300 px and a bottom background 200 px high,
                // the middle background becomes 800 + 300 - 200 = 900 px. Screens at 480 dpi or
                // more use the larger margin (107 dp instead of 92 dp) and the larger QR height
                // (65 dp instead of 60 dp).
                int imageHeight = image.getHeight();

                DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
                int densityDpi = metrics.densityDpi;
                int marginTop = ToastUtils.dpToPx(densityDpi>=480?107:92);
                int height = imageHeight + marginTop - bottomImage.getHeight();

                LinearLayout.LayoutParams middleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                middleImage.setLayoutParams(middleLayoutParams);

                int qrWidth = ToastUtils.dpToPx(densityDpi>=480?65:60);
                RelativeLayout.LayoutParams qrLayoutParams = (RelativeLayout.LayoutParams) (qrImage.getLayoutParams());
                qrLayoutParams.height = qrWidth;
                qrImage.setLayoutParams(qrLayoutParams);
                qrImage.setImageResource(R.mipmap.icon_leo_qrcode);

                // Removing the listener makes the resize run once; left in place it would run
                // again on every later layout pass, including those its own setLayoutParams calls
                // trigger.
                contentContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    protected int getLayoutRes() {
        return R.layout.dialog_oral_share;
    }

    /**
     * Saves the share card as a cached bitmap while a loading dialog is shown. fragment, loader
     * and callback are read by onPreExecute and the result handling, so loader and fragment must
     * be set before execute.
     */
    public class ShareImageTask extends AsyncTask<Void, Void, Boolean> {

        OralShareDialogFragment fragment;

        private ShareCallback callback;
        private FragmentDelegate loader;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loader.showDialog(LoadingDialogHolder.LoadingDialog.class);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return saveShareImage(params);
        }

        protected Boolean saveShareImage(Void... params) {
            // The capture is skipped in recommend mode or when the cache already holds an image
            // under the key, and both cases count as success. false comes only from an exception
            // while capturing or storing.
            if (!recommendMode && !AppDataSource.getInstance().getCacheStore().contains(fragment.getShareImgKey())) {
                try {
                    Bitmap bitmapView = ViewScreenshot.INSTANCE.capture(fragment.contentContainer);
                    AppDataSource.getInstance().getCacheStore().putBitmap(fragment.getShareImgKey(), bitmapView);
                    bitmapView.recycle();
                } catch (Exception e) {
                    ApeLog.error(OralShareDialogFragment.class, e);
                    return false;
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean succ) {
            onShareResult(succ);
        }

        protected void onShareResult(Boolean succ) {
            super.onPostExecute(succ);
            // Nothing is done, not even dismissing the loading dialog, when the fragment has no
            // context delegate or its host has finished.
            if (fragment.contextDelegate != null &&
                    !fragment.contextDelegate.isFinished()) {
                // A success with a callback skips the dismiss and toast below; the callback
                // then owns the loading dialog. A success without one only dismisses it.
                if (succ) {
                    if (callback != null) {
                        callback.onSuccess();
                        return;
                    }
                    fragment.contextDelegate.dismissDialog(LoadingDialogHolder.LoadingDialog.class);
                    return;
                }
                fragment.contextDelegate.dismissDialog(LoadingDialogHolder.LoadingDialog.class);
                ToastUtils.showToast(R.string.share_failed_and_retry);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled AsyncTask does not reach onPostExecute, so the loading dialog is
            // dismissed here instead.
            fragment.contextDelegate.dismissDialog(LoadingDialogHolder.LoadingDialog.class);
        }
    }

    protected void bindShareContent() {

        UserHelper.getInstance().loadAvatar(this, avatarImage, R.mipmap.icon_me_avatar_default);
        String nickName = UserHelper.getInstance().getNickNameOrDefault(ResourceUtils.getString(R.string.my_baby));
        nickText.setText(nickName);
        // Example with searchCount 5: rightNum 0 gives the plain description, rightNum 5 gives the
        // all-right plural with quantity 5, and rightNum 3 gives the count format filled with 3.
        // With searchCount 0 the third branch is used whatever rightNum is.
        if (shareConfig.rightNum == 0 && shareConfig.searchCount > 0) {
            descText.setText(ResourceUtils.getString(R.string.oral_query_share_desc));
        } else if (shareConfig.searchCount > 0 && shareConfig.rightNum == shareConfig.searchCount) {
            descText.setText(ResourceUtils.getQuantityString(R.plurals.all_right_share_format, shareConfig.rightNum));
        } else {
            descText.setText(ResourceUtils.getQuantityString(R.plurals.right_question_count_format, shareConfig.rightNum, shareConfig.rightNum));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A running task is cancelled before state is saved, so its onPostExecute no longer runs;
        // onCancelled dismisses the loading dialog instead.
        if (shareTask != null && !shareTask.isCancelled()) {
            shareTask.cancel(true);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycling frees the static bitmap's pixels, and nulling it keeps a later instance from
        // showing a recycled bitmap.
        if (shareBitmap != null) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }


    /**
     * Protected so a subclass can supply its own cache key; here it is the static shareImgKey.
     */
    protected String getShareImgKey() {
        return shareImgKey;
    }

    private int getDialogThemeRes() {
        return R.style.Theme_Dialog;
    }
}
