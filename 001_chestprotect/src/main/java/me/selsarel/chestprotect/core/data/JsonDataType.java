/*
 * Lets Bukkit persistent data containers store a Gson JsonElement as a String. toPrimitive writes
 * it through toString, and fromPrimitive parses it back with JsonParser. The raw interface methods
 * cast their Object arguments, so anything other than a String or a JsonElement fails with
 * ClassCastException.
 */
package me.selsarel.chestprotect.core.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.bukkit.persistence.PersistentDataAdapterContext;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;

public class JsonDataType implements PersistentDataType {

    @NotNull
    @Override
    public Class getPrimitiveType() {
        return String.class;
    }

    @NotNull
    @Override
    public Class getComplexType() {
        return JsonElement.class;
    }

    @NotNull
    public String toJson(@NotNull JsonElement json, @NotNull PersistentDataAdapterContext context) {
        // toString yields compact JSON text, which fromJson can read back into an equal element.
        return json.toString();
    }

    @NotNull
    public JsonElement fromJson(@NotNull String input, @NotNull PersistentDataAdapterContext context) {
        // Malformed stored text makes the parser throw instead of returning a value.
        return (new JsonParser()).parse(input);
    }

    @Override
    @NotNull
    public Object fromPrimitive(
            @NotNull Object input,
            @NotNull PersistentDataAdapterContext context
    ) {
        return fromJson((String) input, context);
    }

    @Override
    @NotNull
    public Object toPrimitive(@NotNull Object input, @NotNull PersistentDataAdapterContext context) {
        return toJson((JsonElement) input, context);
    }
}
