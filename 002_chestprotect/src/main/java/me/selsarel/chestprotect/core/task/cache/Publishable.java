package me.selsarel.chestprotect.core.task.cache;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * An object kept in a Redis map cache under its key, stored as {"object": ...}.
 */
public interface Publishable {
    Gson GSON = new Gson();

    String getKey();

    /**
     * Wraps the Gson tree of obj under "object", which is the layout isValid checks.
     */
    static JsonObject toJson(Publishable obj) {
        JsonObject json = new JsonObject();
        json.add("object", GSON.toJsonTree(obj));
        return json;
    }

    static boolean isValid(JsonObject json) {
        // A missing key or a non-object value under "object", such as a string, is rejected.
        return json.has("object") && json.get("object").isJsonObject();
    }
}
