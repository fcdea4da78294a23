/*
 * Shows the settings menu for one protection, with members, delete, group, flags and name buttons.
 * Group and name edits change the shared protection in memory and set dirty, and NameChangeHandler
 * does the same. saveIfDirty writes the protection once and clears the flag. Group and name edits
 * require checkAccess. Deleting requires canUnlock and then a confirmation.
 */
package me.selsarel.chestprotect.gui.settings;

import me.selsarel.chestprotect.api.protection.flag.ManagementFlag;
import me.selsarel.chestprotect.core.group.model.Group2;
import me.selsarel.chestprotect.core.menu.base.settings.SettingsMenu;
import me.selsarel.chestprotect.core.menu.config.file.data.MenuData;
import me.selsarel.chestprotect.core.menu.item.button.factory.ButtonFactory;
import me.selsarel.chestprotect.core.menu.item.button.factory.MenuFactory;
import me.selsarel.chestprotect.core.menu.type.confirm.ConfirmMenu;
import me.selsarel.chestprotect.core.menu.impl.group.PlayerGroupsMenu;
import me.selsarel.chestprotect.core.player.ChatMessage;
import me.selsarel.chestprotect.gui.menu.ProtectionFlagsMenu;
import me.selsarel.chestprotect.protection.trust.player.PlayerMembersMenu;
import me.selsarel.chestprotect.storage.protection.Protection;
import me.selsarel.chestprotect.storage.protection.player.PlayerData;

import org.apache.commons.lang.StringUtils;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.jetbrains.annotations.NotNull;

public class ProtectionSettingsMenu extends SettingsMenu {
    final Protection protection;
    /**
     * Chooses the third ConfirmMenu argument on delete: 1 when true, 2 otherwise.
     */
    private final boolean ownerMode;
    /**
     * Set by the group drop click, the group picker and by NameChangeHandler, in this package, and cleared on
     * save.
     */
    boolean dirty;

    public ProtectionSettingsMenu(@NotNull ChatMessage player, @NotNull ChatMessage parentMenu, @NotNull Protection protection, boolean ownerMode) {
        super("protection", player, parentMenu);

        this.protection = protection;
        this.ownerMode = ownerMode;

        initialize();
    }

    @Override
    @NotNull
    public String getLocationText() {
        // Fills {x}, {y} and {z} in the configured title with the protection's coordinates; for a
        // protection at 10, 64, -3 the title "Chest at {x},{y},{z}" becomes "Chest at 10,64,-3".
        return StringUtils.replaceEach(((MenuData) data).title, new String[]{"{x}", "{y}", "{z}"}, new String[]{String.valueOf(this.protection.getX()), String.valueOf(this.protection.getY()), String.valueOf(this.protection.getZ())});
    }

    @Override
    public void saveIfDirty() {
        if (this.dirty) {
            // Clearing the flag before save() means that repeated calls store the protection at
            // most once for each batch of edits.
            this.dirty = false;
            this.protection.save();
        }
    }

    @Override
    protected void addButtons() {
        ButtonFactory.addButton(this, "members", event -> {
            new PlayerMembersMenu(this.player, this.protection).open();
            return false;
        });

        // The delete button is added only when the protection has no registered protection hook.
        if (this.protection.getRegisteredProtectionHook() == null) {
            ButtonFactory.addButton(this, "delete", event -> {
                if (!this.protection.canUnlock(this.player.getPlayer(), false)) {
                    MenuFactory.sendMessage(this, "failure_unlock", event, new String[]{"{bypass}", "{owner}"}, () -> new String[]{ManagementFlag.UNLOCK.getBypassPermission(), this.protection.getOwnerName()}, null, null);
                    return false;
                }

                // After confirmation, the viewer is the deleting party if they own the protection;
                // otherwise parentMenu is cast to PlayerData and used, so the cast throws
                // ClassCastException if parentMenu is not PlayerData.
                new ConfirmMenu(this.player, 0, this.ownerMode ? 1 : 2, () -> {
                    if (this.protection.isOwner(this.player.getUID())) {
                        this.protection.delete((PlayerData) this.player);
                    } else {
                        this.protection.delete((PlayerData) this.parentMenu);
                    }
                }).open();

                return false;
            });
        }

        // The {group} placeholder shows the group's colored name, or the language's "none" text
        // when no group is set.
        ButtonFactory.addButton(this, "group", null, new String[]{"{group}"}, () -> new String[]{this.protection.getGroup() == null ? getLanguage().getString("none") : this.protection.getGroup().getColorName()}, null, null, event -> {
            if (!checkAccess(event)) return false;

            // A drop-key click clears the group at once instead of opening the picker.
            if (event.getClick() == ClickType.DROP) {
                this.protection.setGroup((Group2) null);
                this.dirty = true;
                return true;
            }

            // The picker sets the chosen group and marks the menu dirty.
            new PlayerGroupsMenu(this.player, this.parentMenu, group -> {
                this.protection.setGroup(group);
                this.dirty = true;
            }).open();

            return false;
        });
        ButtonFactory.addButton(this, "flags", event -> {
            new ProtectionFlagsMenu(this.player, this.parentMenu, this.protection).open();
            return false;
        });
        ButtonFactory.addButton(this, "name", null, new String[]{"{name}"}, () -> new String[]{this.protection.getDisplayName()}, null, null, (event) -> {
            if (!checkAccess(event)) return false;

            // Registers NameChangeHandler as the player's input task, and that handler validates
            // the name and writes it into this menu's protection.
            this.player.setInputTask(new NameChangeHandler(this, this.player));
            return false;
        });
    }

    /**
     * Lets through only the protection's owner or a player with chestprotect.admin.edit; anyone
     * else gets failure_noaccess_owner naming the owner, and the click handler stops.
     */
    private boolean checkAccess(@NotNull InventoryClickEvent event) {
        if (!this.protection.isOwner(this.player.getUID()) && !this.player.getPlayer().hasPermission("chestprotect.admin.edit")) {
            MenuFactory.sendMessage(this, "failure_noaccess_owner", event, new String[]{"{player}"}, () -> new String[]{this.protection.getOwnerName()}, null, null);
            return false;
        }

        return true;
    }
}
