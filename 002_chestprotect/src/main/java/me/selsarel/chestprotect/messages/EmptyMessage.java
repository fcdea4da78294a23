/*
 * A no-op Message: toComponents returns an empty array, getText returns an empty string, and send
 * delivers nothing, whatever prefix, replacements or placeholder flag it is given.
 */
package me.selsarel.chestprotect.messages;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class EmptyMessage extends Message {

    @Override
    protected BaseComponent[] toComponents(@NotNull CommandSender sender, @Nullable String messagePrefix, @Nullable String[] search, @Nullable String[] replacements, boolean placeholders) {
        return new BaseComponent[0];
    }

    @Override
    protected String getText() {
        return "";
    }

    @Override
    protected void send(CommandSender sender, @Nullable String messagePrefix, @Nullable String[] search, @Nullable String[] replacements, boolean placeholders) {

    }
}
