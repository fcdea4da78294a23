package me.selsarel.chestprotect.player.data;

import java.util.UUID;

import org.bukkit.entity.EntityType;

/**
 * A stored entity protection as a player's list and the entities table know it.
 */
public class EntityData {
    /**
     * All fields are final, so an instance is a fixed snapshot of one stored entity protection.
     */
    public final long id;
    public final UUID uuid;
    public final EntityType type;

    public EntityData(long id, UUID uuid, EntityType type) {
        this.id = id;
        this.uuid = uuid;
        this.type = type;
    }
}
