/*
 * Adds a loader factory to Glide so that Uri models can be read as an InputStream through
 * BitmapUriLoader.
 */
package com.vallenix.android.solar.common.util;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;

import java.io.InputStream;

@GlideModule
public class CustomGlideModule extends com.bumptech.glide.module.LibraryGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull com.bumptech.glide.Glide glide,
                  @NonNull Registry registry) {
        super.registerComponents(context, glide, registry);
        // append places this loader after the loaders already registered for Uri, so those are
        // tried first.
        registry.append(Uri.class, InputStream.class, new BitmapUriLoader.Factory());
    }
}
