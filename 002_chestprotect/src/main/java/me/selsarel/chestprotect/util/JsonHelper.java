/*
 * Reads a string from a JSON object and returns null for a JSON null. The key must be present, or
 * the call fails.
 */
package me.selsarel.chestprotect.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class JsonHelper {

    public static String getNullableString(JsonObject jsonObject, String key) {
        final JsonElement element = jsonObject.get(key);
        return element.isJsonNull() ? null : element.getAsString();
    }

}
