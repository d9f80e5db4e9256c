/*
 * Loads SVG resources with AndroidSVG and rescales their document size by a density factor. The
 * rendered picture is wrapped in a PictureDrawable, which setSvgImage shows in an ImageView
 * switched to software rendering.
 */
package com.vallenix.android.solar.common.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.vallenix.android.solarcommon.DeviceConfig;
import com.vallenix.android.solarcommon.FbApplication;
import com.vallenix.android.solarcommon.util.ApeLog;

public class SvgUtils {

    public static Drawable getSvgDrawable(int id) {
        // Ids of zero or below are treated as no image.
        if (0 >= id) {
            return null;
        }

        try {
            SVG svg = SVG.getFromResource(FbApplication.getInstance().getResources(), id);
            // A width of -1 means the document declares no width; such SVGs give null rather than
            // an unscaled picture.
            if (svg.getDocumentWidth() != -1) {
                scaleSvg(svg);
                return new PictureDrawable(svg.renderToPicture());
            }
        } catch (SVGParseException e) {
            ApeLog.error(SvgUtils.class.getSimpleName(), e);
            return null;
        }
        return null;
    }

    public static void scaleSvg(SVG svg) {
        float svgWidth = svg.getDocumentWidth();
        float svgHeight = svg.getDocumentHeight();
        float design_dpi = 320;
        // The artwork is treated as drawn for 320 dpi, twice the 160 dpi baseline. For example,
        // densityDpi 480 and a density scale of 3 give (480 / 3) / 2 = 0.8, so a 100-unit-wide
        // document becomes 80.
        float scale = (DeviceConfig.getInstance().getDensityDpi() / DeviceConfig.getDensityScale()) / (design_dpi / 160);
        svg.setDocumentWidth(svgWidth * scale);
        svg.setDocumentHeight(svgHeight * scale);
    }

    public static void setSvgImage(ImageView imageView, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Hardware-accelerated canvases on older platforms cannot draw a Picture, so the view
            // uses a software layer.
            imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // A null drawable, from a non-positive id, a parse error or an SVG with no declared width,
        // clears the image.
        imageView.setImageDrawable(getSvgDrawable(id));
    }
}
