// Stand-in for WorldGuard 7 / WorldEdit 7 (no registry serves them): only the members the plug-in calls.
package com.sk89q.worldguard.protection.flags;

public class StateFlag extends Flag<StateFlag.State> {
    public enum State { ALLOW, DENY }

    private final boolean def;
    /** Build-like flags follow region membership when no region sets them. */
    final boolean membership;

    public StateFlag(String name, boolean def) {
        this(name, def, false);
    }

    StateFlag(String name, boolean def, boolean membership) {
        super(name);
        this.def = def;
        this.membership = membership;
    }

    public boolean getDefault() {
        return def;
    }

    public boolean followsMembership() {
        return membership;
    }
}
