package com.zensazo.android.common.ape.data;

/**
 * Body of the gallery's answer to an image upload (POST images).
 */
public class ImageMeta {
}
