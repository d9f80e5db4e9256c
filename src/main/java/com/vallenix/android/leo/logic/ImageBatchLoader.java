/*
 * Fetches question images and formula renderings into the local QuestionImageCache, in batches
 * tied to a key the caller chooses. loadBatch splits the URLs into cached and uncached, starts one
 * BatchHandle per key and kind for the uncached part, and reports cached URLs to the callback at
 * once. Image handles make one Retrofit batch call; formula handles work on a new thread in groups
 * of ten. The handlers map, guarded by the loader's monitor, holds each running handle until it
 * finishes or cancelLoad cancels it. A second request for a running key only adds its callback.
 */
package com.vallenix.android.leo.logic;

import android.net.Uri;
import android.util.Base64;

import com.vallenix.android.json.JsonUtils;
import com.vallenix.android.leo.data.proto.BatchImageProto;
import com.vallenix.android.leo.LeoRuntime;
import com.vallenix.android.leo.constant.ServerConfig;
import com.vallenix.android.leo.datasource.QuestionImageCache;
import com.vallenix.android.leo.network.base.RequestCallback;
import com.vallenix.android.leo.data2.RetrofitManager;
import com.vallenix.android.leo.utils.HtmlUtils;
import com.vallenix.android.solarcommon.DeviceConfig;
import com.vallenix.android.solarcommon.dataSource.fileCache.ImageFileCache;
import com.vallenix.android.solarcommon.exception.DataIllegalException;
import com.vallenix.android.solarcommon.util.Base64Util;
import com.vallenix.android.solarcommon.util.CollectionUtils;
import com.vallenix.android.solarcommon.util.FileUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import retrofit2.Call;

public class ImageBatchLoader {

    /**
     * Receives the URLs whose loading has finished, not only the ones actually stored. One
     * loadBatch can trigger several calls, and formula results arrive on a worker thread.
     */
    public interface BatchCallback {
        void onLoaded(List<String> loadedUrls);
    }

    public interface BatchHandle {
        void addCallback(BatchCallback callback);
        void cancel();
    }

    public static volatile ImageBatchLoader instance;

    /**
     * Keyed by buildKey, so images and formulas for the same key run as separate handles. Reads
     * and writes happen under the loader's monitor.
     */
    public Map<String, BatchHandle> handlers = new HashMap<>();

    private ImageBatchLoader() {

    }

    public static ImageBatchLoader getInstance() {
        if (null == instance) {
            synchronized (ImageBatchLoader.class) {
                if (null == instance) {
                    instance = new ImageBatchLoader();
                }
            }
        }
        return instance;
    }

    /**
     * An empty key or an empty URL list returns without calling the callback at all.
     */
    public void loadBatch(String key, List<String> urls, boolean isFormula, BatchCallback callback) {
        if (StringUtils.isEmpty(key) || CollectionUtils.isEmpty(urls)) {
            return;
        }

        List<String> uncached = new LinkedList<>();
        List<String> cached = new LinkedList<>();
        // At most 50 uncached image URLs go into one request. From the 51st on, uncached image
        // URLs are put with the cached ones and reported at once without being fetched. For
        // example, with 60 uncached image URLs, 50 are fetched and 10 go straight to onLoaded.
        // Formula URLs have no limit.
        for (String url : urls) {
            if (isCached(url, isFormula)) {
                cached.add(url);
            } else if (uncached.size() == 50 && !isFormula){
                cached.add(url);
            } else {
                uncached.add(url);
            }
        }

        if (uncached.size() > 0) {
            synchronized (this) {
                String handlerKey = buildKey(key, isFormula);
                // When a handle for this key is already running, the new uncached list is dropped
                // and only the callback joins the running handle. That callback then receives the
                // running handle's URLs rather than its own.
                if (!handlers.containsKey(handlerKey)) {
                    if (isFormula) {
                        FormulaBatchHandle handle = new FormulaBatchHandle(key, callback, uncached);
                        handlers.put(handlerKey, handle);
                        handle.start();
                    } else {
                        ImageBatchHandle handle = new ImageBatchHandle(key, callback, uncached);
                        handlers.put(handlerKey, handle);
                        handle.start();
                    }
                } else {
                    handlers.get(handlerKey).addCallback(callback);
                }
            }
        }

        if (cached.size() > 0) {
            callback.onLoaded(cached);
        }

    }

    public String buildKey(String key, boolean isFormula) {
        return (isFormula ? "formulas:" : "images:") + key;
    }

    public ImageFileCache getDataSource() {
        return QuestionImageCache.getRootDir();
    }

