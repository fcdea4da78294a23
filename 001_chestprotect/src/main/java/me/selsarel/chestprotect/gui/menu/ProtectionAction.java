/*
 * A management menu for one protection, covering members, deletion, parent group, flags and
 * display name, with the protection's coordinates in the title. Clearing the group or renaming
 * sets a changed flag, and closing the menu refreshes the protection's display once if that flag
 * is set. Group and name edits need ownership or the admin edit permission, checked by
 * checkOwnerAccess. Deletion needs canUnlock and only runs through a confirmation menu.
 */
package me.selsarel.chestprotect.gui.menu;

import me.selsarel.chestprotect.api.protection.flag.ManagementFlag;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.action.confirm.ConfirmMenu;
import me.selsarel.chestprotect.core.gui.menu.component.items.ClickItem;
import me.selsarel.chestprotect.core.gui.menu.component.items.StackItem;
import me.selsarel.chestprotect.core.gui.menu.inventory.PagedInventoryMenu;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.core.player.input.InputType;
import me.selsarel.chestprotect.util.NameUtils;
import me.selsarel.chestprotect.util.DatabaseUtil;
import me.selsarel.chestprotect.gui.player.PlayerGroupsMenu;
import me.selsarel.chestprotect.gui.player.ProtectionFlagsMenu;
import me.selsarel.chestprotect.gui.player.protection.ProtectionPlayersMenu;
import me.selsarel.chestprotect.protection.AbstractProtection;
import me.selsarel.chestprotect.protection.BlockProtectionImpl;
import me.selsarel.chestprotect.player.data.PlayerData;
import me.selsarel.chestprotect.protection.impl.group.ProtectionGroup;

import org.apache.commons.lang.StringUtils;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.jetbrains.annotations.NotNull;

public class ProtectionAction extends PagedInventoryMenu {

    private final AbstractProtection protection;
    /**
     * Chooses the confirm menu variant on delete: 1 for blocks, 2 otherwise.
     */
    private final boolean isBlock;
    /**
     * Set by edits made in this menu and cleared on close.
     */
    private boolean changed;

    public ProtectionAction(PlayerSession session, PlayerSession data, AbstractProtection protection, boolean isBlock) {
        super("protection", session, data);

        this.protection = protection;
        this.isBlock = isBlock;
        this.rebuildContent();
    }

    @Override
    public @NotNull String getTitle() {
        // replaceEach substitutes all three placeholders in one pass, so a protection at 10, 64,
        // -5 turns "{x} {y} {z}" into "10 64 -5".
        return StringUtils.replaceEach(this.settings.title, new String[]{"{x}", "{y}", "{z}"},
                new String[]{String.valueOf(this.protection.getX()), String.valueOf(this.protection.getY()), String.valueOf(this.protection.getZ())});
    }

    @Override
    public void onClose() {
        if (changed) {
            // The flag is cleared before refreshing, so a later close with no new edits does not
            // refresh again.
            changed = false;
            this.protection.refreshDisplay();
        }
    }

    @Override
    protected void addActions() {
        StackItem.create(this, "members", event -> {
            new ProtectionPlayersMenu(this.session, this.protection).open();
            return false;
        });

        StackItem.create(this, "delete", event -> {
            // If the clicker cannot unlock, a failure item shows the bypass permission and the
            // owner's name, and no confirm menu opens.
            if (!this.protection.canUnlock(this.session.getPlayer(), false)) {
                ClickItem.create(this, "failure_unlock", event, new String[]{"{bypass}", "{owner}"},
                        () -> new String[]{ManagementFlag.UNLOCK.getBypassPermission(), this.protection.getOwnerName()}, null, null);
                return false;
            }

            // The deletion runs inside the callback handed to ConfirmMenu, not at click time.
            new ConfirmMenu(session, 0, this.isBlock ? 1 : 2, () -> {
                // If the clicker owns the protection, their own session data goes to onDelete;
                // otherwise the data this menu was opened with is used.
                if (this.protection.isOwner(this.session.getUID())) {
                    this.protection.onDelete(true, (PlayerData) this.session, this.session.getPlayer());
                } else {
                    this.protection.onDelete(true, (PlayerData) this.data, this.session.getPlayer());
                }
            }).open();

            return false;
        });

        StackItem.create(this, "group", null, new String[]{"{group}"},
                () -> new String[]{this.protection.parentGroup == null ? getManager().getMessage("none") : this.protection.parentGroup.getName()}, null, null,
                event -> {
                    if (this.checkOwnerAccess(event)) {
                        // A drop click clears the parent group and marks the menu changed. Any
                        // other click opens a group picker whose callback assigns the chosen
                        // group.
                        if (event.getClick() == ClickType.DROP) {
                            this.protection.setParentGroup((ProtectionGroup) null);
                            this.changed = true;
                            return true;
                        } else {
                            new PlayerGroupsMenu(session, data, group -> this.protection.setParentGroup((ProtectionGroup) group)).open();
                        }
                    }

                    return false;
                });

        StackItem.create(this, "flags", event -> {
            new ProtectionFlagsMenu(this.session, this.data, this.protection).open();
            return false;
        });

        StackItem.create(this, "name", null, new String[]{"{name}"}, () -> new String[]{this.protection.getDisplayName()}, null, null,
                event -> {
                    if (this.checkOwnerAccess(event)) {
                        PluginCore.getInstance().getInputManager().requestInput(this.session, InputType.STRING, this, 420L, "name", input -> {
                            String name = input.getValueString(true);
                            // maxNameLength is passed for both length arguments; a rejected name
                            // leaves the protection unchanged.
                            if (!NameUtils.isValidName(this.session.getPlayer(), name, true, DatabaseUtil.maxNameLength, DatabaseUtil.maxNameLength, true, true)) {
                                return false;
                            }

                            this.protection.setName(name);
                            this.changed = true;

                            // Only block protections get their hologram updated here. Every type
                            // is still refreshed on close, because changed is now true.
                            if (this.protection instanceof BlockProtectionImpl) {
                                ((BlockProtectionImpl) this.protection).updateHologram();
                            }

                            return true;
                        });
                    }

                    return false;
                });
    }

    /**
     * Grants access to the owner, matched by UID, or to anyone holding chestprotect.admin.edit.
     * Anyone else sees failure_noaccess_owner with the owner's name and gets false, so the caller
     * makes no change.
     */
    private boolean checkOwnerAccess(InventoryClickEvent event) {
        if (this.protection.isOwner(this.session.getUID()) || this.session.getPlayer().hasPermission("chestprotect.admin.edit")) {
            return true;
        }

        ClickItem.create(this, "failure_noaccess_owner", event, new String[]{"{player}"}, () -> new String[]{this.protection.getOwnerName()}, null, null);
        return false;
    }
}
