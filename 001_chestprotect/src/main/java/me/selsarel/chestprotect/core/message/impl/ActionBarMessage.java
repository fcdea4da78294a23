/*
 * Sends one configured string to the action bar of players, and as an ordinary chat line to any
 * other command sender. Every send path ends in buildText, which applies the search and
 * replacement pairs and then, for a Player, resolves placeholders through the core's
 * PlaceholderParser. sendTitle2 ignores its timing values and shows the action bar instead.
 * sendToAll either shares one built text or sends to each recipient through send, depending on
 * individual.
 */
package me.selsarel.chestprotect.core.message.impl;

import java.util.Collection;
import java.util.function.Consumer;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.message.AbstractMessage;
import me.selsarel.chestprotect.core.message.MessageType;
import me.selsarel.chestprotect.core.message.PlaceholderParser;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.apache.commons.lang.StringUtils;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public class ActionBarMessage extends AbstractMessage {

   private final String text;

   public ActionBarMessage(boolean individual, String text) {
      super(individual);
      this.text = text;
   }

   @Override
   public String getText() {
      return this.text;
   }

   @Override
   public MessageType getType() {
      return MessageType.ACTIONBAR;
   }

   @Override
   public boolean contains(String value) {
      return this.text.contains(value);
   }

   @Override
   public String replaceText(@Nullable String[] replace, @Nullable String[] with) {
      return StringUtils.replaceEach(this.text, replace, with);
   }

   @Override
   public @Nullable Object send(CommandSender target, String[] replace, String[] with) {
      if (target instanceof Player) {
         this.sendActionBar2((Player)target, replace, with);
      } else {
         target.sendMessage(this.buildText(target, replace, with));
      }

      return null;
   }

   @Override
   public @Nullable Object sendTitle2(Player player, String[] replace, String[] with, int in, int stay, int out) {
      this.sendActionBar2(player, replace, with);
      return null;
   }

   @Override
   public @Nullable Object sendActionBar2(Player target, String[] replace, String[] with) {
      target.spigot().sendMessage(ChatMessageType.ACTION_BAR, new BaseComponent[]{new TextComponent(this.buildText(target, replace, with))});
      return null;
   }

   @Override
   public @Nullable Object sendToAll(Collection targets, @Nullable String[] replace, @Nullable String[] with) {
      // targets must hold CommandSender elements, because the lambdas cast each one. An empty
      // collection returns before iterator().next() could throw.
      if (targets.isEmpty()) {
         return null;
      } else {
         if (!this.individual) {
            // the text is built once for the first target and sent to everyone
            TextComponent msg = new TextComponent(this.buildText((CommandSender)targets.iterator().next(), replace, with));
            targets.forEach((Consumer<CommandSender>) (sender) -> {
               if (sender instanceof Player) {
                  // If the spigot() route throws ClassCastException, the Player's own
                  // sendActionBar is tried with the same component.
                  try {
                     ((Player)sender).spigot().sendMessage(ChatMessageType.ACTION_BAR, new BaseComponent[]{msg});
                  } catch (ClassCastException e) {
                     ((Player)sender).sendActionBar(new BaseComponent[]{msg});
                  }
               } else {
                  sender.sendMessage(msg);
               }

            });
         } else {
            // Each recipient goes through send, so each Player gets placeholders resolved for that
            // player.
            targets.forEach((Consumer<CommandSender>) (sender) -> {
               this.send(sender, replace, with);
            });
         }

         return null;
      }
   }

   @Override
   public boolean hasText() {
      // An empty string counts as having no text.
      return this.text.length() != 0;
   }

   private String buildText(CommandSender target, String[] replace, String[] with) {
      // A null replace array skips substitution. For example, text "Hi {n}" with replace {"{n}"}
      // and with {"5"} becomes "Hi 5", and placeholders are parsed afterwards only for a Player.
      String output = replace == null ? this.text : StringUtils.replaceEach(this.text, replace, with);
      if (target instanceof Player) {
         PlaceholderParser parser = PluginCore.getInstance().getPlaceholderParser();
         output = parser.parse((Player)target, output);
      }

      return output;
   }

}
