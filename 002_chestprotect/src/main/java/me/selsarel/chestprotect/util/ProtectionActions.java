/*
 * Carries out a player's pending protection action of trust, untrust, lock or unlock against the
 * protection or object they targeted, and reports refusals through player messages. Untrust, trust
 * and unlock act directly on the existing Protection. Lock creates a new block or entity
 * protection only after the region, cost, limit and third-party event checks pass. It then
 * finishes asynchronously once the owner's data is loaded. A separate helper stamps an owner on a
 * hopper below a block.
 */
package me.selsarel.chestprotect.util;

import java.util.UUID;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.util.version.VersionHandler;
import me.selsarel.chestprotect.api.events.ProtectionPreCreationEvent;
import me.selsarel.chestprotect.api.player.flag.PlayerFlag;
import me.selsarel.chestprotect.api.protection.enums.Type;
import me.selsarel.chestprotect.api.protection.flag.ManagementFlag;
import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.framework.format.MoneyFormat;
import me.selsarel.chestprotect.protectable.Config2;
import me.selsarel.chestprotect.protectable.Protectable;
import me.selsarel.chestprotect.protection.CachedBlock;
import me.selsarel.chestprotect.protection.Protection;
import me.selsarel.chestprotect.protection.ProtectedEntity;
import me.selsarel.chestprotect.protection.TrustResult;
import me.selsarel.chestprotect.data.protection.player.OnlinePlayerData;
import me.selsarel.chestprotect.data.protection.player.ProtectionAction;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Hopper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class ProtectionActions {
    /**
     * Returns false when the action is refused, leaving the pending action in place, and true
     * otherwise. protection is whatever already guards the target or null; object is only read for
     * LOCK and must then be a Block or an Entity, or the cast fails.
     */
    public static boolean performAction(ProtectionAction action, Protection protection, OnlinePlayerData data, Object object) {
        final Player player = data.getPlayer();

        switch (action) {
            case UNTRUST: {
                if (protection == null) {
                    data.sendMessage("general.not-protected");
                    return false;
                }

                // Only players with the PLAYER_TRUST management flag on this protection, or the
                // bypass permission, may remove members.
                if (!protection.hasManagement(player.getUniqueId(), ManagementFlag.PLAYER_TRUST)
                        && !player.hasPermission("chestprotect.bypass.untrust")) {
                    data.sendMessage("noaccess.action", new String[]{"{player}"}, new String[]{protection.getOwnerName()});
                    return false;
                }

                // The player this action is aimed at comes from getLockedBy, set on the player's
                // data before this call.
                final UUID target = data.getLockedBy();

                // Untrusting the owner deletes the whole protection instead, subject to the same
                // canDelete check as unlock.
                if (protection.getOwner().equals(target)) {
                    if (!protection.canDelete(player, true)) {
                        return false;
                    }

                    protection.delete(data);
                    return false;
                }

                // A target who is not a member gets a message and nothing changes.
                if (!protection.isTrusted(target)) {
                    data.sendMessage("untrust.already", new String[]{"{player}"}, new String[]{ChestProtect2.getInstance().getPlayerManager().getName(target)});
                    return false;
                }

                TrustResult result = protection.untrustMember(data, target, true);

                if (result == TrustResult.SUCCESS) {
                    data.sendMessage("untrust.success", new String[]{"{player}"}, new String[]{ChestProtect2.getInstance().getPlayerManager().getName(target)});

                    // With PERSISTENT_TRUST the pending action is kept, so the next click untrusts
                    // the same player on another protection.
                    if (!data.hasFlag(PlayerFlag.PERSISTENT_TRUST)) {
                        data.clearLock();
                    }
                } else {
                    return false;
                }
                break;
            }
            case LOCK: {
                if (protection != null) {
                    data.sendMessage("lock.already");
                    return false;
                }

                Location location;
                boolean isBlock;
                Protectable protectable;

                // Blocks go through the utility location helper, while entities use their own
                // location. Each resolves its protectable by material or entity type.
                if (object instanceof Block) {
                    location = ChestProtect.utils.getLocation((Block) object);
                    isBlock = true;
                    protectable = ChestProtect.getPlugin().getProtectables().getProtectable(((Block) object).getType());
                } else {
                    location = ((Entity) object).getLocation();
                    isBlock = false;
                    protectable = ChestProtect.getPlugin().getProtectables().getProtectable(((Entity) object).getType());
                }

                // Unprotectable types throw instead of messaging, so callers must only pass
                // objects that have a protectable entry.
                if (protectable == null) {
                    throw new IllegalArgumentException("Object is not protectable.");
                }

                // The region check runs before any cost is computed, so players refused by a
                // region provider are never charged.
                if (!ChestProtect.getPlugin().getRegionProviders().canBuildIn(data, location, true)) {
                    return false;
                }

                double cost = 0d;

                // Cost, balance and per-world limit checks apply only when the player locks for
                // themself. When getLockedBy names someone else, cost stays 0 and canProtect is
                // skipped.
                if (data.getLockedBy() == null || player.getUniqueId().equals(data.getLockedBy())) {
                    cost = protectable.getCostAfterFree(data);

                    if (!ChestProtect2.getInstance().getEconomy().has(player, cost)) {
                        data.sendMessage("general.money-cost", new String[]{"{cost}"}, new String[]{MoneyFormat.format(cost)});
                        return false;
                    }

                    if (!protectable.canProtect(data, ChestProtect.getPlugin().getDatabase().getWorldProtections(location.getWorld()), false, true)) {
                        return false;
                    }
                }

                if (PluginHelper.callEvent2(new ProtectionPreCreationEvent(location, data, isBlock ? Type.BLOCK : Type.ENTITY))) {
                    // another plugin cancelled the protection creation, so log it to make the reason visible
                    ChestProtect2.logWarning("Protection creation was cancelled by a 3rd party plugin that hooks into ChestProtect. Player: " + player.getName() + " Location: " + location.toString());
                    return false;
                }

                // The lambda below needs an effectively final copy of cost.
                final double test = cost;

                // Everything in this callback runs after the owner's data loads, by which time
                // performAction has already returned true. The owner is the getLockedBy player if
                // set, else the acting player. Failures only reach the error log through
                // exceptionally.
                ChestProtect.utils.loadPlayer(data.getLockedBy() != null ? data.getLockedBy() : player.getUniqueId()).thenAccept((playerData) -> {
                    if (isBlock) {
                        // The block's material is read again here, when the callback runs, rather
                        // than reusing the type checked above.
                        new CachedBlock(location, playerData, location.getBlock().getType());
                    } else {
                        // NPC entities are refused here, inside the callback, before any money is
                        // taken, unless the protectables.npc setting allows them.
                        if (!Config2.getSettings().getBoolean("protectables.npc") && ((Entity) object).hasMetadata("NPC")) {
                            data.sendMessage("lock.npc");
                            return;
                        }

                        Entity entity = (Entity) object;
                        new ProtectedEntity(entity, playerData);
                    }

                    // Money is taken only after the protection object is built. Example: locking
                    // on behalf of another player takes 0.
                    ChestProtect2.getInstance().getEconomy().take(player, test);
                    data.sendMessage("lock.success", new String[]{"{cost}"}, new String[]{MoneyFormat.format(test)});
                    ChestProtect2.getInstance().getSounds().playSound(player, location, "protection.sound.locked");

                    if (!data.hasFlag(PlayerFlag.PERSISTENT_LOCK)) {
                        data.clearLock();
                    }

                    if (!playerData.needsSave) {
                        playerData.saveToDatabase();
                    }
                }).exceptionally(e -> {
                    ChestProtect2.logError("Failed to run lock action for player: " + player.getName(), e);
                    return null;
                });

                break;
            }
            case TRUST: {
                if (protection == null) {
                    data.sendMessage("general.not-protected");
                    return false;
                }

                UUID uuid = data.getLockedBy();
                // trustMember reports success as a boolean. On false, no message is sent here, the
                // pending action is kept and false is returned.
                boolean result = protection.trustMember(data, uuid, true);

                if (result) {
                    data.sendMessage("trust.success", new String[]{"{player}"}, new String[]{ChestProtect2.getInstance().getPlayerManager().getName(uuid)});

                    if (!data.hasFlag(PlayerFlag.PERSISTENT_TRUST)) {
                        data.clearLock();
                    }
                } else {
                    return false;
                }
                break;
            }
            case UNLOCK: {
                if (protection == null) {
                    data.sendMessage("general.not-protected");
                    return false;
                }

                if (!protection.canDelete(player, true)) {
                    return false;
                }

                protection.delete(data);

                // Unlock is kept pending by PERSISTENT_LOCK, the same flag that governs lock, not
                // PERSISTENT_TRUST.
                if (!data.hasFlag(PlayerFlag.PERSISTENT_LOCK)) {
                    data.clearLock();
                }
                break;
            }
        }

        return true;
    }

    /**
     * Only a hopper directly below the block is touched, and an owner already set on it is never
     * replaced. Any error, including from the version handler, is logged rather than thrown.
     */
    public static void registerHopperOwner(Block block, UUID uuid) {
        final Block hopper = block.getRelative(BlockFace.DOWN);
        if (hopper.getType() != Material.HOPPER) return;

        try {
            final Hopper hopperState = (Hopper) hopper.getState();
            final VersionHandler version = ChestProtect.getPlugin().getVersion();

            if (version.hasOwner(hopperState)) {
                return;
            }

            version.setOwner(hopperState, uuid);
        } catch (Throwable e) {
            ChestProtect2.getInstance().logError("Failed to register hopper owner: " + uuid, e);
        }
    }


}
