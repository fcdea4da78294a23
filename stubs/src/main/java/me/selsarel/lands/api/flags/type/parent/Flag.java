// Stand-in for the Lands API (no registry serves it): only the members the plug-in calls.
package me.selsarel.lands.api.flags.type.parent;

import java.util.List;

public abstract class Flag {
    private final String name;
    private String displayName;
    private List<String> description;
    private boolean activeInWar = true;

    protected Flag(String name) {
        this.name = name;
        this.displayName = name;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Flag setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public List<String> getDescription() {
        return description;
    }

    public Flag setDescription(List<String> description) {
        this.description = description;
        return this;
    }

    public Flag setActiveInWar(boolean activeInWar) {
        this.activeInWar = activeInWar;
        return this;
    }
}
