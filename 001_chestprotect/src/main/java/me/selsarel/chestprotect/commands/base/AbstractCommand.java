package me.selsarel.chestprotect.commands.base;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.core.command.subcommand.AbstractSubCommand;
import me.selsarel.chestprotect.core.database.AbstractDataManager;
import me.selsarel.chestprotect.core.language.Language;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sub command of the plugin's command tree, with the player data and the chat language at hand.
 */
public abstract class AbstractCommand extends AbstractSubCommand {
    /**
     * Read from ChestProtect's static fields when the command object is built. A command created
     * before they are set keeps null.
     */
    public final AbstractDataManager players = ChestProtect.database;
    protected final Language lang = ChestProtect.messages;

    public AbstractCommand(@NotNull String name, boolean console) {
        super(name, console);
    }

    public AbstractCommand(@NotNull String name, @Nullable String permission, boolean console) {
        super(name, permission, console);
    }

    /** Adds the sub commands; runs when the command is initialized. */
    protected void addSubCommands() {
    }

    /**
     * Sub commands are added here, at initialization, so subclasses override addSubCommands
     * instead of adding them in their constructors.
     */
    @Override
    protected void onInitialize() {
        addSubCommands();
    }
}
