/*
 * Lists, page by page, which of the plugin's declared permissions a given player holds. The
 * constructor reads every permission name from the plugin description and sorts them. execute
 * parses the player, refuses operators, then builds one display line per held permission. It
 * passes the lines to printPage, which calls printEntry to send each line unchanged.
 */
package me.selsarel.chestprotect.core.command.builtin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import me.selsarel.chestprotect.core.command.subcommand.SubCommand;
import me.selsarel.chestprotect.core.command.framework.argument.ArgumentType;
import me.selsarel.chestprotect.core.command.framework.argument.CommandArgument;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.api.exception.load.LoadException;
import me.selsarel.chestprotect.integration.permission.PermissionProvider;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ListPermsCommand extends SubCommand {

    private final List permissions = new ArrayList<>();

    public ListPermsCommand() {
        super("listperms", true, 10, "admin.listperms", new CommandArgument(ArgumentType.OFFLINE_PLAYER));
        // Names are read once, so only permissions declared at construction time are ever checked.
        PluginCore.getInstance().getPlugin().getDescription().getPermissions().forEach(permission -> permissions.add(permission.getName()));
        permissions.sort((Comparator<String>) String::compareTo);
    }

    @Override
    public boolean execute(@NotNull CommandSender sender,String[] args) {
        Player player;

        try {
            // The player comes from args[0]. A LoadException while parsing it ends the command
            // with false.
            player = (Player) this.parseArgument(sender, args, 0);
        } catch (LoadException e) {
            return false;
        }

        assert player != null;

        // Operators get a refusal message instead of a list.
        if (player.isOp()) {
            messages.sendPrefixed(sender, ChatColor.RED + "The player is Op and therefore has all permissions.");
            return false;
        }

        // The page number is read from args[1], after the player argument.
        int page = this.parsePage(sender, args, 1);

        if (page == -1) {
            return false;
        }

        List list = new ArrayList<>();
        PermissionProvider perm = PluginCore.getInstance().getPermissionManager();

        for (String permission : (List<String>) permissions) {
            // Entries ending in ".<number>" are numeric limits. The 9-character suffix is
            // stripped, so "chest.limit.<number>" becomes "chest.limit". A limit of 5 from
            // getLimit is then shown as "chest.limit.5", and a limit of 0 is left out.
            if (permission.endsWith(".<number>")) {
                String refer = permission.substring(0, permission.length() - 9);
                int has = perm.getLimit(player, refer);
                if (has != 0) list.add(ChatColor.YELLOW + refer + "." + has);
            } else if (player.hasPermission(permission)) {
                // Plain permissions are listed only if hasPermission passes, and wildcard entries
                // ending in ".*" are shown in red.
                list.add(permission.endsWith(".*") ? ChatColor.RED + permission : permission);
            }
        }

        // The {player} placeholder in the page header text is replaced with the player's name.
        this.printPage(sender, page, list, true, new String[]{"{player}"}, new String[]{player.getName()}, new Object[0]);

        return true;
    }

    @Override
    public void printEntry(@NotNull CommandSender sender,int number,Object... params) {
        sender.sendMessage((String)params[0]);
    }
}
