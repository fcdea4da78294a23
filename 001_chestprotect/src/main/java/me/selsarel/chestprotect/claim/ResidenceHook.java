/*
 * Answers protection questions for Residence areas by finding the claimed residence at a location
 * through the residence manager. Break, place and interact each test one residence flag for the
 * player (destroy, build and container) and refuse outside any residence. Trust checks use the
 * trusted flag and fall back to destroyCheck outside a residence. The UUID form of the trust check
 * passes when no online player has that UUID.
 */
package me.selsarel.chestprotect.claim;

import com.bekvon.bukkit.residence.Residence;
import com.bekvon.bukkit.residence.containers.Flags;
import com.bekvon.bukkit.residence.protection.ClaimedResidence;
import com.bekvon.bukkit.residence.protection.ResidenceManager;

import java.util.UUID;

import me.selsarel.chestprotect.core.api.world.BlockPosition;
import me.selsarel.chestprotect.regions.ProtectionType;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResidenceHook extends ProtectionHook {
    /**
     * Fetched once at construction and reused by every residence lookup in this hook.
     */
    private final ResidenceManager residenceManager = Residence.getInstance().getResidenceManager();

    public ResidenceHook(String pluginName) {
        super(pluginName, false);
        this.register();
    }

    @NotNull
    @Override
    public ProtectionType getType() {
        return ProtectionType.CLAIMING;
    }

    @Override
    public boolean isRegionAllowed(@Nullable Player player, BlockPosition from, BlockPosition to) {
        // Only the two corner locations are tested: a region is allowed when both corners lie
        // outside any residence, and the player argument plays no part.
        return !this.isClaimed(from.toLocation()) && !this.isClaimed(to.toLocation());
    }

    @Nullable
    @Override
    public Membership getAreaAccess(Location location) {
        ClaimedResidence residence = this.getResidence(location);
        // Null outside a residence; otherwise a membership view built from that residence.
        return residence == null ? null : new ResidenceMembership(this, residence);
    }

    @Override
    public boolean isOwner(UUID uuid, Location location) {
        // Ownership is never reported by this hook, whatever the location or UUID.
        return false;
    }

    @Override
    public void refresh(Location location) {
        ClaimedResidence residence = this.getResidence(location);
    }

    @Override
    public boolean isClaimed(Location location) {
        return this.getResidence(location) != null;
    }

    @Override
    public boolean isTrusted(Player player, Location location, boolean destroyCheck) {
        ClaimedResidence residence = this.getResidence(location);
        // Inside a residence, access depends on whether the player holds that residence's
        // trusted flag. Outside one, the caller's destroyCheck flag decides.
        return residence == null ? destroyCheck : residence.getPermissions().playerHas(player, Flags.trusted, false);
    }

    @Override
    public boolean isTrustedAt(UUID uuid, Location location, boolean destroyCheck) {
        // A UUID with no online Player is granted trust without any residence lookup.
        Player player = Bukkit.getPlayer(uuid);
        if (player == null) {
            return true;
        }

        return this.isTrusted(player, location, destroyCheck);
    }

    @Override
    public boolean isBreakAllowed(Player player, Block block) {
        ClaimedResidence residence = this.getResidence(block.getLocation());
        // Outside a residence breaking is refused; inside one, the player's destroy flag decides.
        return residence == null ? false : residence.getPermissions().playerHas(player, Flags.destroy, false);
    }

    @Override
    public boolean isPlaceAllowed(Player player, Block block) {
        ClaimedResidence residence = this.getResidence(block.getLocation());
        return residence == null ? false : residence.getPermissions().playerHas(player, Flags.build, false);
    }

    @Override
    public boolean isMaterialAllowed(Player player, Location location, Material material) {
        // The material is ignored, and destroyCheck false means a spot outside any residence is
        // refused.
        return this.isTrusted(player, location, false);
    }

    @Override
    public boolean isInteractAllowed(Player player, Block block) {
        ClaimedResidence residence = this.getResidence(block.getLocation());
        // Interaction inside a residence depends on the container flag rather than a use flag, so
        // a player without container rights there is refused.
        return residence == null ? false : residence.getPermissions().playerHas(player, Flags.container, false);
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    private ClaimedResidence getResidence(Location location) {
        // Returns null where no residence covers the location, and each permission check above
        // tests for that null.
        return this.residenceManager.getByLoc(location);
    }
}
