/*
 * Holds the id-to-location map behind a teleport menu, an optional world that narrows it, and the
 * placeholder keys for each entry. applyWorldFilter must run before count or any read of filtered,
 * which stays null until then. Static teleport checks permission, charges any economy provider and
 * starts a TeleportTask.
 */
package me.selsarel.chestprotect.core.gui.common.trust.teleport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.api.economy.EconomyProvider;
import me.selsarel.chestprotect.core.api.world.BlockPosition;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.core.player.teleport.SavedLocation;
import me.selsarel.chestprotect.core.player.teleport.TeleportTask;

import org.apache.commons.lang.ArrayUtils;
import org.bukkit.World;
import org.jetbrains.annotations.Nullable;

public class TeleportHelper {
   protected final PlayerSession owner;
   protected final PlayerSession target;
   protected final Map entries;
   protected final World world;
   @Nullable
   public final String[] placeholders;
   public List filtered;
   @Nullable
   protected Object extra;
   private boolean removed;

   public TeleportHelper(PlayerSession owner, PlayerSession target, @Nullable World world, Map entries, String[] placeholders) {
      this.owner = owner;
      this.target = target;
      this.entries = entries;
      this.world = world;
      // The four location keys come first so their positions match the four values
      // buildPlaceholders puts first; if the extra array is null, commons-lang addAll returns a
      // copy of the first array.
      this.placeholders = (String[])ArrayUtils.addAll(new String[]{"{world}", "{x}", "{y}", "{z}"}, placeholders);
   }

   public final String[] buildPlaceholders(BlockPosition location, String[] placeholders) {
      // For a block at 10, 64, -3 this yields the world name, "10", "64", "-3", then the extra
      // values.
      return (String[])ArrayUtils.addAll(new String[]{location.getWorld().getName(), String.valueOf(location.getBlockX()), String.valueOf(location.getBlockY()), String.valueOf(location.getBlockZ())}, placeholders);
   }

   /**
    * Linear scan returning the key of the first entry, in map iteration order, whose location
    * equals the argument, or null when none does.
    */
   public Integer findId(BlockPosition location) {
      Iterator iterator = this.entries.entrySet().iterator();

      Entry entry;
      do {
         if (!iterator.hasNext()) {
            return null;
         }

         entry = (Entry)iterator.next();
      } while(!((BlockPosition)entry.getValue()).equals(location));

      return (Integer)entry.getKey();
   }

   public static TeleportResult teleport(PlayerSession session, BlockPosition location, double cost) {
      if (!session.getPlayer().hasPermission(PluginCore.getInstance().getNamespace() + ".teleport")) {
         return TeleportResult.FAILURE_PERMISSION;
      } else {
         EconomyProvider economy = PluginCore.getInstance().getChestHandler();
         // With no economy provider the teleport is free; otherwise a failed charge stops it
         // before any task is created.
         if (economy != null && !economy.charge(session.getPlayer(), cost)) {
            return TeleportResult.FAILURE_COST;
         } else {
            // Centre of the block, one block above it
            new TeleportTask(session, new SavedLocation(location.getWorld(), location.getBlockX() + 0.5D, location.getBlockY() + 1, location.getBlockZ() + 0.5D), cost, null, false);
            return TeleportResult.SUCCESS;
         }
      }
   }

   public final void applyWorldFilter() {
      // A null world keeps every location; either branch builds a new list, so later removals from
      // entries do not shrink it.
      this.filtered = (this.world == null ? new ArrayList(this.entries.values()) : (List)this.entries.values().stream().filter((location) -> {
         return ((BlockPosition)location).getWorld().equals(this.world);
      }).collect(Collectors.toList()));
   }

   public int count() {
      return this.filtered.size();
   }

   public final void removeId(int id) {
      this.entries.remove(id);
      // The flag is never cleared, so once set, needsRefresh depends only on whether the target is
      // offline.
      this.removed = true;
   }

   public boolean needsRefresh() {
      return this.removed && !this.target.isPlayerOnline();
   }
}
