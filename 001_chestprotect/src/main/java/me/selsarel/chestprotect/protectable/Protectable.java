/*
 * Abstract base shared by block and entity protectables. It holds the configured name, base cost,
 * cashback percentage and icon, and leaves limit checks, pricing and the type key to subclasses.
 */
package me.selsarel.chestprotect.protectable;

import me.selsarel.chestprotect.player.data.PlayerData;
import me.selsarel.chestprotect.cache.WorldCache;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public abstract class Protectable {
    public final double cost;
    public final double cashback;
    public final ItemStack icon;
    public final String name;

    /**
     * Every construction appends to Protectables.allProtectables, so that list keeps growing until
     * Protectables.applyConfig clears it.
     */
    public Protectable(String name, double cost, double cashback, ItemStack icon) {
        this.cost = cost;
        this.name = name;
        this.cashback = cashback;
        this.icon = icon;
        // Every created protectable registers itself globally
        Protectables.allProtectables.add(this);
    }

    public abstract boolean canLock(PlayerData playerData, @NotNull WorldCache worldCache, boolean autoLock, boolean sendMessage);

    public abstract double getCashback(PlayerData playerData);

    public abstract int getLimit(PlayerData playerData);

    public abstract double getCost(PlayerData playerData);

    /**
     * Subclasses return the Material or EntityType they are keyed by.
     */
    public abstract Enum getType();
}
