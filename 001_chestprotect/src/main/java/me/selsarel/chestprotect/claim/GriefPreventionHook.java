/*
 * Answers protection questions against GriefPrevention claims by looking up the claim at a
 * location in the plugin's data store, where a null claim means the spot is unclaimed. Break,
 * place and open checks call the claim's own allow methods, where a null reply means permitted and
 * any other reply is a denial; outside a claim they refuse. Access checks pass through isMember,
 * which also handles the unclaimed case and players who are not online.
 */
package me.selsarel.chestprotect.claim;

import java.util.UUID;

import me.selsarel.chestprotect.regions.ProtectionType;
import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.DataStore;
import me.ryanhamshire.GriefPrevention.GriefPrevention;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GriefPreventionHook extends ProtectionHook {
    /**
     * Read once when the hook is constructed, so GriefPrevention.instance must already be set at
     * that point or construction fails.
     */
    private final DataStore dataStore = GriefPrevention.instance.dataStore;

    public GriefPreventionHook(String pluginName) {
        super(pluginName, false);
        this.register();
    }

    @Override
    public boolean canBreak(Player player, Block block) {
        Claim claim = this.getClaim(block.getLocation());
        return claim == null ? false : claim.allowBreak(player, block.getType()) == null;
    }

    @Override
    public boolean canPlace(Player player, Block block) {
        Claim claim = this.getClaim(block.getLocation());
        return claim == null ? false : claim.allowBuild(player, block.getType()) == null;
    }

    @Override
    public boolean canOpen(Player player, Block block) {
        Claim claim = this.getClaim(block.getLocation());
        return claim == null ? false : claim.allowContainers(player) == null;
    }

    @Override
    public boolean canInteract(Player player, Location location, Material material) {
        // The material is ignored, and destroyCheck is false, so a spot outside any claim is
        // refused here.
        return this.canAccess(player, location, false);
    }

    @Override
    @Nullable
    public Membership getMembership(Location location) {
        Claim claim = this.getClaim(location);
        // Null where no claim covers the location; otherwise a membership view built from that one
        // claim.
        return claim == null ? null : new GriefPreventionClaimCheck(this, claim);
    }

    @Override
    public boolean isOwner(UUID uuid, Location location) {
        // Ownership is never reported by this hook, whatever the location or UUID.
        return false;
    }

    @Override
    public boolean allowsMembers() {
        return false;
    }

    @Override
    public @NotNull ProtectionType getType() {
        return ProtectionType.CLAIMING;
    }

    @Override
    public boolean isClaimed(Location location) {
        return this.getClaim(location) != null;
    }

    @Override
    public boolean canAccess(Player player, Location location, boolean destroyCheck) {
        return this.isMember(player.getUniqueId(), location, destroyCheck);
    }

    @Override
    public boolean isMember(UUID uuid, Location location, boolean destroyCheck) {
        // A UUID with no online Player passes the check at once, before any claim is looked up.
        Player player = Bukkit.getPlayer(uuid);
        if (player == null) {
            return true;
        }

        Claim claim = this.getClaim(location);
        // Outside a claim the caller's destroyCheck flag is the answer; inside one, a null from
        // allowAccess means access is granted.
        return claim == null ? destroyCheck : claim.allowAccess(player) == null;
    }

    @Override
    public void update(Location location) {
        Claim claim = this.getClaim(location);
    }

    private Claim getClaim(Location location) {
        // Returns null where no claim covers the location, and every check above tests for that
        // null.
        return this.dataStore.getClaimAt(location, false, null);
    }
}
