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
import com.bumptech.glide.request.a_2;

/**
 * 配置glide
 *
 */
public final class LeoRequestOptions extends com.bumptech.glide.request.h implements Cloneable {
    /**
     * The single-letter overrides forward to the named with and preset methods, which call the
     * super versions and cast the result back to LeoRequestOptions. Those named methods must call
     * super, not this: calling the overrides again would recurse until the stack overflows.
     */
    @Override
    @CheckResult
    @NonNull
    public a_2 a(@FloatRange float sizeMultiplier) {
        return withSizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public a_2 a(@DrawableRes int resourceId) {
        return withResourceId(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public a_2 a(@Nullable Drawable drawable) {
        return withDrawable(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public a_2 a(@NonNull Priority priority) {
        return withPriority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public a_2 a(@NonNull DecodeFormat format) {
        return withDecodeFormat(format);
    }

    /**
     * The raw Transformation is passed on as Transformation<Bitmap> unchecked, so a transformation
     * for another resource type is not caught here.
     */
    @Override
    @CheckResult
    @NonNull
    public a_2 a(@NonNull Transformation transformation) {
        return withTransformation(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public a_2 a(@NonNull com.bumptech.glide.load.c key) {
        return withKey(key);
    }

    /**
     * withOption is generic, so the raw option and the Object value pass through with no type
     * match between them.
     */
    @Override
    @CheckResult
    @NonNull
    public a_2 a(@NonNull com.bumptech.glide.load.d option, @NonNull Object value) {
        return withOption(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public a_2 a(@NonNull com.bumptech.glide.load.engine.g diskCacheStrategy) {
        return withDiskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public a_2 a(@NonNull DownsampleStrategy strategy) {
        return withDownsampleStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public a_2 a(@NonNull Class clazz) {
        return withClass(clazz);
    }

    @Override
    @CheckResult
    @NonNull
    public a_2 a(boolean skipMemoryCache) {
        return withSkipMemoryCache(skipMemoryCache);
    }

    @Override
    @CheckResult
    @NonNull
    public a_2 b(@NonNull a_2 requestOptions) {
        return withOptions(requestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public a_2 b(boolean isEnabled) {
        return withEnabled(isEnabled);
    }

    /**
     * Width and height are forwarded unchanged; this class does no range check.
     */
    @Override
    @CheckResult
    @NonNull
    public a_2 c(int width, int height) {
        return withSize(width, height);
    }

    /**
     * clone and d both go through copy, so the two always give the same kind of copy.
     */
    @Override
    @CheckResult
    public Object clone() {
        return copy();
    }

    @Override
    @CheckResult
    public a_2 d() {
        return copy();
    }

    @Override
    @CheckResult
    @NonNull
    public a_2 g() {
        return presetFirst();
    }

    @Override
    @CheckResult
    @NonNull
    public a_2 h() {
        return presetSecond();
    }

    @Override
    @CheckResult
    @NonNull
    public a_2 i() {
        return presetThird();
    }

    @Override
    @CheckResult
    @NonNull
    public a_2 j() {
        return presetFourth();
    }

    @Override
    @CheckResult
    @NonNull
    public a_2 k() {
        return presetFifth();
    }

    @Override
    @CheckResult
    @NonNull
    public a_2 l() {
        return presetSixth();
    }

    @Override
    @NonNull
    public a_2 m() {
        return presetSeventh();
    }

    @Override
    @NonNull
    public a_2 n() {
        return presetEighth();
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions withSizeMultiplier(@FloatRange float sizeMultiplier) {
        // The cast throws ClassCastException if the super call ever returns an object of another
        // class, and every named method here rests on that.
        return (LeoRequestOptions)super.a(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions withSkipMemoryCache(boolean skipMemoryCache) {
        return (LeoRequestOptions)super.a(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions withDiskCacheStrategy(@NonNull com.bumptech.glide.load.engine.g diskCacheStrategy) {
        return (LeoRequestOptions)super.a(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions withPriority(@NonNull Priority priority) {
        return (LeoRequestOptions)super.a(priority);
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions withDrawable(@Nullable Drawable drawable) {
        return (LeoRequestOptions)super.a(drawable);
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions withResourceId(@DrawableRes int resourceId) {
        return (LeoRequestOptions)super.a(resourceId);
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions withEnabled(boolean isEnabled) {
        return (LeoRequestOptions)super.b(isEnabled);
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions withSize(int width, int height) {
        return (LeoRequestOptions)super.c(width, height);
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions withKey(@NonNull com.bumptech.glide.load.c key) {
        return (LeoRequestOptions)super.a(key);
    }

    /**
     * Calls super.d directly; calling d here would loop back through the override above.
     */
    @CheckResult
    public LeoRequestOptions copy() {
        return (LeoRequestOptions)super.d();
    }

    @CheckResult
    @NonNull
    public <Y> LeoRequestOptions withOption(@NonNull com.bumptech.glide.load.d<Y> option, @NonNull Y value) {
        return (LeoRequestOptions)super.a(option, value);
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions withClass(@NonNull Class<?> clazz) {
        return (LeoRequestOptions)super.a(clazz);
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions withDecodeFormat(@NonNull DecodeFormat format) {
        return (LeoRequestOptions)super.a(format);
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions withDownsampleStrategy(@NonNull DownsampleStrategy strategy) {
        return (LeoRequestOptions)super.a(strategy);
    }

    /**
     * The preset names only mirror g through n of the superclass, and each returns that result
     * cast to this class.
     */
    @CheckResult
    @NonNull
    public LeoRequestOptions presetFirst() {
        return (LeoRequestOptions)super.g();
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions presetSecond() {
        return (LeoRequestOptions)super.h();
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions presetThird() {
        return (LeoRequestOptions)super.i();
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions presetFourth() {
        return (LeoRequestOptions)super.j();
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions presetFifth() {
        return (LeoRequestOptions)super.k();
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions presetSixth() {
        return (LeoRequestOptions)super.l();
    }

    @CheckResult
    @NonNull
    public LeoRequestOptions withTransformation(@NonNull Transformation<Bitmap> transformation) {
        return (LeoRequestOptions)super.a(transformation);
    }

    /**
     * Merging other options goes through super.b, and the result is still cast to
     * LeoRequestOptions.
     */
    @CheckResult
    @NonNull
    public LeoRequestOptions withOptions(@NonNull a_2<?> requestOptions) {
        return (LeoRequestOptions)super.b(requestOptions);
    }

    @NonNull
    public LeoRequestOptions presetSeventh() {
        return (LeoRequestOptions)super.m();
    }

    @NonNull
    public LeoRequestOptions presetEighth() {
        return (LeoRequestOptions)super.n();
    }
}
