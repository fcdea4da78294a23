package me.selsarel.chestprotect.api.protection.entity;

import me.selsarel.chestprotect.api.protection.Protection;

import org.bukkit.entity.EntityType;

/**
 * A protection bound to an entity.
 */
public interface EntityProtection extends Protection {

    /**
     * Returns an EntityType, while BlockProtection.getType returns a Material.
     */
    EntityType getType();
}
