/*
 * Keeps a Glide request chain in the ImageRequestBuilder type while leaving the base
 * RequestBuilder behaviour unchanged: the class adds no fields, and every method ends in a call to
 * a base method. Because the overrides are virtual, a caller holding the object as a plain
 * RequestBuilder or BaseRequestOptions still runs through the typed methods. Results are cast to
 * the raw ImageRequestBuilder, so the TranscodeType argument is not checked at runtime. Instances
 * come from two package-private constructors, one for fresh requests and one that copies another
 * builder under a new result class, which asFileRequest uses for download-only requests.
 */
package com.vallenix.android.leo.datasource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * Chained calls on this builder keep returning ImageRequestBuilder instead of the base type. Each
 * base method with a short name is overridden to forward to a typed method below. That typed
 * method calls super and casts the result. The cast throws ClassCastException if super ever
 * returns another builder type.
 */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder implements Cloneable {

    /**
     * clone and copy cannot recurse into each other, since copy calls super.clone, the base
     * method, and only narrows its result.
     */
    @Override
    @CheckResult
    public RequestBuilder clone() {
        // a(), clone() and d() all go through copy(), so every copy path yields this class.
        return this.copy();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Uri uri) {
        // loadUri must call super.load, not this.load. Otherwise the call comes straight back here
        // and recurses until the stack overflows.
        return this.loadUri(uri);
    }

    /**
     * The options are merged into this builder by the base apply, and the result is cast back.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder apply(@NonNull BaseRequestOptions options) {
        return this.applyTyped(options);
    }

    /**
     * In Glide, listener replaces any listeners set before, while addListener below appends to
     * them.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder listener(@Nullable RequestListener listener) {
        return this.listenerTyped(listener);
    }

    /**
     * Both resource annotations are allowed, so raw resources as well as drawables may be loaded
     * by id.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return this.loadResourceId(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Object model) {
        // Here model has static type Object, so this picks the typed load(Object), not the String
        // or Uri overloads.
        return this.loadTyped(model);
    }

    /**
     * Glide reads a string model as a URL, file path or URI string.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable String string) {
        return this.loadString(string);
    }

    /**
     * Glide accepts only values from 0 to 1 here and throws IllegalArgumentException otherwise;
     * for example, 0.5 loads at half the target's size.
     */
    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions sizeMultiplier(@FloatRange float multiplier) {
        return this.sizeMultiplierTyped(multiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions placeholder(@DrawableRes int resourceId) {
        return this.placeholderId(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions placeholder(@Nullable Drawable drawable) {
        return this.placeholderTyped(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions priority(@NonNull Priority priority) {
        return this.priorityTyped(priority);
    }

    /**
     * Here format maps to decodeFormat; further down, decode maps to resourceClass and signature
     * to setOption, so those typed names do not follow the Typed suffix of the others.
     */
    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions format(@NonNull DecodeFormat format) {
        return this.decodeFormat(format);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions transform(@NonNull Transformation transformation) {
        // The raw Transformation is passed to transform, which declares Transformation<Bitmap>.
        // The element type is not checked at this point.
        return this.transformTyped(transformation);
    }

    /**
     * The signature key becomes part of the cache key, so changing it forces a fresh load of the
     * same model.
     */
    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions signature(@NonNull Key key) {
        return this.setOption(key);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions set(@NonNull Option option, @NonNull Object value) {
        return this.setOptionValueTyped(option, value);
    }

    /**
     * With DiskCacheStrategy.NONE nothing is written to or read from the disk cache.
     */
    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return this.diskCacheStrategyTyped(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return this.downsampleTyped(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions decode(@NonNull Class type) {
        return this.resourceClass(type);
    }

    /**
     * Passing true keeps the result out of the memory cache and skips lookups there; the disk
     * cache is unaffected.
     */
    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions skipMemoryCache(boolean skip) {
        return this.skipMemoryCacheTyped(skip);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder addListener(@Nullable RequestListener listener) {
        return this.addListenerTyped(listener);
    }

    /**
     * With true, the load fails when nothing is cached instead of going to the network or source.
     */
    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions onlyRetrieveFromCache(boolean flag) {
        return this.onlyRetrieveFromCacheTyped(flag);
    }

    /**
     * Glide's downloadOnly builds its request through this hook, so download-only requests are
     * also built by asFileRequest.
     */
    @Override
    @CheckResult
    @NonNull
    protected RequestBuilder getDownloadOnlyRequest() {
        return this.asFileRequest();
    }

    /**
     * Width and height are in pixels and replace the target's size; Target.SIZE_ORIGINAL keeps the
     * source size.
     */
    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions override(int width, int height) {
        return this.overrideSizeTyped(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions dontAnimate() {
        return this.dontAnimateTyped();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions dontTransform() {
        return this.dontTransformTyped();
    }

    /**
     * The optional variant skips the crop for resource types with no registered transformation,
     * whereas centerCrop below fails for them.
     */
    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions optionalCenterCrop() {
        return this.optionalCenterCropTyped();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions centerCrop() {
        return this.centerCropTyped();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions fitCenter() {
        return this.fitCenterTyped();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions centerInside() {
        return this.centerInsideTyped();
    }

    /**
     * Used by asFileRequest to derive a builder with a different result type from an existing one.
     */
    ImageRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder other) {
        // The new builder takes the other builder's settings but produces transcodeClass.
        super(transcodeClass, other);
    }

    /**
     * Used by ImageRequestManager.asResourceType for every request type it creates.
     */
    ImageRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
            @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Because the copy is built through a raw constructor call, the compiler does not check that
     * it yields File; only the File.class argument fixes that.
     */
    @NonNull
    @CheckResult
    protected ImageRequestBuilder<File> asFileRequest() {
        // Copies this builder's state into a builder that produces File, then applies a_5 to that
        // copy. This builder is left as it is.
        return new ImageRequestBuilder(File.class, this).applyTyped(DOWNLOAD_ONLY_OPTIONS);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> sizeMultiplierTyped(@FloatRange float multiplier) {
        // Typed methods must call super, never this. The overrides above forward here, so
        // this.a(multiplier) would loop back into sizeMultiplier without end.
        return (ImageRequestBuilder) super.sizeMultiplier(multiplier);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> skipMemoryCacheTyped(boolean skip) {
        // The base methods return this builder or a clone of it, and a clone keeps its runtime
        // class, so this cast holds for builders made here.
        return (ImageRequestBuilder) super.skipMemoryCache(skip);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> diskCacheStrategyTyped(@NonNull DiskCacheStrategy strategy) {
        return (ImageRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> priorityTyped(@NonNull Priority priority) {
        return (ImageRequestBuilder) super.priority(priority);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> placeholderTyped(@Nullable Drawable drawable) {
        return (ImageRequestBuilder) super.placeholder(drawable);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> placeholderId(@DrawableRes int resourceId) {
        return (ImageRequestBuilder) super.placeholder(resourceId);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> onlyRetrieveFromCacheTyped(boolean flag) {
        return (ImageRequestBuilder) super.onlyRetrieveFromCache(flag);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> overrideSizeTyped(int width, int height) {
        return (ImageRequestBuilder) super.override(width, height);
    }


    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> setOption(@NonNull Key key) {
        return (ImageRequestBuilder) super.signature(key);
    }

    @NonNull
    @CheckResult
    public <Y> ImageRequestBuilder<TranscodeType> setOptionValueTyped(@NonNull Option<Y> option, @NonNull Y value) {
        // The generic Y ties the value to the option's type for callers of this method. The raw
        // override set(Option, Object) skips that check.
        return (ImageRequestBuilder) super.set(option, value);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> resourceClass(@NonNull Class<?> type) {
        // The class names the resource type Glide must decode to, such as Bitmap.
        return (ImageRequestBuilder) super.decode(type);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> decodeFormat(@NonNull DecodeFormat format) {
        return (ImageRequestBuilder) super.format(format);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> downsampleTyped(@NonNull DownsampleStrategy strategy) {
        return (ImageRequestBuilder) super.downsample(strategy);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> dontAnimateTyped() {
        return (ImageRequestBuilder) super.dontAnimate();
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> dontTransformTyped() {
        // Removes every transformation set before, including a crop chosen earlier in the chain.
        return (ImageRequestBuilder) super.dontTransform();
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> optionalCenterCropTyped() {
        return (ImageRequestBuilder) super.optionalCenterCrop();
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> centerCropTyped() {
        return (ImageRequestBuilder) super.centerCrop();
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> fitCenterTyped() {
        return (ImageRequestBuilder) super.fitCenter();
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> centerInsideTyped() {
        return (ImageRequestBuilder) super.centerInside();
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> transformTyped(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestBuilder) super.transform(transformation);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> applyTyped(@NonNull BaseRequestOptions<?> options) {
        // Both asFileRequest and the apply override come through here.
        return (ImageRequestBuilder) super.apply(options);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> listenerTyped(@Nullable RequestListener<TranscodeType> listener) {
        // The listener's type is tied to TranscodeType, so a File builder takes a RequestListener
        // of File.
        return (ImageRequestBuilder) super.listener(listener);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> addListenerTyped(@Nullable RequestListener<TranscodeType> listener) {
        return (ImageRequestBuilder) super.addListener(listener);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> loadTyped(@Nullable Object model) {
        // super.a is the base overload. Calling this.a(model) would forward back here.
        return (ImageRequestBuilder) super.load(model);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> loadString(@Nullable String string) {
        // super.load(string) binds to the base String overload at compile time, so this path stays
        // separate from loadTyped.
        return (ImageRequestBuilder) super.load(string);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> loadUri(@Nullable Uri uri) {
        return (ImageRequestBuilder) super.load(uri);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> loadResourceId(@DrawableRes @Nullable @RawRes Integer resourceId) {
        // The resource id may be null and is passed through as it is.
        return (ImageRequestBuilder) super.load(resourceId);
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> copy() {
        // super.clone copies the options and state into a new builder of the same runtime class;
        // the cast only narrows the type.
        return (ImageRequestBuilder) super.clone();
    }
}
