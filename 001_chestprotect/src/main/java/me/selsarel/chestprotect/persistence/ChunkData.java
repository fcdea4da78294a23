/*
 * Converts between a Gson JsonObject and its JSON text, so a Bukkit persistent data container can
 * store a JSON object as a plain string. The typed serialize and deserialize pair does the work,
 * and the untyped fromPrimitive and toPrimitive cast their argument and delegate to that pair.
 */
package me.selsarel.chestprotect.persistence;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bukkit.persistence.PersistentDataAdapterContext;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;

public class ChunkData implements PersistentDataType {

    public @NotNull
    Class<String> getPrimitiveType() {
        return String.class;
    }

    public @NotNull
    Class<JsonObject> getComplexType() {
        return JsonObject.class;
    }

    @NotNull
    public String serialize(@NotNull JsonObject object, @NotNull PersistentDataAdapterContext context) {
        return object.toString();
    }

    @NotNull
    public JsonObject deserialize(@NotNull String string, @NotNull PersistentDataAdapterContext context) {
        // Throws if the stored text is not valid JSON, or if its top level is not an object; a
        // stored "[1]" parses but fails at getAsJsonObject.
        return new JsonParser().parse(string).getAsJsonObject();
    }

    @NotNull
    public Object fromPrimitive(@NotNull Object primitive, @NotNull PersistentDataAdapterContext context) {
        return deserialize((String) primitive, context);
    }

    @NotNull
    public Object toPrimitive(@NotNull Object complex, @NotNull PersistentDataAdapterContext context) {
        return serialize((JsonObject) complex, context);
    }
}
