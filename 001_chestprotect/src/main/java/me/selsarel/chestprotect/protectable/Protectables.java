/*
 * Rebuilds the set of lockable block materials and entity types from the protectables
 * configuration each time applyConfig runs, then syncs the blocks menu and the plugin config with
 * what loaded. Global costs, when enabled, replace every per-type cost and cashback. Block type
 * names map to material groups from MaterialSets or Bukkit tags, to single materials, to entity
 * types, or as a fallback to a Material of the same upper-cased name; entity names are parsed as
 * EntityType. The lookup methods only read the maps, so they reflect the most recent applyConfig.
 */
package me.selsarel.chestprotect.protectable;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.config.ConfigMode;
import me.selsarel.chestprotect.config.YmlConfig;
import me.selsarel.chestprotect.heads.ItemUtil;
import me.selsarel.chestprotect.lib.heads.form.element.MenuElement;
import me.selsarel.chestprotect.internal.gui.items.base.item.Item;
import me.selsarel.chestprotect.util.MaterialSets;
import me.selsarel.chestprotect.util.TextUtil;
import me.selsarel.chestprotect.protection.BlockProtectionImpl;

import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * Loads the protectable block and entity types from the protectables config and keeps per-material
 * and per-entity lookups. Loading clears and refills the maps, loadedTypes, menuTypes and the
 * shared static list.
 */
public class Protectables extends YmlConfig {
    /**
     * Static so BlockProtectable.canLock can read it; reassigned from "max-perm.per-world" on
     * every applyConfig, and false when the key is absent.
     */
    public static boolean perWorldLimit;
    /**
     * Filled by the Protectable constructor rather than here. Each material of a group such as
     * chest gets its own instance, while the llama instance appears once though it is mapped under
     * two entity types.
     */
    public static List<Protectable> allProtectables = new ArrayList<>();
    /**
     * Keyed by exact Material, so every member of a group has its own entry.
     */
    protected final Map<Material, BlockProtectable> blockProtectables;
    protected final Map<EntityType, EntityProtectable> entityProtectables;
    /**
     * Lowercased block type names whose case in applyConfig completed; entity-section types are
     * never added. The menu sync at the end of applyConfig disables elements whose type is missing
     * here.
     */
    protected final Collection<String> loadedTypes;
    /**
     * Filled with entity-based names from the item_frame and armor_stand block cases and from the
     * entities section.
     */
    protected final Collection<String> menuTypes;

    public Protectables() {
        super(ChestProtect.getPlugin(), "protectables", "Protectables");
        this.blockProtectables = new HashMap<>();
        this.entityProtectables = new HashMap<>();
        this.loadedTypes = new ArrayList<>();
        this.menuTypes = new ArrayList<>();
        // MaterialSets.init fills the chest and furnace sets that applyConfig iterates.
        MaterialSets.init();
    }

    @Override
    public ConfigMode getMode() {
        return ConfigMode.NORMAL;
    }

    /**
     * Contributes no entries to the builder.
     */
    @Override
    public void addEntries(ImmutableMap.Builder entries) {

    }

    @Nullable
    public BlockProtectable getBlockProtectable(final Material material) {
        return this.blockProtectables.get(material);
    }

    @Nullable
    public EntityProtectable getEntityProtectable(final EntityType entityType) {
        return this.entityProtectables.get(entityType);
    }

    /**
     * The getProtectable and isProtectable overloads only delegate to the block or entity map
     * chosen by argument type, returning null or false for anything not loaded.
     */
    @Nullable
    public BlockProtectable getProtectable(final Material material) {
        return this.getBlockProtectable(material);
    }

    @Nullable
    public EntityProtectable getProtectable(final EntityType entityType) {
        return this.getEntityProtectable(entityType);
    }

    public boolean isProtectable(final Material material) {
        return this.isBlockProtectable(material);
    }

    public boolean isProtectable(final EntityType entityType) {
        return this.isEntityProtectable(entityType);
    }

    public boolean isBlockProtectable(final Material material) {
        return this.blockProtectables.containsKey(material);
    }

    public boolean isEntityProtectable(final EntityType entityType) {
        return this.entityProtectables.containsKey(entityType);
    }

