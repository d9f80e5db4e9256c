/*
 * Glide RequestOptions subclass in which every overridden option method forwards to a paired
 * method that returns LeoRequestOptions. Each override, such as centerCrop or override, calls a
 * with- or preset- method, which calls the superclass version and casts the result down. Super
 * calls are not dispatched virtually, so the chain stops there instead of looping back into the
 * override. The cast holds because the superclass returns this object or, with auto-clone on, a
 * clone, and cloning keeps the runtime class.
 */
package com.vallenix.android.leo.datasource;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * 配置glide
 *
 */
public final class LeoRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {
    /**
     * Glide scales the target size by this factor before loading; handled by withSizeMultiplier.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions sizeMultiplier(@FloatRange float sizeMultiplier) {
        return withSizeMultiplier(sizeMultiplier);
    }

    /**
     * The resource-id placeholder, shown while the load runs, goes through withResourceId.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions placeholder(@DrawableRes int resourceId) {
        return withResourceId(resourceId);
    }

    /**
     * Drawable form of the placeholder; null is accepted and passed on unchanged.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions placeholder(@Nullable Drawable drawable) {
        return withDrawable(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions priority(@NonNull Priority priority) {
        return withPriority(priority);
    }

    /**
     * Sets the bitmap decode format, such as PREFER_RGB_565, through withDecodeFormat.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions format(@NonNull DecodeFormat format) {
        return withDecodeFormat(format);
    }

    /**
     * Delegates to withTransformation, so the transformation is applied by super.transform.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions transform(@NonNull Transformation transformation) {
        return withTransformation(transformation);
    }

    /**
     * The signature key becomes part of the Glide cache key, so a new key makes earlier cached
     * results miss.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions signature(@NonNull com.bumptech.glide.load.Key key) {
        return withKey(key);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions set(@NonNull com.bumptech.glide.load.Option option, @NonNull Object value) {
        return withOption(option, value);
    }

    /**
     * Chooses what Glide writes to its disk cache, through withDiskCacheStrategy.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return withDiskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return withDownsampleStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions decode(@NonNull Class clazz) {
        return withClass(clazz);
    }

    /**
     * With true, Glide bypasses its memory cache for this load; routed through
     * withSkipMemoryCache.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return withSkipMemoryCache(skipMemoryCache);
    }

    /**
     * Copies the settings of the given options onto this one via withOptions and super.apply.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions apply(@NonNull BaseRequestOptions requestOptions) {
        return withOptions(requestOptions);
    }

    /**
     * When true, Glide fails the load rather than fetching from source if no cached copy exists;
     * mapped to withEnabled.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions onlyRetrieveFromCache(boolean isEnabled) {
        return withEnabled(isEnabled);
    }

    /**
     * Fixed target width and height in pixels, passed through withSize.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions override(int width, int height) {
        return withSize(width, height);
    }

    /**
     * Goes through copy, which returns a LeoRequestOptions with the same settings.
     */
    @Override
    @CheckResult
    public RequestOptions clone() {
        return copy();
    }

    /**
     * This and the next five methods map in order onto presetFirst through presetSixth, each
     * calling the superclass method of the same name.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions dontAnimate() {
        return presetFirst();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions dontTransform() {
        return presetSecond();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions optionalCenterCrop() {
        return presetThird();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions centerCrop() {
        return presetFourth();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions fitCenter() {
        return presetFifth();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions centerInside() {
        return presetSixth();
    }

    @Override
    @NonNull
    public RequestOptions lock() {
        return presetSeventh();
    }

    /**
     * With autoClone on, later changes go to a copy instead of mutating this object.
     */
    @Override
    @NonNull
    public RequestOptions autoClone() {
        return presetEighth();
    }

    /**
     * Each typed method from here on calls the superclass version and casts; callers that want
     * LeoRequestOptions without a cast use these directly.
     */
    @CheckResult
    @NonNull
    public LeoRequestOptions withSizeMultiplier(@FloatRange float sizeMultiplier) {
        return (LeoRequestOptions)super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions withSkipMemoryCache(boolean skipMemoryCache) {
        return (LeoRequestOptions)super.skipMemoryCache(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions withDiskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (LeoRequestOptions)super.diskCacheStrategy(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions withPriority(@NonNull Priority priority) {
        return (LeoRequestOptions)super.priority(priority);
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions withDrawable(@Nullable Drawable drawable) {
        return (LeoRequestOptions)super.placeholder(drawable);
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions withResourceId(@DrawableRes int resourceId) {
        return (LeoRequestOptions)super.placeholder(resourceId);
    }

    /**
     * Sets the Glide onlyRetrieveFromCache flag from isEnabled.
     */
    @CheckResult
    @NonNull
    public LeoRequestOptions withEnabled(boolean isEnabled) {
        return (LeoRequestOptions)super.onlyRetrieveFromCache(isEnabled);
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions withSize(int width, int height) {
        return (LeoRequestOptions)super.override(width, height);
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions withKey(@NonNull com.bumptech.glide.load.Key key) {
        return (LeoRequestOptions)super.signature(key);
    }

    /**
     * super.clone keeps the runtime class, so the cast to LeoRequestOptions succeeds.
     */
    @CheckResult
    public LeoRequestOptions copy() {
        return (LeoRequestOptions)super.clone();
    }

    /**
     * Type parameter Y ties the value to the type of the option, checked at compile time here,
     * unlike the raw set override.
     */
    @CheckResult
    @NonNull
    public <Y> LeoRequestOptions withOption(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
        return (LeoRequestOptions)super.set(option, value);
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions withClass(@NonNull Class<?> clazz) {
        return (LeoRequestOptions)super.decode(clazz);
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions withDecodeFormat(@NonNull DecodeFormat format) {
        return (LeoRequestOptions)super.format(format);
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions withDownsampleStrategy(@NonNull DownsampleStrategy strategy) {
        return (LeoRequestOptions)super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions presetFirst() {
        return (LeoRequestOptions)super.dontAnimate();
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions presetSecond() {
        return (LeoRequestOptions)super.dontTransform();
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions presetThird() {
        return (LeoRequestOptions)super.optionalCenterCrop();
    }

    /**
     * Scales the image to fill the target and crops what overflows.
     */
    @CheckResult
    @NonNull
    public LeoRequestOptions presetFourth() {
        return (LeoRequestOptions)super.centerCrop();
    }

    /**
     * Scales the image to fit inside the target, keeping its aspect ratio.
     */
    @CheckResult
    @NonNull
    public LeoRequestOptions presetFifth() {
        return (LeoRequestOptions)super.fitCenter();
    }

    /**
     * Like fitCenter, but never scales an image up.
     */
    @CheckResult
    @NonNull
    public LeoRequestOptions presetSixth() {
        return (LeoRequestOptions)super.centerInside();
    }

    /**
     * Only Bitmap transformations are accepted on this typed path.
     */
    @CheckResult
    @NonNull
    public LeoRequestOptions withTransformation(@NonNull Transformation<Bitmap> transformation) {
        return (LeoRequestOptions)super.transform(transformation);
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions withOptions(@NonNull BaseRequestOptions<?> requestOptions) {
        return (LeoRequestOptions)super.apply(requestOptions);
    }

    /**
     * The Glide lock returns this same object, now marked immutable.
     */
    @NonNull
    public LeoRequestOptions presetSeventh() {
        return (LeoRequestOptions)super.lock();
    }

    @NonNull
    public LeoRequestOptions presetEighth() {
        return (LeoRequestOptions)super.autoClone();
    }
}
