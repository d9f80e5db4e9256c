/*
 * Stand-in for the youth banner 1.x library (com.youth.banner:banner), which no registry serves:
 * makes the view of one banner image and shows the image (path) in it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
