package com.vallenix.android.leo.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Content URIs for the app's own files, through the file provider the manifest declares, so that
 * another app (camera, viewer, mail) may read or write them.
 */
public final class ImageFileProvider {

    private ImageFileProvider() {
    }

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".solarcommon.provider", file);
    }

    public static Uri getUri(Context context, File file) {
        return getUriForFile(context, file);
    }
}
