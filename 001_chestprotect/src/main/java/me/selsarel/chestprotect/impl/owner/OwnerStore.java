package me.selsarel.chestprotect.impl.owner;

import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.block.Hopper;
import org.bukkit.entity.Entity;

/**
 * Keeps the player who placed a hopper or created a hopper minecart, so hopper transfers out of
 * protected containers can be checked against the protection's trust.
 */
public interface OwnerStore {

    UUID getOwner(Block block);

    boolean hasOwner(Hopper hopper);

    UUID getEntityOwner(Entity entity);

    void setOwner(Entity entity, UUID uuid);

    void setOwner(Hopper hopper, UUID uuid);

    /**
     * The defaults below only forward to the five abstract methods. Overriding an abstract method
     * changes every alias of it, while overriding a default changes that one name only.
     */
    default UUID getOwnerUuid(Block block) {
        return getOwner(block);
    }

    default UUID getOwnerUuid(Entity entity) {
        return getEntityOwner(entity);
    }

    default void setHopperOwner(Hopper hopper, UUID uuid) {
        setOwner(hopper, uuid);
    }

    default void registerVehicleOwner(Entity entity, UUID uuid) {
        setOwner(entity, uuid);
    }

    default boolean isRegistered(Hopper hopper) {
        return hasOwner(hopper);
    }

    default void register(Hopper hopper, UUID uuid) {
        setOwner(hopper, uuid);
    }
}
