// Stand-in for the WorldGuard plug-in (no registry serves it): regions with owners, members and flags, kept in memory
// and set by the run: stand WorldGuard region ID WORLD X1 Y1 Z1 X2 Y2 Z2 [OWNER [MEMBER...]] | flag ID FLAG allow|deny
// | remove ID WORLD.
package com.sk89q.worldguard.bukkit;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import standin.StandIn;

public class WorldGuardPlugin extends JavaPlugin implements StandIn {
    private static WorldGuardPlugin instance;

    /**
     * Constructing this plug-in replaces the WorldGuard singleton, so all regions and registered
     * flags are dropped; WorldGuard itself keeps one instance for the whole server run.
     */
    public WorldGuardPlugin() {
        WorldGuard.reset();
    }

    public static WorldGuardPlugin inst() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
        Bukkit.getWorlds().forEach(world -> container().get(world.getName()));
    }

    public LocalPlayer wrapPlayer(Player player) {
        return new LocalPlayer(player.getUniqueId(), new World(player.getWorld()));
    }

    public LocalPlayer wrapOfflinePlayer(OfflinePlayer player) {
        Player online = player.getPlayer();
        return new LocalPlayer(player.getUniqueId(), online == null ? null : new World(online.getWorld()));
    }

    private static RegionContainer container() {
        return WorldGuard.getInstance().getPlatform().getRegionContainer();
    }

    @Override
    public String run(String[] a) {
        switch (a[0]) {
            case "region" -> {
                ProtectedRegion region = new ProtectedCuboidRegion(a[1], at(a, 3), at(a, 6));
                for (int i = 9; i < a.length; i++) {
                    (i == 9 ? region.getOwners() : region.getMembers()).addPlayer(Bukkit.getOfflinePlayer(a[i]).getUniqueId());
                }
                container().get(a[2]).addRegion(region);
                return "region " + a[1] + " created";
            }
            case "flag" -> {
                Flag<?> flag = WorldGuard.getInstance().getFlagRegistry().get(a[2]);
                StateFlag state = flag instanceof StateFlag ? (StateFlag) flag : builtIn(a[2]);
                for (RegionManager manager : container().getLoaded()) {
                    ProtectedRegion region = manager.getRegion(a[1]);
                    if (region != null) {
                        region.setFlag(state, StateFlag.State.valueOf(a[3].toUpperCase()));
                    }
                }
                return "flag " + a[2] + " set on " + a[1];
            }
            case "remove" -> {
                container().get(a[2]).removeRegion(a[1]);
                return "region " + a[1] + " removed";
            }
            default -> throw new IllegalArgumentException("unknown WorldGuard line: " + a[0]);
        }
    }

    /**
     * Only four built-in flags can be looked up here, while WorldGuard's Flags defines many more.
     */
    private static StateFlag builtIn(String name) {
        for (StateFlag flag : new StateFlag[]{Flags.BLOCK_BREAK, Flags.BLOCK_PLACE, Flags.INTERACT, Flags.ITEM_PICKUP}) {
            if (flag.getName().equals(name)) {
                return flag;
            }
        }
        throw new IllegalArgumentException("unknown flag " + name);
    }

    private static BlockVector3 at(String[] a, int i) {
        return BlockVector3.at(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }
}
