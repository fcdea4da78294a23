// Stand-in for the Minecraft server API (no registry serves a server): a player places a block (already set when the event fires).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends BlockEvent implements Cancellable {
    /**
     * These are stored without getters; the real event also has getBlockReplacedState,
     * getBlockAgainst and getItemInHand, plus setBuild for canBuild.
     */
    private final BlockState replaced;
    private final Block against;
    private final ItemStack item;
    private final Player player;
    private boolean canBuild;
    private final EquipmentSlot hand;
    private boolean cancelled;
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    public BlockPlaceEvent(Block placed, BlockState replaced, Block against, ItemStack item, Player player, boolean canBuild, EquipmentSlot hand) {
        super(placed);
        this.replaced = replaced; this.against = against; this.item = item; this.player = player; this.canBuild = canBuild; this.hand = hand;
    }

    public Player getPlayer() { return player; }
    public Block getBlockPlaced() { return block; }
    public EquipmentSlot getHand() { return hand; }
    public boolean canBuild() { return canBuild; }
}
