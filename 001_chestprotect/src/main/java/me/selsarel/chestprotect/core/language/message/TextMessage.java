/*
 * Holds one chat text and sends it: search strings are swapped for their replacements,
 * placeholders are filled for a player when the message is individual, and the language prefix
 * goes in front when the message is prefixed. Title and action bar sends fall back to the same
 * chat send, and sending to many targets repeats that send for each target.
 */
package me.selsarel.chestprotect.core.language.message;

import java.util.Collection;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.message.AbstractMessage;
import me.selsarel.chestprotect.core.message.MessageType;

import org.apache.commons.lang.StringUtils;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

/**
 * Chat message, with the language prefix in front unless it is marked [noprefix].
 */
public class TextMessage extends AbstractMessage {
   private final String text;
   private final boolean prefixed;

   /**
    * individual is kept by the superclass and read back as this.individual in send; prefixed
    * decides whether the database prefix is added.
    */
   public TextMessage(boolean individual, String text, boolean prefixed) {
      super(individual);
      this.text = text;
      this.prefixed = prefixed;
   }

   @Override
   public String getText() {
      return this.text;
   }

   @Override
   public MessageType getType() {
      return MessageType.CHAT;
   }

   @Override
   public boolean contains(String value) {
      return this.text.contains(value);
   }

   @Override
   public String replaceText(@Nullable String[] search, @Nullable String[] replace) {
      // Each search string is swapped for the replacement at the same index in one pass, so "%n
      // items" with search {"%n"} and replace {"5"} gives "5 items".
      return StringUtils.replaceEach(this.text, search, replace);
   }

   @Override
   public @Nullable Object send(CommandSender target, String[] search, String[] replace) {
      String output = replaceText(search, replace);
      // Placeholders are filled after the replacements, so replaced values pass through the parser
      // too; a console or other non-player target gets the text without them.
      if (this.individual && target instanceof Player) {
         output = PluginCore.getInstance().getPlaceholderParser().parse((Player) target, output);
      }
      target.sendMessage((this.prefixed ? PluginCore.getInstance().getDatabase().getPrefix() : "") + output);
      // A chat send yields no handle, so null is returned.
      return null;
   }

   @Override
   public @Nullable Object sendTitle2(Player player, String[] search, String[] replace, int fadeIn, int stay, int fadeOut) {
      // A chat message has no title form, so the fade timings play no part and the text goes to
      // chat.
      return send(player, search, replace);
   }

   @Override
   public @Nullable Object sendActionBar2(Player target, String[] search, String[] replace) {
      return send(target, search, replace);
   }

   @Override
   public @Nullable Object sendToAll(Collection targets, @Nullable String[] search, @Nullable String[] replace) {
      for (Object target : targets) {
         // Every element must be a CommandSender, as the raw collection is cast element by
         // element.
         send((CommandSender) target, search, replace);
      }
      return null;
   }

   @Override
   public boolean hasText() {
      return this.text.length() != 0;
   }
}
