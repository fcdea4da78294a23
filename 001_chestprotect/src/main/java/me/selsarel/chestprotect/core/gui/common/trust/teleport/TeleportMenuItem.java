/*
 * Base for paged menus that list teleport locations held in a TeleportHelper. loadItems narrows
 * the locations by world, getItemCount pages over the result, and onClick turns each filtered
 * location into a slot item whose handler teleports on right-click or otherwise passes the click
 * to the subclass. Subclasses supply the cost, extra message values, click handling and a refresh
 * action, and update calls onRefresh after a removal while the target is offline.
 */
package me.selsarel.chestprotect.core.gui.common.trust.teleport;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.Predicate;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.api.world.BlockPosition;
import me.selsarel.chestprotect.core.api.exception.unhandled.UnhandledItemException;
import me.selsarel.chestprotect.core.gui.menu.component.items.ClickItem;
import me.selsarel.chestprotect.core.gui.menu.component.items.SlotItem;
import me.selsarel.chestprotect.core.gui.menu.inventory.PagedInventoryMenu;
import me.selsarel.chestprotect.player.PlayerSession;

import org.bukkit.World;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Paged menu of locations; right-clicking an entry teleports the viewer there.
public abstract class TeleportMenuItem extends PagedInventoryMenu {
   protected final TeleportHelper helper;

   public TeleportMenuItem(@NotNull String name, PlayerSession viewer, PlayerSession target, @Nullable World world, Map entries, String[] placeholders) {
      super(name, viewer, target);
      this.helper = new TeleportHelper(viewer, target, world, entries, placeholders);
   }

   @Override
   protected final void loadItems() {
      this.helper.applyWorldFilter();
   }

   @Override
   protected int getItemCount() {
      return this.helper.count();
   }

   protected abstract double getCost();

   @Nullable
   protected abstract String[] getMessageArgs(BlockPosition location);

   protected abstract void onItemClick(Integer id, BlockPosition location, InventoryClickEvent event);

   protected final void removeEntry(int id) {
      this.helper.removeId(id);
   }

   protected abstract void onRefresh();

   public void update() {
      if (this.helper.needsRefresh()) {
         this.onRefresh();
      }

   }

   /**
    * The default has success false, so every non-right click falls through to onItemClick; an
    * override returning success true makes the handler return its cancel value instead.
    */
   protected TeleportOutcome getClickOutcome(Integer id, BlockPosition location, ClickType clickType) {
      return new TeleportOutcome(false, false);
   }

   @Override
   protected void onClick(int slot, int index) {
      BlockPosition location = (BlockPosition)this.helper.filtered.get(index);
      // The placeholder values come from a supplier, with the subclass values appended after the
      // world and coordinates.
      SlotItem.create(this, "object", slot, null, this.helper.placeholders, () -> {
         return this.helper.buildPlaceholders(location, this.getMessageArgs(location));
      }, null, null, (Predicate<InventoryClickEvent>) (event) -> {
         Integer id = null;
         // The id is looked up again at click time, so a location whose entry was removed after
         // the slot was built yields null and the click does nothing.
         Iterator iterator = this.helper.entries.entrySet().iterator();

         Entry entry;
         while(iterator.hasNext()) {
            entry = (Entry)iterator.next();
            if (((BlockPosition)entry.getValue()).equals(location)) {
               id = (Integer)entry.getKey();
               break;
            }
         }

         if (id != null) {
            if (event.getClick() == ClickType.RIGHT) {
               TeleportResult result = TeleportHelper.teleport(this.viewer, location, this.getCost());
               switch(result) {
                  case FAILURE_COST:
                     // A failure_cost item is created in the same slot, with {cost} filled from
                     // getCost, and the menu stays open.
                     ClickItem.create(this, "failure_cost", slot, new String[]{"{cost}"}, () -> {
                        return new String[]{String.valueOf(this.getCost())};
                     }, null, null);
                     break;
                  case FAILURE_PERMISSION:
                     ClickItem.create(this, "failure_permission", slot, new String[]{"{permission}"}, () -> {
                        return new String[]{PluginCore.getInstance().getNamespace() + ".teleport"};
                     }, null, null);
                     break;
                  case SUCCESS:
                     // Only a successful teleport closes the menu.
                     this.closeMenu();
                     break;
                  default:
                     // Each of the three current constants is handled above, so this throws only
                     // for a value outside them.
                     throw new UnhandledItemException();
               }
            } else {
               TeleportOutcome outcome = this.getClickOutcome(id, location, event.getClick());
               if (outcome.success) {
                  return outcome.cancel;
               }

               this.onItemClick(id, location, event);
            }
         }

         return false;
      });
   }
}
