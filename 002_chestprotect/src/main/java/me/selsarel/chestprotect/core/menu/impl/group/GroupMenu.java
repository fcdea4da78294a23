/*
 * Builds the inventory menu for a single group. Its title shows the group's coloured name, and it
 * has two entries. One shows the group's object count and opens the objects menu. The other shows
 * the trusted member count and opens the members menu.
 */
package me.selsarel.chestprotect.core.menu.impl.group;

import me.selsarel.chestprotect.core.menu.config.type.inventory.GroupMessages;
import me.selsarel.chestprotect.core.menu.element.builder.inventory.MenuItems;
import me.selsarel.chestprotect.core.menu.base.inventory.AbstractMenu;
import me.selsarel.chestprotect.core.trust.group.Group2;
import me.selsarel.chestprotect.core.player.ChatMessage;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public class GroupMenu extends AbstractMenu {
    private final Group2 group;

    public GroupMenu(ChatMessage player, ChatMessage data, Group2 group) {
        super("group", player, data);
        this.group = group;
        initialize();
    }

    @Override
    @NotNull
    public String getTitle() {
        // StringUtils.replace is used here, so a null template gives a null title rather than
        // throwing.
        return StringUtils.replace(((GroupMessages) menu).titleTemplate,
                "{group}",
                group.getColorName()
        );
    }

    @Override
    protected void addButtons() {
        // The count is read inside the supplier, so it reflects the group at render time: three
        // objects show as "3".
        MenuItems.addChoice(this, "objects",
                null,
                // Placeholders
                new String[]{"{objects}"},
                // Supplier
                () -> new String[]{String.valueOf(group.objects.size())},
                null,
                null,
                // Click
                event -> {
                    // Passes data along so the objects menu can look up objects for the right
                    // owner.
                    new GroupObjectsMenu(player, data, group).open();
                    // Each click handler returns false after opening its submenu.
                    return false;
                }
        );

        MenuItems.addChoice(this, "members",
                null,
                // Placeholders
                new String[]{"{amount}"},
                // Supplier
                () -> new String[]{String.valueOf(group.getTrusted().size())},
                null,
                null,
                // Click
                event -> {
                    // This submenu is given only the viewer and the group.
                    new GroupMembersMenu(player, group).open();
                    return false;
                }
        );
    }
}
