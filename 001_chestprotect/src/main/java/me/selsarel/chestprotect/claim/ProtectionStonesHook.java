/*
 * Narrows the inherited region hook's access check to ProtectionStones regions. Outside such a
 * region destroyCheck decides; inside one the player must be a member or owner of that region.
 */
package me.selsarel.chestprotect.claim;

import dev.espi.protectionstones.PSRegion;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class ProtectionStonesHook extends WorldGuardHook {
    public ProtectionStonesHook() {
        super("ProtectionStones");
    }

    @Override
    public boolean canAccess(Player player, Location location, boolean destroyCheck) {
        PSRegion region = PSRegion.fromLocation(location);
        return region == null ? destroyCheck : this.isMember(region, player.getUniqueId());
    }

    private boolean isMember(PSRegion region, UUID uuid) {
        return region.isMember(uuid) || region.isOwner(uuid);
    }
}
