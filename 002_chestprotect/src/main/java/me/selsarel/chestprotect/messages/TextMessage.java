/*
 * A plain chat message: the stored text gets the replacements, placeholder parsing for players
 * when asked, and an optional prefix. It is then split into components by legacy colour codes and
 * sent.
 */
package me.selsarel.chestprotect.messages;

import me.selsarel.chestprotect.core.PluginCore;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.apache.commons.lang.StringUtils;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TextMessage extends MessageBase {

    private final String text;

    public TextMessage(String message, boolean placeholders) {
        super(placeholders);
        this.text = message;
    }

    @Override
    protected BaseComponent[] toComponents(@NotNull CommandSender sender, @Nullable String messagePrefix, @Nullable String[] search, @Nullable String[] replacements, boolean placeholders) {
        // replaceEach returns the text unchanged when search or replacements is null or empty; for
        // example, "Hi %p" with [%p]/[Bob] becomes "Hi Bob".
        String toParse = StringUtils.replaceEach(text, search, replacements);
        if (placeholders && sender instanceof Player) {
            toParse = PluginCore.getInstance().getPlaceholderParser().parse((Player) sender, toParse);
        }

        // The prefix is joined before parsing, so its trailing colour code carries into the
        // message.
        return TextComponent.fromLegacyText((messagePrefix != null ? messagePrefix : "") + toParse);
    }

    @Override
    protected String getText() {
        return text;
    }

    @Override
    protected void send(CommandSender sender, @Nullable String messagePrefix, @Nullable String[] search, @Nullable String[] replacements, boolean placeholders) {
        sender.spigot().sendMessage(toComponents(sender, messagePrefix, search, replacements, placeholders));
    }
}
