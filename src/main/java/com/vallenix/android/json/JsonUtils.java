/*
 * Converts between JSON text or trees and Java objects through two lazily built, shared Gson
 * instances. Reads go through getGson and writes mostly through getAltGson, but
 * toJsonWithExpiration writes with getGson. The two builders get no settings in this class, so
 * both instances behave as default Gson. Failures are handled per method: fromJson and
 * fromJsonElement wrap any Throwable in a JsonException that carries the input, listFromJson and
 * toJsonSafely log and return null, and the map, expiration and plain write methods let Gson's
 * exceptions pass to the caller.
 */
package com.vallenix.android.json;

import com.vallenix.android.solarcommon.data.DataWithExpiration;
import com.vallenix.android.solarcommon.exception.JsonException;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.zensazo.android.common.json.IJsonable;

import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * Both fields start null and are created on first use by getGson or getAltGson from the
     * matching builder, then reused for every later call.
     */
    private static Gson gson;
    private static Gson altGson;
    private static final GsonBuilder gsonBuilder = new GsonBuilder();
    private static final GsonBuilder altGsonBuilder = new GsonBuilder();

    /**
     * Deserialize json data to specified object
     *
     * @param json  json data
     * @param clazz specified class type
     * @param <T>   generic class type
     * @return generic typed object
     */
    public static <T extends IJsonable> T fromJsonObject(JSONObject json, Class<T> clazz) {
        // A null json throws here, before the try in fromJson, so it surfaces as a
        // NullPointerException rather than a JsonException.
        return fromJson(json.toString(), clazz);
    }

    /**
     * SneakyThrows lets the checked JsonException thrown below leave this method without a throws
     * clause, so callers are not forced to catch it.
     */
    @SneakyThrows
    public static <T extends IJsonable> T fromJson(String json, Class<T> clazz) {
        try {
            Gson gson = getGson();
            return gson.fromJson(json, clazz);
        }
        catch (Throwable e) {
            // The message holds the whole input string, so a malformed or mismatched payload shows
            // up with the failure.
            throw new JsonException("json=" + json, e);
        }
    }

    public static <T extends IJsonable> String toJson(T obj) {
        Gson gson = getAltGson();
        return gson.toJson(obj);
    }

    public static <T> String toJsonArray(T[] array) {
        Gson gson = getAltGson();
        return gson.toJson(array);
    }

    public static <T> String toJsonList(List<T> list, TypeToken<List<T>> typeToken) {
        Gson gson = getAltGson();
        return gson.toJson(list, typeToken.getType());
    }

    /**
     * 参数里的typeToken可以如下声明 new TypeToken<List<Spell>>() {}
     */
    public static <T> List<T> listFromJson(String listJson, TypeToken<List<T>> typeToken) {
        try {
            Gson gson = getGson();
            return gson.fromJson(listJson, typeToken.getType());
        }
        catch (Exception e) {
            // Failure is logged and turned into null. Gson also returns null for an empty string,
            // so callers must check for null rather than catch.
            ApeLog.error(JsonUtils.class, e);
            return null;
        }
    }

    public static <K, V> String toJsonMap(Map<K, V> m, TypeToken<Map<K, V>> typeToken) {
        Gson gson = getAltGson();
        return gson.toJson(m, typeToken.getType());
    }

    public static <K, V> Map<K, V> mapFromJson(String json, TypeToken<Map<K, V>> typeToken) {
        Gson gson = getGson();
        return gson.fromJson(json, typeToken.getType());
    }

    public static <T> String toJsonWithExpiration(DataWithExpiration<T> data, TypeToken<DataWithExpiration<T>> typeToken) {
        Gson gson = getGson();
        return gson.toJson(data, typeToken.getType());
    }

    public static <T> DataWithExpiration<T> expirationFromJson(String json, TypeToken<DataWithExpiration<T>> typeToken) {
        Gson gson = getGson();
        return gson.fromJson(json, typeToken.getType());
    }

    /**
     * Wraps failures the same way as fromJson, but JsonException is declared here, so callers must
     * handle it.
     */
    public static <T extends IJsonable> T fromJsonElement(JsonElement jsonElement, Class<T> clazz) throws JsonException {
        try {
            Gson gson = getGson();
            return gson.fromJson(jsonElement, clazz);
        }
        catch (Throwable e) {
            throw new JsonException("json=" + jsonElement, e);
        }
    }

    /**
     * Returns null on any Exception during serialization, after logging it with the class's simple
     * name as the tag.
     */
    public static String toJsonSafely(Object object) {
        String result = null;
        try {
            Gson gson = getAltGson();
            result = gson.toJson(object);
        }
        catch (Exception e) {
            ApeLog.error(JsonUtils.class.getSimpleName(), e);
        }
        return result;
    }

    /**
     * The fast path returns the cached instance without locking. Otherwise the null check is
     * repeated under the class lock, so two threads that both pass the first check still create
     * only one instance in this block. getAltGson follows the same pattern with its own field and
     * builder but the same lock.
     */
    public static Gson getGson() {
        if (gson != null) {
            return gson;
        }
        synchronized (JsonUtils.class) {
            if (gson == null) {
                gson = gsonBuilder.create();
            }
        }
        return gson;
    }

    public static Gson getAltGson() {
        if (altGson != null) {
            return altGson;
        }

        synchronized (JsonUtils.class) {
            if (altGson == null) {
                altGson = altGsonBuilder.create();
            }
        }
        return altGson;
    }
}
