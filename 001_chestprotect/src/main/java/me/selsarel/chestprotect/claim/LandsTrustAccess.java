/*
 * Membership that asks the Lands area, on each call, whether the player is trusted; nothing is
 * cached.
 */
package me.selsarel.chestprotect.claim;

import java.util.UUID;

import me.selsarel.lands.api.land.Area;

class LandsTrustAccess extends Membership {
    final Area area;
    final LandsProtectionHook provider;

    LandsTrustAccess(LandsProtectionHook provider, Area area) {
        this.provider = provider;
        this.area = area;
    }

    @Override
    public boolean isMember(UUID player) {
        return this.area.isTrusted(player);
    }

}
