/*
 * Opens the system share chooser for text, an image file, or both. Both share methods build the
 * ACTION_SEND intent through buildShareIntent. That returns null when there is neither an existing
 * file nor text, and then nothing is launched. The chooser title comes from the share_to string
 * resource.
 */
package com.vallenix.android.leo.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vallenix.android.solar.common.util.FileUriHelper;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.odaclass.mathcheck.R;

import java.io.File;

public final class ShareUtils {

    public static void share(Context ctx, String path, String text) {
        Intent target = createIntent(ctx, path, text);
        if (target == null) {
            return;
        }
        Intent intent = Intent.createChooser(target,
                ResourceUtils.getString(R.string.share_to));
        ctx.startActivity(intent);
    }

    public static void share(Context ctx, String text) {
        Intent target = createIntent(ctx, text);
        if (target == null) {
            return;
        }
        Intent intent = Intent.createChooser(target,
                ResourceUtils.getString(R.string.share_to));
        ctx.startActivity(intent);
    }

    private static Intent createIntent(Context ctx, String path, String text) {
        return buildShareIntent(ctx, path, text);
    }

    private static Intent createIntent(Context ctx, String text) {
        return buildShareIntent(ctx, "", text);
    }

    private static Intent buildShareIntent(Context ctx, String path, String text) {
        boolean isSharingImage = true;
        if (StringUtils.isEmpty(path) || !new File(path).exists()) {
            isSharingImage = false;
        }
        if (!isSharingImage && StringUtils.isEmpty(text)) {
            return null;
        }

        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        if (!StringUtils.isBlank(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }

        if (!isSharingImage) {
            intent.setType("text/plain");
        } else {
            // FileUriHelper turns the file into a Uri for other apps, and the read-permission flag
            // lets the receiving app open it.
            Uri uri = FileUriHelper.toUri(new File(path));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }
}
