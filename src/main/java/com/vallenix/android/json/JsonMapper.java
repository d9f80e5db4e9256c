package com.vallenix.android.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallenix.android.solarcommon.exception.JsonException;

import java.util.List;

/**
 * JSON mapping for any class, not only IJsonable ones. It shares the Gson instances of JsonUtils:
 * reading uses getGson and writing getAltGson, as there.
 */
public class JsonMapper {

    /**
     * Throws JsonException, naming the input, when the text cannot be mapped to clazz.
     */
    public static <T> T parseJsonObject(String json, Class<T> clazz) {
        try {
            return getGson().fromJson(json, clazz);
        } catch (Throwable e) {
            throw new JsonException("json=" + json, e);
        }
    }

    public static String toJson(Object object) {
        return JsonUtils.getAltGson().toJson(object);
    }

    /**
     * The token keeps the generic type, e.g. new TypeToken<Map<String, Object>>() {}.
     */
    public static <T> String toJsonWithTypeToken(T object, TypeToken<T> typeToken) {
        return JsonUtils.getAltGson().toJson(object, typeToken.getType());
    }

    /**
     * Same as JsonUtils.listFromJson: a failure is logged and gives null.
     */
    public static <T> List<T> jsonToList(String listJson, TypeToken<List<T>> typeToken) {
        return JsonUtils.listFromJson(listJson, typeToken);
    }

    public static Gson getGson() {
        return JsonUtils.getGson();
    }
}
