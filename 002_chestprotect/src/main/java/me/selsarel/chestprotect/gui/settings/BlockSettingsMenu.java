/*
 * Builds the block settings menu: an "others" button plus one button for each configured entry
 * whose name starts with "type_", and each of these buttons opens ProtectionTypeMenu with the same
 * player and parent menu.
 */
package me.selsarel.chestprotect.gui.settings;

import me.selsarel.chestprotect.core.menu.base.settings.SettingsMenu;
import me.selsarel.chestprotect.core.menu.config.file.data.MenuData;
import me.selsarel.chestprotect.core.menu.item.button.factory.ButtonFactory;
import me.selsarel.chestprotect.core.player.ChatMessage;
import me.selsarel.chestprotect.gui.menu.ProtectionTypeMenu;

import org.jetbrains.annotations.NotNull;

public class BlockSettingsMenu extends SettingsMenu {

    public BlockSettingsMenu(@NotNull ChatMessage player, @NotNull ChatMessage parentMenu) {
        super("blocks", player, parentMenu);
        initialize();
    }

    @Override
    protected void addButtons() {
        ButtonFactory.addButton(this, "others", event -> {
            new ProtectionTypeMenu(this.player, this.parentMenu, null).open();
            return false;
        });

        ((MenuData) data).getEntries().stream().filter(entry -> entry.name.startsWith("type_")).forEach(entry -> ButtonFactory.addButton(this, entry.name, event -> {
            new ProtectionTypeMenu(this.player, this.parentMenu, entry.name.substring(5)).open();
            return false;
        }));
    }
}
