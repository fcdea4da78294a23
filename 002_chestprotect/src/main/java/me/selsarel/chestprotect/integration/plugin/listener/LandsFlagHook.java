/*
 * Bridges chest protection to Lands claims by registering two role flags and answering access
 * questions through them. The constructor defines the lock and open flags in a Lands load
 * callback, so both fields stay null until that callback runs. hasAccess consults the lock flag,
 * canPickup the open flag, and canUseMaterial the built-in container-interaction flag. register
 * adds the listener, then schedules applyFlagSettings to copy the display name, description and
 * icon from menu items onto each flag.
 */
package me.selsarel.chestprotect.integration.plugin.listener;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.core.config.menu.item.entry.MenuItem;
import me.selsarel.chestprotect.core.config.menu.loader.MenuConfig;
import me.selsarel.chestprotect.claim.LandsHook;
import me.selsarel.lands.api.exceptions.FlagConflictException;
import me.selsarel.lands.api.flags.enums.FlagTarget;
import me.selsarel.lands.api.flags.enums.RoleFlagCategory;
import me.selsarel.lands.api.flags.type.Flags;
import me.selsarel.lands.api.flags.type.RoleFlag;
import me.selsarel.lands.api.flags.type.parent.Flag;
import me.selsarel.lands.api.land.Area;
import me.selsarel.lands.api.land.LandWorld;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public class LandsFlagHook extends LandsHook implements Listener {

    private RoleFlag lockFlag;
    private RoleFlag openFlag;

    public LandsFlagHook(Plugin plugin) {
        super(plugin, "Lands");

        try {
            landsIntegration.onLoad(() -> {
                // Any non-null role other than the visitor role may change the lock flag.
                lockFlag = RoleFlag.of(landsIntegration, FlagTarget.PLAYER, RoleFlagCategory.MANAGEMENT, "chestprotect_lock").setUpdatePredicate(role -> role != null && !role.isVisitorRole());
                // The open flag's predicate rejects every role, and the flag is turned off during
                // wars.
                openFlag = (RoleFlag) RoleFlag.of(landsIntegration, FlagTarget.ADMIN, RoleFlagCategory.ACTION, "chestprotect_open").setUpdatePredicate(role -> false).setActiveInWar(false);
            });
        } catch (FlagConflictException | IllegalArgumentException e) {
            ChestProtect2.logError("Failed to register flag: " + e.getMessage(), e);
        }
    }

    @Override
    public boolean hasAccess(Player player, Location location, boolean defaultValue) {
        LandWorld landWorld = getLandsIntegration().getWorld(location.getWorld());

        // Only worlds unknown to Lands fall back to the caller's default; inside a Lands world the
        // lock flag decides.
        if (landWorld == null) {
            return defaultValue;
        }

        return landWorld.hasRoleFlag(player, location, lockFlag, null, false);
    }

    @Override
    public boolean canUseMaterial(Player player, Location location, Material material) {
        Area area = getArea(location);
        // Locations outside any area deny material use.
        return area != null && area.hasRoleFlag(player, Flags.INTERACT_CONTAINER, material, false);
    }

    public boolean canPickup(Player player, Location location) {
        Area area = getArea(location);

        return area != null && area.hasRoleFlag(player, openFlag, null, false);
    }

    @Override
    public void register() {
        Bukkit.getPluginManager().registerEvents(this, ChestProtect.getPlugin());

        ChestProtect2.runTask(() -> {
            applyFlagSettings(lockFlag, "lands_flag_lock");
            applyFlagSettings(openFlag, "lands_flag_open");
        });
    }

    private void applyFlagSettings(Flag flag, String path) {
        // Skips flags the load callback never created.
        if (flag == null) {
            return;
        }

        MenuItem item = MenuConfig.getInstance().getItem(path);

        // A missing menu entry leaves the flag's default display unchanged.
        if (item != null) {
            ((RoleFlag) ((RoleFlag) flag.setDisplayName(item.displayName)).setDescription(item.description)).setIcon(item.icon);
        }
    }
}
