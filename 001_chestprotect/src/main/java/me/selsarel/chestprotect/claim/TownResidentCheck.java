/*
 * Tells whether a UUID is a Towny resident of one town. It resolves the UUID to a resident through
 * the core plugin's server user, then asks the town.
 */
package me.selsarel.chestprotect.claim;

import com.palmergames.bukkit.towny.object.Town;

import java.util.UUID;

import me.selsarel.chestprotect.core.PluginCore;

class TownResidentCheck extends Membership {

    final Town town;
    final TownProtectionHook hook;

    TownResidentCheck(TownProtectionHook hook, Town town) {
        this.hook = hook;
        this.town = town;
    }

    @Override
    public boolean isMember(UUID uuid) {
        return town.hasResident(PluginCore.getInstance().getServerUser().getResident(uuid));
    }
}
