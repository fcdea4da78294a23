/*
 * Carries out a player's pending protection action (lock, unlock, trust or untrust) on a block or
 * entity and its existing protection, and registers owners on hoppers. handleAction checks its
 * conditions in a fixed order: existing protection, whether the object is protectable, region
 * access, cost and lock limits, and then a cancellable pre-creation event. Nothing is created or
 * charged until all of these pass. For LOCK, the protection is built in a callback once the owner
 * lookup completes, so a true result only means the request passed those checks. After a
 * successful action the player's pending action is cleared through data.unlock(), unless the
 * matching persistent flag is set.
 */
package me.selsarel.chestprotect.integration;

import java.util.UUID;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.config.PluginConfig;
import me.selsarel.chestprotect.protectable.Protectable;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.economy.EconomyFormat;
import me.selsarel.chestprotect.protection.AbstractProtection;
import me.selsarel.chestprotect.protection.BlockProtectionImpl;
import me.selsarel.chestprotect.protection.EntityProtectionImpl;
import me.selsarel.chestprotect.player.data.PendingAction;
import me.selsarel.chestprotect.player.data.PlayerData;
import me.selsarel.chestprotect.impl.owner.OwnerStore;
import me.selsarel.chestprotect.api.events.ProtectionPreCreationEvent;
import me.selsarel.chestprotect.api.player.flag.PlayerFlag;
import me.selsarel.chestprotect.api.protection.enums.Type;
import me.selsarel.chestprotect.api.protection.enums.UntrustResponse;
import me.selsarel.chestprotect.api.protection.flag.ManagementFlag;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Hopper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Handling chest actions.
 */
public class ChestActions {

