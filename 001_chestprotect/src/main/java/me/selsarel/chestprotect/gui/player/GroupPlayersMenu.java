package me.selsarel.chestprotect.gui.player;

import java.util.UUID;

import me.selsarel.chestprotect.protection.impl.group.ProtectionGroup;
import me.selsarel.chestprotect.api.protection.flag.ManagementFlag;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.gui.common.trust.TrustForm;
import me.selsarel.chestprotect.player.PlayerInfo;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.core.trust.role.Role;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Member list of a protection group, built on TrustForm with the owner role passed in as the fixed
 * top role.
 */
public class GroupPlayersMenu extends TrustForm {
	/**
	 * Set by any successful trust, untrust or role change, so the group is written only when its
	 * members really changed.
	 */
	private boolean changed = false;

	public GroupPlayersMenu(PlayerSession viewer, ProtectionGroup group) {
		// The menu id "group_players" picks this menu's config section; the three flags gate role
		// changes, trusting and untrusting.
		super("group_players", viewer, group, ManagementFlag.PLAYER_SETROLE, ManagementFlag.PLAYER_TRUST, ManagementFlag.PLAYER_UNTRUST, Role.OWNER);
		this.rebuildContent();
	}

	@NotNull
	@Override
	public String getTitle() {
		// The title template's "{group}" placeholder is filled with the group name each time it is
		// read, so a renamed group shows its new name.
		return this.settings.title.replace("{group}", ((ProtectionGroup) manager).getName());
	}

	@Override
	public boolean untrustPlayer(UUID uuid) {
		// TrustForm calls this from its untrust paths. The flag is set only when a member was
		// removed, so untrusting someone not trusted leads to no save.
		if (this.manager.removeTrusted(uuid)) {
			this.changed = true;
			return true;
		}

		return false;
	}

	@Override
	public boolean untrustPlayerOnClick(UUID uuid, @NotNull InventoryClickEvent ice) {
		if (this.manager.removeTrusted(uuid)) {
			this.changed = true;
			return true;
		}

		return false;
	}

	@Override
	protected boolean handleClick(InventoryClickEvent event, PlayerInfo info) {
		// A role change clicked on a member is saved like a trust or untrust.
		if (super.handleClick(event, info)) {
			this.changed = true;
			return true;
		}

		return false;
	}

	@Override
	protected int getMaxMembers() {
		// The member cap comes from the viewer's "chestprotect.members" permission limit, not the
		// group owner's.
		return PluginCore.getInstance().getPermissionManager().getLimit(viewer.getPlayer(), "chestprotect.members");
	}

	@Override
	protected boolean trustPlayer(UUID uuid) {
		// TrustForm calls this from its trust button.
		if (manager.addTrusted(uuid)) {
			this.changed = true;
			return true;
		}

		return false;
	}

	@Override
	public void onShow() {
		// The session calls this when the viewer closes the menu. The parent runs first; the save
		// below then writes the edits made while it was open.
		super.onShow();

		// persist member changes made while the menu was open
		if (changed) {
			((ProtectionGroup) manager).save();
			changed = false;
		}
	}
}