    /**
     * A formula URL counts as cached when its latex query parameter has the form $$...$$% and the
     * cache already holds the unescaped latex text. A formula URL without that form is always
     * treated as cached, so it never reaches a FormulaBatchHandle. Image URLs are looked up as the
     * image base URL plus the given URL, the same key ImageBatchHandle saves under.
     */
    public boolean isCached(String url, boolean isFormula) {
        boolean cached;
        if (isFormula) {
            Uri uri = Uri.parse(url);
            String latex = uri.getQueryParameter("latex");
            if (StringUtils.isNotEmpty(latex) && latex.startsWith("$$") && latex.endsWith("$$%")) {
                String content = HtmlUtils.unescapeHtml(latex, 0);
                cached = getDataSource().contains(content);
            } else {
                cached = true;
            }

        } else {
            cached = getDataSource().contains(ServerConfig.getHttpImageBaseUrl() + url);
        }
        return cached;
    }

    /**
     * Serializes the list to a JSON array, strips newlines and Base64-encodes the result without
     * line wrapping, so it fits on one line.
     */
    public String encodeList(List<String> list) {
        String listString = JsonUtils.toJsonList(list, new TypeToken<List<String>>() {
        }).replace("\n", "");
        byte[] data = listString.getBytes();
        return Base64Util.encode(data, Base64.NO_WRAP);
    }

    /**
     * Cancels and forgets both the image handle and the formula handle for the key. A key with no
     * running handle is a no-op.
     */
    public synchronized void cancelLoad(String key) {
        String imageKey = buildKey(key, false);
        BatchHandle imageHandle = handlers.get(imageKey);
        if (imageHandle != null) {
            imageHandle.cancel();
            handlers.remove(imageKey);
        }
        String formulaKey = buildKey(key, true);
        BatchHandle formulaHandle = handlers.get(formulaKey);
        if (formulaHandle != null) {
            formulaHandle.cancel();
            handlers.remove(formulaKey);
        }
    }

    /**
     * Loads all its URLs in one request that joins them with commas. Every callback added while
     * the request runs is told when it completes.
     */
    public class ImageBatchHandle implements BatchHandle {
        String key;
        Queue<BatchCallback> callbacks = new ConcurrentLinkedQueue<>();
        List<String> urls;

        public ImageBatchHandle(String key, BatchCallback callback, List<String> urls) {
            this.key = key;
            callbacks.add(callback);
            this.urls = urls;
        }

        @Override
        public void addCallback(BatchCallback callback) {
            callbacks.add(callback);
        }

        Call<BatchImageProto.BatchImage> call;

