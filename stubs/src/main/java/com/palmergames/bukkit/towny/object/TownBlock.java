// Stand-in for Towny (no registry serves it): only the members the plug-in calls.
package com.palmergames.bukkit.towny.object;

import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;

public final class TownBlock {
    private final Town town;

    TownBlock(Town town) {
        this.town = town;
    }

    public Town getTown() throws NotRegisteredException {
        if (town == null) {
            throw new NotRegisteredException("This town block has no town.");
        }
        return town;
    }
}