    /**
     * Runs the given action of the player on the protection or the given block or entity.
     *
     * @return false if the action was refused or failed
     */
    public static boolean handleAction(PendingAction action, AbstractProtection protection, PlayerData data, Object v) {
        Player player = data.getPlayer();

        // The switch has no default branch, so any other PendingAction value does nothing and
        // falls through to return true.
        switch (action) {
            case LOCK:
                if (protection != null) {
                    PluginCore.getCore().getDatabase().sendTo(data, "lock.already");
                    return false; //already protected
                }

                Location loc;
                boolean isB;
                Protectable protectable;

                // Any v that is not a Block is cast to Entity. Blocks take their location from the
                // helper's getChestLocation and are looked up by material, while entities are
                // looked up by entity type.
                if (v instanceof Block) {
                    loc = ChestProtect.helper.getChestLocation((Block) v);
                    isB = true;
                    protectable = ChestProtect.getPlugin().getProtectables().getProtectable(((Block) v).getType());
                } else {
                    loc = ((Entity) v).getLocation();
                    isB = false;
                    protectable = ChestProtect.getPlugin().getProtectables().getProtectable(((Entity) v).getType());
                }

                // An object that is not protectable throws instead of returning false, so callers
                // must only pass objects that can be protected.
                if (protectable == null) {
                    throw new IllegalArgumentException("Object is not protectable.");
                }

                // The region check comes before any cost or limit check, so a player in a region
                // they cannot access is never asked about money.
                if (!ChestProtect.getPlugin().getRegionProviders().canAccessRegion(player, loc, true)) {
                    return false;
                }

                //create protection.. may require money
                double cost;

                // When a lock owner is set and it is not the acting player (locking on someone
                // else's behalf), the cost is 0 and the canLock limits are skipped. If the lock
                // owner is null or is the player's own UUID, the player pays
                // protectable.getCost(data) and must pass canLock.
                if ((data.getLockOwner() != null && !player.getUniqueId().equals(data.getLockOwner()))) {
                    cost = 0; //no cost
                } else {
                    cost = protectable.getCost(data);

                    // This only checks the balance; the money is withdrawn later, inside the
                    // callback, after the protection object is created.
                    if (!PluginCore.getCore().getChestHandler().hasMoney(player, cost)) {
                        PluginCore.getCore().getDatabase().sendTo(player, "general.money-cost", "{cost}", EconomyFormat.formatShort(cost));
                        return false;
                    }

                    if (!protectable.canLock(data, ChestProtect.getPlugin().getDatabase().getWorldCache(loc.getWorld()), false, true)) {
                        return false;
                    }
                }

                //api
                ProtectionPreCreationEvent event = new ProtectionPreCreationEvent(loc, player, isB ? Type.BLOCK : Type.ENTITY);
                // The event is fired before any protection exists or any money is taken, so a
                // cancellation leaves everything unchanged.
                Bukkit.getPluginManager().callEvent(event);

                if (event.isCancelled()) {
                    PluginCore.getCore().logInfo("Protection creation was cancelled by a 3rd party plugin that hooks into ChestProtect. Player: " + player.getName() + " Location: " + loc.toString());
                    return false;
                }

                // The owner is the lock owner if one is set, else the player. Everything in this
                // callback runs when the owner lookup completes, which may be after handleAction
                // has already returned true.
                ChestProtect.helper.getOwnerAsync(data.getLockOwner() != null ? data.getLockOwner() : player.getUniqueId()).thenAccept(owner -> {
                    if (isB) {
                        new BlockProtectionImpl(loc, owner, loc.getBlock().getType());
                    } else {
                        // With NPC protection disabled in config, an entity carrying "NPC"
                        // metadata is refused here inside the callback. No money is withdrawn and
                        // the pending action stays set, even though handleAction has already
                        // reported success.
                        if (!PluginConfig.loadValues().getBoolean("protectables.npc")) {
                            if (((Entity) v).hasMetadata("NPC")) {
                                PluginCore.getCore().getDatabase().sendTo(data, "lock.npc");
                                return;
                            }
                        }

                        new EntityProtectionImpl((Entity) v, owner);
                    }

                    // Withdraws the cost computed before the event, which is 0 when locking for
                    // another owner.
                    PluginCore.getCore().getChestHandler().withdraw(player, cost);
                    PluginCore.getCore().getDatabase().sendTo(player, "lock.success", "{cost}", EconomyFormat.formatShort(cost));
                    PluginCore.getCore().getConfig().playSound(player, loc, "protection.sound.locked");

                    if (!data.hasFlag(PlayerFlag.PERSISTENT_LOCK)) {
                        data.unlock();
                    }

                    // The owner record is saved only when its dirty field is false.
                    if (!owner.dirty) {
                        //register owner
                        owner.saveData();
                    }
                }).exceptionally(e -> {
                    // Failures in the owner lookup or the callback are only logged and never reach
                    // the caller.
                    PluginCore.getCore().logError("Failed to run lock action for player: " + player.getName(), e); //log error
                    return null;
                });

                break;
            case UNLOCK:
                if (protection == null) {
                    PluginCore.getCore().getDatabase().sendTo(data, "general.not-protected");
                    return false;
                }

                // If canUnlock returns false, nothing is deleted and the pending action is kept.
                if (!protection.canUnlock(player, true)) {
                    return false;
                }

                // Deletion needs the unlock right on the protection, or it is refused above.
                protection.onDelete(true, data, player);

                // With PERSISTENT_LOCK set, the pending action stays active so the player can keep
                // unlocking further protections.
                if (!data.hasFlag(PlayerFlag.PERSISTENT_LOCK)) {
                    data.unlock();
                }

                break;
            case TRUST:
                if (protection == null) {
                    PluginCore.getCore().getDatabase().sendTo(data, "general.not-protected");
                    return false;
                }

                // For trust actions the lock-owner field holds the target player's UUID, not an
                // owner.
                UUID target = data.getLockOwner();

                // addTrusted makes the decision itself; when it returns false, this method sends
                // no message of its own.
                if (protection.addTrusted(player, target, true)) {
                    PluginCore.getCore().getDatabase().sendTo(player, "trust.success", "{player}", ChestProtect.helper.getPlayerName(target));

                    // PERSISTENT_TRUST governs both TRUST and UNTRUST, keeping the pending action
                    // for repeated use.
                    if (!data.hasFlag(PlayerFlag.PERSISTENT_TRUST)) {
                        data.unlock();
                    }
                } else {
                    return false;
                }

                break;
            case UNTRUST:
                if (protection == null) {
                    PluginCore.getCore().getDatabase().sendTo(data, "general.not-protected");
                    return false;
                }

                // Untrusting requires the PLAYER_TRUST role on this protection or the bypass
                // permission.
                if (!protection.hasRole(player.getUniqueId(), ManagementFlag.PLAYER_TRUST) && !player.hasPermission("chestprotect.bypass.untrust")) {
                    PluginCore.getCore().getDatabase().sendTo(player, "noaccess.action", "{player}", protection.getOwnerName());
                    return false;
                }

                UUID untarget = data.getLockOwner();

                // Untrusting the owner deletes the whole protection, subject to canUnlock. This
                // path returns true without clearing the pending action.
                if (protection.getOwner().equals(untarget)) {
                    if (!protection.canUnlock(player, true)) {
                        return false;
                    }

                    //delete protection.
                    protection.onDelete(true, data, player);
                    return true;
                }

                if (!protection.isTrusted(untarget)) {
                    PluginCore.getCore().getDatabase().sendTo(player, "untrust.already", "{player}", PluginCore.getCore().getServerUser().getName(untarget));
                    return false;
                }

                // Any response other than SUCCESS returns false without a message here.
                UntrustResponse response = protection.untrust(player, untarget, true);

                if (response == UntrustResponse.SUCCESS) {
                    PluginCore.getCore().getDatabase().sendTo(player, "untrust.success", "{player}", PluginCore.getCore().getServerUser().getName(untarget));

                    if (!data.hasFlag(PlayerFlag.PERSISTENT_TRUST)) {
                        data.unlock();
                    }
                } else {
                    return false;
                }

                break;
        }

        return true;
    }

    /**
     * Registers the given owner as the owner of the hopper right beneath the given block, unless it is registered already.
     *
     * @param containerBlock Block whose hopper beneath gets the owner
     * @param owner          the owner of the given containerBlock
     */
    public static void registerHopperOwner(Block containerBlock, UUID owner) {
        // Only the block directly below the container is checked; hoppers at its sides are
        // ignored.
        Block hopperBlock = containerBlock.getRelative(BlockFace.DOWN);

        if (hopperBlock.getType() != Material.HOPPER) {
            return;
        }

        try {
            Hopper hopper = (Hopper) hopperBlock.getState();
            OwnerStore adapter = ChestProtect.getPlugin().getVersion();

            // An existing registration is kept, so the first owner recorded for a hopper stays.
            if (adapter.isRegistered(hopper)) {
                return;
            }

            adapter.register(hopper, owner);
        } catch (Throwable ex) {
            PluginCore.getCore().logError("Failed to register hopper owner: " + owner, ex);
        }
    }
}
