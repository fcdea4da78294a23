/*
 * Links the lock checks to Lands role flags. The constructor creates two flags with Lands, and
 * registerAll later registers the listener and copies display name, lore and icon from GUI item
 * elements onto them. The checks ask the Lands world or the area at a location, and return false
 * or the caller's default where Lands has nothing there. If creating a flag throws, the error is
 * logged and that flag stays null, along with the open flag when the lock flag fails.
 */
package me.selsarel.chestprotect.integration.lands.flags;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.claim.LandsProtectionHook;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.lib.heads.form.element.item.ItemElement;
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

public class LandsFlags extends LandsProtectionHook implements Listener {
    private RoleFlag lockFlag;
    private RoleFlag openFlag;
    public LandsFlags(Plugin plugin) {
        super(plugin, "Lands");

        try {
            // Player-targeted management flag whose update predicate lets any non-null role that
            // is not the visitor role change it.
            this.lockFlag = RoleFlag.of(this.lands, FlagTarget.PLAYER, RoleFlagCategory.MANAGEMENT,
                    "chestprotect_lock").setUpdatePredicate(role -> role != null && !role.isVisitorRole());

            // Admin-targeted action flag whose update predicate refuses every role, and which is
            // switched off during war.
            this.openFlag = (RoleFlag) RoleFlag.of(this.lands, FlagTarget.ADMIN, RoleFlagCategory.ACTION,
                    "chestprotect_open").setUpdatePredicate(role -> false).setActiveInWar(false);
        } catch (FlagConflictException | IllegalArgumentException e) {
            PluginCore.logError("Failed to register flag: " + e.getMessage(), e);
        }
    }

    @Override
    public boolean canUse(Player player, Location location, boolean defaultValue) {
        LandWorld world = this.getLands().getWorld(location.getWorld());
        // In a world Lands does not manage, the caller's default is returned; otherwise the lock
        // flag decides at that exact location.
        return world == null ? defaultValue : world.hasRoleFlag(player, location, this.lockFlag, null, false);
    }

    @Override
    public boolean isMaterialAllowed(Player player, Location location, Material material) {
        Area area = this.findArea(location);
        // Outside any area the answer is false, so materials are refused there; inside an area,
        // its container-interaction flag decides for this material.
        return area != null && area.hasRoleFlag(player, Flags.INTERACT_CONTAINER, material, false);
    }

    public boolean canOpen(Player player, Location location) {
        Area area = this.findArea(location);
        // As with materials, no area means false, and inside an area the open flag decides.
        return area != null && area.hasRoleFlag(player, this.openFlag, null, false);
    }


    @Override
    public void registerAll() {
        Bukkit.getPluginManager().registerEvents(this, ChestProtect.getPlugin());
        // registerAll reads both flag fields, so it must run after the constructor has set them.
        this.setFlagDisplay(this.lockFlag, "lands_flag_lock");
        this.setFlagDisplay(this.openFlag, "lands_flag_open");
    }
    private void setFlagDisplay(Flag flag, String key) {
        ItemElement element = PluginCore.getInstance().getGuiManager().getItemElement(key);
        // A missing GUI element leaves the flag's Lands display unchanged.
        if (element != null) {
            ((RoleFlag) (
                    (RoleFlag) flag.setDisplayName(element.getDisplayName())).setDescription(element.lore)).setIcon(element.itemStack);
        }
    }





}
