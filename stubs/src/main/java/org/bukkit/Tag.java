// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;

public interface Tag<T extends org.bukkit.Keyed> extends org.bukkit.Keyed {
    Tag<Material> ALL_SIGNS = null;
    public Set<T> getValues();
    public boolean isTagged(T a0);
    Tag<Material> BEDS = null;
    Tag<Material> BUTTONS = null;
    Tag<Material> CANDLES = null;
    Tag<Material> CROPS = null;
    Tag<Material> DOORS = null;
    Tag<Material> FLOWERS = null;
    Tag<Material> ICE = null;
    Tag<Material> ITEMS_LECTERN_BOOKS = null;
    Tag<Material> PRESSURE_PLATES = null;
    Tag<Material> SAPLINGS = null;
    Tag<Material> SHULKER_BOXES = null;
    Tag<Material> SNOW = null;
    Tag<Material> TRAPDOORS = null;
}
