package me.selsarel.chestprotect.core.language.message.bossbar;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.message.AbstractMessage;
import me.selsarel.chestprotect.core.message.MessageType;

import org.apache.commons.lang.StringUtils;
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
public class BossBarMessage extends AbstractMessage {
   private final String key;
   private final String text;
   private final BarColor color;
   private final BarStyle style;
   private final int seconds;

   public BossBarMessage(String key, boolean individual, String text, BarColor color, BarStyle style, int seconds) {
      super(individual);
      this.key = key;
      this.text = text;
      this.color = color;
      this.style = style;
      this.seconds = seconds;
   }

   @Override
   public String getText() {
      return this.text;
   }

   @Override
   public MessageType getType() {
      return MessageType.BOSSBAR;
   }

   @Override
   public boolean contains(String value) {
      return this.text.contains(value);
   }

   @Override
   public String replaceText(@Nullable String[] search, @Nullable String[] replace) {
      return StringUtils.replaceEach(this.text, search, replace);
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
   public @Nullable Object sendTitle2(Player player, String[] search, String[] replace, int fadeIn, int stay, int fadeOut) {
      return send(player, search, replace);
   }

   @Override
   public @Nullable Object sendActionBar2(Player target, String[] search, String[] replace) {
      return send(target, search, replace);
   }

   @Override
   public @Nullable Object sendToAll(Collection targets, @Nullable String[] search, @Nullable String[] replace) {
      for (Object target : targets) {
         send((CommandSender) target, search, replace);
      }
      return null;
   }

   @Override
   public boolean hasText() {
      return this.text.length() != 0;
   }

   @Override
   public String toString() {
      return key;
   }
}
