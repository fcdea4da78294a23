/*
 * Wraps an ArgumentType with a required flag and a lowercase type name, which are used for
 * localized usage text. suggest asks suggestExtra first, then the type's own suggestions, and
 * falls back to the plain description so completion is never empty. parse delegates to parseValue,
 * which turns parse failures into LoadException; parse then reports the error to the sender before
 * rethrowing.
 */
package me.selsarel.chestprotect.core.command.framework.argument;

import java.util.Collections;
import java.util.List;

import me.selsarel.chestprotect.core.api.exception.load.LoadException;
import me.selsarel.chestprotect.core.command.subcommand.AbstractSubCommand;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.util.TextUtil;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommandArgument {
    private static final String REQUIRED_FORMAT = "<{0}>";
    private static final String OPTIONAL_FORMAT = "[{0}]";
    /**
     * setRequired returns this, which lets the shared optional confirm argument be built in one
     * initializer.
     */
    public static CommandArgument OPTIONAL_CONFIRM = new CommandArgument(ArgumentType.CONFIRM).setRequired(false);

    @NotNull
    protected final ArgumentType type;

    @NotNull
    protected final String typeName;
    protected boolean required = true;

    public CommandArgument(@NotNull ArgumentType type) {
        this(type, type.name);
    }

    public CommandArgument(@NotNull ArgumentType type, @NotNull String typeName) {
        this.type = type;
        // The name is lowercased so that the key "command.argument.type." plus typeName is formed
        // the same way whatever case the caller used.
        this.typeName = TextUtil.toLower(typeName);
    }

    public @Nullable Object defaultValue() {
        return null;
    }

    protected final String getLocalizedTypeName() {
        return PluginCore.getInstance().getDatabase().getMessage("command.argument.type." + typeName).getText();
    }

    /**
     * Picks the "required" or "optional" template and replaces {arg} with the localized type name.
     */
    public String describe() {
        return PluginCore.getInstance().getDatabase().getMessage("command.argument." + (required ? "required" : "optional")).getText().replace("{arg}", getLocalizedTypeName());
    }

    public String plainDescription() {
        return ChatColor.stripColor(describe());
    }

    public @NotNull ArgumentType getType() {
        return this.type;
    }

    public final @NotNull List suggest(@NotNull AbstractSubCommand command, @Nullable Player player, @NotNull String[] input, int argIndex, @NotNull String current) {
        @Nullable List suggestions = suggestExtra(command, player, current);

        if (suggestions == null) {
            suggestions = this.type.suggest(command, player, input, argIndex, current);
        }

        // If the type returns null or an empty list, for example when nothing matches "xyz", the
        // player sees one hint entry: the colour-stripped description.
        return (suggestions != null && !suggestions.isEmpty()) ? suggestions : Collections.singletonList(plainDescription());
    }

    public boolean isRequired() {
        return required;
    }

    public @NotNull CommandArgument setRequired(boolean required) {
        this.required = required;
        return this;
    }

    /**
     * Only a Player sender is passed on as the player; the console and other senders pass null.
     */
    public final @Nullable Object parse(@NotNull AbstractSubCommand command, @NotNull CommandSender sender, @NotNull String[] input, @NotNull String current, int argIndex) throws LoadException {
        try {
            return parseValue(command, (sender instanceof Player) ? (Player) sender : null, input, argIndex, current);
        } catch (LoadException error) {
            this.type.sendError(sender, argIndex, current, describe());
            throw error;
        }
    }

    protected @Nullable List suggestExtra(@NotNull AbstractSubCommand command, @Nullable Player player, String current) {
        return null;
    }

    /**
     * An IllegalStateException is logged and yields null, so the caller gets no value and no error
     * message. Any other exception becomes LoadException, such as a NullPointerException from
     * requireNonNull or an IllegalArgumentException from valueOf.
     */
    protected final Object parseValue(@NotNull AbstractSubCommand command, @Nullable Player player, @NotNull String[] input, int argIndex, @NotNull String current) throws LoadException {
        try {
            return this.type.parse(command, player, input, argIndex, current);
        } catch (IllegalStateException error) {
            PluginCore.getInstance().logError("Error at input parsing.", error);
            return null;
        } catch (Exception error) {
            throw new LoadException();
        }
    }
}
