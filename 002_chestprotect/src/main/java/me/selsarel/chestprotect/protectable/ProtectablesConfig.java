/*
 * Rebuilds the plugin's protectable block and entity tables each time loadConfig reads the
 * protectables file. It first empties its maps and the static registry; every BlockProtectable and
 * EntityProtectable built during loading puts itself back into that registry, while this class
 * fills its own lookup maps. Block types are either known names that expand to whole material tags
 * or sets, or any other material name; entity types are EntityType names. Afterwards the blocks
 * menus disable items for types that did not load, the loaded types are registered as a list, and
 * CachedBlock is refreshed.
 */
package me.selsarel.chestprotect.protectable;

import com.google.common.collect.ImmutableMap.Builder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.logging.Level;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.core.config.ConfigModule;
import me.selsarel.chestprotect.core.config.ProtectionMode;
import me.selsarel.chestprotect.core.gui.ItemFallbackHelper;
import me.selsarel.chestprotect.core.gui.menu.file.Messages2;
import me.selsarel.chestprotect.core.gui.menu.inventory.base.MenuInventory;
import me.selsarel.chestprotect.core.gui.menu.item.base.MenuItem;
import me.selsarel.chestprotect.core.util.MaterialSets;
import me.selsarel.chestprotect.util.TextUtils;
import me.selsarel.chestprotect.data.cache.CachedBlock;

import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

public class ProtectablesConfig extends ConfigModule {

    /**
     * Static and shared by every instance, keyed by the enum name from getKey; since blocks and
     * entities share this map, a later put with the same name replaces the earlier object.
     */
    public static Map registry = new HashMap<String, Protectable>();
    /**
     * One protectable object may sit under several keys, as the llama case below shows.
     */
    protected final Map<Material, BlockProtectable> blockProtectables = new HashMap<>();
    protected final Map<EntityType, EntityProtectable> entityProtectables = new HashMap<>();
    /**
     * Holds the block type names whose case finished loading; the menu pass at the end checks
     * against it.
     */
    protected final Collection loadedTypes = new ArrayList<String>();
    /**
     * Gathers names of entity types, including armor_stand and item_frame when listed among
     * blocks.
     */
    protected final Collection typeNames = new ArrayList<String>();

    public ProtectablesConfig() {
        super(ChestProtect.getPlugin(), "protectables", "Protectables");
    }

    @Override
    public ProtectionMode getProtectionMode() {
        return ProtectionMode.NORMAL;
    }

    @Override
    public void addDefaults(Builder builder) {
    }

    /**
     * Null for any material no enabled type covered in the last load.
     */
    @Nullable
    public BlockProtectable getBlockProtectable(Material material) {
        return blockProtectables.get(material);
    }

    @Nullable
    public EntityProtectable getEntityProtectable(EntityType type) {
        return entityProtectables.get(type);
    }

    public boolean isBlockProtectable(Material material) {
        return blockProtectables.containsKey(material);
    }

    /**
     * The first entry for a material wins; a second call with the same material leaves the map
     * unchanged.
     */
    public void addBlockProtectable(BlockProtectable protectable) {
        if (blockProtectables.containsKey(protectable.material)) {
            return;
        }

        blockProtectables.put(protectable.material, protectable);
    }

    public boolean isEntityProtectable(EntityType type) {
        return entityProtectables.containsKey(type);
    }

