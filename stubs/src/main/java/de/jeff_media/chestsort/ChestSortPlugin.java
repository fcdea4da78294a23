// Stand-in for the ChestSort plug-in (no registry serves it): the run sorts a container for a player with
// stand ChestSort sort PLAYER WORLD X Y Z  - fires ChestSortEvent and, unless cancelled, sorts the items by material.
package de.jeff_media.chestsort;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Objects;

import de.jeff_media.chestsort.api.ChestSortEvent;

import org.bukkit.Bukkit;
import org.bukkit.block.BlockState;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandIn;

public class ChestSortPlugin extends JavaPlugin implements StandIn {

    @Override
    public String run(String[] a) {
        BlockState state = Bukkit.getWorld(a[2]).getBlockAt(Integer.parseInt(a[3]), Integer.parseInt(a[4]), Integer.parseInt(a[5])).getState();
        if (!(state instanceof InventoryHolder)) {
            return "not a container";
        }
        Inventory inventory = ((InventoryHolder) state).getInventory();
        ChestSortEvent event = new ChestSortEvent(inventory, Bukkit.getPlayer(a[1]));
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return "sort cancelled";
        }
        ItemStack[] items = inventory.getContents();
        ItemStack[] sorted = Arrays.stream(items).filter(Objects::nonNull)
                .sorted(Comparator.comparing(item -> item.getType().name())).toArray(ItemStack[]::new);
        inventory.setContents(Arrays.copyOf(sorted, items.length));
        return "sorted";
    }
}
