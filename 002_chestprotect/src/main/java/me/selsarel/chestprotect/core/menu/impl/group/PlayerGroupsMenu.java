/*
 * Builds a paged inventory menu of one player's groups. Default groups come first, then the rest
 * sorted by name. It works in two modes: with onSelect set, clicking a group picks it and closes
 * the menu; without it, clicking opens that group's menu. A "create" entry enforces a per-player
 * group limit before asking for a name in chat, and drop-clicking a non-default group removes it.
 */
package me.selsarel.chestprotect.core.menu.impl.group;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.core.trust.group.Group2;
import me.selsarel.chestprotect.core.menu.element.builder.inventory.MenuButtons;
import me.selsarel.chestprotect.core.menu.element.builder.inventory.MenuFactory;
import me.selsarel.chestprotect.core.menu.element.builder.inventory.MenuItems;
import me.selsarel.chestprotect.core.menu.base.inventory.AbstractMenu;
import me.selsarel.chestprotect.core.player.ChatMessage;
import me.selsarel.chestprotect.api.framework.trusted.group.GroupObject;

import org.bukkit.event.inventory.ClickType;
import org.jetbrains.annotations.Nullable;

public class PlayerGroupsMenu extends AbstractMenu {
    @Nullable
    private final Consumer onSelect;
    private List groups;

    /**
     * A null consumer puts the menu in browse mode; otherwise a left or other non-right click
     * passes the chosen group to it.
     */
    public PlayerGroupsMenu(ChatMessage player, ChatMessage data, @Nullable Consumer consumer) {
        super("player_groups", player, data);
        this.onSelect = consumer;
        initialize();
    }

    @Override
    protected void loadObjects() {
        // Default groups first, the rest by name
        this.groups = data.getGroups()
                .stream()
                .sorted((group, group1) -> {
                    // Two default groups, or two non-default groups, fall through to the name
                    // comparison. A default group always sorts before a non-default one, so
                    // defaults "b" and "a" come before a non-default "a".
                    if (group.isDefault()) {
                        if (!group1.isDefault()) {
                            return -1;
                        }
                    } else if (group1.isDefault()) {
                        return 1;
                    }

                    return group.getName().compareTo(group1.getName());
                })
                .collect(Collectors.toList());
    }

    @Override
    protected int getSize() {
        return groups.size();
    }

    @Override
    protected void addButtons() {
        MenuItems.addChoice(this, "create",
                null,
                // Placeholders
                new String[]{"{max}"},
                // Supplier
                () -> new String[]{
                        ChestProtect2.getInstance().getGroupSettings().getLimitText(
                                player.getPlayer(),
                                "chestprotect.groups"
                        )
                },
                null,
                null,
                event -> {
                    // The limit is read again at click time, not taken from the value shown in the
                    // placeholder.
                    int max = ChestProtect2.getInstance().getGroupSettings().getLimit(
                            player.getPlayer(),
                            "chestprotect.groups"
                    );

                    // With a limit of 3 and 3 groups already present the request is refused.
                    // Creation only goes ahead while the count is below the limit.
                    if (data.getGroups().size() >= max) {
                        MenuFactory.create(this,
                                "failure_max",
                                event,
                                new String[]{"{max}"},
                                () -> new String[]{String.valueOf(max)},
                                null,
                                null
                        );

                        return false;
                    }

                    // This menu is passed in so the input task can reopen it if the name is
                    // already taken.
                    player.requestInput(new CreateGroupInput(this, player));
                    return false;
                }
        );
    }

    @Override
    protected void addItem(int slot, int index) {
        Group2 group = (Group2) groups.get(index);

        // Key suffix depends on the selection mode and on the default group
        MenuButtons.addButton(this, "object" + (onSelect == null ? group.isDefault() ? "_default" : "" : "_select"),

                // Slot
                slot,
                // Item
                group.objects.isEmpty() ? null : ((GroupObject) group.objects.get(0)).getIcon(),
                // Placeholders
                new String[]{"{group}"},
                // Supplier
                () -> new String[]{group.getColorName()},
                null,
                null,
                event -> {
                    if (event.getClick() == ClickType.DROP) {
                        // Default groups cannot be removed; a failure message is shown instead.
                        if (group.isDefault()) {
                            MenuFactory.create(this,
                                    "failure_default",
                                    event,
                                    null,
                                    null,
                                    null,
                                    null
                            );

                            return false;
                        }

                        data.removeGroup(group);
                        return true;
                    }

                    // In selection mode a right click still opens the group's menu instead of
                    // selecting it. In browse mode every non-drop click opens it.
                    if (event.getClick() != ClickType.RIGHT && onSelect != null) {
                        onSelect.accept(group);
                        close();
                    } else {
                        new GroupMenu(player, data, group).open();
                    }

                    return false;
                }
        );
    }
}
