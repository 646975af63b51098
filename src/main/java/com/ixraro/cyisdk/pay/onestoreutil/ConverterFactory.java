/*
 * Hands out shared Converter instances by key. The map is filled once when the class loads and
 * then wrapped read-only, so every caller gets the same object for a key.
 */
package com.ixraro.cyisdk.pay.onestoreutil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ConverterFactory {

    public static final String GSON = "gson";
    public static final String JSON_SIMPLE = "json";

    private static final Map<String, Converter> converterMap;

    static {
        Map<String, Converter> map = new HashMap<>();
        map.put(GSON, new GsonConverter());
        map.put(JSON_SIMPLE, new JsonConverter());
        converterMap = Collections.unmodifiableMap(map);
    }

    public static Converter getConverter() {
        return getConverter(GSON);
    }

    /**
     * Returns null for any key other than the two constants, including a null key.
     */
    public static Converter getConverter(final String converter) {
        return converterMap.get(converter);
    }

}
