/*
 * Decides whether a player may create a protection at a location, sending the player a message
 * whenever it refuses. It asks the ProtectionRegistry singleton which checked non-server regions
 * cover the spot. Then it requires membership in each of them, or, when none exist and the config
 * demands claimed land, refuses outright.
 */
package me.selsarel.chestprotect.regions;

import java.util.Map;
import java.util.UUID;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.claim.Membership;
import me.selsarel.chestprotect.claim.ProtectionHook;
import me.selsarel.chestprotect.player.PlayerSession;

import org.bukkit.Location;

public class CreationChecker {

    private CreationChecker() {
    }

    public static boolean isAllowedCreation(PlayerSession session, Location location) {
        // Players holding the namespaced bypass.only-land permission skip every check and are
        // always allowed.
        if (!session.getPlayer().hasPermission(PluginCore.getInstance().namespaced("bypass.only-land"))) {
            // Hooks of type SERVER are filtered out, so only player-owned claims count here.
            Map<ProtectionHook, Membership> regions = ProtectionRegistry.getInstance().getRegions(location, true, (hook) -> hook.getType() != ProtectionType.SERVER);

            if (regions.isEmpty()) {
                if (PluginCore.getInstance().getConfig().getBoolean("integration.lands.only-land")) {
                    session.sendMessage("creation.only-land", new String[]{"{fullcmd}"}, new String[]{"lands claim"});
                    return false;
                }
            } else {
                UUID uid = session.getUID();

                // With two regions found where the player is a member of the first but not the
                // second, the loop reaches the second, sends creation.untrusted and returns false.
                for (Membership check : regions.values()) {
                    if (!check.isMember(uid)) {
                        session.sendMessage("creation.untrusted");
                        return false;
                    }
                }
            }
        }

        return true;
    }
}
