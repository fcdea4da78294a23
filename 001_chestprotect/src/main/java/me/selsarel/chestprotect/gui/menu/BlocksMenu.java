/*
 * A paged menu of protectable block types. It has an "others" item plus one item for each
 * configured entry whose key starts with "type_", and each item opens a ProtectionTypeMenu for its
 * choice.
 */
package me.selsarel.chestprotect.gui.menu;

import me.selsarel.chestprotect.core.gui.menu.component.items.StackItem;
import me.selsarel.chestprotect.core.gui.menu.inventory.PagedInventoryMenu;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.gui.player.ProtectionTypeMenu;
import me.selsarel.chestprotect.protection.impl.group.ProtectionGroup;

import org.jetbrains.annotations.Nullable;

public class BlocksMenu extends PagedInventoryMenu {

    @Nullable
    private final ProtectionGroup group;

    public BlocksMenu(PlayerSession session, PlayerSession data, @Nullable ProtectionGroup group) {
        // The group field is assigned before rebuildContent, so the object is fully set up before
        // its content is built.
        super("blocks", session, data);

        this.group = group;
        this.rebuildContent();
    }

    @Override
    protected void addActions() {
        StackItem.create(this, "others", event -> {
            // The "others" item passes null as the type, unlike the typed entries below.
            new ProtectionTypeMenu(session, data, null).open();
            return false;
        });

        // the key without its "type_" prefix selects the block type
        this.settings.getAllItems().stream().filter(subItem -> subItem.key.startsWith("type_")).forEach(subItem -> StackItem.create(this,
                subItem.key, event -> {
                    // substring(5) drops the five characters of "type_", so the key "type_chest"
                    // hands "chest" to the menu.
                    new ProtectionTypeMenu(session, data, subItem.key.substring(5)).open();
                    return false;
                }));
    }
}
