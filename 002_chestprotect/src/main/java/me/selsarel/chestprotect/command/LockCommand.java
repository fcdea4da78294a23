/*
 * Toggles lock mode in the sender's session. With no argument, the sender is the target owner. A
 * name argument is allowed only with the admin lock permission: "server" in any case picks the
 * server owner id, and any other name is resolved through the UUID cache. Running it again for the
 * same target clears the mode instead of setting it.
 */
package me.selsarel.chestprotect.command;

import java.util.UUID;

import me.selsarel.chestprotect.api.framework.exceptions.command.InvalidInputException;
import me.selsarel.chestprotect.commands.base.Subcommand;
import me.selsarel.chestprotect.framework.ChestProtectAPI;
import me.selsarel.chestprotect.framework.command.base.argument.ArgumentTypes;
import me.selsarel.chestprotect.player.owner.ProtectionOwner;
import me.selsarel.chestprotect.player.session.state.InteractionMode;
import me.selsarel.chestprotect.player.session.state.PlayerSession;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LockCommand extends Subcommand {

    /**
     * Needed to lock on behalf of another owner; LockPlayerArgument checks the same node before
     * offering names.
     */
    private static final String LOCK_PERMISSION = "chestprotect.admin.lock";

    public LockCommand() {
        super("lock", false);
        // The argument is optional, and execute treats a null parse result as no target given.
        this.addArguments(new LockPlayerArgument(this, ArgumentTypes.text, "player").setRequired(false));
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, String[] args) {
        Player player = (Player) sender;
        PlayerSession session = playerManager.getSession(player.getUniqueId());
        @Nullable String target;

        try {
            target = (String) parseArgument(sender, args, 0);
        } catch (InvalidInputException e) {
            return false;
        }

        UUID id;

        if (target != null) {
            if (!hasPermission(sender, LOCK_PERMISSION)) {
                return false;
            }

            if (target.equalsIgnoreCase("server")) {
                id = ProtectionOwner.SERVER_ID;
            } else {
                // A name the cache cannot resolve yields null, and the sender is told the player
                // does not exist.
                id = ChestProtectAPI.getInstance().getUuidCache().getUniqueId(target, false);

                if (id == null) {
                    session.sendMessage("general.player-not-exist", new String[]{"{player}"}, new String[]{target});
                    return false;
                }
            }
        } else {
            id = player.getUniqueId();
        }

        // isActive compares both the mode and the target. For example, running "lock Steve" twice
        // sets LOCK with Steve's id the first time, and the second run finds that same pair and
        // clears the mode.
        if (session.isActive(InteractionMode.LOCK, id)) {
            session.clearMode();
        } else {
            session.setTarget(id);
            session.setMode(InteractionMode.LOCK);
            // The {cmd} placeholder tells the player which command leaves the mode.
            String cmd = "chestprotect exit";
            session.sendMessage("lock.activated", new String[]{"{cmd}"}, new String[]{cmd});
        }

        return true;
    }

}
