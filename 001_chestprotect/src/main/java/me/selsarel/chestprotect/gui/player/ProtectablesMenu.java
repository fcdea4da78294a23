/*
 * Offers a fixed list of protectables as a paged picker and hands each click, with its event, to a
 * caller-supplied callback. The list is the one passed in and is never reloaded, since loadItems
 * does nothing; callers such as GroupsMenu decide what a pick means.
 */
package me.selsarel.chestprotect.gui.player;

import java.util.List;
import java.util.function.Function;

import me.selsarel.chestprotect.protectable.Protectable;
import me.selsarel.chestprotect.core.gui.menu.inventory.PagedInventoryMenu;
import me.selsarel.chestprotect.core.gui.menu.component.items.SlotItem;
import me.selsarel.chestprotect.player.PlayerSession;

import org.apache.commons.lang.WordUtils;

public class ProtectablesMenu extends PagedInventoryMenu {
    private final Function<ClickContext, Boolean> callback;
    private final List<Protectable> items;

    public ProtectablesMenu(PlayerSession session, PlayerSession otherSession, Function<ClickContext, Boolean> callback, List<Protectable> items) {
        super("protectables", session, otherSession);
        this.items = items;
        this.callback = callback;
        rebuildContent();
    }

    @Override
    protected void loadItems() {
    }

    @Override
    protected int getSize() {
        return this.items.size();
    }

    @Override
    protected void addActions() {
    }

    @Override
    protected void onClick(int slot, int i) {
        Protectable protectable = this.items.get(i);
        SlotItem.create(this, "object", slot, protectable.icon, new String[]{
                "{object}"
        }, () -> new String[]{
                WordUtils.capitalizeFully(protectable.getType().toString().replace("_", " "))
        }, null, null, event -> {
                    // A true result from the callback means it changed something, so the menu
                    // refreshes; the handler itself returns false whatever the callback says.
                    if (this.callback.apply(new ClickContext(event, protectable))) {
                        refresh();
                    }
                    return false;
                });

    }
}
