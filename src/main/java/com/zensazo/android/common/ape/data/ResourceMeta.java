package com.zensazo.android.common.ape.data;

/**
 * Body of the gallery's answer to a resource upload (POST resources).
 */
public class ResourceMeta {
}
