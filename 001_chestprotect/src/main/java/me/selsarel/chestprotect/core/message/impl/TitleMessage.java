/*
 * Shows a title and subtitle, with an optional action bar line, to players, and the same texts
 * joined into one chat line to other senders. buildTexts produces a three-element array of title,
 * subtitle and action bar, after search replacement and, for a Player when individual is set,
 * placeholder parsing; every send path reads that array. send, sendActionBar2 and sendTitle2 all
 * end in a title for players, with sendActionBar2 supplying the stored fade timings.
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
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TitleMessage extends AbstractMessage {

   /**
    * The stored timings are passed to Player.sendTitle, which takes ticks. sendActionBar2 and the
    * shared sendToAll path use them, while sendTitle2 uses the values passed to it.
    */
   private final int fadeIn;
   private final int stay;
   private final int fadeOut;
   private final String title;
   private final String subtitle;
   @Nullable
   private final String actionBar;

   public TitleMessage(boolean individual, String title, String subtitle, @Nullable String actionBar, int fadeIn, int stay, int fadeOut) {
      super(individual);
      this.fadeIn = fadeIn;
      this.stay = stay;
      this.fadeOut = fadeOut;
      this.title = title;
      this.subtitle = subtitle;
      this.actionBar = actionBar;
   }

   @Override
   public String getText() {
      // The action bar text is left out, so this text and replaceText cover only title and
      // subtitle, like contains does. For example, title "Hi" and subtitle "There" give
      // "Hi\nThere".
      return this.title + "\n" + this.subtitle;
   }

   @Override
   public MessageType getType() {
      return MessageType.TITLE;
   }

   @Override
   public boolean contains(String value) {
      return this.title.contains(value) || this.subtitle.contains(value);
   }

   @Override
   public String replaceText(@Nullable String[] replace, @Nullable String[] with) {
      return StringUtils.replaceEach(this.getText(), replace, with);
   }

   @Override
   public @Nullable Object sendTitle2(Player target, String[] replace, String[] with, int in, int stay, int out) {
      // text[2] is null when no action bar is configured, which skips the action bar send below.
      String[] text = this.buildTexts(target, replace, with);
      target.sendTitle(text[0], text[1], in, stay, out);
      if (text[2] != null) {
         target.spigot().sendMessage(ChatMessageType.ACTION_BAR, new BaseComponent[]{new TextComponent(text[2])});
      }

      return null;
   }

   @Override
   public @Nullable Object send(CommandSender target, String[] replace, String[] with) {
      if (target instanceof Player) {
         // A Player gets the full title through sendActionBar2, not just an action bar.
         this.sendActionBar2((Player)target, replace, with);
      } else {
         String[] texts = this.buildTexts(target, replace, with);
         String actionBar = texts[2];
         // Example: title "A", subtitle "B" and action bar "C" give "A B C"; with no action bar
         // the line is "A B".
         target.sendMessage(texts[0] + " " + texts[1] + (actionBar == null ? "" : " " + actionBar));
      }

      return null;
   }

   @Override
   public @Nullable Object sendActionBar2(Player target, String[] replace, String[] with) {
      // Forwards with the stored timings rather than values supplied by a caller.
      this.sendTitle2(target, replace, with, this.fadeIn, this.stay, this.fadeOut);
      return null;
   }

   @Override
   public @Nullable Object sendToAll(Collection targets, @Nullable String[] replace, @Nullable String[] with) {
      if (targets.isEmpty()) {
         return null;
      } else {
         // The shared path runs when individual is false: texts are built once from the first
         // target, and since buildTexts parses placeholders only when individual is set, the
         // same unparsed text goes to every recipient.
         if (!this.individual) {
            String[] text = this.buildTexts((CommandSender)targets.iterator().next(), replace, with);
            targets.forEach((Consumer<CommandSender>) (sender) -> {
               if (sender instanceof Player) {
                  ((Player)sender).sendTitle(text[0], text[1], this.fadeIn, this.stay, this.fadeOut);
               } else {
                  sender.sendMessage(text[0] + " " + text[1]);
               }

            });
            // The action bar goes out in a second pass over the targets; a non-player receives
            // another line holding all three texts.
            if (text[2] != null) {
               targets.forEach((Consumer<CommandSender>) (sender) -> {
                  if (sender instanceof Player) {
                     ((Player)sender).spigot().sendMessage(ChatMessageType.ACTION_BAR, new BaseComponent[]{new TextComponent(text[2])});
                  } else {
                     sender.sendMessage(text[0] + " " + text[1] + " " + text[2]);
                  }

               });
            }
         } else {
            // When individual is true, each recipient goes through send, and buildTexts parses
            // placeholders for that recipient.
            targets.forEach((Consumer<CommandSender>) (sender) -> {
               this.send(sender, replace, with);
            });
         }

         return null;
      }
   }

   @Override
   public boolean hasText() {
      // The action bar is not checked, so a message with only an action bar reports no text.
      return this.title.length() != 0 || this.subtitle.length() != 0;
   }

   private String[] buildTexts(@NotNull CommandSender target, @Nullable String[] replace, @Nullable String[] with) {
      String[] texts = new String[3];
      if (replace != null) {
         texts[0] = StringUtils.replaceEach(this.title, replace, with);
         texts[1] = StringUtils.replaceEach(this.subtitle, replace, with);
         // A null actionBar stays null, because StringUtils.replaceEach returns null for null
         // text.
         texts[2] = StringUtils.replaceEach(this.actionBar, replace, with);
      } else {
         texts[0] = this.title;
         texts[1] = this.subtitle;
         texts[2] = this.actionBar;
      }

      // Non-player targets skip this loop, so their texts are never placeholder-parsed, whatever
      // individual is.
      if (target instanceof Player) {
         PlaceholderParser parser = PluginCore.getInstance().getPlaceholderParser();
         Player player = (Player)target;

         for(int i = 0; i < 3; ++i) {
            String str = texts[i];
            if (str != null) {
               texts[i] = this.individual ? parser.parse(player, str) : str;
            }
         }
      }

      return texts;
   }
}
