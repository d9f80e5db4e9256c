package com.vallenix.android.solarcommon.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.exifinterface.media.ExifInterface;

import com.vallenix.android.solarcommon.FbApplication;
import com.vallenix.android.solarcommon.dataSource.DataSourceManager;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers built on the application context's ContentResolver: sampled decoding, fitting to
 * a size, EXIF-based rotation and circular cropping.
 */
public class ImageUtils {
    public static Bitmap decodeUri(Uri uri) {
        return decodeUriScaled(uri, -1);
    }

    /**
     * A negative maxSize means the limit comes from the stored preferences. Any failure, including
     * an exception, returns null instead of throwing.
     */
    public static Bitmap decodeUriScaled(Uri uri, int maxSize) {
        Context context = FbApplication.getInstance();
        ContentResolver resolver = context.getContentResolver();
        try {
            ParcelFileDescriptor descriptor = resolver.openFileDescriptor(uri, "r");
            if (descriptor == null) {
                return null;
            }
            try {
                return decodeFileDescriptorScaled(descriptor.getFileDescriptor(), maxSize);
            } finally {
                descriptor.close();
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Decodes at full resolution with no sampling. Use the sampled variants for large images.
     */
    public static Bitmap decodeUriStream(Uri uri) throws IOException {
        Context context = FbApplication.getInstance();
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        InputStream inputStream = resolver.openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        inputStream.close();
        return bitmap;
    }

    /**
     * Two-pass decode: read the bounds, decode with a coarse sample size, then scale exactly so
     * neither side exceeds maxSize.
     */
    public static Bitmap decodeFileDescriptorScaled(FileDescriptor fileDescriptor, int maxSize) {
        if (maxSize < 0) {
            maxSize = DataSourceManager.getInstance().getPreferences().getScreenHeight();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        options.inJustDecodeBounds = false;
        // The smaller ratio is used so the coarse decode does not drop below maxSize on either
        // side. For example, 4000x3000 with maxSize 1000 gives min(4, 3) = 3. The decoder rounds
        // this down to a power of two (2). An image smaller than maxSize gives 0, which the
        // decoder treats as 1.
        options.inSampleSize = (int) Math.min(Math.floor(options.outWidth / maxSize),
                Math.floor(options.outHeight / maxSize));
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;

        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        if (bitmap == null) {
            return null;
        }
        // The exact scale below keeps the aspect ratio, so only the longer side ends up equal to
        // maxSize.
        if (options.outHeight > maxSize || options.outWidth > maxSize) {
            bitmap = scaleBitmap(bitmap, maxSize, maxSize);
        }
        return bitmap;
    }

    /**
     * Fits the bitmap inside scaledWidth x scaledHeight using the smaller of the two factors, so
     * the aspect ratio is kept. Note that height comes before width in the parameters. For
     * example, 2000x1000 into 800x800 gives factors 0.8 and 0.4; 0.4 wins, giving 800x400. The
     * bitmap is scaled only when a side exceeds the larger bound; otherwise the same instance is
     * returned.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int scaledHeight, int scaledWidth) {
        Matrix matrix = new Matrix();
        int maxsize = scaledHeight > scaledWidth ? scaledHeight : scaledWidth;
        if (bitmap.getHeight() > maxsize || bitmap.getWidth() > maxsize) {
            float scaleFactorY = (float) scaledHeight / (float) bitmap.getHeight();
            float scaleFactorX = (float) scaledWidth / (float) bitmap.getWidth();
            float scaleFactor;
            if (scaleFactorY < scaleFactorX) {
                scaleFactor = scaleFactorY;
            } else {
                scaleFactor = scaleFactorX;
            }
            matrix.postScale(scaleFactor, scaleFactor);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } else {
            return bitmap;
        }
    }

    public static Bitmap decodeUriSized(Uri uri, int reqWidth, int reqHeight) throws IOException {
        return decodeUriSampled(uri, reqWidth, reqHeight, true);
    }

    /**
     * Static synchronized, so it shares the class lock with decodeUriOriented and only one sampled
     * decode runs at a time.
     */
    public synchronized static Bitmap decodeUriSampled(Uri uri, int reqWidth, int reqHeight, boolean keepAspect) throws IOException {
        return decodeUriOriented(uri, reqWidth, reqHeight, keepAspect, false);
    }

    /**
     * Decodes a sampled bitmap and turns it upright according to EXIF. Throws IOException when the
     * decoder returns null.
     */
    public synchronized static Bitmap decodeUriOriented(Uri uri, int reqWidth, int reqHeight, boolean keepAspect, boolean lowerQuality) throws IOException {
        Context context = FbApplication.getInstance();
        int rotate;
        try {
            // The content-resolver read returns 0 on its own errors. The path-based read runs only
            // when this call throws.
            rotate = readExifRotation(context, uri);
        } catch (Throwable t) {
            rotate = -1;
        }
        if (rotate == -1) {
            rotate = readExifRotation(uri.getPath());
        }
        ApeLog.debug("ImageUtils", "uri is " + uri + "; rotate is  " + rotate);

        ContentResolver resolver = FbApplication.getInstance().getContentResolver();
        InputStream input = resolver.openInputStream(uri);
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();

        float width;
        float height;
        // For 90 and 270 degrees the sides are swapped, so the ratio is computed for the image as
        // it will be shown after rotation.
        if (rotate == 90 || rotate == 270) {
            width = bitmapOptions.outHeight;
            height = bitmapOptions.outWidth;
        } else {
            width = bitmapOptions.outWidth;
            height = bitmapOptions.outHeight;
        }
        int ratio;
        // A non-positive reqWidth constrains only the height, and the next branch does the
        // reverse. With keepAspect, 4000x3000 into 1000x1000 gives max(4, 3) = 4, so both sides
        // fit.
        if (reqWidth <= 0) {
            ratio = (int) Math.ceil(height * 1.0f / reqHeight);
        } else if (reqHeight <= 0) {
            ratio = (int) Math.ceil(width * 1.0f / reqWidth);
        } else if (keepAspect) {
            ratio = Math.max(
                    (int) Math.ceil(width * 1.0f / reqWidth),
                    (int) Math.ceil(height * 1.0f / reqHeight));
        } else {
            // Without keepAspect, the looser constraint is used, but the 1024 term still caps the
            // longer side near 1024. For example, 4000x3000 into 2000x2000 gives min(2, 2) = 2 and
            // max(4, 3) = 4, so the ratio is 4.
            ratio = (int) Math.max(
                    Math.min(Math.ceil(width * 1.0f / reqWidth), Math.ceil(height * 1.0f / reqHeight)),
                    Math.max(Math.ceil(width * 1.0f / 1024), Math.ceil(height * 1.0f / 1024))
            );
        }
        // The ratio is 0 or negative when the request is larger than the image; 1 means full size.
        if (ratio < 1) {
            ratio = 1;
        }

        bitmapOptions.inJustDecodeBounds = false;
        bitmapOptions.inSampleSize = ratio;
        bitmapOptions.inPurgeable = true;
        if (lowerQuality) {
            // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel.
            bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        } else {
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        // The bounds pass has consumed the stream, so it is reopened for the pixel decode.
        input = resolver.openInputStream(uri);
        Bitmap result = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();
        if (result != null) {
            ApeLog.debug("ImageUtils", "decode bitmap " + reqWidth + "*" + reqHeight + " : " + result.getWidth() + "*" + result.getHeight());
            // Always produces a new bitmap through createBitmap, even when the rotation is 0.
            result = rotateBitmap(result, rotate);
        } else {
            throw new IOException("decodeStream return null");
        }
        return result;
    }

    /**
     * Returns 0 on any error and never -1. The stream is closed in every case.
     */
    public static int readExifRotation(Context context, Uri uri) {
        InputStream imageInputStream = null;
        try {
            imageInputStream = context.getContentResolver().openInputStream(uri);
            ExifInterface exif = new ExifInterface(imageInputStream);
            return exifToDegrees(exif);
        } catch (Exception e) {
            ApeLog.error("ImageUtils", e);
            return 0;
        } finally {
            if (imageInputStream != null) {
                try {
                    imageInputStream.close();
                } catch (IOException e) {
                    ApeLog.error("ImageUtils", e);
                }
            }
        }
    }

    /**
     * Reads EXIF from a file path. Returns 0 when the file is missing or unreadable.
     */
    public static int readExifRotation(String imagePath) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            rotate = exifToDegrees(exif);
        } catch (Exception e) {
            ApeLog.error("ImageUtils", e);
        }
        return rotate;
    }

    /**
     * Only pure rotations are mapped. Mirrored, transposed, undefined and missing orientations all
     * give 0.
     */
    private static int exifToDegrees(ExifInterface exif) {
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int rotate = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
        }
        return rotate;
    }

    private static Bitmap rotateBitmap(Bitmap b, float degrees) {
        int w = b.getWidth();
        int h = b.getHeight();
        Matrix m = new Matrix();
        m.postRotate(degrees);
        // The filter flag smooths pixels for angles that are not multiples of 90.
        return Bitmap.createBitmap(b, 0, 0, w, h, m, true);
    }

    public static String buildCacheKey(Uri uri, int reqWidth, int reqHeight, boolean keepAspect) {
        // The key covers the uri, both sizes and keepAspect, so different requested sizes are
        // cached separately. Keep the format stable, or existing cache entries stop matching.
        return String.format("local://%s_%d*_%d_%b", uri.toString(), reqWidth, reqHeight, keepAspect);
    }

    /**
     * Center-crops the source to a square, masks it to a circle and strokes a border ring of width
     * innerSize. The output side equals outerSize. For example, outerSize 100 and innerSize 4 give
     * a 92-pixel image inside a 100x100 canvas.
     */
    public static Bitmap createBorderedCircle(Bitmap source, int outerSize, int innerSize, int borderColor) {
        int imageSize = outerSize - innerSize * 2;
        int size = imageSize + innerSize * 2;
        Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();

        int clipSize = Math.min(source.getHeight(), source.getWidth());
        // Center square crop: a 300x200 source gives clipSize 200 and source rect (50, 0, 250,
        // 200).
        Rect msrc = new Rect((source.getWidth() - clipSize) / 2, (source.getHeight() - clipSize) / 2,
                (source.getWidth() + clipSize) / 2, (source.getHeight() + clipSize) / 2);
        Rect mdst = new Rect(innerSize, innerSize, innerSize + imageSize, innerSize + imageSize);

        RectF rectF = new RectF(innerSize, innerSize, innerSize + imageSize, innerSize + imageSize);
        // Integer division, so an odd imageSize loses half a pixel of radius.
        float radius = imageSize / 2;

        paint.setAntiAlias(true);
        // Clears the canvas to transparent, so the corners outside the circle stay transparent.
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(0xFF424242);
        // This circle is the mask. Only its alpha matters, because SRC_IN next keeps source pixels
        // only where the circle is opaque.
        canvas.drawRoundRect(rectF, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, msrc, mdst, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setColor(borderColor);
        // The stroke is centered on the circle's edge, so half of innerSize falls in the margin
        // and half overlaps the image.
        paint.setStrokeWidth(innerSize);
        paint.setStyle(Paint.Style.STROKE);
        RectF oval3 = new RectF(innerSize, innerSize, innerSize + imageSize, innerSize + imageSize);
        canvas.drawArc(oval3, 0, 360, false, paint);

        return target;
    }
}
