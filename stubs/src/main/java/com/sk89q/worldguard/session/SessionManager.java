// Stand-in for WorldGuard 7 / WorldEdit 7 (no registry serves them): only the members the plug-in calls.
package com.sk89q.worldguard.session;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldedit.world.World;

public class SessionManager {
    /** Region bypass is the permission worldguard.region.bypass.WORLD of an online player. */
    public boolean hasBypass(LocalPlayer player, World world) {
        Player online = Bukkit.getPlayer(player.getUniqueId());
        return online != null && world != null && world.bukkit != null
                && online.hasPermission("worldguard.region.bypass." + world.bukkit.getName());
    }
}
