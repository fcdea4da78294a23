// Stand-in for WorldGuard 7 / WorldEdit 7 (no registry serves them): only the members the plug-in calls.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.StateFlag;

public class RegionQuery {
    private final RegionContainer container;

    RegionQuery(RegionContainer container) {
        this.container = container;
    }

    public boolean testState(Location location, LocalPlayer player, StateFlag... flags) {
        // Bypass makes every test pass here, while WorldGuard's query ignores bypass and leaves
        // that check to callers.
        if (WorldGuard.getInstance().getPlatform().getSessionManager().hasBypass(player, location.world)) {
            return true;
        }
        return container.get(location.world.bukkit.getName())
                .getApplicableRegions(BlockVector3.at(location.x, location.y, location.z)).testState(player, flags);
    }
}
