package com.vallenix.android.solar.common.util;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;

import java.io.InputStream;

@GlideModule
public class CustomGlideModule extends com.bumptech.glide.c.d {

    @Override
    public void a(@NonNull Context context, @NonNull com.bumptech.glide.e glide,
                  @NonNull Registry registry) {
        // Keeps the parent's behaviour, then passes BitmapUriLoader.Factory to the registry with
        // the Uri and InputStream types.
        super.a(context, glide, registry);
        registry.a(Uri.class, InputStream.class, new BitmapUriLoader.Factory());
    }
}
