/*
 * Builds static lookup sets of materials, entity types, inventory types, biomes and potion effects
 * for other code to test membership against. Every set starts empty and is filled only by init, so
 * init must run before any reader, for example before BlockUtils.findTopBlockY checks waterBiomes.
 * Each entry is looked up by name against the running server's enums and tags, and names or tags
 * the server lacks are skipped, so the lists can name values that only some versions know. The two
 * entity sets can also be replaced from configuration.
 */
package me.selsarel.chestprotect.util;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.selsarel.chestprotect.core.PluginCore;

import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.block.Biome;
import org.bukkit.entity.EntityType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.Nullable;

public class MaterialSets {
    /**
     * These sets are public and mutable; init only adds to them and never clears them, so a second
     * call keeps the earlier entries.
     */
    public static final Set<Material> chestTypes = new HashSet<>();
    public static final Set<Material> furnaces = new HashSet<>();
    public static final Set<Material> brewingIngredients = new HashSet<>();
    public static final Set<Material> dyes = new HashSet<>();
    public static final Set<Material> plants = new HashSet<>();
    public static final Set<Material> pottedPlants = new HashSet<>();
    public static final Set<Material> growables = new HashSet<>();
    public static final Set<Material> cakes = new HashSet<>();
    public static final Set<Material> containers = new HashSet<>();
    public static final Set<Material> candles = new HashSet<>();
    public static final Set<Material> buckets = new HashSet<>();
    public static final Set<Material> spawnEggs = new HashSet<>();
    public static final Set<Material> frozenBlocks = new HashSet<>();
    public static final Set<EntityType> hostileMobs = new HashSet<>();
    public static final Set<EntityType> animals = new HashSet<>();
    public static final Set<InventoryType> inventoryTypes = new HashSet<>();
    public static final Set<Biome> oceanBiomes = new HashSet<>();
    public static final Set<Biome> waterBiomes = new HashSet<>();
    public static final Set<PotionEffectType> harmfulEffects = new HashSet<>();

