/*
 * Base type of the plugin's chat messages: a subclass renders its text into components for a
 * sender, exposes the raw text and sends itself. usesPlaceholders stays false unless a subclass
 * overrides it.
 */
package me.selsarel.chestprotect.messages;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Message {

    protected abstract BaseComponent[] toComponents(@NotNull CommandSender sender, @Nullable String messagePrefix, @Nullable String[] search, @Nullable String[] replacements, boolean placeholders);

    protected abstract String getText();

    protected abstract void send(CommandSender sender, @Nullable String messagePrefix, @Nullable String[] search, @Nullable String[] replacements, boolean placeholders);

    public boolean usesPlaceholders() {
        return false;
    }
}
