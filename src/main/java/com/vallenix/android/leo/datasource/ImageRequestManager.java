/*
 * Gives Glide requests this app's own builder and options types. The overrides that return the
 * base RequestBuilder each pass straight to a typed method. asResourceType builds an
 * ImageRequestBuilder directly, and the other typed methods call the Glide parent and cast its
 * result. Glide's own factories create their builders through as(Class), which is overridden here,
 * so each of those calls comes back as an ImageRequestBuilder. setRequestOptions makes sure that
 * every default options object stored is a LeoRequestOptions.
 */
package com.vallenix.android.leo.datasource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * A RequestManager whose builder factories return ImageRequestBuilder, and which stores only
 * LeoRequestOptions as its default options.
 */
public class ImageRequestManager extends RequestManager {

    /**
     * Callers that only hold the base RequestManager type still get an ImageRequestBuilder back at
     * runtime.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Uri uri) {
        return this.loadUri(uri);
    }

    /**
     * Every builder that Glide's parent factories create passes through here, so this override is
     * what makes the casts below succeed.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder as(@NonNull Class resourceClass) {
        return this.asResourceType(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable String string) {
        return this.loadString(string);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder asBitmap() {
        return this.asBitmapRequest();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder asGif() {
        return this.asGifRequest();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder asDrawable() {
        return this.asDrawableRequest();
    }

    /**
     * All four arguments go unchanged to Glide's RequestManager, which keeps the lifecycle that
     * requests from this manager follow.
     */
    public ImageRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    public <ResourceType> ImageRequestBuilder<ResourceType> asResourceType(@NonNull Class<ResourceType> resourceClass) {
        // The builder is tied to this manager and its Glide instance and context, and
        // resourceClass fixes the type that the request decodes to.
        return new ImageRequestBuilder(this.glide, this, resourceClass, this.context);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<Bitmap> asBitmapRequest() {
        // The cast throws ClassCastException unless super.asBitmap() returns an
        // ImageRequestBuilder. The same holds for asGif() and asDrawable().
        return (ImageRequestBuilder) super.asBitmap();
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<GifDrawable> asGifRequest() {
        return (ImageRequestBuilder) super.asGif();
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<Drawable> asDrawableRequest() {
        return (ImageRequestBuilder) super.asDrawable();
    }

    /**
     * The parent's load(String) starts from asDrawable(), which is why the result is typed as
     * Drawable.
     */
    @NonNull
    @CheckResult
    public ImageRequestBuilder<Drawable> loadString(@Nullable String string) {
        return (ImageRequestBuilder) super.load(string);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<Drawable> loadUri(@Nullable Uri uri) {
        return (ImageRequestBuilder) super.load(uri);
    }

    // Options that are not already the app's own options type are wrapped in it first
    @Override
    protected void setRequestOptions(@NonNull RequestOptions options) {
        if (options instanceof LeoRequestOptions) {
            super.setRequestOptions(options);
        } else {
            // For example, a plain RequestOptions that sets a placeholder is applied onto a fresh
            // LeoRequestOptions, so both branches store the app's options type.
            super.setRequestOptions((new LeoRequestOptions())
                    .apply(options));
        }
    }
}
