// Stand-in for the Lands API (no registry serves it): only the members the plug-in calls.
package me.selsarel.lands.api.land;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;

import me.selsarel.lands.api.LandsIntegration;
import me.selsarel.lands.api.flags.type.RoleFlag;

public final class LandWorld {
    private final World world;

    public LandWorld(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    /** Outside claimed land (the wilderness) every role flag is on. */
    public boolean hasRoleFlag(Player player, Location location, RoleFlag flag, Material material, boolean sendMessage) {
        Area area = LandsIntegration.of(null).getArea(location);
        return area == null || area.hasRoleFlag(player, flag, material, sendMessage);
    }
}
