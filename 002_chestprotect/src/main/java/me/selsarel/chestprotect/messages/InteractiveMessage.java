/*
 * Builds one chat line whose components all share an optional hover text and an optional click
 * action. toComponents first puts the replacements into the text and the hover. For a Player it
 * then runs the placeholder parser from PluginCore, attaches the hover, and attaches a command
 * built from the click template. Other senders get the substituted text as plain legacy
 * components. send passes the result straight to the sender. The click step overwrites entries of
 * the caller's replacements array.
 */
package me.selsarel.chestprotect.messages;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.message.PlaceholderParser;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.apache.commons.lang.StringUtils;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class InteractiveMessage extends MessageBase {

    protected final String text, hoverText, clickCommand;
    protected final boolean runCommand;

    public InteractiveMessage(String text, @Nullable String hoverText, @Nullable String clickCommand, boolean runCommand, boolean placeholders) {
        super(placeholders);
        this.text = text;
        this.hoverText = hoverText;
        this.clickCommand = clickCommand;
        this.runCommand = runCommand;
    }

    @Override
    public BaseComponent[] toComponents(@NotNull CommandSender sender, @Nullable String messagePrefix, @Nullable String[] search, @Nullable String[] replacements, boolean placeholders) {
        String toParse, hover;
        // With null search both strings are used as stored. StringUtils.replaceEach also returns
        // its input unchanged when replacements is null or empty, and a null hoverText stays null,
        // which the later null check relies on.
        if (search != null) {
            toParse = StringUtils.replaceEach(text, search, replacements);
            hover = StringUtils.replaceEach(hoverText, search, replacements);
        } else {
            toParse = this.text;
            hover = this.hoverText;
        }

        BaseComponent[] baseComponents;
        PlaceholderParser placeholdersManager = PluginCore.getInstance().getPlaceholderParser();
        if (sender instanceof Player player) {
            // fromLegacyText splits the string on legacy colour codes, and gray applies to any
            // part that has no colour code of its own.
            baseComponents = TextComponent.fromLegacyText(placeholders ? placeholdersManager.parse(player, toParse) : toParse, ChatColor.GRAY);

            if (hover != null) {
                try {
                    String hoverFinal = placeholders ? placeholdersManager.parse(player, hover) : hover;
                    HoverEvent hoverEvent;
                    // If the constructor taking Text content is missing, the NoSuchMethodError
                    // falls back to the constructor that takes the component array. A failure
                    // there reaches the outer catch, which only logs a warning and leaves the line
                    // without a hover.
                    try {
                        //universal version
                        hoverEvent = new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text(new ComponentBuilder(hoverFinal).create()));
                    } catch (NoSuchMethodError e) {
                        //old version
                        hoverEvent = new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(hoverFinal).create());
                    }

                    // The same event object is set on every component, so the whole line shows one
                    // hover.
                    for (BaseComponent baseComponent : baseComponents) {
                        baseComponent.setHoverEvent(hoverEvent);
                    }
                } catch (NoSuchMethodError e) {
                    PluginCore.logWarning("Your server version is not compatible with chat hovers and clickable texts. Please remove all hovers and clickable texts or update to latest server version: " + e.getMessage());
                } catch (Throwable throwable) {
                    PluginCore.logError("Failed to parse text.", throwable);
                }
            }

            if (clickCommand != null) {
                try {
                    String command;

                    // Each replacement goes through CommandSanitizer and is written back into the
                    // same array slot. The text and hover were built before this step, so they use
                    // the values as given.
                    if (replacements != null) {
                        for (int i = 0; i < replacements.length; i++) {
                            replacements[i] = CommandSanitizer.sanitize(replacements[i]);
                        }

                        command = StringUtils.replaceEach(clickCommand, search, replacements);
                    } else {
                        command = clickCommand;
                    }

                    if (placeholders) {
                        command = placeholdersManager.parse(player, command);
                    }

                    // runCommand chooses between running the command on click and only putting it
                    // into the player's chat input.
                    ClickEvent clickEvent = new ClickEvent(runCommand ? ClickEvent.Action.RUN_COMMAND : ClickEvent.Action.SUGGEST_COMMAND, command);
                    for (BaseComponent baseComponent : baseComponents) {
                        baseComponent.setClickEvent(clickEvent);
                    }
                } catch (NoSuchMethodError e) {
                    PluginCore.logWarning("Your server version is not compatible with chat hovers and clickable texts. Please remove all hovers and clickable texts or update to latest server version: " + e.getMessage());
                }
            }
        } else {
            // Non-player senders get no placeholder parsing, hover or click, because the parser
            // takes a Player.
            baseComponents = TextComponent.fromLegacyText(toParse, ChatColor.GRAY);
        }

        return baseComponents;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    protected void send(CommandSender sender, @Nullable String messagePrefix, @Nullable String[] search, @Nullable String[] replacements, boolean placeholders) {
        sender.spigot().sendMessage(toComponents(sender, messagePrefix, search, replacements, placeholders));
    }
}
