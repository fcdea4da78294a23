/*
 * Stands for a message with no content: it builds zero components, reports an empty string as its
 * text, and its send does nothing, so sending it to any target shows nothing.
 */
package me.selsarel.chestprotect.core.message.impl;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class EmptyMessage extends ComponentMessage {

   @Override
   protected BaseComponent[] buildComponents(@NotNull CommandSender target, @Nullable String placeholder, @Nullable String[] replace, @Nullable String[] with, boolean parse) {
      return new BaseComponent[0];
   }

   @Override
   protected String getText() {
      return "";
   }

   @Override
   protected void send(CommandSender target, @Nullable String placeholder, @Nullable String[] replace, @Nullable String[] with, boolean parse) {
   }
}
