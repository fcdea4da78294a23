/*
 * Handles the chat text a player types to name a new group for the player whose groups the menu
 * shows. The name is normalised and checked for an existing group with the same plain name. On a
 * clash it reports the clash and reopens the menu; otherwise it registers and saves a new group.
 */
package me.selsarel.chestprotect.core.menu.impl.group;

import java.util.concurrent.CompletableFuture;

import me.selsarel.chestprotect.core.player.ChatMessage;
import me.selsarel.chestprotect.core.player.input.chat.InputTask;
import me.selsarel.chestprotect.core.trust.group.Group2;
import me.selsarel.chestprotect.util.TextUtils;

import org.bukkit.ChatColor;
import org.jetbrains.annotations.NotNull;

class CreateGroupInput extends InputTask<String> {
    final PlayerGroupsMenu menu;

    CreateGroupInput(PlayerGroupsMenu menu, ChatMessage player) {
        super(player);
        this.menu = menu;
    }

    @Override
    protected CompletableFuture createGroup(@NotNull String name, boolean result) {
        // Spaces are removed before colour codes are translated, so "My Group" becomes "MyGroup".
        // The colour-stripped form is used for the duplicate check.
        String colored = TextUtils.translateColors(name.replace(" ", ""));
        String stripped = ChatColor.stripColor(colored);

        if (menu.data.getGroup(stripped) != null) {
            data.sendMessage("group.create.exists",
                    new String[]{"{group}"},
                    new String[]{stripped}
            );
            // Reopens the groups menu so the player can try again. The future completes with
            // false.
            menu.open();
            return CompletableFuture.completedFuture(false);
        }

        // The stored name keeps its colours, and the owner is the UID of the player whose groups
        // are shown.
        Group2 group = new Group2(
                colored,
                menu.data.getUID(),
                false
        );

        if (menu.data.addGroup(group)) {
            // Saved only when addGroup reports that the group was added. The future completes with
            // true either way.
            group.save();
        }

        return CompletableFuture.completedFuture(true);
    }
}