        public void fetchImages() {
            if (call == null) {
                call = RetrofitManager.getInstance().getApoloService().getBatchImages(StringUtils.join(urls, ",", false));
                call.enqueue(new RequestCallback<BatchImageProto.BatchImage>(null, call) {
                    @Override
                    protected BatchImageProto.BatchImage convertData(BatchImageProto.BatchImage batchImage) throws DataIllegalException {
                        if (batchImage == null || batchImage.getImageList() == null) {
                            throw new DataIllegalException("BatchImage is null");
                        }
                        return batchImage;
                    }

                    @Override
                    public void onSuccess(BatchImageProto.BatchImage batchImage) {
                        super.onSuccess(batchImage);
                        if (batchImage != null) {
                            List<BatchImageProto.Image> imageList = batchImage.getImageList();
                            if (!CollectionUtils.isEmpty(imageList)) {
                                for (BatchImageProto.Image image : imageList) {
                                    // Only entries with an id and non-empty data are saved, under
                                    // the base URL plus the id, which is the key isCached checks.
                                    // A failed write only skips that image, and its URL is still
                                    // reported as loaded.
                                    if (StringUtils.isNotEmpty(image.getImageId())
                                            && image.getData() != null
                                            && image.getData().size() > 0) {
                                        try {
                                            String url = ServerConfig.getHttpImageBaseUrl() + image.getImageId();
                                            getDataSource().saveStream(url, image.getData().newInput());
                                        } catch (IOException e) {
                                            // ignore
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    protected void onComplete() {
                        super.onComplete();
                        // Every callback gets the full URL list whether or not each image was
                        // saved, so callers have to check the cache themselves.
                        for (BatchCallback callback : callbacks) {
                            callback.onLoaded(urls);
                        }
                        synchronized (ImageBatchLoader.this) {
                            String handlerKey = buildKey(key, false);
                            // The entry is removed only if the map still holds this handle. A
                            // newer handle started under the same key after a cancel is left in
                            // place.
                            if (handlers.get(handlerKey) == ImageBatchHandle.this) {
                                handlers.remove(handlerKey);
                            }
                        }
                    }
                });
            }
        }

        public void cancelRequest() {
            // Clearing the callbacks first means a completion that still arrives notifies nobody.
            callbacks.clear();

            Call<BatchImageProto.BatchImage> call = this.call;
            if (call != null) {
                call.cancel();
            }
        }

        public void start() {
            fetchImages();
        }

        @Override
        public void cancel() {
            cancelRequest();
        }
    }

    /**
     * A static nested class, so it reaches the loader through getInstance(). It notifies callbacks
     * group by group as formulas are processed instead of once at the end.
     */
    public static class FormulaBatchHandle implements ImageBatchLoader.BatchHandle {
        String key;
        Queue<BatchCallback> callbacks = new ConcurrentLinkedQueue<>();
        List<String> urls;

        public FormulaBatchHandle(String key, BatchCallback callback, List<String> urls) {
            this.key = key;
            callbacks.add(callback);
            this.urls = urls;
        }

        @Override
        public void addCallback(BatchCallback callback) {
            callbacks.add(callback);
        }

        public void fetchFormulas() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each run gets a fresh random directory under the cache dir, so concurrent
                    // handles do not share files. The finally block deletes it.
                    File dir = new File(DeviceConfig.getInstance().getCacheDir(), UUID.randomUUID().toString());
                    try {
                        // Without the apetex runtime nothing is rendered, and every URL is
                        // reported at once.
                        if (LeoRuntime.getInstance().checkApetexExist()) {
                            List<String> contents = new LinkedList<>();
                            List<String> urlsForContents = new LinkedList<>();
                            List<String> fallBackUrls = new LinkedList<>();
                            for (String url : urls) {
                                if (StringUtils.isNotEmpty(url)) {
                                    Uri uri = Uri.parse(url);
                                    String latex = uri.getQueryParameter("latex");
                                    if (StringUtils.isNotEmpty(latex) && latex.startsWith("$$") && latex.endsWith("$$%")) {
                                        contents.add(HtmlUtils.unescapeHtml(latex, 0));
                                        urlsForContents.add(url);
                                    } else {
                                        fallBackUrls.add(url);
                                    }
                                }
                            }

                            // URLs without a $$...$$% latex parameter are reported first, before
                            // any group is processed.
                            notifyCallbacks(fallBackUrls);

                            FileUtils.clearDir(dir);
                            int size = contents.size();
                            int batchSize = 10;
                            if (size > 0) {
                                // 每10个一次解析
                                for (int batchIndex = 0; batchIndex <= size / 10; batchIndex++) {
                                    List<String> batch = new LinkedList<>();
                                    List<String> batchUrls = new LinkedList<>();
                                    for (int i = 0; i < batchSize; i++) {
                                        int index = batchIndex * batchSize + i;
                                        try {
                                            batch.add(contents.get(index));
                                            batchUrls.add(urlsForContents.get(index));
                                        } catch (IndexOutOfBoundsException e) {
                                            break;
                                        }
                                    }
                                    // Once cancel clears the callbacks, the remaining groups are
                                    // neither stored nor reported.
                                    if (batch.size() > 0 && callbacks.size() > 0) {
                                        storeBatch(batch, dir);
                                        notifyCallbacks(batchUrls);
                                    }
                                }
                            }
                        } else {
                            notifyCallbacks(urls);
                        }
                    } catch (Throwable t) {
                        LeoRuntime.getInstance().reportError(t, "BatchImageHandle");
                        notifyCallbacks(urls);
                    } finally {
                        FileUtils.deleteFile(dir);
                    }
                    ImageBatchLoader loader = getInstance();
                    synchronized (loader) {
                        String handlerKey = loader.buildKey(key, true);
                        if (loader.handlers.get(handlerKey) == FormulaBatchHandle.this) {
                            loader.handlers.remove(handlerKey);
                        }
                    }
                }
            }).start();
        }

        public synchronized static void storeBatch(List<String> batch, File targetDir) {
        }

        public void start() {
            fetchFormulas();
        }

        @Override
        public void cancel() {
            // Only clears the callbacks. The worker thread keeps running but skips storing and
            // reporting the remaining groups.
            callbacks.clear();
        }

        /**
         * Empty lists are not passed on, so callbacks never receive an empty list from here.
         */
        public void notifyCallbacks(List<String> urlsForContents) {
            if (!CollectionUtils.isEmpty(urlsForContents)) {
                for (BatchCallback callback : callbacks) {
                    callback.onLoaded(urlsForContents);
                }
            }
        }
    }
}
