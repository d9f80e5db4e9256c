package com.zensazo.android.common.json;

/**
 * An object that can write itself as a JSON string.
 */
public interface IJsonable {

    String writeJson();
}
