/*
 * Builds a chat message whose components can carry a hover tooltip and a click action that runs or
 * suggests a command. buildComponents applies the search and replacement pairs to the text, hover
 * and command, can resolve placeholders for a Player, and attaches the events. send passes the
 * result to the target's spigot() sender. Hover and click are only added for players; other
 * senders get the colored text alone.
 */
package me.selsarel.chestprotect.core.message.impl;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.message.PlaceholderParser;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.apache.commons.lang.StringUtils;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class HoverClickMessage extends ComponentMessageBase {

   protected final String text;
   /**
    * May be null, in which case no hover event is attached.
    */
   protected final String hoverText;
   /**
    * May be null, in which case no click event is attached.
    */
   protected final String clickCommand;
   /**
    * True makes a click run the command; false only puts the command into the chat input.
    */
   protected final boolean runCommand;

   public HoverClickMessage(String text, @Nullable String hoverText, @Nullable String clickCommand, boolean runCommand, boolean individual) {
      super(individual);
      this.text = text;
      this.hoverText = hoverText;
      this.clickCommand = clickCommand;
      this.runCommand = runCommand;
   }

   @Override
   public BaseComponent[] buildComponents(@NotNull CommandSender target, @Nullable String placeholder, @Nullable String[] replace, @Nullable String[] with, boolean parse) {
      BaseComponent[] components;
      String message;
      String hover;
      if (replace != null) {
         message = StringUtils.replaceEach(this.text, replace, with);
         // StringUtils.replaceEach returns null for null text, so a missing hover stays null here.
         hover = StringUtils.replaceEach(this.hoverText, replace, with);
      } else {
         message = this.text;
         hover = this.hoverText;
      }

      PlaceholderParser parser = PluginCore.getInstance().getPlaceholderParser();
      if (target instanceof Player) {
         Player player = (Player)target;
         // Legacy color codes become separate components, with gray used for any text that sets no
         // color.
         components = TextComponent.fromLegacyText(parse ? parser.parse(player, message) : message, ChatColor.GRAY);
         if (hover != null) {
            try {
               String hoverMessage = parse ? parser.parse(player, hover) : hover;
               HoverEvent hoverEvent;
               try {
                  // Builds the tooltip through the Content based constructor. The catch below
                  // retries with the older component-array form when this constructor is missing
                  // at runtime.
                  hoverEvent = new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Content[]{new Text((new ComponentBuilder(hoverMessage)).create())});
               } catch (NoSuchMethodError e) {
                  // older servers only know the component based constructor
                  hoverEvent = new HoverEvent(HoverEvent.Action.SHOW_TEXT, (new ComponentBuilder(hoverMessage)).create());
               }

               // The same hover event is set on every component, so hovering anywhere on the line
               // shows the tooltip.
               for (BaseComponent component : components) {
                  component.setHoverEvent(hoverEvent);
               }
            } catch (NoSuchMethodError e) {
               PluginCore.getInstance();
               PluginCore.logWarning("Your server version is not compatible with chat hovers and clickable texts. Please remove all hovers and clickable texts or update to latest server version: " + e.getMessage());
            } catch (Throwable e) {
               PluginCore.getInstance();
               PluginCore.logError("Failed to parse text.", e);
            }
         }

         if (this.clickCommand != null) {
            try {
               String command;
               if (with != null) {
                  // replacement values are formatted before they go into the click command
                  for(int i = 0; i < with.length; ++i) {
                     // This overwrites the caller's with array in place, so later uses of that
                     // array see the formatted values. Message and hover were already replaced
                     // above with the unformatted values.
                     with[i] = CommandTextFormatter.format(with[i]);
                  }

                  command = StringUtils.replaceEach(this.clickCommand, replace, with);
               } else {
                  command = this.clickCommand;
               }

               // Placeholders are resolved after replacement, so values inserted from with are
               // parsed as well.
               if (parse) {
                  command = parser.parse(player, command);
               }

               ClickEvent clickEvent = new ClickEvent(this.runCommand ? ClickEvent.Action.RUN_COMMAND : ClickEvent.Action.SUGGEST_COMMAND, command);
               for (BaseComponent component : components) {
                  component.setClickEvent(clickEvent);
               }
            } catch (NoSuchMethodError e) {
               PluginCore.getInstance();
               PluginCore.logWarning("Your server version is not compatible with chat hovers and clickable texts. Please remove all hovers and clickable texts or update to latest server version: " + e.getMessage());
            }
         }
      } else {
         // Non-player senders get the replaced text without placeholder parsing, hover or click.
         components = TextComponent.fromLegacyText(message, ChatColor.GRAY);
      }

      return components;
   }

   @Override
   public String getText() {
      return this.text;
   }

   @Override
   protected void send(CommandSender target, @Nullable String placeholder, @Nullable String[] replace, @Nullable String[] with, boolean parse) {
      target.spigot().sendMessage(this.buildComponents(target, placeholder, replace, with, parse));
   }
}
