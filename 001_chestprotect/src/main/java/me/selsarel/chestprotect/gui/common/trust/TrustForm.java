/*
 * Builds a paged inventory menu of a trust list's members, with buttons to trust or untrust a
 * player by typed UUID and per-member slots whose clicks change a role, call setState or remove
 * the member. loadItems fills trustedList, sorted by role priority, which getSize and the slot and
 * button texts then read. Access is checked through the TrustList against the matching Protection2
 * target, and role priorities through hasPriorityOver. Subclasses supply the member limit and the
 * actual trust and untrust operations.
 */
package me.selsarel.chestprotect.gui.common.trust;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.api.protection.flag.Protection2;
import me.selsarel.chestprotect.core.trust.TrustList;
import me.selsarel.chestprotect.core.trust.role.Role;
import me.selsarel.chestprotect.player.PlayerInfo;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.core.player.input.InputType;
import me.selsarel.chestprotect.core.user.ServerUser;
import me.selsarel.chestprotect.util.LimitFormatter;
import me.selsarel.chestprotect.core.gui.menu.component.items.StackItem;
import me.selsarel.chestprotect.core.gui.menu.component.items.ClickItem;
import me.selsarel.chestprotect.core.gui.menu.component.items.SlotItem;
import me.selsarel.chestprotect.core.gui.menu.inventory.PagedInventoryMenu;

