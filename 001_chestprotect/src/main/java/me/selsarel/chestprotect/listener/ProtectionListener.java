/*
 * Enforces block protections by listening to block, piston, liquid, redstone, lectern and player
 * events and looking up the protection at each affected block through the inherited data manager.
 * Fire, piston, bucket, liquid, spread and entity handlers cancel the change when a protection is
 * found, and pistons are also removed shortly after; redstone current is set to zero instead.
 * Break, place and click handlers check ownership or trust and may unlock, create, move or open a
 * protection, and auto-lock charges the player after the owner's data resolves asynchronously.
 * Clicks go either to access checks, door toggling and notices, or to the player's pending action.
 */
package me.selsarel.chestprotect.listener;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.gui.menu.ProtectionAction;
import me.selsarel.chestprotect.config.PluginConfig;
import me.selsarel.chestprotect.protectable.Protectable;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.economy.EconomyFormat;
import me.selsarel.chestprotect.util.MaterialSets;
import me.selsarel.chestprotect.util.UpdateChecker;
import me.selsarel.chestprotect.protection.BlockProtectionImpl;
import me.selsarel.chestprotect.player.data.PendingAction;
import me.selsarel.chestprotect.player.data.PlayerData;
import me.selsarel.chestprotect.cache.WorldCache;
import me.selsarel.chestprotect.regions.LandsProtectionIntegration;
import me.selsarel.chestprotect.integration.lands.flags.LandsFlags;
import me.selsarel.chestprotect.api.events.PlayerOpenProtectionEvent;
import me.selsarel.chestprotect.api.player.flag.PlayerFlag;
import me.selsarel.chestprotect.api.protection.enums.Type;
import me.selsarel.chestprotect.api.protection.flag.ProtectionFlag;
import me.selsarel.chestprotect.integration.ChestActions;
import me.selsarel.chestprotect.integration.ChestFaces;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.Tag;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Hopper;
import org.bukkit.block.data.Openable;
import org.bukkit.block.data.type.Chest;
import org.bukkit.block.data.type.Door;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerTakeLecternBookEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class ProtectionListener extends AbstractListener implements Listener {
    private final ChestProtect plugin = ChestProtect.getPlugin();

    /**
     * The Openable change exists only in the data object until it is written back; the true
     * argument applies physics so neighbouring blocks react to the new state.
     */
    private static void setDoorOpen(Block block, Openable data, boolean open) {
        data.setOpen(open);
        block.setBlockData(data, true);
    }

    /**
     * Toggles a door and returns true when it did, so the caller can cancel the click and the game
     * does not toggle the block a second time. Trapdoors other than IRON_TRAPDOOR, and openables
     * that are not doors, return false without any change; an iron trapdoor skips the partner
     * search.
     */
    private static boolean toggleDoor(Block doorBlock, Player player) {
        Openable openable = (Openable) doorBlock.getBlockData();
        boolean open = !openable.isOpen();
        Material type = doorBlock.getType();

        if (Tag.TRAPDOORS.isTagged(type) || !(openable instanceof Door)) {
            if (type != Material.IRON_TRAPDOOR) {
                return false;
            }
        } else {
            Door door = (Door) openable;
            BlockFace toLeft;
            BlockFace toRight;

            // Maps the facing to the door's two sides; any non-horizontal facing leaves both null,
            // and no neighbour is touched.
            switch (door.getFacing()) {
                case NORTH:
                    toLeft = BlockFace.EAST;
                    toRight = BlockFace.WEST;
                    break;
                case EAST:
                    toLeft = BlockFace.SOUTH;
                    toRight = BlockFace.NORTH;
                    break;
                case SOUTH:
                    toLeft = BlockFace.WEST;
                    toRight = BlockFace.EAST;
                    break;
                case WEST:
                    toLeft = BlockFace.NORTH;
                    toRight = BlockFace.SOUTH;
                    break;
                default:
                    toLeft = null;
                    toRight = null;
                    break;
            }

            if (toLeft != null) {
                Block onLeft;

                // The hinge picks the side: a north-facing door with a right hinge checks the
                // block to the west, and one with a left hinge checks the block to the east.
                if (door.getHinge().equals(Door.Hinge.RIGHT)) {
                    onLeft = doorBlock.getRelative(toRight);
                } else {
                    onLeft = doorBlock.getRelative(toLeft);
                }

                // The neighbouring door follows the new state only when it is unprotected or its
                // protection trusts the clicker, and it is written only if its state differs.
                if (Tag.DOORS.isTagged(onLeft.getType())) {
                    BlockProtectionImpl protection = ChestProtect.getPlugin().getDatabase().getProtectionAt(onLeft);

                    if (protection == null || protection.isTrusted(player.getUniqueId())) {
                        Openable doorNearby = (Openable) onLeft.getBlockData();

                        if (doorNearby.isOpen() != open) {
                            setDoorOpen(onLeft, doorNearby, open);
                        }
                    }
                }
            }
        }

        // The clicked door is set after its partner; the iron door sound is used for every door
        // type and is picked by the new state.
        setDoorOpen(doorBlock, openable, open);
        if (open) {
            doorBlock.getWorld().playSound(doorBlock.getLocation(), Sound.BLOCK_IRON_DOOR_OPEN, 1.0f, 1.0f);
        } else {
            doorBlock.getWorld().playSound(doorBlock.getLocation(), Sound.BLOCK_IRON_DOOR_CLOSE, 1.0f, 1.0f);
        }

        return true;
    }

    /**
     * Lands decides first: its open flag at the protection's location grants access, and with
     * integration.lands.owner-unlock on, so does owning that land; null flags skip both checks.
     * Then the region providers are asked about the protection's type: if they do not allow it,
     * canInteract on the protection gives the answer, otherwise the result is true.
     */
    public static boolean checkAccess(Player player, BlockProtectionImpl protection) {
        Location loc = protection.getLocation();
        LandsFlags flags = (LandsFlags) LandsProtectionIntegration.getInstance().getFlags();

        if (flags != null) {
            if (flags.canOpen(player, loc)) {
                return true;
            }

            if (PluginConfig.getInstance().getBoolean("integration.lands.owner-unlock")) {
                if (flags.isOwner(player.getUniqueId(), protection.getLocation())) {
                    return true;
                }
            }
        }

        if (!ChestProtect.getPlugin().getRegionProviders().isMaterialAllowed(player, loc, protection.getType())) {
            return protection.canInteract(player, true);
        }

        return true;
    }

    /**
     * Breaking a protected block needs canBreak, and a permitted break unlocks the protection with
     * the breaker's cached data. Breaking the support under a protected block whose type has
     * gravity is handled the same way, since that block would fall.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent e) {
        BlockProtectionImpl protection = protections.getProtectionAt(e.getBlock());
        Player player = e.getPlayer();

        if (protection != null) {
            if (!protection.canBreak(player, true)) {
                e.setCancelled(true);
            } else {
                protection.unlock(true, protections.getPlayerCached(player.getUniqueId()), player);
            }
        } else {
            // Subtracting -1 on y moves up one block: a break at y=64 checks for a protection at
            // y=65.
            Location loc = e.getBlock().getLocation().subtract(0, -1, 0);
            protection = protections.getProtectionAt(loc);

            if (protection != null && protection.getType().hasGravity()) {
                if (!protection.canBreak(player, true)) {
                    e.setCancelled(true);
                } else {
                    protection.unlock(true, protections.getPlayerCached(player.getUniqueId()), player);
                }
            }

        }
    }

    /**
     * Cancels fire starting at a protected block in an enabled world.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onBlockIgnite(BlockIgniteEvent e) {
        Location loc = e.getBlock().getLocation();
        if (!protections.isWorldEnabled(loc.getWorld())) {
            return;
        }

        if (protections.getProtectionAt(loc) != null) {
            e.setCancelled(true);
        }
    }

    /**
     * If any pushed block is protected, the push is cancelled and the piston itself is removed 250
     * ms later: an explosion effect plays, the piston drops as an item, its block is set to air
     * and flames are shown. The loop breaks at the first hit, so only one task is scheduled.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onPistonExtend(BlockPistonExtendEvent event) {
        Block block = event.getBlock();
        if (!protections.isWorldEnabled(block.getWorld())) {
            return;
        }

        for (Block b : event.getBlocks()) {
            if (protections.getProtectionAt(b) != null) {
                event.setCancelled(true);

                //remove the piston block and drop it as an item
                PluginCore.getInstance().getTaskManager().scheduleDelayed(block.getLocation(), () -> {
                    Location loc = block.getLocation();
                    World world = loc.getWorld();
                    Material material = block.getType();

                    // The type is read when the task runs; if the piston is already gone it reads
                    // AIR and nothing happens, so nothing drops for a block that was already
                    // removed.
                    if (material != Material.AIR) {
                        // With power 0 the explosion serves only as an effect; the lines after it
                        // remove the piston.
                        world.createExplosion(loc, 0);
                        world.dropItem(loc, new ItemStack(material));
                        block.setType(Material.AIR);
                        world.playEffect(loc, Effect.MOBSPAWNER_FLAMES, 1);
                    }
                }, 250, TimeUnit.MILLISECONDS);
                break;
            }
        }
    }

    /**
     * Works like onPistonExtend for a sticky piston pulling a protected block; a non-sticky
     * retract pulls nothing and returns early.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onPistonRetract(BlockPistonRetractEvent event) {
        //should not be able to pick up any protected block

        Block block = event.getBlock();
        if (!protections.isWorldEnabled(block.getWorld())) {
            return;
        }

        if (!event.isSticky()) {
            return;
        }

        for (Block b : event.getBlocks()) {
            if (protections.getProtectionAt(b) != null) {
                event.setCancelled(true);

                Location loc = block.getLocation();

                PluginCore.getInstance().getTaskManager().scheduleDelayed(loc, () -> {
                    World world = loc.getWorld();
                    Material material = block.getType();

                    if (material != Material.AIR) {
                        assert world != null;

                        world.createExplosion(loc, 0);
                        world.dropItem(loc, new ItemStack(material));
                        block.setType(Material.AIR);
                        world.playEffect(loc, Effect.MOBSPAWNER_FLAMES, 1);
                    }
                }, 250, TimeUnit.MILLISECONDS);
                break;
            }
        }
    }

    /**
     * Runs at HIGHEST with ignoreCancelled, so a placement cancelled earlier, for example by
     * onHopperPlace at HIGH, never reaches it; it also returns when the game denies building.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent e) {
        if (!e.canBuild()) {
            return;
        }

        Block block = e.getBlockPlaced();
        Location loc = block.getLocation();
        // A null world cache ends handling: no chest merge, hopper owner, auto-lock or notice
        // happens there.
        WorldCache worldCache = protections.getWorldCache(block.getWorld());

        if (worldCache != null) {
            Material material = block.getType();
            Protectable protectable = ChestProtect.getPlugin().getProtectables().getProtectable(material);

            if (protectable != null) {
                Player player = e.getPlayer();
                UUID uuid = player.getUniqueId();

                //if player places right double chest block, do not register
                //as protection. Move this chest block's location to the
                //left double chest block location
                if (material == Material.CHEST || material == Material.TRAPPED_CHEST) {
                    Chest chest = (Chest) block.getState().getBlockData();
                    Chest.Type chestType = chest.getType();

                    // loc is moved to the partner before the lookup, so when the partner is
                    // unprotected, the later region build checks use the partner's location.
                    if (chestType == Chest.Type.RIGHT) {
                        //check if we already have a protection at the connected chest
                        BlockFace connectedFace = ChestFaces.getPartnerFace(chest);

                        if (connectedFace != null) {
                            loc = block.getRelative(connectedFace).getLocation();

                            BlockProtectionImpl protection = protections.getProtectionAt(loc);

                            // With a partner protection, a non-owner is refused with a message and
                            // the owner keeps it unchanged; both cases return before hopper
                            // registration and auto-lock.
                            if (protection != null) {
                                if (!protection.isOwner(uuid)) {
                                    e.setCancelled(true);
                                    messages.send(player, "noaccess.protection", "{player}", protection.getOwnerName());
                                }

                                return;
                            }
                        }
                    } else if (chestType == Chest.Type.LEFT) {
                        BlockFace connectedFace = ChestFaces.getPartnerFace(chest);

                        if (connectedFace != null) {
                            Location protectionLoc = block.getRelative(connectedFace).getLocation();
                            BlockProtectionImpl protection = protections.getProtectionAt(protectionLoc);

                            if (protection != null) {
                                if (!protection.isOwner(uuid)) {
                                    e.setCancelled(true);
                                    messages.send(player, "noaccess.protection", "{player}", protection.getOwnerName());
                                } else {
                                    // reset runs now, but the move waits for the owner's data: the
                                    // protection takes the placed block's location, joins that
                                    // chunk and is saved, and the owner's entry, keyed by world
                                    // and id, is removed, added back and pushed as an update.
                                    protection.reset();

                                    // loc is reassigned in the right-half branch, so the lambda
                                    // needs this effectively final copy.
                                    final Location newLoc = loc;

                                    PluginCore.getInstance().getHelper().getOwnerAsync(protection.getOwner()).thenAccept(owner -> {
                                        protection.setLocation(newLoc);
                                        protection.getChunk().addProtection(protection, false);
                                        protection.save();

                                        owner.removeProtection(protection.getChunk().world, protection.id);
                                        owner.addProtection(protection);
                                        owner.sendUpdate();
                                    }).exceptionally(th -> {
                                        PluginCore.getInstance().logError("Failed to extend double chest.", th);
                                        return null;
                                    });
                                }

                                return;
                            }
                        }
                    }

                    // Reached by chests that are single, have no partner face or have an
                    // unprotected partner; the placer is recorded as hopper owner.
                    ChestActions.registerHopperOwner(block, uuid);
                }

                PlayerData playerData = protections.getPlayerCached(uuid);

                // Auto-lock skips blocks already protected, places where the region providers
                // refuse building at loc, and protectables whose canLock fails; the cost is
                // checked with hasMoney before locking. Without auto-lock,
                // event.block-place.notify tells players who can build there that the block is
                // protectable.
                if (playerData.hasFlag(PlayerFlag.AUTO_LOCK)) {
                    if (protections.getProtectionAt(e.getBlockPlaced()) != null) {
                        return;
                    }

                    if (!ChestProtect.getPlugin().getRegionProviders().canBuild(player, loc, true)) {
                        return;
                    }

                    if (protectable.canLock(playerData, worldCache, true, true)) {
                        double cost = protectable.getCost(playerData);

                        if (PluginCore.getInstance().getEconomy().hasMoney(player, cost)) {

                            // The protection is created only after the owner's data resolves, and
                            // the withdrawal follows in the same callback; if the lookup fails or
                            // construction throws, withdraw is not reached and a warning with the
                            // stack trace is logged.
                            PluginCore.getInstance().getHelper().getOwnerAsync(uuid).thenAccept(data -> {
                                new BlockProtectionImpl(
                                        protections.getBlockLocation(block),
                                        data, material);

                                PluginCore.getInstance().getEconomy().withdraw(player, cost);

                                messages.send(e.getPlayer(), "lock.success", "{cost}", EconomyFormat.formatShort(cost));
                                PluginCore.getInstance().getConfig().playSound(player, player.getLocation(), "protection.sound.locked");
                            }).exceptionally(th -> {
                                PluginCore.logWarning("Failed autolock.");
                                th.printStackTrace();
                                return null;
                            });
                        } else {
                            messages.send(player, "lock.auto.cost", "{cost}", EconomyFormat.formatShort(cost));
                        }
                    }
                } else if (PluginConfig.getInstance().getBoolean("event.block-place.notify")) {
                    if (ChestProtect.getPlugin().getRegionProviders().canBuild(player, loc, false)) {
                        messages.send(player, "event.protectable");
                    }
                }
            }
        }
    }

    /**
     * Acts only on hoppers. A hopper under a protected container is cancelled with a message
     * unless isTrustedHopper passes for the placer; any hopper this handler lets through is given
     * the placer as owner through getVersion().
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onHopperPlace(BlockPlaceEvent e) {
        Block hopperBlock = e.getBlock();
        if (hopperBlock.getType() != Material.HOPPER) {
            return;
        }

        Block block = hopperBlock.getRelative(BlockFace.UP);

        if (MaterialSets.containers.contains(block.getType())) {
            BlockProtectionImpl protection = protections.getProtectionAt(block);

            if (protection != null) {
                if (!protection.isTrustedHopper(e.getPlayer().getUniqueId())) {
                    e.setCancelled(true);
                    messages.sendPrefixed(e.getPlayer(), "hopper.placement");
                    return;
                }
            }
        }

        ChestProtect.getPlugin().getVersion().setHopperOwner((Hopper) hopperBlock.getState(), e.getPlayer().getUniqueId());
    }

    /**
     * Cancels emptying a bucket into a protected block.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onBucketEmpty(PlayerBucketEmptyEvent event) {
        if (protections.getProtectionAt(event.getBlock()) != null) {
            event.setCancelled(true);
        }
    }

    /**
     * Cancels liquid flowing into a protected block; the block it flows from is not checked.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onLiquidFlow(BlockFromToEvent event) {
        if (protections.getProtectionAt(event.getToBlock()) != null) {
            event.setCancelled(true);
        }
    }

    /**
     * Any entity's change to a protected block is cancelled, not only an enderman's.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onEntityChangeBlock(EntityChangeBlockEvent event) {
        //prevent enderman from taking protected blocks
        if (protections.getProtectionAt(event.getBlock()) != null) {
            event.setCancelled(true);
        }
    }

    /**
     * Only a rising edge goes on: old current 0 and new current at least 1, so 0 to 15 is checked,
     * while 5 to 15 or 15 to 0 pass unchanged. A protected block without the REDSTONE flag gets a
     * new current of 0 and stays unpowered.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onRedstone(BlockRedstoneEvent event) {
        if (event.getOldCurrent() != 0 || event.getNewCurrent() < 1) {
            return;
        }

        Block block = event.getBlock();
        BlockProtectionImpl protection = protections.getProtectionAt(block);

        if (protection == null) {
            return;
        }

        if (!protection.hasFlag(ProtectionFlag.REDSTONE)) {
            event.setNewCurrent(0);
        }
    }

    /**
     * Cancels spreading into a protected block in an enabled world.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onBlockSpread(BlockSpreadEvent e) {
        Location loc = e.getBlock().getLocation();

        if (!protections.isWorldEnabled(loc.getWorld())) {
            return;
        }

        if (protections.getProtectionAt(loc) != null) {
            e.setCancelled(true);
        }
    }

    /**
     * Without PUBLIC_TAKE access to a protected lectern, the book stays and the player's open
     * lectern view is closed.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onTakeLecternBook(PlayerTakeLecternBookEvent e) {
        BlockProtectionImpl protection = protections.getProtectionAt(e.getLectern().getBlock());

        if (protection == null) {
            return;
        }

        if (!protection.hasAccess(e.getPlayer(), ProtectionFlag.PUBLIC_TAKE, true)) {
            e.setCancelled(true);
            e.getPlayer().getOpenInventory().close();
        }
    }

    /**
     * LOWEST priority runs this before other handlers of the event. Off-hand events are dropped so
     * a click is handled once, for the main hand, and only block clicks go on.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPlayerInteract(PlayerInteractEvent event) {
        Block clickedBlock = event.getClickedBlock();

        if (clickedBlock == null) {
            return;
        }

        if (event.getHand() == EquipmentSlot.OFF_HAND) {
            return;
        }

        Action action = event.getAction();
        if (!(action == Action.RIGHT_CLICK_BLOCK || action == Action.LEFT_CLICK_BLOCK)) {
            return;
        }

        // In a disabled world, only a player with a pending action is stopped, with a
        // world-invalid message.
        if (!protections.isWorldEnabled(clickedBlock.getWorld())) {
            Player player = event.getPlayer();

            if (protections.getPlayerCached(player.getUniqueId()).getPendingAction() != null) {
                event.setCancelled(true);
                messages.send(player, "world-invalid", "{world}", clickedBlock.getWorld().getName());
            }

            return;
        }

        Material material = clickedBlock.getType();

        // On a block that cannot be protected, a player with a pending action gets the click
        // cancelled and an object-invalid message naming the material; placing a block with
        // auto-lock on returns first, so the placement goes ahead.
        if (!ChestProtect.getPlugin().getProtectables().isProtectable(material)) {
            // placing a block while auto lock is enabled
            if (event.isBlockInHand() && protections.getPlayerCached(event.getPlayer().getUniqueId()).hasFlag(PlayerFlag.AUTO_LOCK)) {
                return;
            }

            Player player = event.getPlayer();

            if (protections.getPlayerCached(player.getUniqueId()).getPendingAction() != null) {
                event.setCancelled(true);
                messages.send(player, "object-invalid", "{object}", material.toString());
            }

            return;
        }

        BlockProtectionImpl protection = protections.getProtectionAt(clickedBlock);
        PlayerData playerData = protections.getPlayerCached(event.getPlayer().getUniqueId());

        // This branch handles normal use of a protected block; an unprotected block or any pending
        // action goes to the else branch.
        if (protection != null && playerData.getPendingAction() == null) {
            Player player = event.getPlayer();
            UUID uuid = player.getUniqueId();

            // A left click counts only when sneaking. Without canModify it is cancelled; with it a
            // ProtectionAction runs for this protection, unless the held item's name contains
            // SIGN, FRAME or HOPPER (for example OAK_SIGN or ITEM_FRAME), which leaves the click
            // to the game. An empty hand gives an empty name and runs the action.
            if (event.getAction() != Action.RIGHT_CLICK_BLOCK) {
                if (!player.isSneaking()) {
                    return;
                }

                if (!protection.canModify(event.getPlayer(), true)) {
                    event.setCancelled(true);
                } else {
                    ItemStack itemInHand = event.getItem();
                    String materialName;

                    if (itemInHand != null) {
                        materialName = itemInHand.getType().toString();
                    } else {
                        materialName = "";
                    }

                    if (materialName.contains("SIGN") || materialName.contains("FRAME") || materialName.contains("HOPPER")) {
                        return;
                    }

                    event.setCancelled(true);

                    ProtectionAction protectionAction = new ProtectionAction(playerData, playerData, protection, true);
                    protectionAction.execute();
                }

                return;
            } else {
                // Putting a book on a protected lectern needs canModify, not just access.
                if (clickedBlock.getType() == Material.LECTERN) {
                    if (event.getItem() != null && Tag.ITEMS_LECTERN_BOOKS.isTagged(event.getItem().getType())) {
                        if (!protection.canModify(event.getPlayer(), true)) {
                            event.setCancelled(true);
                            return;
                        }
                    }
                }
            }

            // Only right clicks reach here; checkAccess decides whether the block may be used.
            if (!checkAccess(player, protection)) {
                event.setCancelled(true);
                return;
            }

            // For block protections, a true result from UpdateChecker.fireEvent for the open event
            // stops here, before door toggling and notices.
            if (protection.type() == Type.BLOCK) {
                if (UpdateChecker.fireEvent(new PlayerOpenProtectionEvent(player, protection))) {
                    return;
                }

                // With event.open-protection.double-doors on, door-like protections go through
                // toggleDoor, and the click is cancelled only when it toggled, so other openables
                // keep the game's handling.
                if (protection.isDoorLike()) {
                    if (PluginConfig.getInstance().getBoolean("event.open-protection.double-doors")) {
                        if (toggleDoor(clickedBlock, player)) {
                            event.setCancelled(true);
                        }
                    }
                }

                // Players with NOTIFICATIONS are told on each open whether the protection is their
                // own or whose it is.
                if (playerData.hasFlag(PlayerFlag.NOTIFICATIONS)) {
                    if (protection.isOwner(uuid)) {
                        messages.sendPrefixed(player, "event.open-owner");
                    } else {
                        messages.send(player, "event.open-trusted", "{player}", protection.getOwnerName());
                    }
                }
            }
        } else {
            // An unprotected block without a pending action returns here; otherwise the click is
            // consumed and handleAction applies the pending action, with protection null for an
            // unprotected block.
            PendingAction pendingAction = playerData.getPendingAction();

            if (pendingAction == null) {
                return;
            }

            event.setCancelled(true);
            ChestActions.handleAction(pendingAction, protection, playerData, clickedBlock);
        }
    }
}
