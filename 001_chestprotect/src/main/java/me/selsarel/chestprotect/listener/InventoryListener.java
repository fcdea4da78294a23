/*
 * Ties container inventories to block protections found through the inherited PROTECTIONS lookup.
 * Both click handlers resolve the protection the same way: a block-backed holder through its
 * block, a double chest through the inventory location, and any other holder is ignored. The
 * NORMAL-priority handler cancels clicks the player may not make, and the MONITOR handler skips
 * cancelled clicks and refreshes the hologram of the protection involved. A hopper may pull out of
 * a protected container only when the protection trusts the hopper's owner; otherwise the move is
 * cancelled and a placed hopper is removed shortly after.
 */
package me.selsarel.chestprotect.listener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.protection.BlockProtectionImpl;
import me.selsarel.chestprotect.api.protection.flag.ProtectionFlag;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.util.UpdateChecker;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.DoubleChest;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.BlockInventoryHolder;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class InventoryListener extends AbstractListener implements Listener {

    //Handling hologram updates

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onInventoryClick(final InventoryClickEvent event) {
        // A click outside the inventory window has no clicked inventory.
        if (event.getClickedInventory() == null) {
            return;
        }

        ItemStack item = event.getCurrentItem();
        if (item == null || item.getType() == Material.AIR) { // empty slots wont make a change
            return;
        }

        // The top inventory is used, so a click in the player's own lower inventory still
        // refreshes the container's hologram.
        Inventory inv = event.getView().getTopInventory();
        BlockProtectionImpl prot;
        InventoryHolder invholder = inv.getHolder();

        if (invholder instanceof BlockInventoryHolder) {
            prot = PROTECTIONS.getProtectionAt(((BlockInventoryHolder) invholder).getBlock());
        } else if (invholder instanceof DoubleChest) {
            // A DoubleChest holder is not a BlockInventoryHolder, so its block comes from the
            // inventory location, which may be null.
            Location loc = inv.getLocation();
            if (loc == null) {
                return;
            }
            prot = PROTECTIONS.getProtectionAt(loc.getBlock());
        } else {
            return;
        }

        //updating
        if (prot != null) {
            // The click has not changed the contents yet when this runs, so the refresh is
            // scheduled with a delay of 1L instead of done now.
            prot.scheduleHologram(1L);
        }
    }

    //Block permissions on actual chest

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onInventoryClickAccess(InventoryClickEvent event) {
        HumanEntity he = event.getWhoClicked();
        // Only players are checked, which keeps the cast to Player below valid.
        if (he.getType() != EntityType.PLAYER) {
            return;
        }

        Inventory clicked = event.getClickedInventory();
        if (clicked == null) {
            return;
        }

        // This is the view's top inventory; comparing it with the clicked inventory below tells
        // the container apart from the player's own inventory.
        Inventory inv = event.getInventory();
        BlockProtectionImpl prot;
        InventoryHolder invholder = inv.getHolder();

        if (invholder instanceof BlockInventoryHolder) {
            Block block = ((BlockInventoryHolder) invholder).getBlock();

            prot = PROTECTIONS.getProtectionAt(block);
            if (prot == null) {
                return;
            }
        } else if (invholder instanceof DoubleChest) {
            Location loc = inv.getLocation();
            if (loc == null) {
                return;
            }
            prot = PROTECTIONS.getProtectionAt(loc.getBlock());
            if (prot == null) {
                return;
            }
        } else {
            return;
        }

        Player player = (Player) he;
        // Clicking a chest slot makes inv equal clicked, so PUBLIC_TAKE is checked; clicking in
        // the player's inventory, as in a shift-click into the chest, checks PUBLIC_INSERT.
        if (!prot.canAccess(
                player,
                inv.equals(clicked) ? ProtectionFlag.PUBLIC_TAKE : ProtectionFlag.PUBLIC_INSERT,
                true)
        ) {
            event.setCancelled(true);
            // Besides cancelling, the view is closed so the denied player no longer has the
            // container open.
            event.getView().close();
        }
    }

    // Hoppers pushing/pulling

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryMoveItem(InventoryMoveItemEvent event) {
        Inventory dest = event.getDestination();
        // Hopper minecarts also have HOPPER inventories, so both kinds of hopper reach the checks
        // below; moves into any other inventory are not checked here.
        if (dest.getType() != InventoryType.HOPPER) {
            return;
        }

        Inventory source = event.getSource();
        // The source is the container being drained; one without a location cannot match a
        // protected block.
        Location loc = source.getLocation();
        if (loc == null) {
            return;
        }

        BlockProtectionImpl prot = PROTECTIONS.getProtectionAt(loc.getBlock());
        if (prot == null) {
            return;
        }

        Location hopperLoc = dest.getLocation();

        // The owner is read from the minecart entity or from the hopper block, depending on the
        // holder.
        final boolean hopperMinecart = dest.getHolder() instanceof Minecart;
        final UUID uuid = hopperMinecart
                ? ChestProtect.getPlugin().getVersion().getOwnerUuid((Entity) dest.getHolder())
                : ChestProtect.getPlugin().getVersion().getOwnerUuid(hopperLoc.getBlock());

        // A trusted hopper's transfer goes ahead and the hologram is updated at once.
        if (prot.isTrustedHopper(uuid)) { // hopper may pull
            prot.updateHologram();
        } else {
            event.setCancelled(true);

            // A minecart only has its transfer cancelled and is left in place.
            if (hopperMinecart) { // may come unwanted chest breaks
                return;
            }

            // The removal runs 250 ms later through the task manager at the hopper location, after
            // this handler has returned.
            PluginCore.getInstance().getTaskManager().runLater(hopperLoc, () -> {
                Block hblock = hopperLoc.getBlock();
                World world = hopperLoc.getWorld();

                // Power 0.0F gives the explosion effect without destroying blocks.
                world.createExplosion(hopperLoc, 0.0F);

                Material accidentialType = hblock.getType();
                // The block is read again inside the task; if it is already air, nothing is
                // dropped, fired or messaged.
                if (accidentialType != Material.AIR) {
                    world.dropItem(hopperLoc, new ItemStack(accidentialType));

                    List<Block> list = new ArrayList<>(1);
                    list.add(hblock);

                    // Other plugins see the removal as a block explosion of just this block, fired
                    // before the block is set to air.
                    BlockExplodeEvent compatibilityEvent = new BlockExplodeEvent(hblock, list, 0.0F);
                    UpdateChecker.fireEvent(compatibilityEvent);
                    hblock.setType(Material.AIR);
                    world.playEffect(hopperLoc, Effect.MOBSPAWNER_FLAMES, 1);

                    // The owner is messaged only while online; getPlayer gives null otherwise.
                    Player player = Bukkit.getPlayer(uuid);
                    if (player != null) {
                        // Placeholders are replaced pairwise: {world} with the world name, and
                        // {x}, {y}, {z} with the block coordinates of loc, the source container.
                        Messages.sendMessage(player, "hopper.removed", new String[]{"{world}", "{x}", "{y}", "{z}"},
                                new String[]{world.getName(), String.valueOf(loc.getBlockX()), String.valueOf(loc.getBlockY()), String.valueOf(loc.getBlockZ())}
                        );
                    }
                }
            }, 250L, TimeUnit.MILLISECONDS);
        }
    }

}
