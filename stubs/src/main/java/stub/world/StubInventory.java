// Stand-in for the Minecraft server's inventories (no registry serves a server): containers, menus, double chests, players.
package stub.world;

import java.util.*;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.DoubleChest;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StubInventory implements Inventory {
    private final ItemStack[] items;
    private final InventoryType type;
    private final String title;
    private final InventoryHolder holder;
    private final StubBlock block;

    public StubInventory(InventoryHolder holder, int size, String title) { this(holder, null, InventoryType.CHEST, size, title); }
    public StubInventory(InventoryHolder holder, InventoryType type) { this(holder, type, type.getDefaultTitle()); }
    public StubInventory(InventoryHolder holder, InventoryType type, String title) { this(holder, null, type, type.getDefaultSize(), title); }
    /** The inventory of a container block: its holder is the block's state. */
    StubInventory(StubBlock block, InventoryType type) { this(null, block, type, type.getDefaultSize(), type.getDefaultTitle()); }

    private StubInventory(InventoryHolder holder, StubBlock block, InventoryType type, int size, String title) {
        // Only a negative size fails here; the server requires custom chest inventories to have a
        // multiple of 9 between 9 and 54 slots.
        if (size < 0) throw new IllegalArgumentException("Inventory size must be positive");
        this.holder = holder; this.block = block; this.type = type; this.title = title; this.items = new ItemStack[size];
    }

    /** The title a view of this inventory shows. */
    public String getTitle() { return title; }

    public int getSize() { return items.length; }
    public InventoryType getType() { return type; }
    public InventoryHolder getHolder() { return block != null ? block.getState() instanceof InventoryHolder h ? h : null : holder; }
    public Location getLocation() {
        if (block != null) return block.getLocation();
        return holder instanceof Entity e ? e.getLocation() : null;
    }

    public ItemStack getItem(int index) { return items[index]; }
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item.clone();
    }
    public ItemStack[] getContents() {
        ItemStack[] copy = new ItemStack[getSize()];
        for (int i = 0; i < copy.length; i++) copy[i] = getItem(i);
        return copy;
    }
    public void setContents(ItemStack[] contents) {
        if (contents.length > getSize()) throw new IllegalArgumentException("Invalid inventory size; expected " + getSize() + " or less");
        for (int i = 0; i < getSize(); i++) setItem(i, i < contents.length ? contents[i] : null);
    }
    public void clear() { for (int i = 0; i < getSize(); i++) setItem(i, null); }

    public int firstEmpty() {
        for (int i = 0; i < getSize(); i++) if (getItem(i) == null) return i;
        return -1;
    }
    public int first(Material material) {
        for (int i = 0; i < getSize(); i++) if (getItem(i) != null && getItem(i).getType() == material) return i;
        return -1;
    }
    public boolean contains(Material material) { return first(material) >= 0; }

    /** Fills similar stacks first, then empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int a = 0; a < add.length; a++) {
            ItemStack item = add[a].clone();
            int max = Math.max(1, item.getMaxStackSize());
            for (int i = 0; i < getSize() && item.getAmount() > 0; i++) {
                ItemStack slot = getItem(i);
                if (slot != null && slot.isSimilar(item) && slot.getAmount() < max) {
                    int n = Math.min(item.getAmount(), max - slot.getAmount());
                    slot.setAmount(slot.getAmount() + n);
                    item.setAmount(item.getAmount() - n);
                }
            }
            for (int i = firstEmpty(); i >= 0 && item.getAmount() > 0; i = firstEmpty()) {
                ItemStack put = item.clone();
                put.setAmount(Math.min(item.getAmount(), max));
                setItem(i, put);
                item.setAmount(item.getAmount() - put.getAmount());
            }
            if (item.getAmount() > 0) left.put(a, item);
        }
        return left;
    }
    /** Takes the amounts of similar stacks out; returns what was not found, by argument index. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... remove) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int a = 0; a < remove.length; a++) {
            ItemStack item = remove[a].clone();
            for (int i = 0; i < getSize() && item.getAmount() > 0; i++) {
                ItemStack slot = getItem(i);
                if (slot == null || !slot.isSimilar(item)) continue;
                int n = Math.min(item.getAmount(), slot.getAmount());
                item.setAmount(item.getAmount() - n);
                if (n == slot.getAmount()) setItem(i, null); else slot.setAmount(slot.getAmount() - n);
            }
            if (item.getAmount() > 0) left.put(a, item);
        }
        return left;
    }

    public Iterator<ItemStack> iterator() { return Arrays.asList(getContents()).iterator(); }

    @Override public String toString() { return "StubInventory{" + type + ", " + title + "}"; }

    /** The 54 slots of a double chest: the left half's 27 slots, then the right half's. */
    public static class Large extends StubInventory {
        private final StubInventory left, right;

        Large(StubInventory left, StubInventory right) {
            super(null, null, InventoryType.CHEST, left.getSize() + right.getSize(), "Large Chest");
            this.left = left; this.right = right;
        }
        @Override public ItemStack getItem(int i) { return i < left.getSize() ? left.getItem(i) : right.getItem(i - left.getSize()); }
        @Override public void setItem(int i, ItemStack item) {
            if (i < left.getSize()) left.setItem(i, item); else right.setItem(i - left.getSize(), item);
        }
        @Override public InventoryHolder getHolder() { return new DoubleChest(this); }
        /** The middle between the two halves, as the server gives it. */
        @Override public Location getLocation() { return left.getLocation().add(right.getLocation()).multiply(0.5); }
        @Override public boolean equals(Object o) { return o instanceof Large d && d.left == left && d.right == right; }
        @Override public int hashCode() { return System.identityHashCode(left) * 31 + System.identityHashCode(right); }
    }

    /** A player's inventory: 36 slots (0-8 the hot bar), then boots, leggings, chestplate, helmet and the off hand. */
    public static class Player extends StubInventory implements PlayerInventory {
        private int held;

        public Player(HumanEntity owner) { super(owner, InventoryType.PLAYER); }
        public ItemStack getItemInMainHand() {
            ItemStack item = getItem(held);
            return item != null ? item : new ItemStack(Material.AIR);
        }
        public void setItemInMainHand(ItemStack item) { setItem(held, item); }
        public int getHeldItemSlot() { return held; }
        /**
         * No range check: the server rejects slots outside 0 to 8, while here any value is kept
         * and getItemInMainHand then reads that slot, which throws for a negative slot or one past
         * the last.
         */
        public void setHeldItemSlot(int slot) { held = slot; }
        @Override public int firstEmpty() {
            for (int i = 0; i < 36; i++) if (getItem(i) == null) return i;
            return -1;
        }
    }
}
