/*
 * Answers membership questions for one GriefPrevention claim. An online player is checked through
 * the claim's own access test, and an offline one only by comparing against the owner ID. Trust
 * means the same as membership here, and no member list is exposed.
 */
package me.selsarel.chestprotect.claim;

import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

import me.ryanhamshire.GriefPrevention.Claim;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class GriefPreventionClaimCheck extends RegionAccess {

    final Claim claim;
    final GriefPreventionHook hook;

    GriefPreventionClaimCheck(GriefPreventionHook hook, Claim claim) {
        this.hook = hook;
        this.claim = claim;
    }

    @Override
    public boolean isMember(UUID uuid) {
        Player player = Bukkit.getPlayer(uuid);
        if (player == null) return uuid.equals(claim.getOwnerID());
        // A null result from allowAccess is read as access granted.
        return claim.allowAccess(player) == null;
    }

    @Override
    public UUID getOwner() {
        return claim.getOwnerID();
    }

    @Override
    public boolean isTrusted(UUID uuid) {
        return isMember(uuid);
    }

    @Override
    public Collection getMembers() {
        return Collections.emptyList();
    }
}
