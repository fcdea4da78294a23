/*
 * Sends a single line of text as chat components. It applies the search and replacement pairs,
 * parses placeholders for players when parse is set, and adds an optional prefix string.
 */
package me.selsarel.chestprotect.core.message.impl;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.message.PlaceholderParser;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.apache.commons.lang.StringUtils;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlainMessage extends ComponentMessageBase {

   private final String text;

   public PlainMessage(String text, boolean individual) {
      super(individual);
      this.text = text;
   }

   @Override
   protected BaseComponent[] buildComponents(@NotNull CommandSender target, @Nullable String placeholder, @Nullable String[] replace, @Nullable String[] with, boolean parse) {
      // StringUtils.replaceEach returns the text unchanged when replace or with is null, so no
      // null check is needed here.
      String message = StringUtils.replaceEach(this.text, replace, with);
      if (parse && target instanceof Player) {
         PlaceholderParser parser = PluginCore.getInstance().getPlaceholderParser();
         message = parser.parse((Player)target, message);
      }

      // The placeholder argument is prepended after parsing, so it is not itself parsed. For
      // example, placeholder "[CP] " and text "Hi" give "[CP] Hi". No default color is passed
      // here, unlike in HoverClickMessage.
      return TextComponent.fromLegacyText((placeholder == null ? "" : placeholder) + message);
   }

   @Override
   protected String getText() {
      return this.text;
   }

   @Override
   protected void send(CommandSender target, @Nullable String placeholder, @Nullable String[] replace, @Nullable String[] with, boolean parse) {
      target.spigot().sendMessage(this.buildComponents(target, placeholder, replace, with, parse));
   }
}
