/*
 * Builds a paged inventory menu listing the objects in one group. Drop-clicking an entry removes
 * it from the group. An "add" entry opens a chooser of registry objects still available to the
 * owner. An "add_all" entry adds every available object at once. Each change is saved through
 * saveGroup, and the size comes from a list copied from the group at load time.
 */
package me.selsarel.chestprotect.core.menu.impl.group;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.core.trust.group.Group2;
import me.selsarel.chestprotect.core.trust.group.util.GroupUtils;
import me.selsarel.chestprotect.core.menu.config.type.inventory.GroupMessages;
import me.selsarel.chestprotect.core.menu.element.builder.inventory.MenuButtons;
import me.selsarel.chestprotect.core.menu.element.builder.inventory.MenuFactory;
import me.selsarel.chestprotect.core.menu.element.builder.inventory.MenuItems;
import me.selsarel.chestprotect.core.menu.base.inventory.AbstractMenu;
import me.selsarel.chestprotect.core.player.ChatMessage;
import me.selsarel.chestprotect.api.framework.trusted.group.GroupObject;

import org.bukkit.event.inventory.ClickType;
import org.jetbrains.annotations.NotNull;

public class GroupObjectsMenu extends AbstractMenu {
    private final Group2 group;
    /**
     * A copy of group.objects taken in loadObjects; getSize counts its entries.
     */
    private List objects;

    public GroupObjectsMenu(ChatMessage player, ChatMessage data, Group2 group) {
        super("group_objects", player, data);
        this.group = group;
        initialize();
    }

    @Override
    @NotNull
    public String getTitle() {
        return ((GroupMessages) menu).titleTemplate
                .replace("{group}", group.getColorName());
    }

    @Override
    protected void loadObjects() {
        // Copies the list so the size stays fixed for the render even if the group changes.
        this.objects = new ArrayList<>(group.objects);
    }

    // Registry objects that are not in the set looked up for the owner
    protected List<GroupObject> getAvailableObjects() {
        // Built once per call, so each "add" or "add_all" click sees the owner's current objects.
        Set set = GroupUtils.getObjects(data.getUID());
        return ChestProtect2.getInstance().getRegistry().getObjects()
                .values()
                .stream()
                .filter(object -> !set.contains(object))
                .collect(Collectors.toList());
    }

    @Override
    protected int getSize() {
        return objects.size();
    }

    @Override
    protected void addButtons() {
        MenuItems.addChoice(this, "add",
                event -> {
                    // The chooser receives the available list as it is when clicked.
                    new ObjectChoiceMenu(
                            player,
                            data,
                            (Function<ObjectClick, Boolean>) objectClick -> {
                                Group2 existing;
                                // addObject returns the group that already holds the object, or
                                // null once it has been added to this group.
                                if ((existing = group.addObject(objectClick.object)) != null) {
                                    MenuFactory.create(this,
                                            "failure_already",
                                            objectClick.event,
                                            new String[]{"{group}"},
                                            () -> new String[]{existing.getColorName()},
                                            null,
                                            null
                                    );
                                    // False keeps the chooser open after the failure message
                                    // naming the other group.
                                    return false;
                                }

                                saveGroup(group);
                                // True makes the chooser close, since ObjectChoiceMenu closes on a
                                // true result.
                                return true;
                            },
                            getAvailableObjects()
                    ).open();
                    return false;
                }
        );

        MenuItems.addChoice(this, "add_all",
                event -> {
                    // The group returned by each addObject call is ignored, so objects already
                    // held elsewhere are skipped silently. saveGroup runs once after the loop.
                    getAvailableObjects().forEach(group::addObject);
                    saveGroup(group);
                    return true;
                }
        );
    }

    @Override
    protected void addItem(int slot, int index) {
        // The entry is read from the live group list by index.
        GroupObject object = (GroupObject) group.objects.get(index);

        MenuButtons.addButton(this, "object",

                // Slot
                slot,
                // Item
                object.getIcon(),
                // Placeholders
                new String[]{"{object}"},
                // Supplier
                () -> new String[]{object.getName()},
                null,
                null,
                event -> {
                    if (event.getClick() == ClickType.DROP) {
                        // Saved, and true returned, only when removeObject reports a removal.
                        // Other click types, or a failed removal, return false.
                        if (group.removeObject((GroupObject) objects.get(index))) {
                            saveGroup(group);
                            return true;
                        }
                    }

                    return false;
                }
        );
    }
}
