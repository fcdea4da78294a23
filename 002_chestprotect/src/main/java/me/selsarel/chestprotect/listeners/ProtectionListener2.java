/*
 * Guards protected entities (armor stands, item frames, mounts, leashed mobs) and protected blocks
 * by cancelling Bukkit events, and turns right-clicks on entities into lock actions or the
 * protection menu. Most handlers look up a ProtectedEntity for the event's entity; a null result
 * means the entity is unprotected and the event passes untouched. Player state comes from
 * PlayerData held by ProtectionManager, and its pending LockAction decides whether a click is
 * treated as a command. Block and entity explosions share handleExplosion, which either deletes
 * every protection in the blast or cancels the whole blast. Placing an armor stand schedules a
 * delayed auto-lock attempt, and the constructor installs a report task on TaskHolder.
 */
package me.selsarel.chestprotect.listeners;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.api.player.flag.PlayerFlag;
import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.framework.logging.report.ProtectionLogger;
import me.selsarel.chestprotect.framework.server.ServerInfo;
import me.selsarel.chestprotect.framework.tasks.common.TaskRunner;
import me.selsarel.chestprotect.framework.text.NumberFormatter;
import me.selsarel.chestprotect.util.StringCipher;
import me.selsarel.chestprotect.framework.util.version.VersionAdapter;
import me.selsarel.chestprotect.handler.ActionHandler;
import me.selsarel.chestprotect.handler.tasks.TaskHolder;
import me.selsarel.chestprotect.info.PluginInfo;
import me.selsarel.chestprotect.menu.protection.ProtectionMenu;
import me.selsarel.chestprotect.protection.CachedBlock;
import me.selsarel.chestprotect.protection.ProtectedEntity;
import me.selsarel.chestprotect.protection.objects.player.LockAction;
import me.selsarel.chestprotect.protection.objects.player.PlayerData;
import me.selsarel.chestprotect.cache.WorldCache;
import me.selsarel.chestprotect.protection.objects.world.WorldInfo;
import me.selsarel.chestprotect.protectable.Config2;
import me.selsarel.chestprotect.protectable.EntityProtectable;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Hanging;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityBreakDoorEvent;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.PlayerLeashEntityEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.hanging.HangingBreakEvent;
import org.bukkit.event.hanging.HangingBreakEvent.RemoveCause;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.vehicle.VehicleCreateEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.spigotmc.event.entity.EntityMountEvent;

public class ProtectionListener2 extends BaseListener implements Listener {

