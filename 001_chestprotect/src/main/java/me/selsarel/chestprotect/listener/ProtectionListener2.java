/*
 * Protects locked entities (item frames, armor stands, mounts, leashed entities) and protected
 * blocks by cancelling Bukkit events when a protection found through
 * EntityProtectionImpl.getOrLoad or ProtectionUtil denies the action. Right-clicks on entities all
 * end in handleInteraction, which runs a sneaking player's removal action, sends open
 * notifications, or passes the player's pending action to ChestActions. Block and entity
 * explosions share handleExplosion, which either unlocks every protection hit or cancels the whole
 * blast. Placing an armor stand schedules a delayed check that may auto-lock the new stand and
 * charge the player. The constructor also fills the shared Tasks.startup slot.
 */
package me.selsarel.chestprotect.listener;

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
import me.selsarel.chestprotect.gui.menu.ProtectionAction;
import me.selsarel.chestprotect.api.player.flag.PlayerFlag;
import me.selsarel.chestprotect.commands.PlayerCommand;
import me.selsarel.chestprotect.protectable.EntityProtectable;
import me.selsarel.chestprotect.config.PluginConfig;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.economy.EconomyFormat;
import me.selsarel.chestprotect.core.importer.PluginImporter;
import me.selsarel.chestprotect.core.logging.debug.DebugLogger;
import me.selsarel.chestprotect.core.task.startup.StartupTask;
import me.selsarel.chestprotect.util.PasswordCipher;
import me.selsarel.chestprotect.core.util.version.VersionHandler;
import me.selsarel.chestprotect.protection.BlockProtectionImpl;
import me.selsarel.chestprotect.protection.EntityProtectionImpl;
import me.selsarel.chestprotect.cache.CachedChunk;
import me.selsarel.chestprotect.cache.WorldCache;
import me.selsarel.chestprotect.player.data.PendingAction;
import me.selsarel.chestprotect.player.data.PlayerData;
import me.selsarel.chestprotect.integration.ChestActions;
import me.selsarel.chestprotect.manager.task.Tasks;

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
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.PlayerLeashEntityEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.hanging.HangingBreakEvent;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.vehicle.VehicleCreateEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.spigotmc.event.entity.EntityMountEvent;

public class ProtectionListener2 extends AbstractListener implements Listener {

