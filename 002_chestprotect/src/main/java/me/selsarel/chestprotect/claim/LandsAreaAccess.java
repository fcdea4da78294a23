/*
 * Exposes a Lands area as a RegionAccess, with membership and the member list taken from the
 * area's trusted players. Pickup asks the area's ITEM_PICKUP role flag.
 */
package me.selsarel.chestprotect.claim;

import java.util.Collection;
import java.util.UUID;

import me.selsarel.lands.api.flags.type.Flags;
import me.selsarel.lands.api.land.Area;
import me.selsarel.lands.api.player.LandPlayer;

class LandsAreaAccess extends RegionAccess {

    final LandsHook hook;
    final Area area;

    LandsAreaAccess(LandsHook hook, Area area) {
        this.hook = hook;
        this.area = area;
    }

    @Override
    public boolean isMember(UUID uuid) {
        return area.isTrusted(uuid);
    }

    @Override
    public UUID getOwner() {
        return area.getOwnerUID();
    }

    @Override
    public boolean canPickup(UUID uuid) {
        LandPlayer landPlayer = hook.landsIntegration.getLandPlayer(uuid);
        // If Lands holds no LandPlayer for the UUID, the UUID form of hasRoleFlag is used.
        // Otherwise the LandPlayer form is used, with a null third argument and false.
        return landPlayer == null ? area.hasRoleFlag(uuid, Flags.ITEM_PICKUP) : area.hasRoleFlag(landPlayer, Flags.ITEM_PICKUP, null, false);
    }

    @Override
    public Collection getMembers() {
        return area.getTrustedPlayers();
    }
}
