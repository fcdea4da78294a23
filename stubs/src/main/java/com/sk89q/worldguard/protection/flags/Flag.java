// Stand-in for WorldGuard 7 / WorldEdit 7 (no registry serves them): only the members the plug-in calls.
package com.sk89q.worldguard.protection.flags;

public abstract class Flag<T> {
    private final String name;

    protected Flag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
