/*
 * Converts JSON to and from objects through one shared Gson whose int, long, float and double
 * deserializers turn blank or unparsable values into zero. Most parse methods build a generic type
 * that nests the requested class, or a List of it, inside CoffeeConfig.MClASS and try it. On any
 * exception they retry with MClASS parameterized by String, giving null when both attempts fail.
 * The getObject overloads and toJsonString call Gson directly and return null on failure, while
 * gsonToList and beanToJson let exceptions reach the caller.
 */
package com.selvenor.http.gson;

import com.selvenor.config.CoffeeConfig;
import com.selvenor.http.gson.adapter.DoubleDefaultAdapter;
import com.selvenor.http.gson.adapter.FloatDefaultAdapter;
import com.selvenor.http.gson.adapter.IntegerDefaultAdapter;
import com.selvenor.http.gson.adapter.LongDefaultAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class GsonUtils {

    /**
     * Each boxed and primitive class gets its own registration because Gson matches adapters by
     * exact type, so a field declared int would not pick up an adapter registered only for
     * Integer. The field is not final, so any class in this package can replace the instance that
     * every method here shares.
     */
    static Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Integer.class, new IntegerDefaultAdapter())
            .registerTypeAdapter(int.class, new IntegerDefaultAdapter())
            .registerTypeAdapter(Long.class, new LongDefaultAdapter())
            .registerTypeAdapter(long.class, new LongDefaultAdapter())
            .registerTypeAdapter(Float.class, new FloatDefaultAdapter())
            .registerTypeAdapter(float.class, new FloatDefaultAdapter())
            .registerTypeAdapter(Double.class, new DoubleDefaultAdapter())
            .registerTypeAdapter(double.class, new DoubleDefaultAdapter())
            .create();

    /**
     * Parses into MClASS<clazz>; when that throws, it retries as MClASS<String> and drops a second
     * failure silently. T is unchecked, so a caller expecting the wrong type gets a
     * ClassCastException at its own assignment.
     */
    public static <T> T fromJsonObject(String json, Class clazz) throws IllegalStateException {
        ParameterizedTypeImpl objectType = new ParameterizedTypeImpl(CoffeeConfig.MClASS, new Class[]{clazz});
        T t=null;
        try {
            t = GSON.fromJson(json, objectType);
        } catch (Exception e1) {
            ParameterizedTypeImpl objectTypeString = new ParameterizedTypeImpl(CoffeeConfig.MClASS, new Class[]{String.class});
            try {
                t = GSON.fromJson(json, objectTypeString);
            } catch (Exception e2) {
            }
        }
        return t;
    }

    public static <T> T fromJsonArray(String json, Class clazz) throws IllegalStateException {
        // For clazz Foo these two steps give MClASS<List<Foo>>, so the JSON bound to MClASS's type
        // argument must be an array.
        ParameterizedTypeImpl type = new ParameterizedTypeImpl(List.class, new Class[]{clazz});
        ParameterizedTypeImpl objectType = new ParameterizedTypeImpl(CoffeeConfig.MClASS, new Type[]{type});
        T t=null;
        try {
            t = GSON.fromJson(json, objectType);
        } catch (Exception e1) {
            ParameterizedTypeImpl objectTypeString = new ParameterizedTypeImpl(CoffeeConfig.MClASS, new Class[]{String.class});
            try {
                t = GSON.fromJson(json, objectTypeString);
            } catch (Exception e2) {
            }
        }
        return t;
    }
    /**
     * Parses json straight into clazz with no wrapper type; any failure is printed and yields
     * null.
     */
    public static <T> T fromJsonNoCommonClass(String json, Class clazz) {
        T t=null;
        try {
            t = (T) GSON.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static <T> T getBaseList(String json, Class clazz) {
        ParameterizedTypeImpl type = new ParameterizedTypeImpl(List.class, new Class[]{clazz});
        ParameterizedTypeImpl objectType = new ParameterizedTypeImpl(CoffeeConfig.MClASS, new Type[]{type});
        T t=null;
        try {
            // Returning here means t is only ever set by the String fallback; the first exception
            // is printed only when the fallback fails too.
            return GSON.fromJson(json, objectType);
        } catch (Exception e1) {
            ParameterizedTypeImpl objectTypeString = new ParameterizedTypeImpl(CoffeeConfig.MClASS, new Class[]{String.class});
            try {
                t = GSON.fromJson(json, objectTypeString);
            } catch (Exception e2) {
                e1.printStackTrace();
            }
        }
        return t;
    }
    public static <T> T getBaseList(String json, Class ourCommonClass, Class clazz) {
        ParameterizedTypeImpl type = new ParameterizedTypeImpl(List.class, new Class[]{clazz});
        ParameterizedTypeImpl objectType = new ParameterizedTypeImpl(ourCommonClass, new Type[]{type});
        // Nests three levels: for ourCommonClass Page and clazz Foo the target is
        // MClASS<Page<List<Foo>>>.
        ParameterizedTypeImpl objectTypeNew = new ParameterizedTypeImpl(CoffeeConfig.MClASS, new Type[]{objectType});
        T t=null;
        try {
            return GSON.fromJson(json, objectTypeNew);
        } catch (Exception e1) {
            ParameterizedTypeImpl objectTypeString = new ParameterizedTypeImpl(CoffeeConfig.MClASS, new Class[]{String.class});
            try {
                t = GSON.fromJson(json, objectTypeString);
            } catch (Exception e2) {
                e1.printStackTrace();
            }
        }
        return t;
    }

    /**
     * Same MClASS<clazz> parse and String fallback as fromJsonObject, except that the first
     * exception is printed when both attempts fail.
     */
    public static <T> T getBaseModel(String json, Class clazz) {
        ParameterizedTypeImpl objectType = new ParameterizedTypeImpl(CoffeeConfig.MClASS, new Class[]{clazz});
        T t = null;
        try {
            return GSON.fromJson(json, objectType);
        } catch (Exception e) {
            ParameterizedTypeImpl objectTypeString = new ParameterizedTypeImpl(CoffeeConfig.MClASS, new Class[]{String.class});
            try {
                t = GSON.fromJson(json, objectTypeString);
            } catch (Exception e1) {
                e.printStackTrace();
            }
        }
        return t;
    }

    public static <T> T getBaseModel(String json, Class ourCommonClass, Class clazz) {
        // For ourCommonClass Page and clazz Foo these build MClASS<Page<Foo>>.
        ParameterizedTypeImpl type = new ParameterizedTypeImpl(ourCommonClass, new Class[]{clazz});
        ParameterizedTypeImpl objectType = new ParameterizedTypeImpl(CoffeeConfig.MClASS, new Type[]{type});
        T t = null;
        try {
            return GSON.fromJson(json, objectType);
        } catch (Exception e1) {
            ParameterizedTypeImpl objectTypeString = new ParameterizedTypeImpl(CoffeeConfig.MClASS, new Class[]{String.class});
            try {
                t = GSON.fromJson(json, objectTypeString);
            } catch (Exception e2) {
                e1.printStackTrace();
            }
        }
        return t;
    }

    /**
     * Unlike the other getObject overloads, this one returns null without printing the exception.
     */
    public static <T> T getObject(JsonElement mData, Class<T> dataClass) {
        try {
            return GSON.fromJson(mData, dataClass);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Taking a Type lets callers pass generic targets, such as one built by type(List.class,
     * Foo.class), which a Class cannot express.
     */
    public static <T> T getObject(JsonElement mData, Type typeOfT) {
        try {
            return GSON.fromJson(mData, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T getObject(String mData, Class<T> dataClass) {
        try {
            return GSON.fromJson(mData, dataClass);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T getObject(String mData, Type typeOfT) {
        try {
            return GSON.fromJson(mData, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null argument is not an error, since Gson writes it as the text null; only an exception
     * during serialization yields a null return.
     */
    public static String toJsonString(Object mData) {
        try {
            return GSON.toJson(mData);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 返回List
     */
    public static <T> List<T> gsonToList(String json, Class cls) {

        // Expects a bare JSON array with no MClASS wrapper, and has no try block, so malformed
        // input throws to the caller. GSON is set in its initializer, so the null check only
        // matters if another class reassigns it.
        List<T> list = null;
        if (GSON != null) {
            ParameterizedType type = type(List.class, cls);
            list = GSON.fromJson(json, type);
        }
        return list;
    }

    /**
     * Builds a minimal ParameterizedType whose null owner describes a type not nested in another
     * class; args is handed back as the same array it received.
     */
    static ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return args;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }

    /**
     * Same output as toJsonString, but serialization exceptions propagate instead of yielding
     * null.
     */
    public static String beanToJson(Object bean) {
        String str = null;
        if (GSON != null) {
            str = GSON.toJson(bean);
        }
        return str;
    }

}
