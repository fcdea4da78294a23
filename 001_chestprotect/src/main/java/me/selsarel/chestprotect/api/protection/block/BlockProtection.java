package me.selsarel.chestprotect.api.protection.block;

import me.selsarel.chestprotect.api.protection.Protection;

import org.bukkit.Location;
import org.bukkit.Material;

/**
 * A protection bound to a block.
 */
public interface BlockProtection extends Protection {

    Location getLocation();

    /**
     * Returns a Material, while EntityProtection.getType returns an EntityType.
     */
    Material getType();
}
