/*
 * Gson adapter for Double that maps missing or malformed values to zero instead of failing the
 * whole parse.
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
 * Json解析double类型数据错误处理
 */

public class DoubleDefaultAdapter implements JsonSerializer<Double>, JsonDeserializer<Double> {
    @Override
    public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // An empty string, a single space or the literal text null all give 0. For an object or
        // array, getAsString throws; the trace is printed, getAsDouble below fails too, and the
        // result is 0. Example: "1e3" gives 1000.0.
        try {
            String nodeString = json.getAsString();
            if (nodeString.equals("") || nodeString.equals(" ") || nodeString.equals("null")) {
                return 0D;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return json.getAsDouble();
        } catch (Exception e2) {
            return 0D;
        }
    }

    @Override
    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
        // Writes the value back as a plain JSON number.
        return new JsonPrimitive(src);
    }
}
