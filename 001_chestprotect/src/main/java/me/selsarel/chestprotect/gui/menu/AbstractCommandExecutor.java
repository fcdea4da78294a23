package me.selsarel.chestprotect.gui.menu;

/**
 * Abstract command executor with a command field.
 */
public abstract class AbstractCommandExecutor implements CommandExecutor {

    /**
     * Stored unparsed; CommandAction resolves placeholders and replacements again on every execute
     * call.
     */
    public final String command;

    /**
     * Every action is built with its command text fixed at creation.
     */
    public AbstractCommandExecutor(String command) {
        // The text may hold placeholders and replacement keys. Subclasses decide whether
        // placeholders are parsed.
        this.command = command;
    }
}
