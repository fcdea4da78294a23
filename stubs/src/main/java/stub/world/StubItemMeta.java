// Stand-in for the Minecraft server's item meta (no registry serves a server): name, lore, flags, enchants, model data, data.
package stub.world;

import java.util.*;
import com.mojang.authlib.GameProfile;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.profile.PlayerProfile;

public class StubItemMeta implements ItemMeta {
    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private StubPersistentDataContainer data = new StubPersistentDataContainer();

    public static StubItemMeta forMaterial(Material type) {
        return type == Material.PLAYER_HEAD ? new Skull() : new StubItemMeta();
    }

    public String getDisplayName() { return displayName == null ? "" : displayName; }
    public void setDisplayName(String name) { displayName = name; }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> lore) { this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore); }
    public boolean hasCustomModelData() { return customModelData != null; }
    public int getCustomModelData() {
        if (customModelData == null) throw new IllegalStateException("We don't have CustomModelData! Check hasCustomModelData first!");
        return customModelData;
    }
    public void setCustomModelData(Integer data) { customModelData = data; }
    /**
     * The level is stored whatever ignoreLevelRestriction says. CraftBukkit stores it, and returns
     * false without storing, when the flag is false and the level lies outside the enchantment's
     * start level to max level range.
     */
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        Integer old = enchants.put(ench, level);
        return old == null || old != level;
    }
    public Map<Enchantment, Integer> getEnchants() { return Collections.unmodifiableMap(new LinkedHashMap<>(enchants)); }
    public void addItemFlags(ItemFlag... add) { flags.addAll(Arrays.asList(add)); }
    public void removeItemFlags(ItemFlag... remove) { Arrays.asList(remove).forEach(flags::remove); }
    public PersistentDataContainer getPersistentDataContainer() { return data; }

    public boolean isEmpty() {
        return displayName == null && lore == null && customModelData == null && enchants.isEmpty() && flags.isEmpty()
                && data.equals(new StubPersistentDataContainer());
    }

    @Override public StubItemMeta clone() {
        try {
            StubItemMeta copy = (StubItemMeta) super.clone();
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.flags = EnumSet.copyOf(flags);
            copy.data = new StubPersistentDataContainer(data);
            return copy;
        } catch (CloneNotSupportedException e) { throw new Error(e); }
    }

    /** Plain maps, lists and strings only, so it passes through Java serialization. */
    public Map<String, Object> serialize() {
        // CraftBukkit's serialized meta also carries a meta-type entry and the persistent data.
        // This map leaves both out, so a round trip through serialize and deserialize drops
        // everything set through getPersistentDataContainer.
        Map<String, Object> map = new LinkedHashMap<>();
        if (displayName != null) map.put("display-name", displayName);
        if (lore != null) map.put("lore", new ArrayList<>(lore));
        if (customModelData != null) map.put("custom-model-data", customModelData);
        if (!enchants.isEmpty()) {
            Map<String, Integer> e = new LinkedHashMap<>();
            enchants.forEach((k, v) -> e.put(k.getKey().toString(), v));
            map.put("enchants", e);
        }
        if (!flags.isEmpty()) map.put("ItemFlags", new ArrayList<>(flags.stream().map(Enum::name).toList()));
        return map;
    }
    @SuppressWarnings("unchecked")
    public static StubItemMeta deserialize(Material type, Map<String, Object> map) {
        StubItemMeta meta = forMaterial(type);
        meta.displayName = (String) map.get("display-name");
        meta.setLore((List<String>) map.get("lore"));
        meta.customModelData = (Integer) map.get("custom-model-data");
        ((Map<String, Integer>) map.getOrDefault("enchants", Map.of())).forEach((k, v) -> {
            Enchantment e = Enchantment.getByKey(NamespacedKey.fromString(k));
            if (e != null) meta.enchants.put(e, v);
        });
        ((List<String>) map.getOrDefault("ItemFlags", List.of())).forEach(f -> meta.flags.add(ItemFlag.valueOf(f)));
        return meta;
    }

    @Override public boolean equals(Object o) {
        return o instanceof StubItemMeta m && m.getClass() == getClass() && Objects.equals(m.displayName, displayName)
                && Objects.equals(m.lore, lore) && Objects.equals(m.customModelData, customModelData)
                && m.enchants.equals(enchants) && m.flags.equals(flags) && m.data.equals(data);
    }
    @Override public int hashCode() { return Objects.hash(displayName, lore, customModelData, enchants, flags); }
    @Override public String toString() { return "ItemMeta{name=" + displayName + ", lore=" + lore + "}"; }

    /** The meta of a player head: a game profile (read by reflection as the field "profile") or an owner profile. */
    public static class Skull extends StubItemMeta implements SkullMeta {
        private GameProfile profile;
        private PlayerProfile ownerProfile;

        public PlayerProfile getOwnerProfile() { return ownerProfile; }
        public void setOwnerProfile(PlayerProfile owner) { ownerProfile = owner; profile = null; }
        public com.destroystokyo.paper.profile.PlayerProfile getPlayerProfile() {
            return ownerProfile instanceof com.destroystokyo.paper.profile.PlayerProfile p ? p : null;
        }
        public void setPlayerProfile(com.destroystokyo.paper.profile.PlayerProfile owner) { setOwnerProfile(owner); }
        public boolean setOwningPlayer(org.bukkit.OfflinePlayer owner) {
            ownerProfile = null;
            profile = owner == null ? null : new GameProfile(owner.getUniqueId(), owner.getName());
            return true;
        }

        @Override public boolean isEmpty() { return super.isEmpty() && profile == null && ownerProfile == null; }
        @Override public boolean equals(Object o) {
            return super.equals(o) && Objects.equals(((Skull) o).profile, profile) && Objects.equals(((Skull) o).ownerProfile, ownerProfile);
        }
    }
}
