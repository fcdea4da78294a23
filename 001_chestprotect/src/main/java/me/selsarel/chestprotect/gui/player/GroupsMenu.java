/*
 * Shows the protectables held by one protection group as a paged menu and lets the viewer edit
 * that set. Entries come from a copy of the group's set taken in loadItems. The add button opens a
 * ProtectablesMenu whose callback adds the picked entry, add_all adds every available entry, and a
 * drop click removes one. Edits only mark the menu changed, and the group is saved once when the
 * menu closes.
 */
package me.selsarel.chestprotect.gui.player;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.protectable.Protectable;
import me.selsarel.chestprotect.protectable.Protectables;
import me.selsarel.chestprotect.core.gui.menu.inventory.PagedInventoryMenu;
import me.selsarel.chestprotect.core.gui.menu.component.items.StackItem;
import me.selsarel.chestprotect.core.gui.menu.component.items.ClickItem;
import me.selsarel.chestprotect.core.gui.menu.component.items.SlotItem;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.protection.AbstractProtection;
import me.selsarel.chestprotect.protection.impl.group.ProtectionGroup;

import org.apache.commons.lang.WordUtils;
import org.bukkit.event.inventory.ClickType;
import org.jetbrains.annotations.NotNull;

public class GroupsMenu extends PagedInventoryMenu {
	private final ProtectionGroup group;
	/**
	 * Copy of group.protectables made in loadItems; adds and removes go to the group itself, so
	 * this list shows them only after loadItems runs again.
	 */
	private List<Protectable> groups;
	/**
	 * Set by any edit and cleared by onClose after the single save, so closing an unedited menu
	 * writes nothing.
	 */
	private boolean changed = false;

	public GroupsMenu(PlayerSession session, PlayerSession otherSession, ProtectionGroup hashGroup) {
		super("group_types", session, otherSession);
		this.group = hashGroup;
		// Called after group is assigned so that any override it reaches that reads group, such as
		// getTitle or loadItems, does not see null.
		rebuildContent();
	}

	@Override
	public @NotNull String getTitle() {
		return this.settings.title.replace("{group}", this.group.getName());
	}

	@Override
	protected void loadItems() {
		this.groups = new ArrayList<>(this.group.protectables);
	}

	protected List<Protectable> getAvailableGroups() {
		// Keeps every registered protectable whose type is not in the role set returned for the
		// other session's UID; a type found in that set is left out of both add and add_all.
		Set<Enum> userRoles = AbstractProtection.getRoles(otherSession.getUID());
		return Protectables.allProtectables.stream().filter(group -> !userRoles.contains(group.getType())).collect(Collectors.toList());
	}

	@Override
	protected int getSize() {
		return this.groups.size();
	}

	@Override
	protected void addActions() {
		StackItem.create(this,"add", event -> {
			// The callback's boolean goes back to ProtectablesMenu, which refreshes only on true,
			// so a conflict leaves the picker unchanged and names the group that already holds the
			// entry.
			new ProtectablesMenu(session, otherSession, (context) -> {
				// returns the group that already contains the protectable, if any
				ProtectionGroup groupExisting = this.group.addProtectable(context.protectable);
				
				if (groupExisting != null) {
					ClickItem.create(this, "failure_already", context.event, new String[] {
							"{group}"
					}, () -> new String[] {
							groupExisting.getName()
					}, null, null);

					return false;
				}

				this.changed = true;
				return true;
			}, getAvailableGroups()).open();
			return false;
		});
		StackItem.create(this,"add_all", event -> {
			// Conflicts reported by addProtectable are ignored here, and changed is set even if
			// every add hit a conflict.
			getAvailableGroups().forEach(this.group::addProtectable);
			this.changed = true;
			return true;
		});
	}
	
	@Override
	public void onClose() {
		super.onClose();

		if (this.changed) {
			this.group.save();
			this.changed = false;
		}
	}

	@Override
	protected void onClick(int slot, int i) {
		Protectable protectable = this.groups.get(i);
		// The label turns a type printing as TRAPPED_CHEST into Trapped Chest.
		SlotItem.create(this,"object", slot, protectable.icon, new String[] {
				"{object}"
		}, () -> new String[] {
				WordUtils.capitalizeFully(protectable.getType().toString().replace("_", " "))
		}, null, null, event -> {
			// Only a drop click removes, and changed is set only when removeProtectable reports a
			// removal, so a drop that removes nothing leads to no save.
			if (event.getClick() == ClickType.DROP && this.group.removeProtectable(protectable)) {
				this.changed = true;
				return true;
			}

			return false;
		});

	}

}