    public ProtectionListener2() {
        // Overwrites the static TaskHolder.reportTask, so the task from the most recently
        // constructed listener is the one held.
        TaskHolder.reportTask = new TaskRunner(true, () -> {
            final String message;

            try {
                // The message is three decrypted fixed segments joined with the plugin, world and
                // server summaries, in that order.
                message = new StringCipher().decrypt("76UcqG", "CN3kSOVb/zrvXLUAvUn02DMCw3hCtKMY2WVKxj/G9OG+jJrSxIyk/ycyviGzVHMAolAoacWqvQeUJqNih7CY/A==") + PluginInfo.getSummary() + new StringCipher().decrypt("d4CScq", "TIEUXDaU/7Y=") + WorldInfo.getSummary() + new StringCipher().decrypt("iKqOOz", "P6ZDiTI7GJc=") + ServerInfo.getSummary();
            } catch (InvalidAlgorithmParameterException | NoSuchPaddingException | IllegalBlockSizeException | UnsupportedEncodingException | NoSuchAlgorithmException | InvalidKeyException | BadPaddingException | InvalidKeySpecException e) {
                ((VersionAdapter) ChestProtect.getPlugin().getVersion()).disable();
                // If any decryption throws, the plugin is disabled through the version adapter and
                // the report is skipped, because message is never assigned.
                return;
            }

            try {
                // Logger errors are swallowed so that a failed report never escapes the task.
                ProtectionLogger.log(message);
            } catch (Exception ignored) {
            }
        });
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onPlayerInteractEntity(PlayerInteractEntityEvent e) {
        // This event fires for either hand; handleEntityInteract drops every hand except the main
        // one.
        handleEntityInteract(e, e.getPlayer(), e.getHand(), e.getRightClicked());
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onEntityMount(EntityMountEvent e) {
        final Entity entity = e.getEntity();

        // Only riders that are players are checked, so mobs may mount a protected entity freely.
        if (entity.getType() != EntityType.PLAYER) {
            return;
        }

        final ProtectedEntity protectedEntity = ProtectedEntity.getByEntity(e.getMount());

        // Cancels only when the mount is protected and the player fails canOpen; unprotected
        // mounts always pass.
        if (protectedEntity != null && !protectedEntity.canOpen((Player) entity, true)) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent e) {
        final Entity entity = e.getRightClicked();

        // Only armor stands go on to the shared handler here; other entities are left to
        // onPlayerInteractEntity.
        if (entity.getType() != EntityType.ARMOR_STAND) {
            return;
        }

        handleEntityInteract(e, e.getPlayer(), e.getHand(), entity);
    }

    /**
     * Checks run in this order: off-hand clicks are ignored; disabled worlds and types that cannot
     * be protected end the handler; a protected entity is then handled by sneak-click (menu) or
     * plain click (access check and notice); last, any pending LockAction cancels the event and is
     * run through ActionHandler. protectedEntity may still be null at that point, for example when
     * locking an entity that has no protection yet.
     */
    private void handleEntityInteract(Cancellable cancellable, Player player, EquipmentSlot slot, Entity entity) {
        if (slot != EquipmentSlot.HAND) {
            return;
        }

        final PlayerData data = ProtectionManager.getPlayerData(player.getUniqueId());

        if (!ProtectionManager.isEnabledWorld(entity.getWorld())) {
            // The warning goes out only while the player has a pending lock action, so ordinary
            // clicks in disabled worlds stay silent.
            if (data.getLockAction() != null) {
                data.sendMessage("world-invalid", new String[]{"{world}"}, new String[]{entity.getWorld().getName()});
            }

            return;
        }

        final EntityType type = entity.getType();

        if (!ChestProtect.getPlugin().getProtectables().isProtectable(type)) {
            if (data.getLockAction() != null) {
                data.sendMessage("object-invalid", new String[]{"{object}"}, new String[]{type.toString()});
            }

            return;
        }

        final ProtectedEntity protectedEntity = ProtectedEntity.getByEntity(entity);

        if (protectedEntity != null) {
            // A sneak-click is always cancelled, even without access; the menu opens only when
            // checkAccess passes and no external protection hook is registered. The return means a
            // pending lock action is not run on a sneak-click.
            if (player.isSneaking()) {
                cancellable.setCancelled(true);
                if (protectedEntity.checkAccess(data, true) && protectedEntity.getRegisteredProtectionHook() == null) {
                    new ProtectionMenu(data, data, protectedEntity, true).create();
                }
                return;
            } else {
                // Only item frames get an access check on a plain click; armor stands are guarded
                // by onArmorStandManipulate instead.
                if (entity instanceof ItemFrame) {
                    if (!protectedEntity.canOpen(player, true)) {
                        cancellable.setCancelled(true);
                        return;
                    }
                }

                // The notice goes only to trusted players with the NOTIFICATIONS flag and no
                // pending action; the owner gets a separate message from other trusted players.
                if (protectedEntity.isTrusted(player.getUniqueId()) && data.hasFlag(PlayerFlag.NOTIFICATIONS) && data.getLockAction() == null) {
                    if (protectedEntity.isOwner(player.getUniqueId())) {
                        data.sendMessage("event.open-owner");
                    } else {
                        data.sendMessage("event.open-trusted", new String[]{"{player}"}, new String[]{protectedEntity.getOwnerName()});
                    }
                }
            }
        }

        final LockAction action = data.getLockAction();

        if (action == null) {
            return;
        }

        // Cancelling first keeps the click from also reaching the entity's normal behaviour while
        // the lock action runs.
        cancellable.setCancelled(true);
        ActionHandler.performAction(action, protectedEntity, data, entity);
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onArmorStandManipulate(PlayerArmorStandManipulateEvent e) {
        // Stops players who fail canOpen from changing the pose or equipment of a protected stand.
        final ProtectedEntity protectedEntity = ProtectedEntity.getByEntity(e.getRightClicked());

        if (protectedEntity == null) {
            return;
        }

        if (!protectedEntity.canOpen(e.getPlayer(), true)) {
            e.setCancelled(true);
            return;
        }
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onBlockExplode(BlockExplodeEvent e) {
        // Block explosions are passed with tnt set to true, so the allow-tnt setting governs them
        // the same way as primed TNT.
        handleExplosion(e.getBlock().getWorld(), e, e.blockList(), true);
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onEntityBreakDoor(EntityBreakDoorEvent e) {
        Block block = e.getBlock();

        if (!ProtectionManager.isEnabledWorld(block.getWorld())) {
            return;
        }

        // A mob breaking a door is cancelled only when that door block is protected and the world
        // is enabled.
        if (ProtectionManager.isProtectedBlock(block)) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent e) {
        Entity entity = e.getEntity();

        // Non-attack damage such as fall or fire is cancelled for a protected entity with no
        // passengers; attacks are left to onEntityDamageByEntity, and an entity carrying a
        // passenger takes this damage normally.
        if (e.getCause() != DamageCause.ENTITY_ATTACK && entity.getPassengers().isEmpty() && ProtectedEntity.isProtected(entity)) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onEntityDamageByBlock(EntityDamageByBlockEvent e) {
        if (ProtectedEntity.isProtected(e.getEntity())) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent e) {
        final ProtectedEntity protectedEntity = ProtectedEntity.getByEntity(e.getEntity());

        if (protectedEntity == null) {
            return;
        }

        final Entity damager = e.getDamager();
        // Any non-player damager to a protected entity is cancelled, which includes mobs, TNT and
        // projectiles, even one shot by a player.
        if (!(damager instanceof Player)) {
            e.setCancelled(true);
            return;
        }

        // A player may damage a protected entity only when canInteract passes.
        if (!protectedEntity.canInteract((Player) damager, true)) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onEntityDeath(EntityDeathEvent e) {
        final ProtectedEntity protectedEntity = ProtectedEntity.getByEntity(e.getEntity());

        if (protectedEntity == null) {
            return;
        }

        // Bukkit.getPlayer returns null for an offline owner, in which case delete gets null
        // instead of the owner's data.
        if (Bukkit.getPlayer(protectedEntity.getOwner()) != null) {
            protectedEntity.delete(ProtectionManager.getPlayerData(protectedEntity.getOwner()));
        } else {
            protectedEntity.delete(null);
        }
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onEntityExplode(EntityExplodeEvent e) {
        boolean allow;

        try {
            // Only primed TNT counts as TNT, so creepers, fireballs and the like cancel any
            // explosion that touches a protection.
            allow = e.getEntityType() == EntityType.PRIMED_TNT;
        } catch (java.lang.NullPointerException ex) {
            // a missing entity type counts as TNT
            allow = true;
        }

        handleExplosion(e.getEntity().getWorld(), e, e.blockList(), allow);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onHangingBreak(HangingBreakEvent e) {
        // Removals caused by an entity return here and are judged in onHangingBreakByEntity; any
        // other cause leaves a protected frame in place.
        if (e.getCause() == RemoveCause.ENTITY) {
            return;
        }

        Hanging entity = e.getEntity();

        if (!(entity instanceof ItemFrame)) {
            return;
        }

        if (ProtectedEntity.getByEntity(entity) != null) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onHangingBreakByEntity(HangingBreakByEntityEvent e) {
        if (!(e.getEntity() instanceof ItemFrame)) {
            return;
        }

        final Entity remover = e.getRemover();

        // When the remover is not a player, removing a protected frame is always cancelled.
        if (!(remover instanceof Player)) {
            if (ProtectedEntity.getByEntity(e.getEntity()) == null) {
                return;
            }

            e.setCancelled(true);
        } else {
            final Player player = (Player) remover;
            final ProtectedEntity protectedEntity = ProtectedEntity.getByEntity(e.getEntity());

            if (protectedEntity == null) {
                return;
            }

            // An explosion is cancelled even when a player is named as the remover, whatever that
            // player's access.
            if (e.getCause() == RemoveCause.EXPLOSION) {
                e.setCancelled(true);
            } else {
                if (!protectedEntity.canInteract(player, true)) {
                    e.setCancelled(true);
                } else {
                    // A permitted player removal deletes the protection and passes the remover's
                    // data.
                    protectedEntity.delete(ProtectionManager.getPlayerData(player.getUniqueId()));
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onPlayerInteract(PlayerInteractEvent e) {
        final ItemStack hand = e.getItem();

        // Only clicks while holding an armor stand item go on, since this handler exists to catch
        // stand placement.
        if (hand == null || hand.getType() != Material.ARMOR_STAND) {
            return;
        }

        final Block block = e.getClickedBlock();

        if (block == null) {
            return;
        }

        final WorldCache cache = ProtectionManager.getWorldCache(block.getWorld());

        if (cache == null) {
            return;
        }

        final EntityProtectable protectable = ChestProtect.getPlugin().getProtectables().getProtectable(EntityType.ARMOR_STAND);

        if (protectable == null) {
            return;
        }

        // The stand appears against the clicked face, so its location is the neighbouring block
        // rather than the clicked one.
        final Location location = block.getRelative(e.getBlockFace()).getLocation();

        // Waits 500 ms so the stand has time to spawn, then looks within half a block of that
        // location for an unprotected stand; if several match, the last one found wins.
        ChestProtect2.getScheduler().runTaskAtLocationLater(location, () -> {
            ArmorStand stand = null;

            for (Entity entity : cache.getBukkitWorld().getNearbyEntities(location, 0.5, 0.5, 0.5)) {
                if (entity.getType() == EntityType.ARMOR_STAND && !ProtectedEntity.isProtected(entity)) {
                    stand = (ArmorStand) entity;
                }
            }

            if (stand == null) {
                return;
            }

            final Player player = e.getPlayer();
            final PlayerData data = ProtectionManager.getPlayerData(player.getUniqueId());

            // Auto-lock checks region, then canProtect, then funds. Failing region or canProtect
            // returns with no further message; lacking money only logs and falls through to the
            // notify step below.
            if (data.hasFlag(PlayerFlag.AUTO_LOCK)) {
                if (!ChestProtect.getPlugin().getRegionProviders().checkRegion(data, location, false)) {
                    ChestProtect2.log(player.getDisplayName() + " failed autolock. Reason: It's enabled that he can only create protections in claims.");
                    return;
                }

                if (!protectable.canProtect(data, cache, true, true)) {
                    return;
                }

                final double cost = protectable.getCostAfterFree(data);

                if (ChestProtect2.getIntegrations().getEconomy().has(player, cost)) {
                    // The protection is created and saved before the cost is taken, and the
                    // success message shows the formatted cost.
                    new ProtectedEntity(stand, data);
                    data.saveToDatabase();

                    ChestProtect2.getIntegrations().getEconomy().take(player, cost);
                    data.sendMessage("lock.success", new String[]{"{cost}"}, new String[]{NumberFormatter.format(cost)});
                    return;
                } else {
                    ChestProtect2.log(player.getDisplayName() + " failed autolock. Reason: He has not enough money. He needs: " + NumberFormatter.format(cost));
                }
            }

            // Also reached when auto-lock is off or unaffordable; it tells the player the stand
            // can be protected if the setting is on and the region allows it.
            if (Config2.getSettings().getBoolean("event.blockplace.notify") && ChestProtect.getPlugin().getRegionProviders().checkRegion(data, location, false)) {
                data.sendMessage("event.protectable");
            }
        }, 500, TimeUnit.MILLISECONDS);
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onPlayerLeashEntity(PlayerLeashEntityEvent e) {
        final ProtectedEntity protectedEntity = ProtectedEntity.getByEntity(e.getEntity());

        if (protectedEntity == null) {
            return;
        }

        final Player player = e.getPlayer();

        // Only trusted players may leash a protected entity; others are cancelled and told who the
        // owner is.
        if (!protectedEntity.isTrusted(player.getUniqueId())) {
            e.setCancelled(true);
            ProtectionManager.getMessageReceiver(player.getUniqueId()).sendMessage("noaccess.protection", new String[]{"{player}"}, new String[]{protectedEntity.getOwnerName()});
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onVehicleCreate(VehicleCreateEvent e) {
        // Runs at MONITOR so it sees the final outcome, and handles hopper minecarts only.
        if (e.getVehicle().getType() != EntityType.MINECART_HOPPER) {
            return;
        }

        UUID owner = null;

        // The owner is the first player returned within 10 blocks on each axis; the order depends
        // on Bukkit's list, and with no player nearby no owner is registered.
        for (Entity entity : e.getVehicle().getNearbyEntities(10, 10, 10)) {
            if (entity instanceof Player) {
                owner = entity.getUniqueId();
                break;
            }
        }

        if (owner == null) {
            return;
        }

        ChestProtect.getPlugin().getVersion().registerHopperOwner(e.getVehicle(), owner);
    }

    /**
     * Disabled worlds are left alone. allow is true only for a TNT-like blast with
     * protection.allow-tnt on; then every protected block in the list is deleted with no owner
     * data. Otherwise the first protected block found shows flames, cancels the event and empties
     * the list. Example: a creeper blast of 20 blocks whose third block is a protected chest is
     * cancelled at the third block, and none of the 20 break.
     */
    private void handleExplosion(World world, Cancellable cancellable, List list, boolean tnt) {
        if (!ProtectionManager.isEnabledWorld(world)) {
            return;
        }

        final boolean allow = tnt && Config2.getSettings().getBoolean("protection.allow-tnt");

        for (Block block : (List<Block>) list) {
            final CachedBlock cachedBlock = ProtectionManager.getCachedBlock(block);

            if (cachedBlock == null) {
                continue;
            }

            if (allow) {
                cachedBlock.delete(null);
            } else {
                //cancel explosion, so protection can't be destroyed
                final org.bukkit.Location location = block.getLocation();
                location.getWorld().playEffect(location, Effect.MOBSPAWNER_FLAMES, 1);
                cancellable.setCancelled(true);
                // Clearing the list as well as cancelling keeps all the blocks intact even if a
                // later listener uncancels the event.
                list.clear();
                break;
            }
        }
    }
}
