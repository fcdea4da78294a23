/*
 * Base type for anything a player can protect, holding the shared cost, cashback percentage, icon
 * and config type name. Subclasses supply the key, the limit and the pricing; the display name is
 * built from the key, and both the name and the icon serve as the GroupObject view.
 */
package me.selsarel.chestprotect.protectable;

import me.selsarel.chestprotect.api.framework.trusted.group.GroupObject;
import me.selsarel.chestprotect.data.cache.player.PlayerData;
import me.selsarel.chestprotect.cache.WorldCache;

import org.apache.commons.lang.WordUtils;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public abstract class Protectable implements GroupObject {
    public final double costValue;
    public final double cashback;
    public final ItemStack icon;
    public final String typeName;

    @Override
    public ItemStack getIcon() {
        return icon;
    }

    public Protectable(String typeName, double costValue, double cashback, ItemStack icon) {
        this.costValue = costValue;
        this.typeName = typeName;
        this.cashback = cashback;
        this.icon = icon;
    }

    @Override
    public String getName() {
        // Underscores become spaces and each word is capitalized: ARMOR_STAND becomes Armor Stand.
        return WordUtils.capitalizeFully(getKey().toString().replace("_", " "));
    }

    public abstract boolean canProtect(PlayerData playerData, @NotNull WorldCache worldCache, boolean auto, boolean message);

    public abstract double getCost(PlayerData playerData);

    public abstract int getMaxProtections(PlayerData playerData);

    public abstract double getCostAfterFree(PlayerData playerData);
}
