/*
 * Ties Towny towns into the hook model: the town at a location comes from its world coordinate's
 * town block, and a location with nothing registered counts as unclaimed. Each permission check
 * (break, place, open and interact) reduces to whether the player is a resident of that town, with
 * destroyCheck false, so unclaimed spots are refused. Membership objects and isMember use the same
 * resident test.
 */
package me.selsarel.chestprotect.claim;

import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;
import com.palmergames.bukkit.towny.object.Town;
import com.palmergames.bukkit.towny.object.WorldCoord;

import java.util.UUID;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.regions.ProtectionType;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TownProtectionHook extends ProtectionHook {
    public TownProtectionHook(String pluginName) {
        super(pluginName, false);
        this.register();
    }

    @NotNull
    @Override
    public ProtectionType getType() {
        return ProtectionType.CLAIMING;
    }

    @Override
    public boolean isOwner(UUID uuid, Location location) {
        // Ownership is never reported by this hook, whatever the location or UUID.
        return false;
    }

    @Override
    public void update(Location location) {
        Town town = this.getTown(location);
    }

    @Override
    public boolean isClaimed(Location location) {
        return this.getTown(location) != null;
    }

    @Override
    public boolean canAccess(Player player, Location location, boolean destroyCheck) {
        return this.isMember(player.getUniqueId(), location, destroyCheck);
    }

    @Override
    public boolean isMember(UUID uuid, Location location, boolean destroyCheck) {
        Town town = this.getTown(location);
        // The UUID is turned into a resident through the server user from PluginCore before the
        // town is asked. Outside a town the caller's destroyCheck decides.
        return town == null ? destroyCheck : town.hasResident(PluginCore.getInstance().getServerUser().getResident(uuid));
    }

    @Override
    public boolean canBreak(Player player, Block block) {
        return this.canAccess(player, block.getLocation(), false);
    }

    @Override
    public boolean canPlace(Player player, Block block) {
        return this.canAccess(player, block.getLocation(), false);
    }

    @Override
    public boolean canInteract(Player player, Location location, Material material) {
        return this.canAccess(player, location, false);
    }

    @Override
    public boolean canOpen(Player player, Block block) {
        return this.canAccess(player, block.getLocation(), false);
    }

    @Override
    public boolean allowsMembers() {
        return false;
    }

    @Nullable
    @Override
    public Membership getMembership(Location location) {
        Town town = this.getTown(location);
        // Null outside any town; otherwise a membership view built from that town.
        return town == null ? null : new TownResidentCheck(this, town);
    }

    private Town getTown(Location location) {
        try {
            // The chain throws NotRegisteredException when nothing is registered at that
            // coordinate. The catch maps it to null, so callers see an unclaimed spot instead of
            // an exception.
            return WorldCoord.parseWorldCoord(location).getTownBlock().getTown();
        } catch (NotRegisteredException e) {
            return null;
        }
    }
}
