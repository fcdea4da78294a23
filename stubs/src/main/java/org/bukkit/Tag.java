// Stand-in for the Minecraft server API (no registry serves a server): named sets of materials, built from the Material names.
package org.bukkit;

import java.util.EnumSet;
import java.util.Set;
import java.util.function.Predicate;

public interface Tag<T extends Keyed> extends Keyed {
    Set<T> getValues();
    boolean isTagged(T item);

    Tag<Material> ALL_SIGNS = MaterialTag.of(n -> n.endsWith("_SIGN"));
    Tag<Material> BEDS = MaterialTag.of(n -> n.endsWith("_BED"));
    Tag<Material> BUTTONS = MaterialTag.of(n -> n.endsWith("_BUTTON"));
    Tag<Material> CANDLES = MaterialTag.of(n -> n.endsWith("CANDLE"));
    Tag<Material> CROPS = MaterialTag.of(n -> Set.of("WHEAT", "CARROTS", "POTATOES", "BEETROOTS", "MELON_STEM",
            "PUMPKIN_STEM", "TORCHFLOWER_CROP", "PITCHER_CROP").contains(n));
    Tag<Material> DOORS = MaterialTag.of(n -> n.endsWith("_DOOR"));
    Tag<Material> FLOWERS = MaterialTag.of(n -> Set.of("DANDELION", "POPPY", "BLUE_ORCHID", "ALLIUM", "AZURE_BLUET",
            "RED_TULIP", "ORANGE_TULIP", "WHITE_TULIP", "PINK_TULIP", "OXEYE_DAISY", "CORNFLOWER", "LILY_OF_THE_VALLEY",
            "WITHER_ROSE", "TORCHFLOWER", "SUNFLOWER", "LILAC", "ROSE_BUSH", "PEONY", "PITCHER_PLANT", "FLOWERING_AZALEA",
            "FLOWERING_AZALEA_LEAVES", "MANGROVE_PROPAGULE", "CHERRY_LEAVES", "PINK_PETALS").contains(n));
    Tag<Material> ICE = MaterialTag.of(n -> Set.of("ICE", "PACKED_ICE", "BLUE_ICE", "FROSTED_ICE").contains(n));
    Tag<Material> ITEMS_LECTERN_BOOKS = MaterialTag.of(n -> n.equals("WRITTEN_BOOK") || n.equals("WRITABLE_BOOK"));
    Tag<Material> PRESSURE_PLATES = MaterialTag.of(n -> n.endsWith("_PRESSURE_PLATE"));
    Tag<Material> SAPLINGS = MaterialTag.of(n -> n.endsWith("_SAPLING") && !n.startsWith("POTTED_") && !n.equals("BAMBOO_SAPLING")
            || n.equals("AZALEA") || n.equals("FLOWERING_AZALEA") || n.equals("MANGROVE_PROPAGULE"));
    Tag<Material> SHULKER_BOXES = MaterialTag.of(n -> n.endsWith("SHULKER_BOX"));
    Tag<Material> SNOW = MaterialTag.of(n -> n.equals("SNOW") || n.equals("SNOW_BLOCK") || n.equals("POWDER_SNOW"));
    Tag<Material> TRAPDOORS = MaterialTag.of(n -> n.endsWith("_TRAPDOOR"));

    /** A tag of the materials whose names match. */
    final class MaterialTag implements Tag<Material> {
        private final Set<Material> values = EnumSet.noneOf(Material.class);

        /**
         * Membership is fixed by matching Material names when the interface initialises, not read
         * from the server's tag registry as in Bukkit; getKey here is the Keyed default, which
         * returns null for this non-enum class, whereas each Bukkit tag returns its own key.
         */
        static MaterialTag of(Predicate<String> byName) {
            MaterialTag tag = new MaterialTag();
            for (Material m : Material.values()) if (byName.test(m.name())) tag.values.add(m);
            return tag;
        }
        public Set<Material> getValues() { return java.util.Collections.unmodifiableSet(values); }
        public boolean isTagged(Material m) { return values.contains(m); }
    }
}
