package me.selsarel.chestprotect.commands;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.api.exception.load.LoadException;
import me.selsarel.chestprotect.core.command.sub.SubCommand;
import me.selsarel.chestprotect.player.PlayerInfo;
import me.selsarel.chestprotect.menus.player.PlayerMenu;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

class TrustPlayerCommand extends SubCommand {
   final AdminCommand plugin;

   TrustPlayerCommand(AdminCommand parent, String name, boolean flag) {
      super(name, flag);
      this.plugin = parent;
   }

   @Override
   public boolean execute(@NotNull CommandSender sender, @NotNull String[] args) {
      PlayerInfo target;
      try {
         target = (PlayerInfo)this.getInsertedArgument(sender, "player");
      } catch (LoadException e) {
         return false;
      }

      Player player = (Player)sender;
      this.plugin.database.loadPlayerData(target.getUuid()).thenAccept((targetData) -> {
         PluginCore.getInstance().getTaskManager().openMenu(player, () -> {
            (new PlayerMenu(this.plugin.database.getPlayerData(player.getUniqueId()), targetData)).open();
         }, null);
      });
      return true;
   }
}
