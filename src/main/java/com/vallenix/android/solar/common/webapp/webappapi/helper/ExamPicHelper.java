/*
 * Takes or picks one exam photo and uploads it. showPickPopup starts either the camera, which
 * writes into a cache file kept in photoFile, or the system picker. The host activity must pass
 * its results to onActivityResult, which turns the result into a local file (copying picked
 * content into the cache) and hands it to upload. upload posts the file with OkHttp, parses the
 * reply into ImageMeta with Gson and reports back through a main-looper Handler, so the listener
 * is called on the main thread. Each result for this helper's requests ends in one of
 * onImageReady, onError or onCancel.
 */
package com.vallenix.android.solar.common.webapp.webappapi.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.vallenix.android.solar.common.R;
import com.vallenix.android.solar.common.config.HostConfig;
import com.vallenix.android.solar.common.util.FileUriHelper;
import com.vallenix.android.solarcommon.CommonErrorHandler;
import com.vallenix.android.solarcommon.util.ApeLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Lets the user take or pick a photo of an exam page, uploads it to the image service and hands the
 * uploaded image's meta to the listener.
 */
public class ExamPicHelper {

    /**
     * The image service's answer for an uploaded image.
     */
    public static class ImageMeta {
        /**
         * Gson sets these fields by reflection from the reply's JSON keys id, width and height.
         */
        private String id;
        private int width;
        private int height;
    }

    /**
     * Receives the outcome of a pick on the main thread; onCancel covers both a dismissed popup
     * and a cancelled camera or picker.
     */
    public interface ImagePickListener {
        void onImageReady(ImageMeta imageMeta);

        void onError();

        void onCancel();
    }

    /**
     * Package-private so ImagePickHelper in the same package can reuse upload; both methods are
     * called on the main thread.
     */
    interface UploadCallback {
        void onUploaded(ImageMeta imageMeta);

        void onFailed();
    }

    /**
     * Request codes that onActivityResult matches; it ignores any other code, so these must not
     * clash with codes the host activity uses for its own requests.
     */
    private static final int REQUEST_CAMERA = 0x4e01;
    private static final int REQUEST_ALBUM = 0x4e02;

    private final Activity activity;
    private final ImagePickListener listener;
    /**
     * Target file of the last camera request; it stays null until openCamera runs, so a camera
     * result reaching an instance that never opened the camera is reported as an error.
     */
    private File photoFile;

    public ExamPicHelper(Activity activity, ImagePickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Offers the camera or the album; closing the popup without a choice cancels.
     */
    public void showPickPopup() {
        String[] items = {activity.getString(R.string.solar_common_pick_from_camera),
                activity.getString(R.string.solar_common_pick_from_album)};
        new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the camera item and any other index the album, matching the
                        // order of items above.
                        if (which == 0) {
                            openCamera();
                        } else {
                            openAlbum();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    private void openCamera() {
        // A timestamped name puts each capture in a new file; with EXTRA_OUTPUT the camera app
        // writes the full image there through the granted URI.
        photoFile = new File(activity.getCacheDir(), "exam_pic_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriHelper.toUri(photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        File file = null;
        if (requestCode == REQUEST_CAMERA) {
            file = photoFile;
        } else if (requestCode == REQUEST_ALBUM) {
            // A null result intent leaves file null, which ends below as onCancel or onError
            // depending on the result code.
            file = data == null ? null : copyToCache(activity, data.getData());
        } else {
            return;
        }
        // Cancellation is checked before the file, so a cancelled camera whose target file never
        // appeared still reports onCancel rather than onError.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return;
        }
        // A result code other than OK or CANCELED, a failed copy, or a camera that wrote nothing
        // all end here.
        if (resultCode != Activity.RESULT_OK || file == null || !file.exists()) {
            listener.onError();
            return;
        }
        upload(file, new UploadCallback() {
            @Override
            public void onUploaded(ImageMeta imageMeta) {
                listener.onImageReady(imageMeta);
            }

            @Override
            public void onFailed() {
                listener.onError();
            }
        });
    }

    /**
     * Copies picked content into the cache directory; null when it cannot be read.
     */
    static File copyToCache(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        // The copy is always named .jpg and is later sent as image/jpeg, whatever type the picked
        // content had.
        File file = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        // Try-with-resources closes both streams, also on the early null return and when reading
        // or writing throws.
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return file;
        } catch (IOException e) {
            ApeLog.error(ExamPicHelper.class, e);
            return null;
        }
    }

    /**
     * Posts the image as the multipart part "image" to the image service with the session's
     * cookies; the callback runs on the main thread.
     */
    static void upload(File file, final UploadCallback callback) {
        // Bound to the main looper, so results posted through it reach callers on the UI thread
        // even though OkHttp calls back on its own threads.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", file.getName(),
                        RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        Request request = new Request.Builder()
                .url(HostConfig.getAndroidBaseUrl() + "/ape/images")
                .post(body)
                .build();
        // A client is built for each upload with the shared cookie jar, so the request carries the
        // logged-in session.
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(CommonErrorHandler.getInstance().getCookieJar())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ApeLog.error(ExamPicHelper.class, e);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ImageMeta meta = null;
                // Closing the body in try-with-resources releases the response whatever happens
                // below.
                try (ResponseBody responseBody = response.body()) {
                    // meta stays null on a non-2xx status, a missing body, an empty body (Gson
                    // returns null for it) or unparsable JSON (Gson throws RuntimeExceptions);
                    // each of these ends in onFailed.
                    if (response.isSuccessful() && responseBody != null) {
                        meta = new Gson().fromJson(responseBody.string(), ImageMeta.class);
                    }
                } catch (RuntimeException | IOException e) {
                    ApeLog.error(ExamPicHelper.class, e);
                }
                final ImageMeta result = meta;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onUploaded(result);
                        } else {
                            callback.onFailed();
                        }
                    }
                });
            }
        });
    }
}
