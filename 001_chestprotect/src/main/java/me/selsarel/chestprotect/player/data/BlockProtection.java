/*
 * Keeps a light copy of a block protection's identity and placement, so lists and rows can be
 * handled without its chunk. fromProtection copies one from a live BlockProtectionImpl, and update
 * later refreshes the copy's changeable fields from that protection.
 */
package me.selsarel.chestprotect.player.data;

import me.selsarel.chestprotect.cache.WorldCache;
import me.selsarel.chestprotect.protection.BlockProtectionImpl;
import me.selsarel.chestprotect.protection.impl.group.ProtectionGroup;

import org.bukkit.Material;
import org.jetbrains.annotations.Nullable;

/**
 * A stored block protection as a player's list and the database rows know it: id, world, position,
 * type, group and name, without loading its chunk.
 */
public class BlockProtection {
    /**
     * Id, world and coordinates are final because they identify the protection; only type, group
     * and name can change, through update.
     */
    public final long id;
    public final WorldCache world;
    public final int x;
    public final int y;
    public final int z;
    public Material material;
    @Nullable
    public ProtectionGroup group;
    @Nullable
    public String name;

    public BlockProtection(long id, WorldCache world, int x, int y, int z, Material material, @Nullable ProtectionGroup group, @Nullable String name) {
        this.id = id;
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.material = material;
        this.group = group;
        this.name = name;
    }

    public static BlockProtection fromProtection(BlockProtectionImpl protection) {
        // The world is taken from the cache that the protection's chunk belongs to.
        return new BlockProtection(protection.id, protection.getChunk().world, protection.getX(), protection.getY(), protection.getZ(), protection.material, protection.parentGroup, protection.getName());
    }

    public void update(BlockProtectionImpl protection) {
        this.material = protection.material;
        this.group = protection.parentGroup;
        this.name = protection.getName();
    }
}
