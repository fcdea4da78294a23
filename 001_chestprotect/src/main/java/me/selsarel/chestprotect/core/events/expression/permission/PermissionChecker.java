package me.selsarel.chestprotect.core.events.expression.permission;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * haspermission(...) in event expressions: the last argument is the permission, a first argument
 * (UUID or name) names the player, else the context's this_uuid.
 */
public class PermissionChecker {

    public Boolean check(Map context, List args) {
        // With no arguments there is no permission to test, so the answer is false.
        if (args == null || args.isEmpty()) {
            return false;
        }
        Object who = args.size() > 1 ? args.get(0) : context.get("this_uuid");
        // A UUID is looked up among online players and any other value by exact name. An offline
        // or unknown player therefore gives false.
        Player player = who instanceof UUID ? Bukkit.getPlayer((UUID) who) : who == null ? null : Bukkit.getPlayerExact(who.toString());
        return player != null && player.hasPermission(String.valueOf(args.get(args.size() - 1)));
    }
}
