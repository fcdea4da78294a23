package me.selsarel.chestprotect.core.language.message.bossbar;

import java.util.concurrent.TimeUnit;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.language.message.TextMessage;
import me.selsarel.chestprotect.core.message.MessageType;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

/**
 * Message shown as a boss bar for some seconds; other senders get it as a chat line.
 */
public class BossBarMessage extends TextMessage {
   private final String key;
   private final BarColor color;
   private final BarStyle style;
   private final int seconds;

   public BossBarMessage(String key, boolean individual, String text, BarColor color, BarStyle style, int seconds) {
      super(individual, text, false);
      this.key = key;
      this.color = color;
      this.style = style;
      this.seconds = seconds;
   }

   @Override
   public MessageType getType() {
      return MessageType.BOSSBAR;
   }

   @Override
   public @Nullable Object send(CommandSender target, String[] search, String[] replace) {
      String output = replaceText(search, replace);
      if (!(target instanceof Player)) {
         target.sendMessage(output);
         return null;
      }
      Player player = (Player) target;
      BossBar bar = Bukkit.createBossBar(PluginCore.getInstance().getPlaceholderParser().parse(player, output), color, style);
      bar.addPlayer(player);
      PluginCore.getTaskManager().schedule(bar::removeAll, seconds, TimeUnit.SECONDS);
      return bar;
   }

   @Override
   public String toString() {
      return key;
   }
}
