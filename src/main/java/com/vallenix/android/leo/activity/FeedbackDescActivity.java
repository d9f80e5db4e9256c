/*
 * Runs the feedback form on top of BaseFeedbackSubmitActivity. It adds a contact field, a
 * character counter that holds back submission until the description reaches 5 characters, and an
 * image counter label. setupViews reads the "from" and "imageId" extras, and submitFeedback later
 * uses them to fill FeedbackData. After a successful submit, a dialog that cannot be cancelled is
 * shown for 2000 ms and then the activity finishes. The base class's image hooks drive
 * ImageCountHelper, which renders the label as count/max.
 */
package com.vallenix.android.leo.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.vallenix.android.leo.activity.base.BaseFeedbackSubmitActivity;
import com.vallenix.android.leo.constant.PageFrom;
import com.vallenix.android.leo.data.FeedbackData;
import com.vallenix.android.leo.extension.ViewHelper;
import com.vallenix.android.leo.frog.FrogProxy;
import com.vallenix.android.leo.logic.FeedbackLogic;
import com.vallenix.android.leo.logic.UploadImageList;
import com.vallenix.android.leo.utils.DeviceUtils;
import com.vallenix.android.leo.utils.KeyboardWatcher;
import com.vallenix.android.solar.common.frog.IFrogLogger;
import com.vallenix.android.solarcommon.annotation.ViewId;
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.odaclass.mathcheck.R;

import org.jetbrains.annotations.NotNull;

@Route(path = "/eagle/feedback")
public class FeedbackDescActivity extends BaseFeedbackSubmitActivity {

    @ViewId(resId = R.id.edit_contact)
    private EditText contactInput;
    @ViewId(resId = R.id.tv_desc_text_num)
    private TextView descTextNum;
    @ViewId(resId = R.id.tv_image_num)
    private TextView imageNum;
    /**
     * Set from the "from" extra in setupViews; stays null when the extra is absent, and fromType
     * then remains FROM_UNKNOWN at submit.
     */
    private PageFrom pageFrom;
    /**
     * Optional query image id; when it is non-empty, submitFeedback embeds it in extInfo.
     */
    private String imageId;

    private ImageCountHelper imageCounter;

    private static final int TAG_KEY = "tag_int".hashCode();
    /**
     * Written by the text watcher and combined with the base class check in isTextNotEmpty.
     */
    private boolean descValid = false;

    @Override
    protected void setupViews() {
        super.setupViews();
        if (getIntent().hasExtra("from")) {
            pageFrom = (PageFrom) getIntent().getSerializableExtra("from");
        }

        imageId = getIntent().getStringExtra("imageId");

        DeviceUtils.makeWindowStatusBarTransparent(getWindow());
        DeviceUtils.applyStatusBarStyle(getActivity(), getWindow().getDecorView(), true);
        KeyboardWatcher.watch(getActivity(), true);

        // The image hooks below call this helper without a null check, so it is created here
        // during view setup.
        imageCounter = new ImageCountHelper(this);

        // The display event carries the origin only when a source page was passed in.
        if (pageFrom != null) {
            logger.extra("origin", pageFrom.getFrom()).
                    logEvent(getFrogPage(), "display");
        } else {
            logger.logEvent(getFrogPage(), "display");
        }
    }

