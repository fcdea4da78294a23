/*
 * Builds a paged chooser over a list of objects supplied by the caller. Each entry shows the
 * object's icon and name. Clicking an entry hands the click event and object to the caller's
 * function, and the menu closes when that function returns true.
 */
package me.selsarel.chestprotect.core.menu.impl.group;

import java.util.List;
import java.util.function.Function;

import me.selsarel.chestprotect.core.menu.element.builder.inventory.MenuButtons;
import me.selsarel.chestprotect.core.menu.base.inventory.AbstractMenu;
import me.selsarel.chestprotect.core.player.ChatMessage;
import me.selsarel.chestprotect.api.framework.trusted.group.GroupObject;

public class ObjectChoiceMenu extends AbstractMenu {
    private final Function onSelect;
    private final List objects;

    /**
     * onSelect takes an ObjectClick and must return a Boolean. The objects list is used as given,
     * so loadObjects has nothing to load.
     */
    public ObjectChoiceMenu(ChatMessage player, ChatMessage data, Function onSelect, List objects) {
        super("group_objects_choices", player, data);
        this.objects = objects;
        this.onSelect = onSelect;
        initialize();
    }

    @Override
    protected void loadObjects() {

    }

    @Override
    protected int getSize() {
        return objects.size();
    }

    @Override
    protected void addButtons() {

    }

    @Override
    protected void addItem(int slot, int index) {
        GroupObject object = (GroupObject) objects.get(index);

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
                    // The caller decides whether to close. For example, GroupObjectsMenu returns
                    // false when the object already belongs to another group, which keeps this
                    // chooser open.
                    if ((Boolean) onSelect.apply(new ObjectClick(event, object))) {
                        close();
                    }

                    // The handler returns false in every case.
                    return false;
                }
        );
    }
}
