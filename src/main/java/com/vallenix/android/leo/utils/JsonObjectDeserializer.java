/*
 * Gson deserializer that turns a JSON tree into plain Java values: objects become key-ordered
 * maps, arrays become lists, and primitives become Boolean, String, Long or Double. deserialize
 * delegates to deserializeAsMap, which casts the result of the recursive convertElement to Map.
 * The root is therefore expected to be a JSON object: an array root fails that cast, and a JSON
 * null root yields null.
 */
package com.vallenix.android.leo.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.LinkedTreeMap;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class JsonObjectDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return deserializeAsMap(json, typeOfT, context);
    }

    public Map<String, Object> deserializeAsMap(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return (Map<String, Object>) convertElement(json);
    }

    public Object convertElement(JsonElement json) {
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<Object>();
            JsonArray jsonArray = json.getAsJsonArray();
            for (JsonElement ele : jsonArray) {
                list.add(convertElement(ele));
            }
            return list;

        } else if (json.isJsonObject()) {
            // LinkedTreeMap keeps the keys in the order they appear in the JSON object.
            Map<String, Object> map = new LinkedTreeMap<String, Object>();
            JsonObject jsonObject = json.getAsJsonObject();
            Set<Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
            for (Entry<String, JsonElement> entry : entrySet) {
                map.put(entry.getKey(), convertElement(entry.getValue()));
            }
            return map;

        } else if (json.isJsonPrimitive()) {
            JsonPrimitive jsonPrimitive = json.getAsJsonPrimitive();
            if (jsonPrimitive.isBoolean()) {
                return jsonPrimitive.getAsBoolean();
            } else if (jsonPrimitive.isString()) {
                return jsonPrimitive.getAsString();
            } else if (jsonPrimitive.isNumber()) {
                Number num = jsonPrimitive.getAsNumber();
                // Whole numbers become Long and all others become Double: 3.0 gives 3L and 2.5
                // gives 2.5.
                if (num.doubleValue() == num.longValue()) {
                    return num.longValue();
                } else {
                    return num.doubleValue();
                }
            }
        }
        // JSON null, and any primitive that matches no branch above, converts to null.
        return null;
    }
}
