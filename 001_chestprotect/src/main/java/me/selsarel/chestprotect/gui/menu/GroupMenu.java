/*
 * Shows one protection group. The title carries the group's name, and two items show how many
 * objects belong to the group and how many players it trusts. Clicking either item opens a further
 * menu for that group.
 */
package me.selsarel.chestprotect.gui.menu;

import me.selsarel.chestprotect.core.gui.menu.component.items.StackItem;
import me.selsarel.chestprotect.core.gui.menu.inventory.PagedInventoryMenu;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.gui.player.GroupsMenu;
import me.selsarel.chestprotect.gui.player.GroupPlayersMenu;
import me.selsarel.chestprotect.protection.impl.group.ProtectionGroup;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public class GroupMenu extends PagedInventoryMenu {

    private final ProtectionGroup group;

    public GroupMenu(PlayerSession session, PlayerSession data, ProtectionGroup group) {
        super("group", session, data);

        // The group must be set before rebuildContent, because the count suppliers registered in
        // addActions read this.group.
        this.group = group;
        rebuildContent();
    }

    @Override
    public @NotNull String getTitle() {
        // Every "{group}" in the configured title becomes the group's name, and a title without
        // the placeholder is returned unchanged.
        return StringUtils.replace(this.settings.title, "{group}", group.getName());
    }

    @Override
    protected void addActions() {
        // The value comes from a supplier, so the count is read whenever the item text is computed
        // rather than fixed at creation; a group holding 3 protectables shows {objects} as "3".
        StackItem.create(this, "objects", null, new String[]{"{objects}"}, () -> new String[]{String.valueOf(this.group.protectables.size())}, null, null,
                event -> {
                    new GroupsMenu(session, data, group).open();
                    return false;
                });

        StackItem.create(this, "members", null, new String[]{"{amount}"}, () -> new String[]{String.valueOf(this.group.getTrusted().size())}, null, null,
                event -> {
                    // This menu gets only the session and the group, not the data object passed to
                    // this menu.
                    new GroupPlayersMenu(session, group).open();
                    return false;
                });
    }
}
