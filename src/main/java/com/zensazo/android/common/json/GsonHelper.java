/*
 * Provides two lazily built, shared Gson instances, one for parsing and one for serializing, plus
 * typed helpers that route IJsonable objects through them.
 */
package com.zensazo.android.common.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

public class GsonHelper {

    private static final GsonBuilder parseBuilder = new GsonBuilder();
    private static final GsonBuilder serializeBuilder = new GsonBuilder();

    private static Gson parseGson;
    private static Gson serializeGson;

    private static final JsonParser parser = new JsonParser();

    /**
     * Returns the cached instance without locking once it exists; otherwise the class lock and the
     * second null check let only one thread create it from parseBuilder.
     */
    public static Gson getParseGson() {
        Gson gson = parseGson;
        if (gson != null) {
            return gson;
        }
        synchronized (GsonHelper.class) {
            if (parseGson == null) {
                parseGson = parseBuilder.create();
            }
        }
        return parseGson;
    }

    public static Gson getSerializeGson() {
        Gson gson = serializeGson;
        if (gson != null) {
            return gson;
        }
        synchronized (GsonHelper.class) {
            if (serializeGson == null) {
                serializeGson = serializeBuilder.create();
            }
        }
        return serializeGson;
    }

    /**
     * The IJsonable bound limits both helpers to classes implementing that interface.
     */
    public static <T extends IJsonable> T fromJson(String json, Class<T> classOfT) {
        return getParseGson().fromJson(json, classOfT);
    }

    public static <T extends IJsonable> String toJson(T json) {
        return getSerializeGson().toJson(json);
    }
}
