/*
 * Builds URLs for, and Retrofit calls against, the gallery host's image and resource endpoints. A
 * static block picks the gallery host group, creates the Retrofit service against getPrefix() and
 * sets a host-change listener that rebuilds the service. Every build*Call method therefore uses
 * whichever service is current when it runs. All URL helpers derive from getRootUrl(), which reads
 * the active host on each call, so they follow host changes too.
 */
package com.zensazo.android.common.ape.api;

import com.zensazo.android.common.ape.host.HostSetsConfig;
import com.zensazo.android.common.ape.http.ApeHttpClients;
import com.zensazo.android.common.ape.data.ImageMeta;
import com.zensazo.android.common.ape.data.ResourceMeta;
import com.zensazo.android.common.network.NetworkManager;
import com.zensazo.android.common.network.api.BaseApi;
import com.zensazo.android.common.network.api.ApiClientFactory;
import com.zensazo.android.common.network.data.ApiCall;
import com.zensazo.android.common.network.host.HostSets;
import com.zensazo.android.common.network.util.MediaTypeUtils;
import com.zensazo.android.common.network.util.UrlHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.BufferedSink;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

public class ApeGalleryApi implements BaseApi {

    /**
     * Holds one host group per environment type; getHostGroup() picks the active one, and every
     * URL below reads it at call time rather than caching it.
     */
    private static HostSets hostSets;

    static {
        hostSets = new HostSetsConfig.Builder()
                .withGalleryHosts()
                .build();
        // The base URL is getPrefix(), which ends with a slash, so the Service paths "images" and
        // "resources/{resourceId}" resolve beneath /android/ape/.
        service = new ApiClientFactory(ApiClientFactory.buildLongTimeoutClient())
                .createService(Service.class, getPrefix());
        hostSets.setListener(new HostSets.HostChangeListener() {
            @Override
            public void onHostChanged(String hostType) {
                // A fresh long-timeout client and service are built so the new base URL takes
                // effect; a Call created earlier keeps the URL it was built with.
                service = new ApiClientFactory(ApiClientFactory.buildLongTimeoutClient())
                        .createService(Service.class, getPrefix());
            }
        });
        NetworkManager.getInstance().getHostListener().register(hostSets);
    }

    public static String getRootUrl() {
        return ApeHttpClients.httpsPrefix + hostSets.getHostGroup().getHostUrl("gallery");
    }

    public static String getPrefix() {
        return getRootUrl() + "/android/ape/";
    }

    public static String getPublicImagePrefix() {
        return getPrefix() + "images";
    }

    public static String getPublicImageUrl(String imageName) {
        // For "a.png" this gives <prefix>images/a.png.
        return String.format("%s/%s", getPublicImagePrefix(), imageName);
    }

    public static String getPublicImageUrl(String imageName, int size, boolean scale) {
        // Uses the single size as both width and height.
        return getPublicImageUrl(imageName, size, size, scale);
    }

    public static String getPublicImageUrl(String imageName, int width, int height, boolean scale) {
        return UrlHelper.appendSizeParams(getPublicImageUrl(imageName), width, height, scale);
    }

    public static String getPublicResourcePrefix() {
        return getPrefix() + "resources";
    }

    public static String getPublicResourceUrl(String resourceId) {
        return getPublicResourcePrefix() + "/" + resourceId;
    }

    public static String uploadPublicResourceUrl() {
        return getPublicResourcePrefix();
    }

    public static ApiCall<ImageMeta> buildUploadPublicImageCall(File imageFile) {
        // The file is sent as binary in the multipart field "image", with the file's own name as
        // the filename.
        RequestBody requestBody = RequestBody.create(MediaTypeUtils.BINARY, imageFile);
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", imageFile.getName(), requestBody);
        return new ApiCall<>(service.uploadPublicImage(part));
    }

    public static ApiCall<ImageMeta> buildUploadPublicImageCall(final InputStream inputStream) {
        RequestBody requestBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaTypeUtils.BINARY;
            }

            @Override
            public void writeTo(BufferedSink bufferedSink) throws IOException {
                // Copies the stream in 4096-byte chunks until read returns -1; the stream is not
                // closed here, so the caller keeps ownership of it.
                byte[] buf = new byte[4096];
                int read;
                while ((read = inputStream.read(buf)) != -1) {
                    bufferedSink.write(buf, 0, read);
                }
            }
        };
        // A stream has no name of its own, so the filename is fixed to "image".
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", "image", requestBody);
        return new ApiCall<>(service.uploadPublicImage(part));
    }

    public static ApiCall<ResponseBody> buildGetPublicResourceCall(String resourceId) {
        return new ApiCall<>(service.getPublicResource(resourceId));
    }

    public static ApiCall<ResourceMeta> buildUploadPublicResourceCall(File resourceFile) {
        RequestBody requestBody = RequestBody.create(MediaTypeUtils.BINARY, resourceFile);
        // Same multipart shape as the image upload, but under the field name "resource".
        MultipartBody.Part part = MultipartBody.Part.createFormData("resource", resourceFile.getName(), requestBody);
        return new ApiCall<>(service.uploadPublicResource(part));
    }

    /**
     * Created at class load and reassigned from the host-change listener.
     */
    private static Service service;

    private interface Service {
        @Multipart
        @POST("images")
        Call<ImageMeta> uploadPublicImage(
                @Part MultipartBody.Part image
        );

        @Streaming
        @GET("resources/{resourceId}")
        Call<ResponseBody> getPublicResource(
                @Path("resourceId") String resourceId
        );

        @Multipart
        @POST("resources")
        Call<ResourceMeta> uploadPublicResource(
                @Part MultipartBody.Part resource
        );
    }

}
