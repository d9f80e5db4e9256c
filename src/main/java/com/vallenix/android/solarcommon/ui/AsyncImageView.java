/*
 * ImageView that shows a preview drawable and then fills itself from the memory cache or from a
 * background load of a local Uri scaled to a requested size or of a remote URL. Loads run as
 * AsyncTasks on a shared pool, and only the task stored as the current loader may set its bitmap.
 * An optional crop rect trims each bitmap, and remote crops are kept in the disk cache by URL so
 * later loads can skip the full image. As a Themable it re-resolves the preview or reloads the
 * themed remote URL, depending on whether an image has loaded.
 */
package com.vallenix.android.solarcommon.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.vallenix.android.solarcommon.dataSource.DataSourceManager;
import com.vallenix.android.solarcommon.exception.ApiException;
import com.vallenix.android.solarcommon.exception.RequestAbortedException;
import com.vallenix.android.solarcommon.misc.FbBitmapCache;
import com.vallenix.android.solarcommon.theme.ThemeHelper;
import com.vallenix.android.solarcommon.theme.ThemePlugin;
import com.vallenix.android.solarcommon.theme.Themable;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.ImageUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AsyncImageView extends ImageView implements Themable{

    private enum Mode {
        NONE,
        LOCAL,
        REMOTE,
    }

    /**
     * Shared by every instance, so at most three loads run in parallel across all views; before
     * Honeycomb the default AsyncTask execute is used instead.
     */
    protected static final Executor EXECUTOR = Executors.newFixedThreadPool(3);

    /**
     * Records which kind of load was started last; setImageBitmap caches crops only in REMOTE
     * mode, and applyTheme reloads only in REMOTE mode.
     */
    private Mode mode = Mode.NONE;
    private String url;
    private boolean themeEnable;
    private boolean previewThemeEnable;
    /**
     * Kept so that applyTheme can re-resolve the preview drawable under the current theme.
     */
    private int previewDrawableId;
    /**
     * Null means no crop; setImageBitmap shrinks this rect in place to fit each bitmap, so the
     * same object can change from one load to the next.
     */
    private Rect rect;
    private ImageLoadTask imageLoader;
    /**
     * Set by any successful cache hit or delivery and reset when a new background load starts; it
     * picks between themeEnable and previewThemeEnable and between the two branches of applyTheme.
     */
    private boolean imageLoaded = false;
    private ImageLoadedCallback imageLoadedCallback;

    public static interface ImageLoadedCallback {
        void onImageLoaded(boolean loaded);
    }

    public AsyncImageView(Context context) {
        super(context);
        init(context, LayoutInflater.from(context), null);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, LayoutInflater.from(context), attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, LayoutInflater.from(context), attrs);
    }

    /**
     * Shows the preview first, then either sets a bitmap from the memory cache or starts a
     * background load; the returned key is the one used for the cache lookup, and its hash is the
     * local task's cacheKey.
     */
    public String loadFromLocalStorage(Uri uri, int outWidth, int outHeight,
                                     boolean keepAspectRatio, int previewDrawableId) {
        setPreviewImage(previewDrawableId);
        mode = Mode.LOCAL;
        String cacheKey = ImageUtils.buildCacheKey(uri, outWidth, outHeight, keepAspectRatio);
        Bitmap bitmap = bitmapCache().getCachedBitmap(cacheKey);
        if (bitmap != null) {
            setImageBitmap(bitmap);
            onImageLoaded(true);
        } else {
            LocalImageLoadTask task = new LocalImageLoadTask(this, uri, outWidth,
                    outHeight, keepAspectRatio);
            execImageLoader(task);
        }
        return cacheKey;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Worked example: a rect of 0,0,200,100 (ratio 2) with a 100x80 bitmap; the width 100 is
        // below 200 and 80 is not below 100/2 = 50, so the rect becomes 100 wide and 50 tall. A
        // bitmap at least as large as the rect in both sizes leaves the rect unchanged.
        if (rect != null) {
            String saveKey = url;
            float rectRatio = (float)rect.width()/rect.height();
            if (bitmap.getWidth() < rect.width()) {
                if (bitmap.getHeight() < bitmap.getWidth()/rectRatio) {
                    rect.bottom = rect.top + bitmap.getHeight();
                    rect.right = rect.left + Math.round(bitmap.getHeight()*rectRatio);
                } else {
                    rect.right = rect.left + bitmap.getWidth();
                    rect.bottom = rect.top + Math.round(bitmap.getWidth()/rectRatio);
                }
            } else {
                if (bitmap.getHeight() < rect.height()) {
                    rect.bottom = rect.top + bitmap.getHeight();
                    rect.right = rect.left + Math.round(bitmap.getHeight()*rectRatio);
                }
            }
            // The crop keeps the rect's left and top. In remote mode the cropped result is also
            // cached in the disk cache under the current url.
            bitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
            // 把缩略图缓存一份
            if (mode == Mode.REMOTE && saveKey != null) {
                thumbCache().cacheBitmap(saveKey, bitmap);
            }
        }
        super.setImageBitmap(bitmap);
    }

    /**
     * Goes straight to ImageView and skips the crop, since the thumbnails passed here were cropped
     * before they were cached.
     */
    public void setThumb(Bitmap thumb) {
        super.setImageBitmap(thumb);
    }

    /**
     * Must be set before a remote load, because loadFromRemoteUrl checks the thumbnail cache only
     * when a rect is present.
     */
    public void setCropRect(Rect rect) {
        this.rect = rect;
    }

    public void loadFromRemoteUrl(String url, int previewDrawableId) {
        setPreviewImage(previewDrawableId);
        loadFromRemoteUrl(url);
    }

    /**
     * The preview is left as it is, since -1 fails the previewDrawableId > 0 check.
     */
    public void loadFromRemoteUrl(String url) {
        loadFromRemoteUrl(url, false, -1);
    }

    /**
     * Lookup order: the cropped thumbnail in the disk cache (only when a crop rect is set), then
     * the memory cache, then a network task.
     */
    public void loadFromRemoteUrl(String url, boolean needPreviewImage, int previewDrawableId) {
        mode = Mode.REMOTE;
        // Stored before the cache checks, so setImageBitmap caches the crop under this url and
        // applyTheme can reload it.
        this.url = url;
        if (rect != null) {
            Bitmap cachedThumb = thumbCache().getCachedBitmap(url);
            if (cachedThumb != null) {
                setThumb(cachedThumb);
                onImageLoaded(true);
                return;
            }
        }
        Bitmap cachedBitmap = bitmapCache().getCachedBitmap(url);
        if (cachedBitmap != null) {
            // A bitmap from the memory cache still goes through the crop in setImageBitmap.
            setImageBitmap(cachedBitmap);
            onImageLoaded(true);
        } else {
            if (previewDrawableId > 0) {
                setPreviewImage(previewDrawableId);
            }
            // 为true时不加载网络图片
            if (!needPreviewImage) {
                RemoteImageLoadTask task = new RemoteImageLoadTask(this, url);
                execImageLoader(task);
            }
        }
    }

    /**
     * The drawable goes through ThemePlugin, so under NIGHT a "_night" variant is shown when one
     * exists and theming is enabled for the context.
     */
    private void setPreviewImage(int drawableId) {
        previewDrawableId = drawableId;
        ThemePlugin.getInstance().applyImageResource(getContext(), this, drawableId);
    }

    /**
     * A failure leaves imageLoaded as it was, so an earlier success still counts; the callback
     * hears both outcomes.
     */
    private void onImageLoaded(boolean success) {
        if (success) {
            imageLoaded = true;
        }
        if (imageLoadedCallback != null) {
            imageLoadedCallback.onImageLoaded(success);
        }
    }

    /**
     * If the current remote task already loads the same key, the new task is dropped; otherwise
     * the old remote task is cancelled, and this task becomes the current loader with imageLoaded
     * reset before it runs.
     */
    private void execImageLoader(ImageLoadTask task) {
        if (cancelImageLoader(task.cacheKey())) {
            imageLoaded = false;
            imageLoader = task;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(EXECUTOR, new Void[0]);
            } else {
                task.execute(new Void[0]);
            }
        }
    }

    public void cancelImageLoader() {
        if (imageLoader != null && imageLoader instanceof RemoteImageLoadTask) {
            ((RemoteImageLoadTask) imageLoader).cancel(true);
        }
    }

    /**
     * Returns false only for a running, uncancelled remote task with the same key hash; any other
     * remote task is cancelled and true is returned. Local tasks are not cancelled here, but once
     * imageLoader is replaced their bitmap is no longer shown.
     */
    private boolean cancelImageLoader(int cacheKey) {
        if (imageLoader != null && imageLoader instanceof RemoteImageLoadTask) {
            RemoteImageLoadTask task = (RemoteImageLoadTask)imageLoader;
            if (task.cacheKey() == cacheKey && !task.isCancelled()
                    && task.getStatus() != AsyncTask.Status.FINISHED) {
                return false;
            }
            task.cancel(true);
        }
        return true;
    }

    /**
     * Called from every constructor after the superclass constructor; empty here, so a subclass
     * can hook in its own setup.
     */
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
    }

    /**
     * Protected so a subclass can supply another cache; the cache lookups and the loading in both
     * task types go through it.
     */
    protected FbBitmapCache bitmapCache() {
        return DataSourceManager.getInstance().getMemoryCache();
    }

    private FbBitmapCache thumbCache() {
        return DataSourceManager.getInstance().getDiskCache();
    }

    /**
     * Holds the view only weakly; deliverResult runs on the main thread through onPostExecute.
     */
    private abstract class ImageLoadTask extends AsyncTask {
        protected final WeakReference<AsyncImageView> viewRef;

        protected ImageLoadTask(AsyncImageView view) {
            viewRef = new WeakReference<AsyncImageView>(view);
        }

        /**
         * A null bitmap reports failure to the callback; a bitmap is shown only while the view is
         * alive and this task is still imageLoader, and the callback fires before the bitmap is
         * set.
         */
        protected void deliverResult(Bitmap bitmap) {
            if (isCancelled()) {
                bitmap = null;
            }
            if (viewRef != null) {
                if (bitmap != null) {
                    AsyncImageView view = viewRef.get();
                    ImageLoadTask expectedTask = imageLoader;
                    if (view != null && this == expectedTask) {
                        onImageLoaded(true);
                        view.setImageBitmap(bitmap);
                    }
                } else {
                    onImageLoaded(false);
                }
            }
        }

        /**
         * cancelImageLoader compares this hash to spot a duplicate request: remote tasks hash the
         * url, local ones the built cache key.
         */
        public abstract int cacheKey();

        @Override
        protected void onPostExecute(Object o) {
            deliverResult((Bitmap) o);
        }
    }

    private class LocalImageLoadTask extends ImageLoadTask {
        private Uri uri;
        private int reqWidth;
        private int reqHeight;
        private boolean keepAspect;

        public LocalImageLoadTask(AsyncImageView view, Uri uri, int reqWidth,
                                  int reqHeight,boolean keepAspect) {
            super(view);
            this.uri = uri;
            this.reqWidth = reqWidth;
            this.reqHeight = reqHeight;
            this.keepAspect = keepAspect;
        }

        /**
         * An IOException is logged and yields null, which deliverResult reports as a failed load.
         */
        protected Bitmap loadBitmap(Void... voids) {
            try {
                return bitmapCache().loadUriBitmap(uri, reqWidth, reqHeight, keepAspect);
            } catch (IOException e) {
                ApeLog.error(this, e);
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadBitmap((Void[])objects);
        }

        @Override
        public int cacheKey() {
            return ImageUtils.buildCacheKey(uri, reqWidth, reqHeight, keepAspect).hashCode();
        }
    }

    private class RemoteImageLoadTask extends ImageLoadTask {
        private String url;

        public RemoteImageLoadTask(AsyncImageView view, String url) {
            super(view);
            this.url = url;
        }

        /**
         * Returns null early when the view has been collected; API errors are logged, while an
         * aborted request yields null without logging.
         */
        protected Bitmap loadBitmap(Void... voids) {
            AsyncImageView view = viewRef.get();
            if (view == null) {
                return null;
            }

            try {
                return bitmapCache().getBitmap(url);
            } catch (ApiException e) {
                ApeLog.error(this, e);
            } catch (RequestAbortedException e) {
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadBitmap((Void[])objects);
        }

        @Override
        public int cacheKey() {
            return url.hashCode();
        }
    }

    /**
     * themeEnable applies once an image has loaded and previewThemeEnable before that, as used in
     * isThemeEnable; both start false.
     */
    public void setThemeEnable(boolean themeEnable, boolean previewThemeEnable) {
        this.themeEnable = themeEnable;
        this.previewThemeEnable = previewThemeEnable;
    }

    /**
     * ThemePlugin.applyRemoteImage uses this to choose between the themed and the plain url.
     */
    public boolean isImageThemeEnable() {
        return ThemeHelper.isThemeEnabled(getContext()) && themeEnable;
    }

    public void setImageLoadedCallback(ImageLoadedCallback imageLoadedCallback) {
        this.imageLoadedCallback = imageLoadedCallback;
    }

    @Override
    public boolean isThemeEnable() {
        return ThemeHelper.isThemeEnabled(getContext()) &&
                (imageLoaded ? themeEnable : previewThemeEnable);
    }

    @Override
    public void applyTheme() {
        if (imageLoaded) {
            if (mode == Mode.REMOTE && !TextUtils.isEmpty(url)) {
                getThemePlugin().applyRemoteImage(this, url);
            }
        } else {
            getThemePlugin().applyImageResource(this, previewDrawableId);
        }
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }
}
