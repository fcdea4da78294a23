/*
 * Lists the flags of one protection as toggle buttons in a paged menu, each labelled enabled or
 * disabled from the protection's current state. A click toggles the flag only if the viewer has
 * EDIT_FLAGS management access on that protection. Otherwise it sends a failure message naming the
 * bypass permission. Successful toggles set a changed marker, so the protection is saved once when
 * the menu closes.
 */
package me.selsarel.chestprotect.gui.menu;

import java.util.List;
import java.util.function.Predicate;

import me.selsarel.chestprotect.api.protection.flag.ManagementFlag;
import me.selsarel.chestprotect.api.protection.flag.ProtectionFlag;
import me.selsarel.chestprotect.core.gui.item.click.util.Buttons;
import me.selsarel.chestprotect.core.gui.item.click.util.ClickFeedback;
import me.selsarel.chestprotect.core.gui.menu.paged.PagedMenu;
import me.selsarel.chestprotect.core.user.ChatMessage;
import me.selsarel.chestprotect.model.impl.Protection;

import org.bukkit.event.inventory.InventoryClickEvent;

public class ProtectionFlagsMenu extends PagedMenu {
    private final List flags;
    private final Protection protection;
    private boolean changed;

    public ProtectionFlagsMenu(ChatMessage viewer, ChatMessage target, Protection protection) {
        super("protection_flags", viewer, target);

        this.protection = protection;
        // The entry count and the per-slot lookups both use the list returned by getFlags() at
        // construction.
        this.flags = protection.getFlags();
        initialize();
    }

    @Override
    protected void loadEntries() {
    }

    @Override
    protected int getEntryCount() {
        return flags.size();
    }

    @Override
    protected void onSetup() {
    }

    @Override
    protected void handleSlotClick(int slot, int datakey) {
        ProtectionFlag flag = (ProtectionFlag) flags.get(datakey);

        Buttons.addButton(this, flag.toString(), slot, null, new String[]{"{enabled}"}, () -> {
            // Evaluated whenever the label is built, so the text reflects the protection's state
            // at that moment.
            return new String[]{getMessages().getString(this.protection.hasFlag(flag) ? "enabled" : "disabled")};
        }, null, null, (Predicate<InventoryClickEvent>) event -> {
            // Looks up the flag at the same index again when the click happens.
            ProtectionFlag flag1 = (ProtectionFlag) flags.get(datakey);

            if (!protection.hasAccess(viewer.getPlayer(), ManagementFlag.EDIT_FLAGS, false)) {
                // The {bypass} placeholder is filled with EDIT_FLAGS's bypass permission.
                ClickFeedback.sendFailure(this, "failure_noaccess", event, new String[]{"{bypass}"}, () -> new String[]{ManagementFlag.EDIT_FLAGS.getBypassPermission()}, null, null);
                return false;
            }

            protection.toggleFlag(flag1);
            changed = true;
            return true;
        });
    }

    @Override
    public void onClose() {
        // Saving only when changed avoids writing an untouched protection; clearing first keeps
        // repeated closes from saving twice.
        if (changed) {
            changed = false;
            this.protection.save();
        }
    }
}
