package com.zensazo.android.common.network.api;

/**
 * Marks a class that builds the calls of one server API.
 */
public interface BaseApi {
}