    public static void init() {
        //chest types
        addMaterials(chestTypes, "CHEST", "TRAPPED_CHEST", "ENDER_CHEST");
        //furnaces
        addMaterials(furnaces, "FURNACE", "BLAST_FURNACE", "SMOKER");

        // Copies chestTypes and furnaces, so those two must be filled first; ENDER_CHEST and
        // FURNACE added again below fold into the existing entries.
        containers.addAll(chestTypes);
        containers.addAll(furnaces);

        // Throwable is caught because a missing Tag constant fails as a linkage error, not an
        // exception; the set then lacks those values and init goes on.
        try {
            containers.addAll(Tag.SHULKER_BOXES.getValues());
        } catch (Throwable ex) {
        }

        addMaterials(containers, "ENDER_CHEST", "BARREL",
            "FURNACE", "HOPPER", "BREWING_STAND", "DISPENSER", "DROPPER");

        //brewingIngredients
        addMaterials(brewingIngredients, "NETHER_WART",
            "REDSTONE", "GLOWSTONE_DUST", "FERMENTED_SPIDER_EYE", "GUNPOWDER", "DRAGON_BREATH", "SUGAR");

        //dyes
        addMaterials(dyes,
            "INK_SAC", "GLOW_INK_SAC", "BLACK_DYE", "BLUE_DYE", "RED_DYE", "BROWN_DYE", "CYAN_DYE", "GRAY_DYE", "GREEN_DYE",
            "LIGHT_BLUE_DYE", "LIGHT_GRAY_DYE", "WHITE_DYE", "ORANGE_DYE", "MAGENTA_DYE", "YELLOW_DYE", "LIME_DYE", "PINK_DYE", "PURPLE_DYE"
        );

        try {
            plants.addAll(Tag.FLOWERS.getValues());
        } catch (Throwable ex) {
        }

        // The air kinds count as plants, so a plants test is also true for empty air blocks.
        addMaterials(plants, "AIR", "CAVE_AIR", "VOID_AIR", "FERN", "LARGE_FERN", "VINE");

        // Takes each material whose enum name starts with POTTED_, e.g. POTTED_FERN, so potted
        // kinds need no fixed list.
        for (Material material : Material.values()) {
            if (material.toString().startsWith("POTTED_")) {
                pottedPlants.add(material);
            }
        }

        try {
            growables.addAll(Tag.CROPS.getValues());
        } catch (Throwable ex) {
        }

        try {
            growables.addAll(Tag.SAPLINGS.getValues());
        } catch (Throwable ex) {
        }

        String[] growables_extra = new String[]{
            "SWEET_BERRIES", "CACTUS", "SUGAR_CANE",
            "NETHER_WART", "COCOA_BEANS", "BROWN_MUSHROOM",
            "RED_MUSHROOM", "VINE",
            "TWISTING_VINES", "WEEPING_VINES", "WEEPING_VINES_PLANT",
            "GLOW_LICHEN",
            "MANGROVE_PROPAGULE", "SCULK_VEIN",
            "SCULK_VEIN", "BAMBOO_SAPLING",
        };

        // VINE and NETHER_WART also sit in plants and brewingIngredients; one material may belong
        // to several sets.
        addMaterials(growables, growables_extra);

        // Same name scan as for potted plants, matching the _SPAWN_EGG suffix, e.g.
        // ZOMBIE_SPAWN_EGG.
        for (Material material : Material.values()) {
            if (material.toString().endsWith("_SPAWN_EGG")) {
                spawnEggs.add(material);
            }
        }

        //cakes
        String[] cakes_extra = new String[]{
            "BLACK_CANDLE_CAKE", "BLUE_CANDLE_CAKE", "BROWN_CANDLE_CAKE", "CAKE",
            "CANDLE_CAKE", "CYAN_CANDLE_CAKE", "GRAY_CANDLE_CAKE", "GREEN_CANDLE_CAKE",
            "LIGHT_BLUE_CANDLE_CAKE", "LIGHT_GRAY_CANDLE_CAKE", "LIME_CANDLE_CAKE",
            "MAGENTA_CANDLE_CAKE", "ORANGE_CANDLE_CAKE", "PINK_CANDLE_CAKE",
            "PURPLE_CANDLE_CAKE", "RED_CANDLE_CAKE", "WHITE_CANDLE_CAKE",
            "YELLOW_CANDLE_CAKE"
        };

        addMaterials(cakes, cakes_extra);

        //buckets
        String[] buckets_extra = new String[]{
            "AXOLOTL_BUCKET", "COD_BUCKET", "PUFFERFISH_BUCKET", "SALMON_BUCKET",
            "TADPOLE_BUCKET",
            "TROPICAL_FISH_BUCKET"
        };

        addMaterials(buckets, buckets_extra);

        //mobs

        addEntityTypes("entities.monsters", hostileMobs,
            "BLAZE", "CAVE_SPIDER", "CREEPER", "CREEPER", "DROWNED", "ELDER_GUARDIAN", "ENDER_DRAGON", "ENDERMAN", "ENDERMITE", "EVOKER", "GHAST", "GIANT", "GUARDIAN", "HUSK", "ILLUSIONER", "MAGMA_CUBE", "PHANTOM", "PIG_ZOMBIE", "PILLAGER", "RAVAGER", "SHULKER", "SILVERFISH", "SKELETON", "SKELETON_HORSE", "SLIME", "SPIDER", "STRAY", "VEX", "VINDICATOR", "WITCH", "WITHER", "WITHER_SKELETON", "ZOMBIE", "ZOMBIE_HORSE", "ZOMBIE_VILLAGER",
            "PIGLIN", "PIGLIN_BRUTE", "ZOMBIFIED_PIGLIN", "HOGLIN",
            "WARDEN",
            //golems
            "IRON_GOLEM", "SNOWMAN"
        );

        // SKELETON_HORSE and ZOMBIE_HORSE are defaults in both hostileMobs and animals, so with
        // default lists one entity can test true for both.
        addEntityTypes("entities.animals", animals,
            "BAT", "CAT", "CHICKEN", "COD", "COW", "DOLPHIN", "DONKEY", "FOX", "HORSE", "LLAMA", "MULE", "MUSHROOM_COW", "OCELOT", "PANDA", "PARROT", "PIG", "POLAR_BEAR", "PUFFERFISH", "RABBIT", "SALMON", "SHEEP", "SQUID", "TROPICAL_FISH", "TURTLE", "WOLF",
            "STRIDER", "SKELETON_HORSE", "ZOMBIE_HORSE",
            "BEE", "WANDERING_TRADER", "GOAT", "AXOLOTL", "GLOW_SQUID",
            "ALLAY", "FROG", "TADPOLE", "SNIFFER", "CAMEL"
        );

        try {
            candles.addAll(Tag.CANDLES.getValues());
        } catch (Throwable ex) {
        }

        //inventory
        String[] inventoryTypes_extra = new String[]{"BARREL",
            "BLAST_FURNACE", "BREWING", "CHEST", "COMPOSTER", "DISPENSER", "DROPPER",
            "FURNACE", "HOPPER", "SHULKER_BOX", "SMOKER"};

        // InventoryType uses BREWING, not BREWING_STAND; unknown names are dropped as with
        // materials.
        addInventoryTypes(inventoryTypes, inventoryTypes_extra);

        //general

        String[] oceanBiomes_extra = new String[]{"OCEAN", "COLD_OCEAN", "DEEP_OCEAN", "DEEP_COLD_OCEAN", "DEEP_FROZEN_OCEAN", "DEEP_LUKEWARM_OCEAN",
            "FROZEN_OCEAN", "LUKEWARM_OCEAN", "WARM_OCEAN", "RIVER", "FROZEN_RIVER",
            //beaches
            "STONY_SHORE", "BEACH", "SNOWY_BEACH"
        };


        // Each name is tried on its own, so one biome this server lacks does not drop the rest.
        for (String biome : oceanBiomes_extra) {
            try {
                oceanBiomes.add(Biome.valueOf(biome));
            } catch (IllegalArgumentException exception) {
            }
        }

        // Must run after the ocean loop; findTopBlockY jumps ten blocks up whenever a candidate
        // block lies in any of these biomes.
        waterBiomes.addAll(oceanBiomes);

        String[] waterBiomes_extra = new String[]{
            "DRIPSTONE_CAVES",
            "LUSH_CAVES"
        };

        for (String biome : waterBiomes_extra) {
            try {
                waterBiomes.add(Biome.valueOf(biome));
            } catch (IllegalArgumentException ex) {
                //invalid biome
            }
        }

        String[] effectTypes = new String[]{
            "BLINDNESS",
            "CONFUSION", "HARM", "HUNGER",
            "DOLPHINS_GRACE",
            "INCREASE_DAMAGE", "POISON", "SLOW",
            "SLOW_DIGGING", "UNLUCK", "WEAKNESS", "WITHER"
        };

        for (String effect : effectTypes) {
            // getByName returns null for unknown names instead of throwing, hence a null check
            // rather than a catch.
            PotionEffectType type = PotionEffectType.getByName(effect);
            if (type != null) {
                harmfulEffects.add(type);
            }
        }

        // Tag.ICE is read unguarded, while a missing Tag.SNOW only leaves the set with the ice
        // blocks.
        frozenBlocks.addAll(Tag.ICE.getValues());
        try {
            frozenBlocks.addAll(Tag.SNOW.getValues());
        } catch (NoSuchFieldError ignored) {
        }
    }

