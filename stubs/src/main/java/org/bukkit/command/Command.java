// Stand-in for the Minecraft server API (no registry serves a server): a named command with aliases, usage and permission.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class Command {
    private final String name;
    private String label, description = "", usageMessage, permission, permissionMessage;
    private List<String> aliases = new ArrayList<>();
    private CommandMap commandMap;

    protected Command(String name) { this(name, "", "/" + name, new ArrayList<>()); }

    protected Command(String name, String description, String usageMessage, List<String> aliases) {
        this.name = name;
        this.label = name;
        this.description = description == null ? "" : description;
        this.usageMessage = usageMessage == null ? "/" + name : usageMessage;
        this.aliases = new ArrayList<>(aliases);
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> names = new ArrayList<>();
        // With no arguments every online player is offered, unfiltered by visibility and unsorted,
        // whereas Bukkit returns an empty list then, hides players a player sender cannot see and
        // sorts names case-insensitively.
        String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
        for (Player p : Bukkit.getOnlinePlayers()) if (p.getName().toLowerCase().startsWith(last)) names.add(p.getName());
        return names;
    }

    public String getName() { return name; }
    public String getLabel() { return label; }
    public List<String> getAliases() { return aliases; }
    public Command setAliases(List<String> aliases) { this.aliases = new ArrayList<>(aliases); return this; }
    public String getDescription() { return description; }
    public Command setDescription(String description) { this.description = description == null ? "" : description; return this; }
    public String getUsage() { return usageMessage; }
    public Command setUsage(String usage) { this.usageMessage = usage == null ? "" : usage; return this; }
    public String getPermission() { return permission; }
    public void setPermission(String permission) { this.permission = permission; }
    public Command setPermissionMessage(String message) { this.permissionMessage = message; return this; }

    public boolean testPermissionSilent(CommandSender target) {
        if (permission == null || permission.isEmpty()) return true;
        for (String p : permission.split(";")) if (target.hasPermission(p)) return true;
        return false;
    }

    public boolean testPermission(CommandSender target) {
        if (testPermissionSilent(target)) return true;
        if (permissionMessage == null) target.sendMessage("\u00A7cI'm sorry, but you do not have permission to perform this command.");
        else if (!permissionMessage.isEmpty()) for (String line : permissionMessage.replace("<permission>", permission).split("\n")) target.sendMessage(line);
        return false;
    }

    public boolean register(CommandMap map) {
        if (commandMap != null && commandMap != map) return false;
        commandMap = map;
        return true;
    }

    public boolean unregister(CommandMap map) {
        // Returns false when the command has no map, whereas Bukkit succeeds because it allows
        // changes while no map is set.
        if (commandMap != map) return false;
        commandMap = null;
        return true;
    }

    public boolean isRegistered() { return commandMap != null; }
    @Override public String toString() { return getClass().getName() + '(' + name + ')'; }
}
