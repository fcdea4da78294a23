/*
 * Lists the viewed player's groups as a paged menu and lets the viewer create, delete, open or
 * pick one. The entries come from the player data's getTrustedPlayers list and are cast to
 * ProtectionGroup when a slot is built. The create button checks the viewer's group limit and then
 * asks for a chat name. When onSelect is set, a normal click hands the group back to the caller
 * and returns to the parent menu. Otherwise the click opens that group's own menu.
 */
package me.selsarel.chestprotect.gui.player;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import me.selsarel.chestprotect.gui.menu.GroupMenu;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.gui.menu.component.items.ClickItem;
import me.selsarel.chestprotect.core.gui.menu.component.items.StackItem;
import me.selsarel.chestprotect.core.gui.menu.component.items.SlotItem;
import me.selsarel.chestprotect.core.gui.menu.inventory.PagedInventoryMenu;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.core.player.input.InputType;
import me.selsarel.chestprotect.player.input.InputRequest;
import me.selsarel.chestprotect.util.NameUtils;
import me.selsarel.chestprotect.protection.impl.group.ProtectionGroup;
import me.selsarel.chestprotect.player.data.PlayerData;

import org.bukkit.ChatColor;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.jetbrains.annotations.Nullable;

public class PlayerGroupsMenu extends PagedInventoryMenu {
	/**
	 * When null, slots use the "object" item key and every click except drop or right click opens
	 * the group menu. When set, they use "object_select".
	 */
	@Nullable
	private final Consumer onSelect;
	private List groups;

	public PlayerGroupsMenu(PlayerSession viewer, PlayerSession playerData, @Nullable Consumer onSelect) {
		super("player_groups", viewer, playerData);
		this.onSelect = onSelect;
		this.rebuildContent();
	}

	@Override
	protected void loadItems() {
		// Copies the list into a new ArrayList, so the index given to onSlotClick refers to this
		// snapshot until the items are loaded again.
		this.groups = new ArrayList<>(((PlayerData) playerData).getTrustedPlayers());
	}

	@Override
	protected int getSize() {
		return this.groups.size();
	}

	@Override
	protected void populateButtons() {
		StackItem.create(this,
				"create",
				null,
				new String[]{"{max}"},
				() -> new String[]{PluginCore.getInstance().getPermissionManager().getLimitText(viewer.getPlayer(), "chestprotect.groups")},
				null,
				null,
				(Predicate<InventoryClickEvent>) event -> {
					PlayerData data = (PlayerData) playerData;
					int max = PluginCore.getInstance().getPermissionManager().getLimit(viewer.getPlayer(), "chestprotect.groups");

					// The limit is checked before any input is requested. With a max of 3 and
					// three groups, only the failure item shows and no name is asked for.
					if (data.getTrustedPlayers().size() >= max) {
						ClickItem.create(this,
								"failure_max",
								event,
								new String[]{"{max}"},
								() -> new String[]{String.valueOf(max)},
								null,
								null);

						return false;
					}

					PluginCore.getInstance().getInputManager().requestInput(viewer, InputType.STRING, this, (Function<InputRequest, Boolean>) input -> {
						String name = NameUtils.translateColors(input.getValueString(false));
						// Names are compared with color codes stripped, so a colored and a plain
						// spelling of the same text clash, while the new group keeps the colored
						// form.
						String plainName = ChatColor.stripColor(name);

						if (data.getTrustedPlayer(plainName) != null) {
							PluginCore.getInstance().getDatabase().sendMessage(viewer.getPlayer(), "group.create.exists", new String[]{"{group}"}, new String[]{plainName});
							// Reopens this menu so the viewer lands back in the list after the
							// duplicate-name message.
							openAsync();
							return false;
						}

						ProtectionGroup group = new ProtectionGroup(name, playerData.getUID());

						if (data.addTrustedPlayer(group)) {
							// The group is written only if the player data accepted it. A rejected
							// add leaves nothing saved.
							group.save();
						}

						return true;
					});

					return false;
				});
	}

	@Override
	protected void onSlotClick(int slot, int index) {
		ProtectionGroup group = (ProtectionGroup) this.groups.get(index);

		// The icon is the first protectable's icon, or null for a group with no protectables.
		SlotItem.create(this, "object" + (onSelect == null ? "" : "_select"), slot, group.protectables.isEmpty() ? null : group.protectables.get(0).icon, new String[]{"{group}"}, () -> {
					return new String[]{group.getName()};
				}, null,
				null,
				(Predicate<InventoryClickEvent>) event -> {
					// drop deletes the group, right click opens its settings, other clicks select it
					if (event.getClick() == ClickType.DROP) {
						((PlayerData) playerData).removeTrustedPlayer(group);
						return true;
					}

					// Right click always opens the group menu, even in select mode.
					if (event.getClick() != ClickType.RIGHT && onSelect != null) {
						onSelect.accept(group);
						returnToParent();
					} else {
						new GroupMenu(viewer, playerData, group).openAsync();
					}

					return false;
				});
	}
}
