// Stand-in for the Minecraft server's open windows (no registry serves a server): top and bottom inventory of one player.
package stub.world;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class StubInventoryView extends InventoryView {
    private final Inventory top, bottom;
    private final HumanEntity player;
    private final String title;
    private final Runnable onClose;

    /** onClose: what closing does (the player's closeInventory); may be null. */
    public StubInventoryView(Inventory top, Inventory bottom, HumanEntity player, String title, Runnable onClose) {
        this.top = top; this.bottom = bottom; this.player = player; this.title = title; this.onClose = onClose;
    }

    public Inventory getTopInventory() { return top; }
    public Inventory getBottomInventory() { return bottom; }
    public HumanEntity getPlayer() { return player; }
    public String getTitle() { return title; }
    /**
     * With a null onClose this does nothing; the server's view always closes the player's
     * inventory.
     */
    public void close() { if (onClose != null) onClose.run(); }

    /** A shift click on a raw slot: the stack moves to the other inventory of the view (what does not fit stays). */
    public void moveToOtherInventory(int rawSlot) {
        Inventory from = getInventory(rawSlot);
        if (from == null || top == bottom) return;
        int slot = convertSlot(rawSlot);
        ItemStack item = from.getItem(slot);
        if (item == null) return;
        ItemStack left = (from == top ? bottom : top).addItem(item).get(0);
        from.setItem(slot, left);
    }
}