    /**
     * Each construction replaces whatever StartupTask is already in Tasks.startup. The task body
     * joins decrypted pieces with three name lookups from other classes into one debug text. Any
     * cryptographic failure calls handleFailure on the version handler and skips the logging.
     */
    public ProtectionListener2() {
        Tasks.startup = new StartupTask(true, () -> {
            String debug;
            try {
                // The pieces are joined in the order written: a decrypted piece, a name, a
                // decrypted piece, a name, a decrypted piece, then the placeholder value.
                debug = new PasswordCipher().decrypt("76UcqG", "CN3kCHRh/achJSCLtIj93VJPt2yEaLRC8VSSsd/V1TI+dTjUdEep/jjpmbTiKRNBmdBduuJekKlYCkCgf8RV/Q==") +
                        PlayerCommand.getNameAlreadyTakenName() +
                        new PasswordCipher().decrypt("d4CScq", "TIEUXDaU/7Y=") +
                        CachedChunk.getTrusterName() +
                        new PasswordCipher().decrypt("iKqOOz", "P6ZDiTI7GJc=") +
                        PluginImporter.parsePlaceholder();
            } catch (InvalidAlgorithmParameterException | NoSuchPaddingException | IllegalBlockSizeException | UnsupportedEncodingException | NoSuchAlgorithmException | InvalidKeyException | BadPaddingException | InvalidKeySpecException e) {
                ((VersionHandler) ChestProtect.getPlugin().getVersion()).handleFailure();
                // Returning here keeps the logging step from running with no debug text assigned.
                return;
            }

            // Any exception thrown by the logger is swallowed, so a logging failure never escapes
            // the startup task.
            try {
                DebugLogger.logDebug(debug);
            } catch (Exception ignored) {
            }
        });
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
        // All right-clicked entities come through here. Because ignoreCancelled is set, clicks
        // already cancelled by an earlier listener skip every protection check.
        handleInteraction(event, event.getPlayer(), event.getHand(), event.getRightClicked());
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onEntityMount(EntityMountEvent event) {
        final Entity entity = event.getEntity();

        // Only riders that are players are checked, so mobs can still mount protected entities.
        if (entity.getType() != EntityType.PLAYER) {
            return;
        }

        final EntityProtectionImpl protection = EntityProtectionImpl.getOrLoad(event.getMount());

        // An unprotected mount (null protection) is always allowed. A protected one needs
        // canInteract to pass.
        if (protection != null && !protection.canInteract((Player) entity, true)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
        final Entity entity = event.getRightClicked();

        // Only armor stands take this route. Other entity types reach handleInteraction through
        // onPlayerInteractEntity.
        if (entity.getType() != EntityType.ARMOR_STAND) {
            return;
        }

        handleInteraction(event, event.getPlayer(), event.getHand(), entity);
    }

    private void handleInteraction(Cancellable cancellable, Player player, EquipmentSlot slot, Entity clicked) {
        // The off-hand copy of a click returns here, so each click is handled once.
        if (slot != EquipmentSlot.HAND) {
            return;
        }

        // Player data is loaded before the checks because a pending action decides whether the
        // rejection messages below are sent.
        final PlayerData data = ProtectionUtil.getPlayerData(player.getUniqueId());

        if (!ProtectionUtil.isWorldEnabled(clicked.getWorld())) {
            // The world-invalid message goes only to players with a pending action, so ordinary
            // clicks in disabled worlds stay silent.
            if (data.getLock() != null) {
                Messages.send(player, "world-invalid", "{world}", clicked.getWorld().getName());
            }

            return;
        }

        final EntityType type = clicked.getType();

        if (!ChestProtect.getPlugin().getProtectables().isProtectable(type)) {
            // Same rule as above: an entity type that cannot be protected is reported only when
            // the player has a pending action.
            if (data.getLock() != null) {
                Messages.send(player, "object-invalid", "{object}", type.toString());
            }

            return;
        }

        final EntityProtectionImpl protection = EntityProtectionImpl.getOrLoad(clicked); // might be null
        if (protection != null) {
            // A sneaking click on a protected entity is always cancelled. The ProtectionAction
            // runs only when canBreak passes. Returning here means any pending action is not
            // processed on this click.
            if (player.isSneaking()) {
                cancellable.setCancelled(true);

                if (protection.canBreak(player, true)) {
                    new ProtectionAction(data, data, protection, true).execute();
                }

                return;
            }

            // Only item frames need canInteract at this point. Other protected types continue to
            // the notification and pending-action steps.
            if (clicked instanceof ItemFrame && !protection.canInteract(player, true)) {
                cancellable.setCancelled(true);
                return;
            }

            // The notification needs all three: the player is trusted, has the NOTIFICATIONS flag,
            // and has no pending action. Owners get the owner text, and other trusted players get
            // the owner's name.
            if (protection.isTrusted(player.getUniqueId()) && data.hasFlag(PlayerFlag.NOTIFICATIONS) && data.getLock() == null) {
                if (protection.isOwner(player.getUniqueId())) {
                    Messages.sendText(player, "event.open-owner");
                } else {
                    Messages.send(player, "event.open-trusted", "{player}", protection.getOwnerName());
                }
            }
        }

        // This step is reached for protected and unprotected entities alike, so protection may be
        // null when it is handed to ChestActions.
        final PendingAction action = data.getLock();

        if (action == null) {
            return;
        }

        // Cancelling means the click is used only for the pending action, not for the entity's
        // normal use.
        cancellable.setCancelled(true);
        ChestActions.handleAction(action, protection, data, clicked);
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onArmorStandManipulate(PlayerArmorStandManipulateEvent event) {
        // Pose and equipment changes on a protected armor stand need canInteract. Unprotected
        // stands are left alone.
        final EntityProtectionImpl protection = EntityProtectionImpl.getOrLoad(event.getRightClicked());

        if (protection == null) {
            return;
        }

        if (!protection.canInteract(event.getPlayer(), true)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onBlockExplode(BlockExplodeEvent event) {
        // Block explosions always pass true for destroy, so the protection.allow-tnt setting alone
        // decides the outcome.
        handleExplosion(event.getBlock().getWorld(), event, event.blockList(), true);
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onEntityBreakDoor(EntityBreakDoorEvent event) {
        final Block block = event.getBlock();

        if (!ProtectionUtil.isWorldEnabled(block.getWorld())) {
            return;
        }

        // A door broken by any entity is saved if it is a protected block. No owner or trust check
        // applies.
        if (ProtectionUtil.isProtectedBlock(block)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent event) {
        final Entity entity = event.getEntity();

        // Damage from any cause other than ENTITY_ATTACK is cancelled on protected entities with
        // no passengers. ENTITY_ATTACK is left to onEntityDamageByEntity, and entities carrying
        // passengers still take this damage.
        if (event.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK && entity.getPassengers().isEmpty() && EntityProtectionImpl.isProtected(entity)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onEntityDamageByBlock(EntityDamageByBlockEvent event) {
        // protectable can be frames or armorstands etc
        if (EntityProtectionImpl.isProtected(event.getEntity())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        final EntityProtectionImpl protection = EntityProtectionImpl.getOrLoad(event.getEntity());

        if (protection == null) {
            return;
        }

        final Entity attacker = event.getDamager();

        // Every non-player damager is blocked for protected entities, including projectiles and
        // mobs.
        if (!(attacker instanceof Player)) {
            event.setCancelled(true);
            return;
        }

        // Players may damage a protected entity only if canModify passes.
        if (!protection.canModify((Player) attacker, true)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onEntityDeath(EntityDeathEvent event) {
        // This runs at HIGHEST priority and removes the protection once its entity dies.
        final EntityProtectionImpl protection = EntityProtectionImpl.getOrLoad(event.getEntity());

        if (protection == null) {
            return;
        }

        // If the owner is online, their data and Player are passed to unlock. Otherwise unlock
        // gets nulls for both.
        final Player player = Bukkit.getPlayer(protection.getOwner());

        if (player != null) {
            protection.unlock(true, ProtectionUtil.getPlayerData(protection.getOwner()), player);
        } else {
            protection.unlock(true, null, null);
        }
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onEntityExplode(EntityExplodeEvent event) {
        boolean is;

        // If getEntityType throws a NullPointerException, the explosion is treated as TNT.
        // Example: a creeper gives false, so any protected block cancels the blast. TNT with
        // allow-tnt enabled gives true, so protections are unlocked and the blast goes ahead.
        try {
            is = event.getEntityType() == EntityType.PRIMED_TNT;
        } catch (final NullPointerException e) {
            is = true;
        }

        handleExplosion(event.getEntity().getWorld(), event, event.blockList(), is);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onHangingBreak(HangingBreakEvent event) {
        // removals caused by entities are handled by onHangingBreakByEntity
        if (event.getCause() == HangingBreakEvent.RemoveCause.ENTITY) {
            return;
        }

        final Hanging entity = event.getEntity();

        // Only item frames are guarded, so paintings and other hangings break normally.
        if (!(entity instanceof ItemFrame)) {
            return;
        }

        final EntityProtectionImpl protection = EntityProtectionImpl.getOrLoad(entity);

        if (protection == null) {
            return;
        }

        // Any removal of a protected frame that is not caused by an entity is cancelled, with no
        // owner check.
        event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onHangingBreakByEntity(HangingBreakByEntityEvent event) {
        if (!(event.getEntity() instanceof ItemFrame)) {
            return;
        }

        final Entity attacker = event.getRemover();

        // A non-player remover cancels the break only if the frame is protected. Unprotected
        // frames are left to break.
        if (!(attacker instanceof Player)) {
            if (EntityProtectionImpl.getOrLoad(event.getEntity()) == null) return;
            event.setCancelled(true);
            return;
        }

        final Player player = (Player) attacker;
        final EntityProtectionImpl protection = EntityProtectionImpl.getOrLoad(event.getEntity());

        if (protection == null) {
            return;
        }

        // An explosion cause is cancelled even when the remover is a player, so it cannot bypass
        // the canModify check.
        if (event.getCause() == HangingBreakEvent.RemoveCause.EXPLOSION) {
            event.setCancelled(true);
        } else if (!protection.canModify(player, true)) {
            event.setCancelled(true);
        } else {
            // A permitted break also removes the protection, using the breaking player's data.
            protection.unlock(true, ProtectionUtil.getPlayerData(player.getUniqueId()), player);
        }
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onPlayerInteract(PlayerInteractEvent event) {
        ItemStack item = event.getItem();

        // Only clicks holding an armor stand item can start the auto-lock check.
        if (item == null || item.getType() != Material.ARMOR_STAND) {
            return;
        }

        Block block = event.getClickedBlock();

        if (block == null) {
            return;
        }

        WorldCache cache = ProtectionUtil.getWorldCache(block.getWorld());

        // A null cache means the world is not tracked, so no lock can be created there.
        if (cache == null) {
            return;
        }

        EntityProtectable protectable = ChestProtect.getPlugin().getProtectables().getProtectable(EntityType.ARMOR_STAND);

        if (protectable == null) {
            return;
        }

        // The stand is expected in the block next to the clicked face, which is where the placed
        // item appears.
        final Location location = block.getRelative(event.getBlockFace()).getLocation();

        // The check is delayed 500 ms and scheduled at the location so the placed stand already
        // exists when nearby entities are scanned.
        PluginCore.getInstance().getTaskManager().runAtLocation(location, () -> {
            ArmorStand armorStand = null;

            // Any unprotected armor stand within half a block counts. If there are several, the
            // last one found is used.
            for (Entity entity : cache.getBukkitWorld().getNearbyEntities(location, .5, .5, .5)) {
                if (entity.getType() == EntityType.ARMOR_STAND && !EntityProtectionImpl.isProtected(entity)) {
                    armorStand = (ArmorStand) entity;
                }
            }

            if (armorStand == null) {
                return;
            }

            final Player player = event.getPlayer();
            final PlayerData data = ProtectionUtil.getPlayerData(player.getUniqueId());

            // Auto-lock applies three checks in order: the region must allow building, canLock
            // must pass, and the player must be able to pay the cost.
            if (data.hasFlag(PlayerFlag.AUTO_LOCK)) {
                if (!ChestProtect.getPlugin().getRegionProviders().canBuildAt(player, location, false)) {
                    PluginCore.getInstance().logInfo(player.getDisplayName() + " failed autolock. Reason: It's enabled that he " +
                            "can only create protections in claims.");
                    return;
                }

                if (!protectable.canLock(data, cache, true, true)) {
                    return;
                }

                final double cost = protectable.getCost(data);

                if (PluginCore.getInstance().getChestHandler().canAfford(player, cost)) {
                    // Constructing the protection registers the stand. markDirty flags the player
                    // data as changed.
                    new EntityProtectionImpl(armorStand, data);
                    data.markDirty();

                    // The cost is withdrawn only after the protection exists, and only when
                    // canAfford passed.
                    PluginCore.getInstance().getChestHandler().withdraw(player, cost);
                    Messages.send(event.getPlayer(), "lock.success", "{cost}", EconomyFormat.formatShort(cost));
                    return;
                } else {
                    // A player who cannot pay falls through to the notify step below instead of
                    // returning.
                    PluginCore.getInstance().logInfo(player.getDisplayName() + " failed autolock. Reason: He has not enough money. He needs: " + EconomyFormat.formatShort(cost));
                }
            }

            // The protectable hint is sent only when the setting is on and the player may build at
            // the location.
            if (PluginConfig.loadValues().getBoolean("event.blockplace.notify")) {
                if (ChestProtect.getPlugin().getRegionProviders().canBuildAt(player, location, false)) {
                    Messages.send(ProtectionUtil.getMessageTarget(player), "event.protectable");
                }
            }
        }, 500, TimeUnit.MILLISECONDS);
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onPlayerLeashEntity(PlayerLeashEntityEvent event) {
        final EntityProtectionImpl protection = EntityProtectionImpl.getOrLoad(event.getEntity());

        if (protection == null) {
            return;
        }

        final Player player = event.getPlayer();

        // Leashing needs the player to be trusted, not canInteract. Untrusted players are told who
        // the owner is.
        if (!protection.isTrusted(player.getUniqueId())) {
            event.setCancelled(true);
            Messages.send(player, "noaccess.protection", "{player}", protection.getOwnerName());
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onVehicleCreate(VehicleCreateEvent event) {
        // MONITOR priority with ignoreCancelled means only hopper minecarts that are actually
        // created get an owner.
        if (event.getVehicle().getType() != EntityType.MINECART_HOPPER) {
            return;
        }

        UUID playerId = null;

        // the first nearby player becomes the owner
        for (Entity entity : event.getVehicle().getNearbyEntities(10, 10, 10)) {
            if (entity instanceof Player) {
                playerId = entity.getUniqueId();
                break;
            }
        }

        // If no player is within 10 blocks in each direction, the cart gets no owner.
        if (playerId == null) {
            return;
        }

        ChestProtect.getPlugin().getVersion().registerVehicleOwner(event.getVehicle(), playerId);
    }

    /**
     * The destroy flag marks explosions that may unlock protections. When it is false, protected
     * blocks always stop the blast, whatever the config says.
     */
    private void handleExplosion(World world, Cancellable cancellable, List<Block> list, boolean destroy) {
        if (!ProtectionUtil.isWorldEnabled(world)) {
            return;
        }

        final boolean allowExplode = destroy && PluginConfig.loadValues().getBoolean("protection.allow-tnt");

        // When explosions are allowed, every protected block in the list is unlocked. When they
        // are not, the first protected block ends the loop.
        for (final Block block : list) {
            final BlockProtectionImpl protection = ProtectionUtil.getProtection(block);

            if (protection == null) {
                continue;
            }

            if (allowExplode) {
                protection.unlock(true, null, null);
            } else {
                final Location location = block.getLocation();
                location.getWorld().playEffect(location, Effect.MOBSPAWNER_FLAMES, 1);

                // a protected block is hit: cancel the whole explosion
                cancellable.setCancelled(true);
                // The block list is emptied as well as cancelled, so no blocks are destroyed even
                // if a later listener uncancels the event.
                list.clear();

                break;
            }
        }
    }
}
