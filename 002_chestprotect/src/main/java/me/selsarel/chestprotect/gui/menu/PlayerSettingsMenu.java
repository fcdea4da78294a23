/*
 * Shows one toggle button per player flag listed under the "player.settings" config key, in a
 * paged menu about a target player. Each button shows whether the target player has the flag and
 * whether the viewer holds its permission. A click toggles the flag only with that permission and
 * marks the menu as changed. The player is saved once in onClose instead of on every click.
 */
package me.selsarel.chestprotect.gui.menu;

import java.util.List;
import java.util.function.Predicate;

import me.selsarel.chestprotect.api.player.flag.PlayerFlag;
import me.selsarel.chestprotect.protectable.Config2;
import me.selsarel.chestprotect.core.gui.config.message.MenuMessages;
import me.selsarel.chestprotect.core.gui.item.click.util.Buttons;
import me.selsarel.chestprotect.core.gui.item.click.util.ClickFeedback;
import me.selsarel.chestprotect.core.gui.menu.paged.PagedMenu;
import me.selsarel.chestprotect.core.user.ChatMessage;
import me.selsarel.chestprotect.model.impl.player.ChestPlayer;

import org.bukkit.event.inventory.InventoryClickEvent;

public class PlayerSettingsMenu extends PagedMenu {
    /**
     * Raw list read from config; handleSlotClick casts each element to PlayerFlag, so an element
     * of any other type fails there with a ClassCastException.
     */
    private final List flags;
    /**
     * Set by a successful toggle and cleared in onClose, so a batch of toggles leads to one save.
     */
    private boolean changed;

    public PlayerSettingsMenu(ChatMessage viewer, ChatMessage target) {
        super("settings_player", viewer, target);
        this.flags = Config2.getConfig().getList("player.settings");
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
        // datakey is the index into flags for this slot's entry.
        PlayerFlag flag = (PlayerFlag) flags.get(datakey);
        Buttons.addButton(this, flag.toString(), slot, null, new String[]{"{enabled}", "{unlocked}"}, () -> {
            MenuMessages messages = getMessages();
            ChestPlayer chestPlayer = (ChestPlayer) this.chestPlayer;

            // Values for {enabled} and {unlocked} in that order: the flag state comes from the
            // viewed player, while the "w"-prefixed yes/no key depends on the viewer's permission.
            return new String[]{
                    messages.getString(chestPlayer.hasFlag(flag) ? "enabled" : "disabled"),
                    messages.getString("w" + (viewer.getPlayer().hasPermission("chestprotect.setting.player." + flag) ? "yes" : "no"))
            };
        }, null, null, (Predicate<InventoryClickEvent>) event -> {
            // Same node as the {unlocked} check, since concatenating the flag also uses its
            // toString().
            if (viewer.getPlayer().hasPermission("chestprotect.setting.player." + flag.toString())) {
                ((ChestPlayer) chestPlayer).toggleFlag(flag);
                changed = true;
                return true;
            } else {
                ClickFeedback.sendFailure(this, "failure_permission", event, new String[]{"{permission}"}, () -> new String[]{"chestprotect.setting.player." + flag}, null, null);
            }

            return false;
        });
    }

    @Override
    public void onClose() {
        // Reset before saving so a second onClose without new toggles saves nothing.
        if (changed) {
            changed = false;
            ((ChestPlayer) chestPlayer).save();
        }
    }
}
