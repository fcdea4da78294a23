/*
 * Shows one slot per flag name listed under "player.settings" in the plugin config and lets the
 * viewer toggle that flag on the target player's data. Each slot displays whether the flag is on
 * and whether the viewer holds the matching "chestprotect.setting.player." permission. A click
 * without that permission shows a failure item instead. Toggles are collected and written in one
 * saveData call from onShow.
 */
package me.selsarel.chestprotect.gui.player;

import java.util.List;
import java.util.function.Predicate;

import me.selsarel.chestprotect.api.player.flag.PlayerFlag;
import me.selsarel.chestprotect.config.PluginConfig;
import me.selsarel.chestprotect.gui.config.GuiConfig;
import me.selsarel.chestprotect.core.gui.menu.component.items.ClickItem;
import me.selsarel.chestprotect.core.gui.menu.component.items.SlotItem;
import me.selsarel.chestprotect.core.gui.menu.inventory.PagedInventoryMenu;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.player.data.PlayerData;
import me.selsarel.chestprotect.util.NameUtils;

import org.bukkit.event.inventory.InventoryClickEvent;

public class PlayerSettingsMenu extends PagedInventoryMenu {
	private final List settings;
	private boolean changed;

	public PlayerSettingsMenu(PlayerSession viewer, PlayerSession target) {
		super("settings_player", viewer, target);
		// Read once when the menu is built, so config edits appear only in a newly made menu. The
		// list order sets the slot order.
		this.settings = PluginConfig.loadValues().getList("player.settings");
		this.rebuildContent();
	}

	@Override
	protected void loadItems() {
	}

	@Override
	protected int getSize() {
		return this.settings.size();
	}

	@Override
	protected void populateButtons() {
	}

	@Override
	protected void onSlotClick(int slot, int index) {
		// The index is assumed to lie inside the settings list; entries are flag names.
		PlayerFlag flag = PlayerFlag.valueOf(NameUtils.toUpper(String.valueOf(this.settings.get(index))));

		// The flag's toString value is the item key, so each listed flag needs a matching item in
		// the menu config.
		SlotItem.create(this, flag.toString(), slot, null, new String[]{"{enabled}", "{unlocked}"}, () -> {
				GuiConfig config = getManager();
				PlayerData data = (PlayerData) playerData;

				return new String[]{
						config.translate(data.hasFlag(flag) ? "enabled" : "disabled"),
						config.translate("w" + (viewer.getPlayer().hasPermission("chestprotect.setting.player." + flag) ? "yes" : "no"))
				};
			}, null,
			null,
			(Predicate<InventoryClickEvent>) event -> {
				// The permission is checked on the viewer while the flag changes on the target's
				// data, so a player editing someone else's settings needs the permission
				// themselves.
				if (viewer.getPlayer().hasPermission("chestprotect.setting.player." + flag.toString())) {
					((PlayerData) playerData).toggleFlag(flag);
					this.changed = true;
					return true;
				}

				ClickItem.create(this,
						"failure_permission",
						event,
						new String[]{"{permission}"},
						() -> new String[]{"chestprotect.setting.player." + flag},
						null,
						null);

				return false;
			});
	}

	@Override
	public void onShow() {
		if (this.changed) {
			// Cleared before saving, so any number of toggles leads to a single write, and a
			// reopen with no changes writes nothing.
			this.changed = false;
			((PlayerData) playerData).saveData();
		}
	}
}
