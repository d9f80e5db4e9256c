/*
 * Submits user feedback with optional screenshots. submit runs an AsyncTask that uploads each
 * image of an UploadImageList one at a time and collects the returned ids. It then attaches device
 * and camera details as JSON and posts the feedback. A blocking SubmittingDialog stays up for the
 * whole run and receives a progress broadcast before each upload. Its cancel event sets the shared
 * cancelled flag, which the background work checks between steps. The other helpers add thumbnails
 * to an UploadImageList from a photo Uri or from a gallery selection.
 */
package com.vallenix.android.leo.logic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vallenix.android.json.JsonUtils;
import com.vallenix.android.leo.activity.ImageGalleryActivity;
import com.vallenix.android.leo.data.FeedbackData;
import com.vallenix.android.leo.data.FeedbackExtraData;
import com.vallenix.android.leo.fragment.dialog.ButtonStyleDialogFragment;
import com.vallenix.android.leo.fragment.dialog.LoadingDialogFragment;
import com.vallenix.android.leo.network.api.LeoApiService;
import com.vallenix.android.leo.data2.RetrofitManager;
import com.vallenix.android.leo.ui.UploadImageView;
import com.vallenix.android.leo.utils.BitmapUtil;
import com.vallenix.android.solar.common.SolarApp;
import com.vallenix.android.solarcommon.DeviceConfig;
import com.vallenix.android.solarcommon.activity.FbActivity;
import com.vallenix.android.solarcommon.broadcast.BroadcastManager;
import com.vallenix.android.solarcommon.broadcast.IntentHolder;
import com.vallenix.android.solarcommon.data.PhoneInfo;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.ImageUtils;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.odaclass.mathcheck.R;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FeedbackLogic extends BaseLogic {
    /**
     * Confirmation dialog with no title. Its positive button shows the "not submit" string and its
     * message asks the user to confirm. Subclasses can swap both strings by overriding
     * getConfirmMessage and getNotSubmitText.
     */
    public static class SubmitConfirmDialog extends ButtonStyleDialogFragment {

        @Override
        protected CharSequence getPositiveText() {
            return getNotSubmitText();
        }

        @Override
        protected CharSequence getTitle() {
            return null;
        }

        @Override
        protected CharSequence getMessage() {
            return getConfirmMessage();
        }

        protected String getConfirmMessage() {
            return ResourceUtils.getString(R.string.confirm_not_submit_msg);
        }

        protected String getNotSubmitText() {
            return ResourceUtils.getString(R.string.not_submit);
        }

        @Override
        protected boolean shouldApplyWindowStyle() {
            return true;
        }
    }

    /**
     * Progress dialog shown by submit. Back presses and outside taps do not dismiss it, but its
     * cancel event still reaches FeedbackLogic.cancel. It rewrites its message text from the
     * per-image progress broadcasts that submit sends.
     */
    public static class SubmittingDialog extends LoadingDialogFragment {
        @Override
        protected boolean isDialogCancelable() {
            return false;
        }

        @Override
        protected String getLoadingText() {
            return getResources().getString(R.string.submitting);
        }

        @Override
        protected void sendCancelEvent() {
            super.sendCancelEvent();
            // Routes the dialog's cancel event to the singleton's cancelled flag, which submit's
            // background work polls.
            FeedbackLogic.getInstance().cancel();
        }

        @Override
        public BroadcastManager onCreateBroadcastConfig() {
            return new BroadcastManager().addCallback("update.theme", this)
                    .addCallback("eagleupdate.dialog.message", this);
        }

        @Override
        public void onBroadcast(Intent intent) {
            super.onBroadcast(intent);
            if (intent.getAction().equals("eagleupdate.dialog.message")) {
                // The progress text arrives under the "message" key of the "args" bundle, which
                // matches how submit packs it with IntentHolder.putArgs.
                Bundle args = intent.getBundleExtra("args");
                String message = args.getString("message");
                ((TextView)getDialog().findViewById(R.id.dialog_text_message)).setText(message);
            }
        }

        @Override
        protected boolean shouldApplyWindowFlag() {
            return true;
        }
    }

    private static volatile FeedbackLogic instance;
    /**
     * Every submit on this instance shares both flags. hasFailed records that an upload returned
     * no id or that the feedback request failed. cancelled is set from the SubmittingDialog.
     */
    private boolean hasFailed = false;
    private boolean cancelled = false;

    /**
     * Lazily creates the shared instance with double-checked locking. The volatile field makes the
     * fully built object visible to other threads.
     */
    public static FeedbackLogic getInstance() {
        if (null == instance) {
            synchronized (FeedbackLogic.class) {
                if (null == instance) {
                    instance = new FeedbackLogic();
                }
            }
        }
        return instance;
    }

    public UploadImageView createUploadView(Uri localPhotoUri, UploadImageList sectionList) {
        // Thumbnails are square at the list's item width, and the photo is decoded at twice that
        // size. For example, an item width of 100 adds a 100 by 100 view and renders a 200 by 200
        // decode into it.
        int size = UploadImageList.getItemWidth();
        UploadImageView imageView = sectionList.addImage(size, size);
        imageView.renderWithUri(localPhotoUri.toString(), size * 2, size * 2);
        return imageView;
    }

    /**
     * Gallery items are rendered at exactly the item width, unlike the Uri variant above, which
     * decodes at double size.
     */
    private UploadImageView createUploadView(ImageGalleryActivity.ImageGalleryItem galleryItem, UploadImageList sectionList) {
        int size = UploadImageList.getItemWidth();
        UploadImageView imageView = sectionList.addImage(size, size);
        imageView.render(galleryItem, size, size);
        return imageView;
    }


    public void renderGallery(ImageGalleryActivity.ImageGalleryData imageData, UploadImageList sectionList) {
        sectionList.clearImages();
        for (int i = 0; i < imageData.getCount(); i++) {
            getInstance().createUploadView(imageData.getItem(i), sectionList);
        }
    }

    /**
     * Only raises a flag. An upload or request already in progress runs to completion, and the
     * background task stops at its next check.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Must be called on the main thread, because AsyncTask runs onPreExecute and onPostExecute
     * there. A null uploadImageList sends the feedback with an empty image id list.
     */
    public void submit(FbActivity activity, final FeedbackData feedback, @Nullable final UploadImageList uploadImageList, final FeedbackCallback callback) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                ArrayList<String> imageIds = new ArrayList<String>();
                if (uploadImageList != null) {
                    for (int i = 0; i < uploadImageList.getCount(); i++) {
                        IntentHolder builder = new IntentHolder("eagleupdate.dialog.message");
                        Bundle bundle = new Bundle();
                        // The format arguments are the current image number and the total count.
                        bundle.putString("message", ResourceUtils.getString(R.string.uploading_image_format, i + 1, uploadImageList.getCount()));
                        builder.putArgs(bundle);
                        activity.getContextDelegate().sendMessage(builder);

                        // Checked before each upload. Returning here skips sendFeedback, and
                        // because cancelled stays true, onPostExecute only dismisses the dialog.
                        if (cancelled) {
                            return null;
                        }
                        UploadImageView imageView = uploadImageList.getImage(i);
                        String imageId = uploadImage(imageView, activity.getContextDelegate().getActivity());

                        // An id that StringUtils.isNotEmpty rejects marks the submit failed and
                        // stops the loop. This includes the empty string that uploadImage returns
                        // after an exception. Later images are not uploaded and no feedback is
                        // sent.
                        if (!StringUtils.isNotEmpty(imageId)) {
                            hasFailed = true;
                            break;
                        }
                        imageIds.add(imageId);
                    }
                }
                if (!hasFailed) {
                    feedback.imageIds = imageIds;
                    FeedbackExtraData extraData = buildExtraData();
                    String raw = JsonUtils.toJsonSafely(extraData);
                    feedback.raw = raw;
                    // A last cancel check after the JSON work, so a cancel that arrives during the
                    // uploads or serialization never posts the feedback.
                    if (cancelled) {
                        return null;
                    }
                    sendFeedback(feedback);
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The flags are reset on the main thread before the background work starts, so a
                // previous failed or cancelled submit does not leak into this one.
                cancelled = false;
                hasFailed = false;
                activity.getContextDelegate().showDialog(SubmittingDialog.class);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The dialog is dismissed in every outcome, including cancel and failure.
                activity.getContextDelegate().dismissDialog(SubmittingDialog.class);
                // A cancelled submit gets no callback. Success means every upload returned an id
                // and sendFeedback got a successful response.
                if (callback != null && !cancelled) {
                    callback.onResult(!hasFailed);
                }
            }
        }.execute();
    }

    /**
     * Device and camera details that are serialized into feedback.raw. The camera values come from
     * PrefStore through getPrefStore().
     */
    public FeedbackExtraData buildExtraData() {
        FeedbackExtraData feedbackExtraData = new FeedbackExtraData();
        feedbackExtraData.ACCOUNT = getPrefStore().getCurrentUserPhone();
        feedbackExtraData.APP_VERSION = SolarApp.getInstance().getVersionName();
        feedbackExtraData.BRAND = android.os.Build.BRAND;
        feedbackExtraData.CAMERA_MAX_RESOLUTION = getPrefStore().getCameraResolutionMax();
        feedbackExtraData.CAMERA_USED_RESOLUTION = getPrefStore().getUsedCameraResolution();
        feedbackExtraData.IS_AUTO_FOCUS_SUPPORTED = getPrefStore().getCameraAutofocus();
        feedbackExtraData.NETWORK = DeviceConfig.getInstance().getNetworkType();
        feedbackExtraData.SYS_VERSION = Integer.toString(android.os.Build.VERSION.SDK_INT);
        feedbackExtraData.BRAND = android.os.Build.BRAND;
        feedbackExtraData.MODEL = android.os.Build.MODEL;
        // DEVICE_INFO holds PhoneInfo's own JSON as a string, so it is nested as an escaped string
        // when extraData is serialized into feedback.raw.
        feedbackExtraData.DEVICE_INFO = PhoneInfo.build().writeJson();
        feedbackExtraData.IS_TORCH_SUPPORTED = getPrefStore().getCameraSupportFlash();
        feedbackExtraData.IS_FOCUS_SUPPORTED = getPrefStore().getCameraAutofocus();
        feedbackExtraData.RESOLUTION_USED = getPrefStore().getUsedCameraResolution();
        feedbackExtraData.RESOLUTION_MAX = getPrefStore().getCameraResolutionMax();
        return feedbackExtraData;
    }

    /**
     * Runs synchronously on the calling background thread. It decodes the image scaled to the
     * maximum upload width and height, compresses it to JPEG at quality 90 and posts it as
     * multipart field "file" named image.jpg. The response body string is the image id.
     */
    private String uploadImage(UploadImageView imageView, FbActivity activity) {
        ApeLog.debug("feedback", "uploadImage ...");
        String imageId = "";
        try {
            Bitmap bitmap = ImageUtils.decodeUriSized(imageView.getUri(), UploadImageView.MAX_UPLOAD_IMAGE_WIDTH, UploadImageView.MAX_UPLOAD_IMAGE_HEIGHT);
            byte[] bytes = BitmapUtil.INSTANCE.compressToJpeg(bitmap, 90);
            imageId = RetrofitManager.getInstance().createScalarsService(LeoApiService.class).uploadImage(
                    MultipartBody.Part.createFormData("file", "image.jpg", RequestBody.create(MediaType.parse("multipart/form-data"), bytes))
            ).execute().body();
        } catch (Exception e) {
            // a failed upload leaves the id empty
        }
        return imageId;
    }

    /**
     * Failure is marked when the call throws or the response is not successful.
     */
    private void sendFeedback(FeedbackData feedback) {
        // The whole FeedbackData is serialized, so imageIds and raw must be set before this call,
        // as submit does.
        String feedbackString = JsonUtils.toJsonSafely(feedback);
        try {
            RequestBody json = RequestBody.create(MediaType.parse("application/json"), feedbackString);
            // execute() blocks until the response arrives, so this must stay off the main thread.
            // Only the HTTP success flag is checked; the body is ignored.
            if (!RetrofitManager.getInstance().createGeneralService(LeoApiService.class).feedback(json).execute().isSuccessful()) {
                hasFailed = true;
            }
        } catch (Exception e) {
            hasFailed = true;
        }
    }

    public interface FeedbackCallback {
        void onResult(boolean success);
    }
}
