/*
 * Encodes bitmaps and stores them. saveBitmap writes a JPEG file, and compressBitmap returns the
 * encoded bytes in memory. saveBitmapToMedia inserts the image into the media store through
 * ImageSaver. After a successful insert it looks up the file path behind the returned URI, writes
 * that file's size back into the media row and broadcasts a media scan for the URI. If the insert
 * fails, it can return a FileProvider URI for a file the caller supplies. A null or recycled
 * bitmap makes both returning methods give null.
 */
package com.vallenix.android.solar.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.vallenix.android.solar.common.base.GlobalConfig;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.FileUtils;
import com.vallenix.android.solarcommon.util.ImageUtils;
import com.vallenix.android.solarcommon.util.StringUtils;

import pub.devrel.easypermissions.EasyPermissions;

public class BitmapUtils extends ImageUtils {

    /**
     * Supplies the file that saveBitmapToMedia falls back on; a null return makes that method
     * return null.
     */
    public interface BitmapFileFactory {

        File createFile(Bitmap bitmap);
    }

    public static void saveBitmap(String filePath, Bitmap bitmap)
            throws IOException {
        // Always encodes as JPEG at quality 100, whatever extension filePath has. An existing file
        // is overwritten, and an IOException from opening or writing reaches the caller.
        ApeLog.debug(ImageUtils.class, "save bitmap to : " + filePath);
        File file = new File(filePath);
        OutputStream stream = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
        } finally {
            // Closing in finally releases the file handle even when compress or flush throws.
            stream.close();
        }
    }

    public static byte[] compressBitmap(Bitmap bitmap,
                                        Bitmap.CompressFormat format, int quality) {
        // Null or recycled input gives null, since compress cannot encode a recycled bitmap.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(format, quality, baos);
        byte[] bytes = baos.toByteArray();
        try {
            // A ByteArrayOutputStream holds no system resource, so a failed close is ignored and
            // the copied bytes are still returned.
            baos.close();
        } catch (Exception ignore) {
        }
        return bytes;
    }

    /**
     * 保存图片到相册
     */
    public static Uri saveBitmapToMedia(Context context, String title, String desc, Bitmap bitmap, BitmapFileFactory imageFileFactory) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        //1.先试试MediaStore存储
        String path = ImageSaver.INSTANCE.saveImage(context.getContentResolver(), bitmap, title, desc);
        // ImageSaver signals success with a non-null string, which is parsed as the content URI of
        // the new row.
        if (path != null) {
            Uri imageUri = Uri.parse(path);
            // Reads the DATA path behind the new row and writes the on-disk size back into it.
            // Nothing is written when that path cannot be resolved.
            updateMediaSize(context, imageUri);
            scanMediaFile(context, imageUri);
            return imageUri;
        } else if (imageFileFactory != null && !EasyPermissions.hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            File imageFile = imageFileFactory.createFile(bitmap);
            // The authority is the app delegate's name plus ".solarcommon.provider". A
            // FileProvider with exactly that authority, covering the file's directory, must be
            // declared for the URI to be built.
            if (imageFile != null) {
                // 2.如果保存失败且没有存储权限，使用 imageFileFactory 生成的文件
                return FileProvider.getUriForFile(context, GlobalConfig.INSTANCE.getAppDelegate().getName() + ".solarcommon.provider", imageFile);
            }
        }
        return null;
    }

    /**
     * Returns the DATA column of the first row for the URI. Any failure, including a null cursor
     * or an empty result, is caught and gives null, and the cursor is closed in every case.
     */
    private static String queryDataPath(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] projection = new String[]{MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Throwable t) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static void updateMediaSize(Context context, Uri uri) {
        String filePath = queryDataPath(context, uri);
        if (StringUtils.isBlank(filePath)) {
            return;
        }
        File file = new File(filePath);
        // Missing paths and directories are skipped, so the size written always belongs to a real
        // file.
        if (!file.exists() || file.isDirectory()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        values.put(MediaStore.Images.Media.SIZE, Long.valueOf(FileUtils.getFileSize(file)));
        context.getContentResolver().update(uri, values, null, null);
    }

    private static void scanMediaFile(Context context, Uri uri) {
        // Sends ACTION_MEDIA_SCANNER_SCAN_FILE with the content URI so the system rescans the
        // saved image; a null URI is ignored.
        if (uri == null) {
            return;
        }
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }
}
