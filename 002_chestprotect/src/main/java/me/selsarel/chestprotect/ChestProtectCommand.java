/*
 * Ties a Messages2 subclass to the ChestProtect instance, passing plugin, name, description, id
 * and values to the superclass; its onEnable hook does nothing.
 */
package me.selsarel.chestprotect;

import me.selsarel.chestprotect.lib.spigot.plugin.messages.Messages2;

import org.bukkit.plugin.Plugin;

class ChestProtectCommand extends Messages2 {
   final ChestProtect chestProtect;

   ChestProtectCommand(ChestProtect chestProtect, Plugin plugin, String name, String description, int id, String[] values) {
      super(plugin, name, description, id, values);
      this.chestProtect = chestProtect;
   }

   @Override
   public void onEnable() {
   }
}
