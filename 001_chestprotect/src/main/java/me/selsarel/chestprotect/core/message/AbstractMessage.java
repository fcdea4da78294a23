/*
 * Defines the shared contract for a configured message shown to command senders: reading and
 * searching its text, swapping search strings for replacement strings, and sending it as chat,
 * title or action bar, to one target or to a collection. The individual flag is set once at
 * construction and read by subclasses. The two concrete methods only forward to the abstract send
 * and sendTitle2.
 */
package me.selsarel.chestprotect.core.message;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractMessage {

   /**
    * When false, ActionBarMessage and TitleMessage build the text once, for the first recipient of
    * sendToAll. When true, they handle each recipient separately.
    */
   protected final boolean individual;

   public AbstractMessage(boolean individual) {
      this.individual = individual;
   }

   public abstract String getText();

   public abstract MessageType getType();

   public abstract boolean contains(String value);

   public abstract String replaceText(@Nullable String[] search, @Nullable String[] replace);

   public abstract @Nullable Object send(CommandSender target, String[] search, String[] replace);

   public abstract @Nullable Object sendTitle2(Player player, String[] search, String[] replace, int fadeIn, int stay, int fadeOut);

   public abstract @Nullable Object sendActionBar2(Player target, String[] search, String[] replace);

   public abstract @Nullable Object sendToAll(Collection targets, @Nullable String[] search, @Nullable String[] replace);

   public abstract boolean hasText();

   public @Nullable Object sendToPlayer(Player player, @Nullable String[] search, @Nullable String[] replace) {
      return this.send(player, search, replace);
   }

   public @Nullable Object sendWithTimes(Player player, @Nullable String[] search, @Nullable String[] replace, int fadeIn, int stay, int fadeOut) {
      return this.sendTitle2(player, search, replace, fadeIn, stay, fadeOut);
   }

}
