// Stand-in for the Minecraft server API (no registry serves a server): a command declared in a plugin.yml.
package org.bukkit.command;

import java.util.List;
import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command implements PluginIdentifiableCommand {
    private final Plugin owningPlugin;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owningPlugin = owner;
        this.executor = owner;
        setUsage("");
    }

    @Override public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // Messages name the plugin by getName, where Bukkit uses its description's full name,
        // which adds the version.
        if (!owningPlugin.isEnabled()) throw new CommandException("Cannot execute command '" + commandLabel + "' in plugin " + owningPlugin.getName() + " - plugin is disabled.", null);
        if (!testPermission(sender)) return true;
        boolean success;
        try {
            success = executor.onCommand(sender, this, commandLabel, args);
        } catch (Throwable ex) {
            throw new CommandException("Unhandled exception executing command '" + commandLabel + "' in plugin " + owningPlugin.getName(), ex);
        }
        if (!success && !getUsage().isEmpty()) for (String line : getUsage().replace("<command>", commandLabel).split("\n")) sender.sendMessage(line);
        return success;
    }

    @Override public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> completions = null;
        // Exceptions from either completer propagate unwrapped, whereas Bukkit wraps them in
        // CommandException.
        if (completer != null) completions = completer.onTabComplete(sender, this, alias, args);
        if (completions == null && executor instanceof TabCompleter t) completions = t.onTabComplete(sender, this, alias, args);
        return completions == null ? super.tabComplete(sender, alias, args) : completions;
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor == null ? owningPlugin : executor; }
    public CommandExecutor getExecutor() { return executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }
    @Override public Plugin getPlugin() { return owningPlugin; }
}
