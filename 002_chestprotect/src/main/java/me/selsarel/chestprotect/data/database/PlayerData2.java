/*
 * Immutable holder for one player's UUID, raw flag and attribute maps, and optional JSON extra
 * data.
 */
package me.selsarel.chestprotect.data.database;

import com.google.gson.JsonArray;

import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlayerData2 {

    @NotNull
    public final UUID uuid;

    @NotNull
    public final Map flags;

    @NotNull
    public final Map attributes;

    @Nullable
    public final JsonArray extraData;

    /**
     * Stores the given references without copying, so later changes to the maps or array show
     * through; extraData may be null.
     */
    public PlayerData2(@NotNull UUID uuid, @NotNull Map flags,
                       @NotNull Map attributes, @Nullable JsonArray extraData) {
        this.uuid = uuid;
        this.flags = flags;
        this.attributes = attributes;
        this.extraData = extraData;
    }
}
