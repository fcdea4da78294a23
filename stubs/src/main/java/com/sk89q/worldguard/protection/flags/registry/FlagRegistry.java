// Stand-in for WorldGuard 7 / WorldEdit 7 (no registry serves them): only the members the plug-in calls.
package com.sk89q.worldguard.protection.flags.registry;

import java.util.Map;
import java.util.TreeMap;

import com.sk89q.worldguard.protection.flags.Flag;

public class FlagRegistry {
    private final Map<String, Flag<?>> flags = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /**
     * This registry never locks; WorldGuard refuses new flags once loaded and throws
     * FlagConflictException for a name already taken.
     */
    public void register(Flag<?> flag) {
        if (flags.putIfAbsent(flag.getName(), flag) != null) {
            throw new IllegalStateException("Flag " + flag.getName() + " is already registered");
        }
    }

    public Flag<?> get(String name) {
        return flags.get(name);
    }
}