    @Override
    protected void loadConfig(FileConfiguration cfg) {
        // Emptying everything first makes types removed or disabled in the file disappear on
        // reload; the registry is cleared here because the constructors below refill it.
        blockProtectables.clear();
        entityProtectables.clear();
        loadedTypes.clear();
        registry.clear();
        // These keep their zero values unless global-costs exists and its enabled flag is true.
        boolean globalEnabled = false;
        double globalCosts = 0;
        double globalIncrease = 0;
        double globalCashback = 0;


        ConfigurationSection globalCostSection = cfg.getConfigurationSection("global-costs");

        if (globalCostSection != null) {
            globalEnabled = globalCostSection.getBoolean("enabled");

            if (globalEnabled) {
                globalCosts = globalCostSection.getDouble("value");
                globalIncrease = globalCostSection.getDouble("increase");
                globalCashback = globalCostSection.getDouble("cashback");
            }
        }

        ConfigurationSection protectableSection = cfg.getConfigurationSection("protectables");

        if (protectableSection != null) {

            // A missing blocks.enabled flag reads as false, so no block types load.
            if (protectableSection.getBoolean("blocks.enabled")) { //protectable blocks

                ConfigurationSection typesSection = protectableSection.getConfigurationSection("blocks.types");

                if (typesSection != null) {

                    for (String typeName : typesSection.getKeys(false)) {
                        ConfigurationSection typeSection = typesSection.getConfigurationSection(typeName);

                        // A type without its own section, or with enabled false or absent, is
                        // skipped.
                        if (typeSection != null && typeSection.getBoolean("enabled")) {
                            double costs;
                            double cashback;


                            // With global costs on, per-type costs are ignored; otherwise a type
                            // without a costs section costs 50 with no cashback.
                            if (!globalEnabled) {
                                costs = typeSection.getDouble("costs.value", 50);
                                cashback = typeSection.getDouble("costs.cashback", 0);
                            } else {
                                costs = globalCosts;
                                cashback = globalCashback;
                            }

                            // Without an icon key the item stays null, and the constructor then
                            // uses the material's own item.
                            @Nullable ItemStack item = typeSection.contains("icon") ? ItemFallbackHelper.parseItem(typeSection.getString("icon")) : null;

                            // The lower-case switch labels and the later menu lookup both compare
                            // against this normalized name.
                            typeName = TextUtils.normalize(typeName);
                            boolean hologram = typeSection.getBoolean("hologram");

                            try {
                                // types the server version does not support are skipped without being registered
                                switch (typeName) {
                                    // Each material in a set or tag gets its own BlockProtectable
                                    // with the same settings, so a tag of 6 materials adds 6 map
                                    // entries and 6 registry entries.
                                    case "chest":
                                        for (Material material : MaterialSets.chestMaterials) {
                                            blockProtectables.put(material, new BlockProtectable(typeName, material, costs, cashback, item,hologram));
                                        }

                                        break;
                                    case "furnace":
                                        for (Material material : MaterialSets.furnaceMaterials) {
                                            blockProtectables.put(material, new BlockProtectable(typeName, material, costs, cashback, item,hologram));
                                        }

                                        break;
                                    case "barrel":
                                        blockProtectables.put(Material.BARREL, new BlockProtectable(typeName, Material.BARREL, costs, cashback, item,hologram));
                                        break;
                                    case "door":
                                        for (Material material : Tag.DOORS.getValues()) {
                                            blockProtectables.put(material, new BlockProtectable(typeName, material, costs, cashback, item,hologram));
                                        }

                                        break;
                                    case "trapdoor":
                                        for (Material material : Tag.TRAPDOORS.getValues()) {
                                            blockProtectables.put(material, new BlockProtectable(typeName, material, costs, cashback, item,hologram));
                                        }

                                        break;
                                    case "lectern":
                                        blockProtectables.put(Material.LECTERN, new BlockProtectable(typeName, Material.LECTERN, costs, cashback, item,hologram));
                                        break;
                                    case "armor_stand":
                                        // Although listed among blocks, the armor stand goes into
                                        // the entity map and keeps no hologram setting.
                                        entityProtectables.put(EntityType.ARMOR_STAND, new EntityProtectable(typeName, EntityType.ARMOR_STAND, costs, cashback, item));
                                        typeNames.add(TextUtils.normalize(typeName));
                                        break;
                                    case "bed":
                                        for (Material material : Tag.BEDS.getValues()) {
                                            blockProtectables.put(material, new BlockProtectable(typeName, material, costs, cashback, item,hologram));
                                        }

                                        break;
                                    case "item_frame":
                                        // Both frame variants get separate objects with the same
                                        // settings, registered as ITEM_FRAME and GLOW_ITEM_FRAME.
                                        entityProtectables.put(EntityType.ITEM_FRAME, new EntityProtectable(typeName, EntityType.ITEM_FRAME, costs, cashback, item));
                                        entityProtectables.put(EntityType.GLOW_ITEM_FRAME, new EntityProtectable(typeName, EntityType.GLOW_ITEM_FRAME, costs, cashback, item));
                                        typeNames.add(TextUtils.normalize(typeName));
                                        break;
                                    case "smoker":
                                        try {
                                            blockProtectables.put(Material.SMOKER, new BlockProtectable(typeName, Material.SMOKER, costs, cashback, item,hologram));
                                        } catch (IncompatibleClassChangeError ignored) {
                                            // Leaving the iteration here skips loadedTypes.add, so
                                            // this type's menu item is disabled later.
                                            continue;
                                        }
                                        break;
                                    case "shulker_box":
                                        try {
                                            // If the error is thrown partway through, materials
                                            // already added stay in the map and registry.
                                            for (Material material : Tag.SHULKER_BOXES.getValues()) {
                                                blockProtectables.put(material, new BlockProtectable(typeName, material, costs, cashback, item,hologram));
                                            }
                                        } catch (IncompatibleClassChangeError ignored) {
                                            continue;
                                        }
                                        break;
                                    case "crafting_table":
                                        blockProtectables.put(Material.CRAFTING_TABLE, new BlockProtectable(typeName, Material.CRAFTING_TABLE, costs, cashback, item,hologram));
                                        break;
                                    case "hopper":
                                        blockProtectables.put(Material.HOPPER, new BlockProtectable(typeName, Material.HOPPER, costs, cashback, item,hologram));
                                        break;
                                    case "sign":
                                        for (Material material : Tag.ALL_SIGNS.getValues()) {
                                            blockProtectables.put(material, new BlockProtectable(typeName, material, costs, cashback, item,hologram));
                                        }

                                        break;
                                    case "pressure_plate":
                                        try {
                                            for (Material material : Tag.PRESSURE_PLATES.getValues()) {
                                                blockProtectables.put(material, new BlockProtectable(typeName, material, costs, cashback, item,hologram));
                                            }
                                        } catch (IncompatibleClassChangeError ignored) {
                                            continue;
                                        }
                                        break;
                                    default:
                                        Material material;

                                        try {
                                            // Any other name is looked up as a Material after
                                            // conversion with TextUtils.toEnumName; an unknown
                                            // name logs a warning and is skipped, while a valid
                                            // one is added with an info message.
                                            material = Material.valueOf(TextUtils.toEnumName(typeName));
                                        } catch (IllegalArgumentException ignored) {
                                            log(Level.WARNING, "Could not add unsupported protectable block: " + typeName + " Reason: Material is invalid.");
                                            continue;
                                        }

                                        blockProtectables.put(material, new BlockProtectable(typeName, material, costs, cashback, item,hologram));
                                        log(Level.INFO, "Added unsupported protectable block from protectables.yml: " + typeName);
                                }

                                // Reached only when a case ended with break or fell out of
                                // default, so loadedTypes lists exactly the types that finished.
                                loadedTypes.add(typeName);
                            } catch (Throwable ex) {
                                log(Level.WARNING, "Failed to load protectable type. Not compatible with your server version. Type: " + typeName + " You can disable the protectable type to remove this warning.");
                            }
                        }
                    }
                } else {
                    log(Level.WARNING, "Blocks section does not exist. Can not load protectable blocks.");
                }
            }

            // Checked independently of the blocks flag, so either group can be enabled alone.
            if (protectableSection.getBoolean("entities.enabled")) { //protectable entities
                ConfigurationSection typesSection = protectableSection.getConfigurationSection("entities.types");

                if (typesSection != null) {

                    for (String typeName : typesSection.getKeys(false)) {
                        EntityType type;

                        try {
                            // The name is resolved before the enabled flag is read, so an invalid
                            // name is warned about even when disabled.
                            type = EntityType.valueOf(TextUtils.toEnumName(typeName));
                        } catch (IllegalArgumentException ignored) {
                            log(Level.WARNING, "Invalid entity type: " + typeName);
                            continue;
                        }

                        ConfigurationSection typeSection = typesSection.getConfigurationSection(typeName);

                        if (typeSection != null && typeSection.getBoolean("enabled")) {
                            double costs;
                            double cashback;

                            if (!globalEnabled) {
                                costs = typeSection.getDouble("costs.value", 50);
                                cashback = typeSection.getDouble("costs.cashback", 0);
                            } else {
                                costs = globalCosts;
                                cashback = globalCashback;
                            }

                            // Passing null for the icon gives entity types the paper fallback.
                            EntityProtectable protectable = new EntityProtectable(TextUtils.normalize(typeName), type, costs, cashback, null);

                            entityProtectables.put(type, protectable);
                            // A llama entry also covers trader llamas with the same object; the
                            // name recorded then comes from the enum rather than the config key.
                            if (type == EntityType.LLAMA) {
                                entityProtectables.put(EntityType.TRADER_LLAMA, protectable);
                                typeNames.add(TextUtils.normalize(type.toString()));
                            } else {
                                typeNames.add(TextUtils.normalize(typeName));
                            }
                        }
                    }
                } else {
                    log(Level.WARNING, "Protectables section does not exist. Can not load protectable objects.");
                }
            }
        }

        // Only the blocks menu of each message set is processed, and it must be a MenuInventory
        // for the cast to succeed.
        for (Messages2 messages : Messages2.getAll()) {
            for (String key : new String[]{"blocks"}) {
                MenuInventory inventory = (MenuInventory) messages.getMenu(key);
                HashSet<String> types = new HashSet<>();

                for (MenuItem item : inventory.getItems()) {
                    // Only ids beginning with type_ take part; type_others is always left as it
                    // is.
                    if (item.id.startsWith("type_") && !item.id.equalsIgnoreCase("type_others")) {
                        String typeName;

                        try {
                            // Takes everything after the first underscore: type_chest gives chest,
                            // type_shulker_box gives shulker_box.
                            typeName = item.id.substring(item.id.indexOf("_") + 1);
                        } catch (IndexOutOfBoundsException ignored) {
                            continue;
                        }


                        // A menu type missing from loadedTypes is disabled; a loaded one joins the
                        // set in upper case, chest becoming CHEST.
                        if (!loadedTypes.contains(typeName.toLowerCase())) {
                            item.setEnabled(false);
                        } else {
                            types.add(typeName.toUpperCase());
                        }
                    }
                }

                // The list name becomes type.blocks and holds only types present both in the menu
                // and among those loaded.
                ChestProtect2.getInstance().getListRegistry().register("type." + key, types);
            }
        }

        // Runs last, once the maps and registry have been rebuilt.
        CachedBlock.refresh();
    }
}