    /**
     * Acts as a full reload: state is cleared first, then global costs, block types, entity types,
     * menu sync and the flag map are handled in that order. A missing protectables section still
     * reaches the menu sync, which then disables every type_ element except type_others.
     */
    @Override
    protected void applyConfig(FileConfiguration config) {
        // Clearing before loading means a type removed or disabled in the config disappears on
        // reload. allProtectables must be cleared too, because every constructor below appends to
        // it.
        this.blockProtectables.clear();
        this.entityProtectables.clear();
        this.loadedTypes.clear();
        this.menuTypes.clear();
        allProtectables.clear();
        perWorldLimit = config.getBoolean("max-perm.per-world");
        // These defaults stay in force when global-costs is missing or disabled; in that case each
        // type reads its own costs instead.
        boolean enabledGlobalCosts = false;
        double globalCosts = 0.0D;
        double globalCashback = 0.0D;
        ConfigurationSection global_costs = config.getConfigurationSection("global-costs");
        if (global_costs != null) {
            enabledGlobalCosts = global_costs.getBoolean("enabled");
            // When enabled, value and cashback apply to every block and entity type, overriding
            // any per-type costs section.
            if (enabledGlobalCosts) {
                globalCosts = global_costs.getDouble("value");
                global_costs.getDouble("increase");
                globalCashback = global_costs.getDouble("cashback");
            }
        }

        ConfigurationSection protectables = config.getConfigurationSection("protectables");
        if (protectables != null) {
            // The blocks list is skipped entirely unless blocks.enabled is true; a missing key
            // reads as false.
            if (protectables.getBoolean("blocks.enabled")) {
                ConfigurationSection blocks = protectables.getConfigurationSection("blocks.types");
                if (blocks != null) {
                    Iterator typeIterator = blocks.getKeys(false).iterator();

                    while (typeIterator.hasNext()) {
                        String type = (String) typeIterator.next();
                        ConfigurationSection section = blocks.getConfigurationSection(type);
                        // Each type needs its own section with enabled set to true; anything else
                        // is skipped without a message.
                        if (section == null || !section.getBoolean("enabled")) {
                            continue;
                        }

                        double costs;
                        double cashback;
                        if (enabledGlobalCosts) {
                            costs = globalCosts;
                            cashback = globalCashback;
                        } else {
                            // Per-type defaults: a section with only costs.value: 20 yields cost
                            // 20 and cashback 0, and one with no costs keys yields cost 50 and
                            // cashback 0.
                            costs = section.getDouble("costs.value", 50.0D);
                            cashback = section.getDouble("costs.cashback", 0.0D);
                        }

                        // A null item lets each BlockProtectable fall back to an ItemStack of its
                        // own material. A non-null item is the same ItemStack object shared by
                        // every material in the group.
                        ItemStack item = null;

                        if (section.contains("icon")) {
                            item = ItemUtil.createItem(section.getString("item"));
                        }

                        // lower_type serves as the switch key, the protectable name and the
                        // loadedTypes entry.
                        String lower_type = TextUtil.toLower(type);
                        boolean hologram = section.getBoolean("hologram");

                        // Any Throwable from a case is logged as a version incompatibility and
                        // leaves the type out of loadedTypes, because the add below sits inside
                        // this try. Materials already put before the failure stay in the map.
                        try {
                            switch(lower_type) {
                                // Group cases create one BlockProtectable per member material,
                                // with identical cost, cashback, icon and hologram settings.
                                case "chest":
                                    Iterator chestIterator = MaterialSets.chestTypes.iterator();

                                    while(chestIterator.hasNext()) {
                                        Material material = (Material)chestIterator.next();
                                        this.blockProtectables.put(material, new BlockProtectable(lower_type, material, costs, cashback, item, hologram));
                                    }
                                    break;
                                case "furnace":
                                    Iterator furnaceIterator = MaterialSets.furnaces.iterator();

                                    while(furnaceIterator.hasNext()) {
                                        Material material = (Material)furnaceIterator.next();
                                        this.blockProtectables.put(material, new BlockProtectable(lower_type, material, costs, cashback, item, hologram));
                                    }
                                    break;
                                case "crafting_table":
                                    this.blockProtectables.put(Material.CRAFTING_TABLE, new BlockProtectable(lower_type, Material.CRAFTING_TABLE, costs, cashback, item, hologram));
                                    break;
                                case "bed":
                                    Iterator bedIterator = Tag.BEDS.getValues().iterator();

                                    while(bedIterator.hasNext()) {
                                        Material material = (Material)bedIterator.next();
                                        this.blockProtectables.put(material, new BlockProtectable(lower_type, material, costs, cashback, item, hologram));
                                    }
                                    break;
                                case "lectern":
                                    this.blockProtectables.put(Material.LECTERN, new BlockProtectable(lower_type, Material.LECTERN, costs, cashback, item, hologram));
                                    break;
                                case "smoker":
                                    // Skipped on server versions without this material
                                    try {
                                        this.blockProtectables.put(Material.SMOKER, new BlockProtectable(lower_type, Material.SMOKER, costs, cashback, item, hologram));
                                    } catch (IncompatibleClassChangeError e) {
                                        // continue here skips the loadedTypes add without any
                                        // warning, unlike the outer catch; other errors still
                                        // reach the outer catch. The shulker_box and
                                        // pressure_plate cases behave the same way.
                                        continue;
                                    }
                                    break;
                                case "barrel":
                                    this.blockProtectables.put(Material.BARREL, new BlockProtectable(lower_type, Material.BARREL, costs, cashback, item, hologram));
                                    break;
                                case "hopper":
                                    this.blockProtectables.put(Material.HOPPER, new BlockProtectable(lower_type, Material.HOPPER, costs, cashback, item, hologram));
                                    break;
                                case "shulker_box":
                                    try {
                                        Iterator shulkerBoxIterator = Tag.SHULKER_BOXES.getValues().iterator();

                                        while(shulkerBoxIterator.hasNext()) {
                                            Material material = (Material)shulkerBoxIterator.next();
                                            this.blockProtectables.put(material, new BlockProtectable(lower_type, material, costs, cashback, item, hologram));
                                        }
                                    } catch (IncompatibleClassChangeError e) {
                                        continue;
                                    }
                                    break;
                                case "trapdoor":
                                    Iterator trapdoorIterator = Tag.TRAPDOORS.getValues().iterator();

                                    while(trapdoorIterator.hasNext()) {
                                        Material material = (Material)trapdoorIterator.next();
                                        this.blockProtectables.put(material, new BlockProtectable(lower_type, material, costs, cashback, item, hologram));
                                    }
                                    break;
                                case "door":
                                    Iterator doorIterator = Tag.DOORS.getValues().iterator();

                                    while(doorIterator.hasNext()) {
                                        Material material = (Material)doorIterator.next();
                                        this.blockProtectables.put(material, new BlockProtectable(lower_type, material, costs, cashback, item, hologram));
                                    }
                                    break;
                                // item_frame and armor_stand are configured under blocks but
                                // create EntityProtectables, which ignore the hologram flag. They
                                // are also recorded in menuTypes and, on break, in loadedTypes.
                                case "item_frame":
                                    this.entityProtectables.put(EntityType.ITEM_FRAME, new EntityProtectable(lower_type, EntityType.ITEM_FRAME, costs, cashback, item));
                                    this.entityProtectables.put(EntityType.GLOW_ITEM_FRAME, new EntityProtectable(lower_type, EntityType.GLOW_ITEM_FRAME, costs, cashback, item));
                                    this.menuTypes.add(TextUtil.toLower(lower_type));
                                    break;
                                case "armor_stand":
                                    this.entityProtectables.put(EntityType.ARMOR_STAND, new EntityProtectable(lower_type, EntityType.ARMOR_STAND, costs, cashback, item));
                                    this.menuTypes.add(TextUtil.toLower(lower_type));
                                    break;
                                case "pressure_plate":
                                    try {
                                        Iterator pressurePlateIterator = Tag.PRESSURE_PLATES.getValues().iterator();

                                        while(pressurePlateIterator.hasNext()) {
                                            Material material = (Material)pressurePlateIterator.next();
                                            this.blockProtectables.put(material, new BlockProtectable(lower_type, material, costs, cashback, item, hologram));
                                        }
                                    } catch (IncompatibleClassChangeError e) {
                                        continue;
                                    }
                                    break;
                                // Other names are matched against Material constants after
                                // TextUtil.toUpper. An unknown name logs a warning and skips
                                // loadedTypes, while a match is added as a single-material
                                // protectable and logged at INFO.
                                default:
                                    Material material;
                                    try {
                                        material = Material.valueOf(TextUtil.toUpper(lower_type));
                                    } catch (IllegalArgumentException e) {
                                        this.log(Level.WARNING, "Could not add unsupported protectable block: " + lower_type + " Reason: Material is invalid.");
                                        continue;
                                    }

                                    this.blockProtectables.put(material, new BlockProtectable(lower_type, material, costs, cashback, item, hologram));
                                    this.log(Level.INFO, "Added unsupported protectable block from protectables.yml: " + lower_type);
                            }

                            // Reached only when the case ended in break or a matched default,
                            // never after a continue.
                            this.loadedTypes.add(lower_type);
                        } catch (Throwable e) {
                            this.log(Level.WARNING, "Failed to load protectable type. Not compatible with your server version. Type: " + lower_type + " You can disable the protectable type to remove this warning.");
                        }
                    }
                } else {
                    this.log(Level.WARNING, "Blocks section does not exist. Can not load protectable blocks.");
                }
            }

            // Entity types load only when entities.enabled is true.
            if (protectables.getBoolean("entities.enabled")) {
                ConfigurationSection entities = protectables.getConfigurationSection("entities.types");
                if (entities != null) {
                    Iterator keyIterator = entities.getKeys(false).iterator();

                    while(keyIterator.hasNext()) {
                        String type = (String)keyIterator.next();
                        EntityType entityType;
                        try {
                            // Each key is parsed before its section is read, so an invalid name is
                            // warned about even when that type is disabled.
                            entityType = EntityType.valueOf(TextUtil.toUpper(type));
                        } catch (IllegalArgumentException e) {
                            this.log(Level.WARNING, "Invalid entitiy type: " + type);
                            continue;
                        }

                        // Disabled or section-less entity types are skipped without a message.
                        ConfigurationSection section = entities.getConfigurationSection(type);
                        if (section != null && section.getBoolean("enabled")) {
                            double costs;
                            double cashback;
                            if (enabledGlobalCosts) {
                                costs = globalCosts;
                                cashback = globalCashback;
                            } else {
                                costs = section.getDouble("costs.value", 50.0D);
                                cashback = section.getDouble("costs.cashback", 0.0D);
                            }

                            // Passing null gives the entity protectable the paper icon, so
                            // entity-section types never get a custom icon.
                            EntityProtectable protectable = new EntityProtectable(TextUtil.toLower(type), entityType, costs, cashback, null);
                            this.entityProtectables.put(entityType, protectable);
                            // The llama protectable is also mapped under TRADER_LLAMA, so both
                            // share one instance. Its menu name comes from the enum constant
                            // rather than the config key.
                            if (entityType == EntityType.LLAMA) {
                                this.entityProtectables.put(EntityType.TRADER_LLAMA, protectable);
                                this.menuTypes.add(TextUtil.toLower(entityType.toString()));
                            } else {
                                this.menuTypes.add(TextUtil.toLower(type));
                            }
                        }
                    }
                } else {
                    this.log(Level.WARNING, "Protectables section does not exist. Can not load protectable objects.");
                }
            }
        }

        // Disable menu entries of types that were not loaded
        for (String menu : new String[]{"blocks"}) {
            // For each menu, types collects the upper-cased names of elements whose type loaded.
            Set<String> types = new HashSet<>();
            // The menu is looked up by name and cast to Item; getAllItems supplies the elements
            // checked below.
            Item item = (Item) PluginCore.getInstance().getGuiManager().getMenu(menu);
            Iterator elementIterator = item.getAllItems().iterator();

            while (elementIterator.hasNext()) {
                MenuElement element = (MenuElement)elementIterator.next();
                String key = element.key;
                // Only keys of the form type_<name> are checked, and type_others is never
                // disabled.
                if (key.startsWith("type_") && !key.equalsIgnoreCase("type_others")) {
                    String type;
                    try {
                        // The type is everything after the first underscore: "type_shulker_box"
                        // gives "shulker_box", matching the loadedTypes spelling of that case.
                        type = key.substring(key.indexOf("_") + 1);
                    } catch (IndexOutOfBoundsException e) {
                        continue;
                    }

                    // The key part is lowercased before the lookup, so "type_Chest" still matches
                    // a loaded "chest". A key naming an entity-section type is always disabled,
                    // since those types never enter loadedTypes.
                    if (!this.loadedTypes.contains(type.toLowerCase())) {
                        element.setValid(false);
                    } else {
                        types.add(type.toUpperCase());
                    }
                }
            }

            // The upper-cased loaded names are written to the plugin config under type.blocks.
            PluginCore.getInstance().getConfig().setSet("type." + menu, types);
        }

        // Runs last, after both maps have been rebuilt.
        BlockProtectionImpl.initFlagMap();
    }
}
