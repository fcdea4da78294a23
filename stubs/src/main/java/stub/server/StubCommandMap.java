// Stand-in for the Minecraft server's command map: commands by name, plugin:name and alias.
package stub.server;

import java.util.*;
import org.bukkit.command.*;

public class StubCommandMap implements CommandMap {
    private final Map<String, Command> known = new LinkedHashMap<>();

    @Override public boolean register(String fallbackPrefix, Command command) {
        String name = command.getName().toLowerCase(Locale.ROOT);
        known.put(fallbackPrefix.toLowerCase(Locale.ROOT) + ":" + name, command);
        boolean registered = known.putIfAbsent(name, command) == null;
        for (String alias : command.getAliases()) known.putIfAbsent(alias.toLowerCase(Locale.ROOT), command);
        command.register(this);
        return registered;
    }

    @Override public Command getCommand(String name) { return known.get(name.toLowerCase(Locale.ROOT)); }

    @Override public boolean dispatch(CommandSender sender, String commandLine) throws CommandException {
        String[] parts = commandLine.split(" ", -1);
        Command command = getCommand(parts[0]);
        if (command == null) return false;
        // Exceptions from execute pass through unchanged here, while Bukkit's command map wraps
        // them in CommandException.
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }

    @Override public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        if (parts.length == 1) {
            List<String> names = new ArrayList<>();
            known.forEach((name, c) -> { if (name.startsWith(parts[0].toLowerCase(Locale.ROOT)) && c.testPermissionSilent(sender)) names.add("/" + name); });
            return names;
        }
        Command command = getCommand(parts[0]);
        return command == null ? null : command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }
}