    private MaterialSets() {
    }

    /**
     * Material.valueOf needs the exact enum name, e.g. "BARREL"; an unknown name throws and is
     * skipped.
     */
    private static void addMaterials(Set<Material> set, String... materials) {
        for (String material : materials) {
            try {
                set.add(Material.valueOf(material));
            } catch (IllegalArgumentException exception) {
                //invalid material
            }
        }
    }

    private static void addInventoryTypes(Set<InventoryType> set, String... types) {
        for (String type : types) {
            try {
                set.add(InventoryType.valueOf(type));
            } catch (IllegalArgumentException exception) {
                //invalid inventory type
            }
        }
    }

    /**
     * Fills one entity set from the config list at path, or from the given defaults; config
     * entries go through TextUtil.toUpper first, defaults are matched as written.
     */
    private static void addEntityTypes(String path, Set<EntityType> entityTypes, String... defaultTypes) {
        boolean addDefaults = true;
        @Nullable List<String> stringList = PluginCore.getInstance().getConfig().getStringList(path);
        if (stringList != null) {
            // a configured list replaces the defaults unless it contains "default"
            addDefaults = false;
            for (String str : stringList) {
                // Example: a list of [zombie, default] adds ZOMBIE and then every default, while
                // [zombie] alone adds only ZOMBIE; "default" matches in any case.
                if (str.equalsIgnoreCase("default")) {
                    addDefaults = true;
                    continue;
                }

                try {
                    entityTypes.add(EntityType.valueOf(TextUtil.toUpper(str)));
                } catch (IllegalArgumentException e) {
                    // Bad config entries are logged and skipped, while bad default names below are
                    // skipped silently.
                    PluginCore.logWarning("Invalid entity type in config: " + str);
                }
            }
        }

        if (addDefaults) {
            for (String str : defaultTypes) {
                try {
                    entityTypes.add(EntityType.valueOf(str));
                } catch (IllegalArgumentException exception) {
                    //invalid entity
                }
            }
        }
    }
}
