/*
 * Lists the flags a protection allows and toggles one per click, provided the clicking player has
 * access through EDIT_FLAGS. Each item's id is the flag's string form, and its {enabled}
 * placeholder is filled with the translation of enabled or disabled from the current flag state.
 * Toggles only mark the menu changed, and the protection's display is refreshed once on close.
 */
package me.selsarel.chestprotect.gui.player;

import java.util.List;

import me.selsarel.chestprotect.api.protection.flag.ManagementFlag;
import me.selsarel.chestprotect.api.protection.flag.ProtectionFlag;
import me.selsarel.chestprotect.core.gui.menu.inventory.PagedInventoryMenu;
import me.selsarel.chestprotect.core.gui.menu.component.items.ClickItem;
import me.selsarel.chestprotect.core.gui.menu.component.items.SlotItem;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.protection.AbstractProtection;

public class ProtectionFlagsMenu extends PagedInventoryMenu {
	
	private final AbstractProtection protection;
	private final List<ProtectionFlag> flags;
	private boolean changed;
	
	public ProtectionFlagsMenu(PlayerSession session, PlayerSession otherSession, AbstractProtection protection) {
		super("protection_flags", session, otherSession);
		this.protection = protection;
		// Read once at construction, so flags allowed later appear only in a newly built menu.
		this.flags = protection.getAllowedFlags();
		rebuildContent();
	}

	@Override
	protected void loadItems() {
	}

	@Override
	protected int getSize() {
		return flags.size();
	}

	@Override
	protected void addActions() {
	}

	@Override
	protected void onClick(int slot, int i) {
		ProtectionFlag flag = flags.get(i);
		
		SlotItem.create(this, flag.toString(), slot, null, new String[] {
				"{enabled}"
		}, () -> new String[] {
				getManager().translate(protection.hasFlag(flag) ? "enabled" : "disabled")
		}, null, null, event -> {
			ProtectionFlag f = flags.get(i);

			// Checked on every click against session's player rather than otherSession; a denied
			// click shows the bypass permission and toggles nothing.
			if (!protection.hasAccessWithFlag(session.getPlayer(), ManagementFlag.EDIT_FLAGS, false)) {
				ClickItem.create(this, "failure_noaccess", event, new String[] {
						"{bypass}"
				}, () -> new String[] {
						ManagementFlag.EDIT_FLAGS.getBypassPermission()
				}, null, null);
				return false;
			}	

			protection.toggleFlag(f);
			changed = true;
			return true;
		});		
	}
	
	@Override
	public void onClose() {
		if(changed) {
			changed = false;
			protection.refreshDisplay();
		}
	}
}
