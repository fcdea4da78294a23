// Stand-in for the Lands plug-in (no registry serves it): lands with owners, trusted players, claimed chunks and role
// flags, kept in memory and changed by the run, firing the events Lands fires:
// stand Lands land NAME OWNER WORLD CX CZ [CX CZ...] | trust NAME PLAYER | untrust NAME PLAYER | ban NAME PLAYER
// | leave NAME PLAYER | unclaim NAME WORLD CX CZ | delete NAME | flag NAME owner|normal|visitor FLAG true|false
package me.selsarel.lands;

import java.util.UUID;

import me.selsarel.lands.api.LandsIntegration;
import me.selsarel.lands.api.events.ChunkDeleteEvent;
import me.selsarel.lands.api.events.LandBanPlayerEvent;
import me.selsarel.lands.api.events.LandDeleteEvent;
import me.selsarel.lands.api.events.LandUntrustPlayerEvent;
import me.selsarel.lands.api.events.PlayerLeaveLandEvent;
import me.selsarel.lands.api.flags.type.RoleFlag;
import me.selsarel.lands.api.land.Container;
import me.selsarel.lands.api.land.Land;
import me.selsarel.lands.api.role.enums.RoleType;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandIn;

public class LandsPlugin extends JavaPlugin implements StandIn {

    public LandsPlugin() {
        LandsIntegration.reset();
    }

    @Override
    public String run(String[] a) {
        LandsIntegration lands = LandsIntegration.of(this);
        Land land = lands.getLandByName(a[1]);
        switch (a[0]) {
            case "land" -> {
                land = new Land(a[1], id(a[2]));
                lands.getLands().add(land);
                Container container = land.addContainer(Bukkit.getWorld(a[3]));
                for (int i = 4; i + 1 < a.length; i += 2) {
                    container.getChunkKeys().add(Container.key(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1])));
                }
                return "land " + a[1] + " created";
            }
            case "trust" -> land.getDefaultArea().getTrustedPlayers().add(id(a[2]));
            case "untrust" -> {
                Bukkit.getPluginManager().callEvent(new LandUntrustPlayerEvent(land, null, land.getDefaultArea().getOwnerUID(), id(a[2])));
                land.getDefaultArea().getTrustedPlayers().remove(id(a[2]));
            }
            case "ban" -> {
                Bukkit.getPluginManager().callEvent(new LandBanPlayerEvent(land, null, land.getDefaultArea().getOwnerUID(), id(a[2])));
                land.getDefaultArea().getTrustedPlayers().remove(id(a[2]));
            }
            case "leave" -> {
                Bukkit.getPluginManager().callEvent(new PlayerLeaveLandEvent(land, null, id(a[2])));
                land.getDefaultArea().getTrustedPlayers().remove(id(a[2]));
            }
            case "unclaim" -> {
                World world = Bukkit.getWorld(a[2]);
                int x = Integer.parseInt(a[3]), z = Integer.parseInt(a[4]);
                Bukkit.getPluginManager().callEvent(new ChunkDeleteEvent(land, world, x, z, land.getDefaultArea().getOwnerUID(), ChunkDeleteEvent.UnclaimType.DEFAULT));
                land.getContainer(world).getChunkKeys().remove(Container.key(x, z));
            }
            case "delete" -> {
                Bukkit.getPluginManager().callEvent(new LandDeleteEvent(land, land.getDefaultArea().getOwnerUID()));
                lands.getLands().remove(land);
            }
            case "flag" -> land.getDefaultArea().setRoleFlag(RoleType.valueOf(a[2].toUpperCase()), RoleFlag.REGISTERED.get(a[3]), Boolean.parseBoolean(a[4]));
            default -> throw new IllegalArgumentException("unknown Lands line: " + a[0]);
        }
        return a[0] + " " + a[1] + " done";
    }

    private static UUID id(String name) {
        return Bukkit.getOfflinePlayer(name).getUniqueId();
    }
}
