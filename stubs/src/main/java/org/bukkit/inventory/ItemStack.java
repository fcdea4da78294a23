// Stand-in for the Minecraft server API (no registry serves a server): a stack of items of one material, with meta.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import stub.world.StubItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private StubItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }
    public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }

    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }

    public boolean hasItemMeta() { return meta != null && !meta.isEmpty(); }
    /** A copy of the meta (a fresh one when the item has none); null for AIR. */
    public ItemMeta getItemMeta() { return type.isAir() ? null : meta != null ? meta.clone() : StubItemMeta.forMaterial(type); }
    /**
     * This stub always returns true and stores a copy, whereas Bukkit returns false and leaves the
     * item unchanged when the meta does not apply to the material.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : ((StubItemMeta) itemMeta).clone();
        return true;
    }
    public Map<Enchantment, Integer> getEnchantments() { return meta == null ? Map.of() : meta.getEnchants(); }
    public void removeItemFlags(ItemFlag... flags) {
        if (meta != null) meta.removeItemFlags(flags);
    }

    /** Same material and meta, whatever the amount. */
    public boolean isSimilar(ItemStack other) {
        return other != null && other.type == type && Objects.equals(other.hasItemMeta() ? other.meta : null, hasItemMeta() ? meta : null);
    }

    /**
     * Unlike Bukkit, this stub writes no "v" data-version entry, and it stores the meta as its
     * serialized map rather than as the meta object itself.
     */
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        if (amount != 1) map.put("amount", amount);
        if (hasItemMeta()) map.put("meta", meta.serialize());
        return map;
    }
    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> map) {
        ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")), ((Number) map.getOrDefault("amount", 1)).intValue());
        Object meta = map.get("meta");
        if (meta != null) item.meta = StubItemMeta.deserialize(item.type, (Map<String, Object>) meta);
        return item;
    }

    @Override public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) { throw new Error(e); }
    }
    @Override public boolean equals(Object o) { return o instanceof ItemStack s && s.amount == amount && isSimilar(s); }
    @Override public int hashCode() { return Objects.hash(type, amount, hasItemMeta() ? meta : null); }
    @Override public String toString() { return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}"; }
}
