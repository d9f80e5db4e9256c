package com.zensazo.android.common.imagecrop;

/**
 * Resource ids used by the image crop screens, kept as plain constants. A lookup only resolves
 * while each value equals the id assigned in the app's built resources.
 */
public final class ImageCropResources {

    /**
     * Layout resource ids.
     */
    public static final class LayoutIds {
        public static final int ytkimagecrop_crop_image_view = 0x7f0c0152;
        public static final int ytkimagecrop_fragment_crop_image = 0x7f0c0153;
        public static final int ytkimagecrop_fragment_crop_image_for_tutor = 0x7f0c0154;
    }

    /**
     * Values of the id resource type.
     */
    public static final class ViewIds {
        public static final int center = 0x7f0900be;
        public static final int centerCrop = 0x7f0900bf;
        public static final int centerInside = 0x7f0900c0;
        public static final int fitCenter = 0x7f090180;
        public static final int off = 0x7f090286;
        public static final int on = 0x7f090287;
        public static final int onTouch = 0x7f090288;
        public static final int oval = 0x7f090294;
        public static final int rectangle = 0x7f0902c6;
        public static final int ytkimagecrop_btn_close = 0x7f090439;
        public static final int ytkimagecrop_btn_crop = 0x7f09043a;
        public static final int ytkimagecrop_btn_retake = 0x7f09043b;
        public static final int ytkimagecrop_btn_rotate = 0x7f09043c;
        public static final int ytkimagecrop_crop_image_view = 0x7f09043d;
        public static final int ytkimagecrop_crop_overlay_view = 0x7f09043e;
        public static final int ytkimagecrop_crop_progress_bar = 0x7f09043f;
        public static final int ytkimagecrop_image = 0x7f090440;
        public static final int ytkimagecrop_tips = 0x7f090441;
    }

    /**
     * String resource id; read the text through Resources.getString rather than using this number
     * as text.
     */
    public static final class StringIds {
        public static final int tutor_file_provider_authority = 0x7f1003cd;
    }

    /**
     * Each int constant is an index into the ytkimagecrop_CropImageView array below, in the same
     * order, so a TypedArray obtained with that array is read by these indexes. Example:
     * cropTouchRadius is 0x1c = 28, the last of the 29 entries.
     */
    public static final class CropImageViewStyleable {
        /**
         * Indexes run from 0 to 28 in alphabetical order of attribute name.
         */
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropAspectRatioX = 0x00000000;
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropAspectRatioY = 0x00000001;
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropAutoZoomEnabled = 0x00000002;
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropBackgroundColor = 0x00000003;
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropBorderCornerColor = 0x00000004;
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropBorderCornerLength = 0x00000005;
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropBorderCornerOffset = 0x00000006;
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropBorderCornerThickness = 0x00000007;
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropBorderLineColor = 0x00000008;
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropBorderLineThickness = 0x00000009;
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropFixAspectRatio = 0x0000000a;
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropGuidelines = 0x0000000b;
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropGuidelinesColor = 0x0000000c;
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropGuidelinesThickness = 0x0000000d;
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropInitialCropWindowPaddingRatio = 0x0000000e;
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropMaxCropResultHeightPX = 0x0000000f;
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropMaxCropResultWidthPX = 0x00000010;
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropMaxZoom = 0x00000011;
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropMinCropResultHeightPX = 0x00000012;
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropMinCropResultWidthPX = 0x00000013;
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropMinCropWindowHeight = 0x00000014;
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropMinCropWindowWidth = 0x00000015;
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropMultiTouchEnabled = 0x00000016;
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropScaleType = 0x00000017;
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropShape = 0x00000018;
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropShowCropOverlay = 0x00000019;
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropShowProgressBar = 0x0000001a;
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropSnapRadius = 0x0000001b;
        public static final int ytkimagecrop_CropImageView_ytkimagecrop_cropTouchRadius = 0x0000001c;
        /**
         * Attribute ids for the styleable, in the same order as the index constants above. Adding,
         * removing or reordering an entry shifts every later index, so the constants must be
         * renumbered to match.
         */
        public static final int[] ytkimagecrop_CropImageView = {
                0x7f04033f, 0x7f040340, 0x7f040341, 0x7f040342,
                0x7f040343, 0x7f040344, 0x7f040345, 0x7f040346,
                0x7f040347, 0x7f040348, 0x7f040349, 0x7f04034a,
                0x7f04034b, 0x7f04034c, 0x7f04034d, 0x7f04034e,
                0x7f04034f, 0x7f040350, 0x7f040351, 0x7f040352,
                0x7f040353, 0x7f040354, 0x7f040355, 0x7f040356,
                0x7f040357, 0x7f040358, 0x7f040359, 0x7f04035a,
                0x7f04035b
        };
    }
}