    @NotNull
    @Override
    protected TextWatcher createTextWatcher() {
        return new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = feedbackEdit.getText().toString();
                // When the text is empty, both the counter label and descValid keep their previous
                // values.
                if (StringUtils.isNotEmpty(text)) {
                    int length = text.length();
                    // For example, 12 characters shows "12/200". This watcher only displays the
                    // 200 and does not enforce it.
                    descTextNum.setText(length + "/200");

                    // 4 characters gives false and 5 gives true.
                    descValid = length >= 5;
                }

                updateSubmitState();
            }
        };
    }

    @Override
    protected boolean isTextNotEmpty() {
        // Submission needs both the base class's condition and the 5-character minimum tracked by
        // the watcher.
        return super.isTextNotEmpty() && descValid;
    }

    @Override
    protected void submitFeedback(String text, UploadImageList uploadImageList) {
        logger.logClick(getFrogPage(), "submitButton");

        FeedbackData data = new FeedbackData();
        data.description = text;
        data.contactInfo = contactInput.getText().toString();
        // Default value. Only SETTINGS and DETAIL_FEEDBACK map to another type; any other PageFrom
        // keeps FROM_UNKNOWN.
        data.fromType = FeedbackData.FROM_UNKNOWN;
        if(pageFrom != null){
            if (pageFrom == PageFrom.SETTINGS) {
                data.fromType = FeedbackData.FROM_ABOUT;
            }
            if (pageFrom == PageFrom.DETAIL_FEEDBACK) {
                data.fromType = FeedbackData.FROM_DETAIL;
            }
        }

        if(StringUtils.isNotEmpty(imageId)){
            // Built by string concatenation; for example, imageId abc yields
            // {"queryImageId":"abc"}.
            data.extInfo = "{\"queryImageId\":\""+ imageId +"\"}";
        }

        // The outcome arrives through the callback, and a failed result does nothing here.
        FeedbackLogic.getInstance().submit(getActivity(), data, uploadImageList, new FeedbackLogic.FeedbackCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    // Shows the thank-you dialog, then after 2000 ms dismisses it and finishes the
                    // activity. The dialog cannot be cancelled, so the delayed runnable is what
                    // closes it.
                    mContextDelegate.showDialog(FeedbackDescRouter.class);
                    ViewHelper.runOnUIThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mContextDelegate.dismissDialog(FeedbackDescRouter.class);
                            finish();
                        }
                    }, FeedbackDescActivity.this, 2000L);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        logger.logClick(getFrogPage(), "backButton");
    }

    /**
     * Picking an image or taking a photo adds one. onImageCountChanged replaces the count with the
     * base class's value, and onImageChanged removes one.
     */
    @Override
    protected void onImagePicked() {
        super.onImagePicked();
        imageCounter.increaseCount();
    }

    @Override
    protected void onCameraImageTaken() {
        super.onCameraImageTaken();
        imageCounter.increaseCount();
    }

    @Override
    protected void onImageCountChanged(int count) {
        super.onImageCountChanged(count);
        imageCounter.setCount(count);
    }

    /**
     * Treated as a deletion: the count goes down by one and the "deleted" toast is shown.
     */
    @Override
    protected void onImageChanged() {
        super.onImageChanged();
        imageCounter.decreaseCount();
    }

    /**
     * Holds the number of attached images and writes it into imageNum as count/max, using the
     * activity's maxImageCount.
     */
    private static class ImageCountHelper {
        private FeedbackDescActivity activity;
        private int count = 0;

        ImageCountHelper(FeedbackDescActivity activity) {
            this.activity = activity;
        }

        void increaseCount() {
            ++count;
            updateCountText();
        }

        void decreaseCount() {
            --count;
            updateCountText();
            // The toast shows even when the decrement moves the count out of the valid range.
            ToastUtils.showToast(R.string.image_is_deleted);
        }

        void setCount(int count) {
            this.count = count;
            updateCountText();
        }

        private void updateCountText() {
            // The label changes only while the count is within 0..maxImageCount. For example, with
            // a max of 3, a count of 4 leaves the label on its last value while the field itself
            // holds 4.
            if (isActivityValid()) {
                activity.imageNum.setText(count + "/" + activity.maxImageCount);
            }
        }

        private boolean isActivityValid() {
            if (activity == null) {
                return false;
            } else {
                return count >= 0 && count <= activity.maxImageCount;
            }
        }
    }

    @Override
    protected String getFrogPage() {
        return "feedbackDetail";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.profile_activity_feedback_submit;
    }

    /**
     * The dialog shown after a successful submit. Its message and logging page come from the
     * fragment arguments, and the message falls back to thank_for_feedback.
     */
    public static class FeedbackDescRouter extends BaseDialogFragment {
        private String frogPage = null;
        private IFrogLogger frogLogger = FrogProxy.createFrogProxy();

        @ViewId(resId = R.id.dialog_text_message)
        TextView messageText;

        @Override
        protected Dialog createDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(getFbActivity(), R.style.Theme_Dialog);
            dialog.setContentView(LayoutInflater.from(getFbActivity())
                    .inflate(R.layout.view_leo_feedback_finish_dialog, null));
            return dialog;
        }

        @Override
        protected void onDialogCreated(Dialog dialog) {
            super.onDialogCreated(dialog);
            // With no arguments, the message keeps the layout's own text and no display event is
            // logged.
            if (getArguments() != null) {
                messageText.setText(getArguments().getString("msg", ResourceUtils.getString(R.string.thank_for_feedback)));
                frogPage = getArguments().getString("frog_page");
                // Null if the arguments lack "frog_page"; it is passed to logEvent as given.
                frogLogger.logEvent(frogPage, "display");
            }
        }

        @Override
        protected boolean isDialogCancelable() {
            // The user cannot dismiss the dialog, which leaves closing it to the delayed dismiss
            // in submitFeedback.
            return false;
        }
    }
}
