/*
 * Runs a configured list of command actions for each player UUID an event supplies, but only for
 * players whose condition passes. execute writes this_name and this_uuid into the shared context
 * and evaluates the inherited condition with that player. It then copies the context into matching
 * placeholder and replacement arrays. runCommands is scheduled on the player's task when the
 * player is online, or on the global task otherwise.
 */
package me.selsarel.chestprotect.core.events;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.selsarel.chestprotect.core.user.ServerUser;
import me.selsarel.chestprotect.core.events.expression.Condition;
import me.selsarel.chestprotect.core.events.handler.ActionHandler;
import me.selsarel.chestprotect.core.events.handler.ConditionWrapper;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.gui.menu.AbstractCommandExecutor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommandGroup extends ConditionWrapper implements ActionHandler {
    /**
     * EventConfigLoader fills this from GuiConfig.processLines and only builds a CommandGroup when
     * the list is non-empty.
     */
    protected final List actions;

    public CommandGroup(Condition condition, List actions) {
        super(condition);
        this.actions = actions;
    }

    @Override
    public void execute(@NotNull ExpressionEvent event, Map ctx, Collection evtPlayerUuids) {
        ServerUser serverUser = PluginCore.getInstance().getServerUser();

        // The same ctx map is reused for every UUID, so this_name and this_uuid are overwritten on
        // each pass; the arrays below are copied before scheduling so each task keeps its own
        // player's values.
        for (UUID uuid : (Collection<UUID>) evtPlayerUuids) {
            ctx.put("this_name", serverUser.getName(uuid));
            ctx.put("this_uuid", uuid);
            // Null when the UUID belongs to an offline player; evaluate and the commands then
            // receive null.
            Player player = Bukkit.getPlayer(uuid);

            if (evaluate(event, player, ctx)) {
                // Both arrays come from the keySet and values of the same unchanged map, so index
                // i of one pairs with index i of the other, e.g. key this_uuid becomes {this_uuid}
                // matched to that UUID's text.
                String[] placeholders = (String[]) ctx.keySet().stream().map(key -> "{" + key + "}").toArray(String[]::new);
                String[] replacements = (String[]) ctx.values().stream().map(Object::toString).toArray(String[]::new);

                if (player != null) {
                    PluginCore.getInstance().getTaskManager().runForPlayer(player, () -> {
                        this.runCommands(player, placeholders, replacements);
                    }, null);
                } else {
                    PluginCore.getInstance().getTaskManager().runGlobal(() -> {
                        this.runCommands(null, placeholders, replacements);
                    });
                }
            }
        }
    }

    /**
     * Each action is cast to AbstractCommandExecutor, so the actions list must hold only those.
     */
    private void runCommands(@Nullable Player player, String[] placeholders, String[] replacements) {
        for (Object action : this.actions) {
            AbstractCommandExecutor cmdExecutor = (AbstractCommandExecutor) action;
            cmdExecutor.execute(player, placeholders, replacements);
        }
    }
}