import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TrustForm extends PagedInventoryMenu {

	protected final TrustList manager;

	/**
	 * Role the viewer acts as when comparing priorities; null makes hasPriorityOver ask the trust
	 * list whether the viewer may act on the receiver directly.
	 */
	@Nullable
	protected final Role ownerRole;
	/**
	 * Protection2 needed to change roles; null turns off left and right click role changes, see
	 * hasTargetRole.
	 */
	private final Protection2 targetRole;
	private final Protection2 trustTarget;
	private final Protection2 untrustTarget;

	/**
	 * Null until loadItems runs; getSize and the button placeholders read it.
	 */
	protected List<PlayerInfo> trustedList;

	public TrustForm(@NotNull String fileName, @NotNull PlayerSession player, @NotNull TrustList manager, @Nullable Protection2 targetRole, Protection2 trustTarget, @NotNull Protection2 untrustTarget, @Nullable Role ownerRole) {
		super(fileName, player);
		this.manager = manager;
		this.targetRole = targetRole;
		this.trustTarget = trustTarget;
		this.untrustTarget = untrustTarget;
		this.ownerRole = ownerRole;
	}

	@Override
	public void populateButtons() {
		StackItem.create(this, "trust", null, new String[] {"{players}", "{max}"},
				() -> new String[] {String.valueOf(trustedList.size()), LimitFormatter.formatLimit(getMaxMembers())}, null, null, (event) -> {
					// Order of checks: access, then member limit, then the UUID prompt. With a
					// limit of 5 and 5 members already trusted, the player sees failure_max and no
					// prompt opens.
					if (!manager.checkRole(this.viewer.getPlayer(), trustTarget, false)) {
						ClickItem.create(this, "noaccess_trust", event);
					} else if (manager.getTrustedCount() >= PluginCore.getInstance().getPermissionManager().getLimit(this.viewer.getPlayer(), PluginCore.getInstance().getNamespace() + ".members")) {
						ClickItem.create(this, "failure_max", event.getSlot(), new String[] {"{max}"},
								() -> new String[] {LimitFormatter.formatLimit(getMaxMembers())}, null, null);
					} else {
						PluginCore.getInstance().getInputManager().requestInput(this.viewer, InputType.UUID, this, (result) -> {
							final UUID uuid = result.getValueUUID();

							// Trusting the secondaryViewer's own UUID is refused with the
							// general.player-self message.
							if (uuid.equals(this.secondaryViewer.getUID())) {
								PluginCore.getInstance().getMessages().sendMessage(this.viewer.getPlayer(), "general.player-self");
								return false;
							}

							if (!trustPlayer(uuid)) return false;
							return true;
						});
					}

					return false;
				});

		StackItem.create(this, "untrust", (event) -> {
			if (!manager.checkRole(this.viewer.getPlayer(), untrustTarget, false)) {
				ClickItem.create(this, "noaccess_untrust", event.getSlot(), null, null, null, null);
			} else {
				PluginCore.getInstance().getInputManager().requestInput(this.viewer, InputType.UUID, this, (result) -> {
					final UUID uuid = result.getValueUUID();
					// The untrust prompt checks priority against the typed player's current role
					// before untrustPlayerFromClick, which with a null event calls untrustPlayer.
					Role owner = manager.getRole(uuid);

					if (!hasPriorityOver(ownerRole, owner)) {
						PluginCore.getInstance().getMessages().sendMessage(this.viewer, "untrust.priority", new String[] {"{player}", "{role}"},
								new String[] {PluginCore.getInstance().getServerUser().getName(uuid), owner.getDisplayName()});

						return false;
					}

					if (!untrustPlayerFromClick(uuid, null)) return false;
					return true;
				});
			}

			return false;
		});
	}

	@Override
	public void onSlotClick(final int rawSlot, final int arrayIndex) {
		// arrayIndex indexes the sorted trustedList, so slot order follows the sort in loadItems.
		final PlayerInfo info = trustedList.get(arrayIndex);

		SlotItem.create(this, "object", rawSlot, info.getItem(), new String[] {"{role}", "{player}"},
				() -> new String[] {this.manager.getRole(info.getUUID()).getDisplayName(), info.getName()}, null, null, (event) -> handleClick(event, info));
	}

	public abstract boolean untrustPlayer(UUID uuid);

	public abstract boolean untrustPlayerOnClick(UUID uuid, @NotNull InventoryClickEvent event);

	/**
	 * Both the role being moved to and the target's current role must pass hasPriorityOver; the
	 * first that fails shows failure_priority naming that role and the bypass permission.
	 */
	protected boolean checkPriority(Role role, UUID target, InventoryClickEvent event) {
		if (!hasPriorityOver(ownerRole, role)) {
			ClickItem.create(this, "failure_priority", event, new String[]{"{role}", "{bypass}"},
					() -> new String[]{role.getDisplayName(), PluginCore.getInstance().getNamespace() + ".admin.priority"}, null, null);

			return false;
		}

		if (!hasPriorityOver(ownerRole, manager.getRole(target))) {
			ClickItem.create(this, "failure_priority", event, new String[]{"{role}", "{bypass}"},
					() -> new String[]{manager.getRole(target).getDisplayName(), PluginCore.getInstance().getNamespace() + ".admin.priority"}, null, null);

			return false;
		}

		return true;
	}

	protected boolean hasPriorityOver(@Nullable Role dealer, Role receiver) {
		// With no ownerRole the trust list decides from the viewer's player and the receiver
		// alone; otherwise canActOn compares ownerRole against the receiver.
		if (dealer == null) {
			return this.manager.isAllowed(this.viewer.getPlayer(), receiver);
		} else {
			return this.manager.canActOn(this.viewer.getPlayer(), dealer, receiver);
		}
	}

	protected boolean canSetRole(InventoryClickEvent event) {
		if (!manager.checkRole(this.viewer.getPlayer(), targetRole, false)) {
			ClickItem.create(this, "noaccess_setrole", event, null, null, null, null);
			return false;
		}

		return true;
	}

	@Override
	protected final void loadItems() {
		ServerUser lookup = PluginCore.getInstance().getServerUser();

		// Each trusted UUID is resolved through ServerUser; the comparator puts higher priority
		// first, so priorities 5 and 3 order 5 then 3, and equal priorities sort by name with
		// case-sensitive String.compareTo.
		this.trustedList = ((java.util.Collection<UUID>) this.manager.getTrusted())
				.stream()
				.map(lookup::getUser)
				.sorted((first, second) -> {
					// highest priority first, equal priorities by name
					Role role0 = this.manager.getRole(first.getUUID());
					Role role1 = this.manager.getRole(second.getUUID());

					if (role1.getPriority() > role0.getPriority()) {
						return 1;
					} else if (role0.getPriority() == role1.getPriority()) {
						return first.getName().compareTo(second.getName());
					} else return -1;
				}).collect(Collectors.toList());
	}

	protected abstract int getMaxMembers();

	@Override
	protected final int getSize() {
		return this.trustedList.size();
	}

	protected boolean handleClick(InventoryClickEvent event, PlayerInfo info) {
		final UUID target = info.getUUID();
		// Left and right only change roles when a target role is set; with no target role they
		// fall through and return false.
		final ClickType click = event.getClick();

		// Protection2 changes apply only when a target role is set, and only to left or right clicks.
		if (hasTargetRole() && (click == ClickType.LEFT || click == ClickType.RIGHT)) {
			if (this.manager.isTrusted(target)) {
				if (canSetRole(event)) {
					// Left moves to getPrevious and right to getNext; a null at either end leaves
					// the role as it is.
					Role role = click == ClickType.LEFT ? this.manager.getRole(target).getPrevious() : this.manager.getRole(target).getNext();

					if (role == null) {
						// no role in that direction
						return false;
					} else {
						if (checkPriority(role, target, event)) {
							try {
								this.manager.setRole(target, role);
							} catch (IllegalArgumentException ignored) {
							}

							return true;
						}
					}
				}
			} else {
				// next role
				Role role = this.manager.getRole(target).getNext();

				if (role == null) {
					// no next role
					return false;
				} else {
					if (checkPriority(role, target, event)) {
						try {
							this.manager.setRole(target, role);
						} catch (IllegalArgumentException ignored) {
						}

						return true;
					}
				}
			}
		} else if (click == ClickType.MIDDLE) {
			// Middle click delegates to setState, which returns false unless a subclass overrides
			// it.
			setState(info);
		} else if (click == ClickType.DROP) {
			// Drop removes a member only after both the untrust access check and the priority
			// check pass; the result of untrustPlayerOnClick is then returned.
			if (!manager.checkRole(this.viewer.getPlayer(), untrustTarget, false)) {
				ClickItem.create(this, "noaccess_untrust", event, null, null, null, null);
			} else {
				Role role = this.manager.getRole(target);

				if (!hasPriorityOver(ownerRole, role)) {
					ClickItem.create(this, "failure_priority", event, new String[]{"{role}", "{bypass}"},
							() -> new String[]{role.getDisplayName(), PluginCore.getInstance().getNamespace() + ".admin.priority"}, null, null);
				} else {
					return untrustPlayerFromClick(target, event);
				}
			}
		}

		return false;
	}

	protected boolean setState(PlayerInfo info) {
		return false;
	}

	protected boolean hasTargetRole() {
		return this.targetRole != null;
	}

	protected abstract boolean trustPlayer(UUID target);

	private boolean untrustPlayerFromClick(UUID target, @Nullable InventoryClickEvent event) {
		// A null event means the request came from the typed-UUID prompt and goes to
		// untrustPlayer; a click goes to untrustPlayerOnClick with its event.
		return event == null ? untrustPlayer(target) : untrustPlayerOnClick(target, event);
	}
}
