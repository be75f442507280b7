/*
 * Gson adapter for Long that maps missing or malformed values to zero instead of failing the whole
 * parse.
 */
package com.selvenor.http.gson.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Json解析long类型数据错误处理
 */

public class LongDefaultAdapter implements JsonSerializer<Long>, JsonDeserializer<Long> {
    @Override
    public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Blank, single-space and "null" strings give 0. Otherwise getAsLong decides: "9999999999"
        // fits and is returned, while "99999999999999999999" overflows, throws and gives 0.
        try {
            String nodeString = json.getAsString();
            if (nodeString.equals("") || nodeString.equals(" ") || nodeString.equals("null")) {
                return 0L;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return json.getAsLong();
        } catch (Exception e2) {
            return 0L;
        }
    }

    @Override
    public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
        // Writes the value back as a plain JSON number.
        return new JsonPrimitive(src);
    }
}
