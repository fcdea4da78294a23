/*
 * Manages who is trusted on one protection, building on the shared trust form. Trust and untrust
 * go through the protection's own methods with the viewer as the acting player, and the response
 * decides the result. A member who is trusted only through the protection's parent group gets an
 * item with no click action. That member is also refused role changes, and the message names the
 * group. The member limit comes from the viewer's "chestprotect.members" permission limit.
 */
package me.selsarel.chestprotect.gui.player.protection;

import java.util.UUID;

import me.selsarel.chestprotect.protection.AbstractProtection;
import me.selsarel.chestprotect.api.protection.enums.UntrustResponse;
import me.selsarel.chestprotect.api.protection.flag.ManagementFlag;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.gui.common.trust.TrustForm;
import me.selsarel.chestprotect.core.gui.menu.component.items.ClickItem;
import me.selsarel.chestprotect.core.gui.menu.component.items.SlotItem;
import me.selsarel.chestprotect.player.PlayerInfo;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.core.trust.role.Role;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.jetbrains.annotations.NotNull;

public class ProtectionPlayersMenu extends TrustForm {
	private final AbstractProtection protection;

	public ProtectionPlayersMenu(PlayerSession viewer, AbstractProtection protection) {
		super("protection_players", viewer, protection, ManagementFlag.PLAYER_SETROLE, ManagementFlag.PLAYER_TRUST, ManagementFlag.PLAYER_UNTRUST, null);
		this.protection = protection;
		this.rebuildContent();
	}

	@Override
	public void onSlotClick(int slot, int index) {
		// The index points into the trusted list held by the parent form, so it follows that
		// list's order.
		PlayerInfo info = this.trustedList.get(index);

		// Players trusted only through the group get a plain item with no click action.
		if (!protection.isTrustedOnlyViaGroup(info.getUUID())) {
			super.onSlotClick(slot, index);
		} else {
			// Passing null for the click handler makes this a display-only item. Such members have
			// to be managed from the group.
			SlotItem.create(this, "object_group", slot, info.getIcon(), new String[]{"{role}", "{player}", "{group}"}, () -> {
				return new String[]{manager.getRole(info.getUUID()).getDisplayName(),
						info.getPlayerName(),
						protection.parentGroup.getName()
				};
			}, null, null, null);
		}
	}

	@Override
	public boolean untrustPlayer(UUID uuid) {
		// Only a SUCCESS response counts. Every other response returns false with no item shown.
		return protection.untrust(viewer.getPlayer(), uuid, true) == UntrustResponse.SUCCESS;
	}

	@Override
	public boolean untrustPlayerOnClick(UUID uuid, @NotNull InventoryClickEvent ice) {
		// The third argument is false here, where untrustPlayer passes true. Each failure response
		// gets its own click item.
		switch (protection.untrust(viewer.getPlayer(), uuid, false)) {
			case SUCCESS:
				return true;
			case FAILURE_PERMISSION:
				ClickItem.create(this, "noaccess_untrust", ice);
				return false;
			case FAILURE_TRUSTED_VIA_GROUP:
				assert protection.parentGroup != null;

				ClickItem.create(this,
						"failure_group",
						ice,
						new String[]{"{group}"},
						() -> new String[]{protection.parentGroup.getName()},
						null, null);

				return false;
			// Any response not listed above is reported as true, like a success.
			default:
				return true;
		}
	}

	@Override
	protected boolean checkPriority(Role role, UUID uuid, InventoryClickEvent event) {
		// The parent's priority check runs first, so a viewer lacking priority sees the parent's
		// failure and never the group message.
		if (!super.checkPriority(role, uuid, event)) {
			return false;
		}

		if (protection.isTrustedOnlyViaGroup(uuid)) {
			ClickItem.create(this,
					"failure_group",
					event,
					new String[]{"{group}"},
					() -> {
						assert protection.parentGroup != null;
						return new String[]{protection.parentGroup.getName()};
					},
					null,
					null
			);

			return false;
		}

		return true;
	}

	@Override
	protected int getMaxMembers() {
		// The limit comes from the viewer's permissions, not from those of the protection's owner.
		return PluginCore.getInstance().getPermissionManager().getLimit(viewer.getPlayer(), "chestprotect.members");
	}

	@Override
	protected boolean trustPlayer(UUID uuid) {
		// The protection decides whether the viewer may add this player. The result is passed on
		// unchanged.
		return protection.addTrusted(viewer.getPlayer(), uuid, true);
	}
}
