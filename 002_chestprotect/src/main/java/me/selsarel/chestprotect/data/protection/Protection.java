/*
 * Base class for a protection: a stable id, a set of flags, optional hook data and save-pending
 * tracking, with trust handling inherited from GroupedTrust. Access is granted by a set flag, by
 * trust or by the admin edit permission. Trusting and untrusting members check the acting player's
 * management permissions and member limit, then delegate to the inherited trust methods and turn
 * their exceptions into results. Subclasses supply persistence, deletion, default flags and type
 * information.
 */
package me.selsarel.chestprotect.data.protection;

import com.google.gson.JsonArray;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicLong;

import me.selsarel.chestprotect.framework.ChestProtect;
import me.selsarel.chestprotect.ZHjxF.ezrv.group.GroupedTrust;
import me.selsarel.chestprotect.framework.trust.group.ProtectionGroup;
import me.selsarel.chestprotect.util.PermissionUtil;
import me.selsarel.chestprotect.api.exceptions.TrustedThroughGroupException;
import me.selsarel.chestprotect.api.framework.exceptions.OwnerUntrustException;
import me.selsarel.chestprotect.api.framework.holder.ChangeSaveable;
import me.selsarel.chestprotect.api.framework.player.PlayerData;
import me.selsarel.chestprotect.api.framework.trusted.group.Group;
import me.selsarel.chestprotect.api.framework.utils.Checks;
import me.selsarel.chestprotect.api.player.ProtectPlayer;
import me.selsarel.chestprotect.api.protection.flag.ManagementFlag;
import me.selsarel.chestprotect.api.protection.flag.ProtectionFlag;
import me.selsarel.chestprotect.api.protection.flag.RoleFlag;
import me.selsarel.chestprotect.api.protection.hook.ProtectionHook;
import me.selsarel.chestprotect.gui.settings.SettingsMenu;
import me.selsarel.chestprotect.framework.chat.ChatMessage;
import me.selsarel.chestprotect.data.protection.player.OnlinePlayerData;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Protection extends GroupedTrust implements me.selsarel.chestprotect.api.protection.Protection {
	/**
	 * Counter shared by all protections. The owner constructor takes the next value from it, while
	 * the loading constructor reuses the stored registerId and does not advance it.
	 */
	public static final AtomicLong idCounter = new AtomicLong();
	public final long protectionId;
	/**
	 * A set, so each flag is held at most once; toggleFlag and hasFlag rely on this.
	 */
	protected final Set<ProtectionFlag> flags;
	@Nullable
	protected ProtectionHook.Data hookData;
	/**
	 * Save-pending marker. setSaveChange sets it and setChangeSaveTime clears it.
	 */
	protected boolean saveChange;
	/**
	 * Epoch milliseconds of the last recorded save. It stays zero until setChangeSaveTime runs,
	 * and compareToSave orders by it.
	 */
	private long lastChangeSave;

	public Protection(@NotNull OnlinePlayerData owner) {
		super(owner);

		this.flags = new HashSet<>();
		this.protectionId = idCounter.getAndIncrement();
		// A newly created protection starts out marked as needing a save.
		this.setSaveChange();
	}

	@Nullable
	@Override
	public final ProtectionHook.Data getProtectionHookData() {
		return this.hookData;
	}

	@Override
	public final void removeProtectionHook() {
		this.hookData = null;
	}

	@Override
	public final void setProtectionHook(@NotNull ProtectionHook protectionHook) {
		Checks.requireNonNull(protectionHook, "protectionHook");
		this.hookData = protectionHook.getData();
		this.setSaveChange();
	}

	@Nullable
	@Override
	public final ProtectionHook getRegisteredProtectionHook() {
		return this.hookData == null ? null : this.hookData.getRegisteredHook();
	}

	@Override
	public void openMenu(@NotNull PlayerData playerData) {
		// The cast requires the PlayerData to also be a ChatMessage, or it throws
		// ClassCastException.
		ChatMessage player = (ChatMessage) playerData;
		new SettingsMenu(player, player, this, false).open();
	}

	@Override
	public boolean forceSaveOnShutdown() {
		return false;
	}

	@Override
	public int compareToSave(ChangeSaveable other) {
		// Earlier saves sort first; for example, a save time of 1000 comes before 2000.
		return Long.compare(this.getLastChangeSave(), other.getLastChangeSave());
	}

	@Override
	public boolean exists() {
		return true;
	}

	@Override
	public void setSaveChange() {
		this.saveChange = true;
	}

	@Override
	@NotNull
	public CompletableFuture<Void> saveAndPublishToRedis() {
		return this.save();
	}

	@Override
	public boolean hasSaveChange() {
		return this.saveChange;
	}

	@Override
	public long getLastChangeSave() {
		return this.lastChangeSave;
	}

	@Override
	public void setChangeSaveTime() {
		this.lastChangeSave = System.currentTimeMillis();
		// Records the save time and clears the pending flag in the same step.
		this.saveChange = false;
	}

	/**
	 * Constructor for loading stored data. Unlike the owner constructor, it does not mark the
	 * protection as needing a save.
	 */
	public Protection(
			long registerId,
			UUID ownerId,
			Map trusted,
			@Nullable JsonArray flags,
			@Nullable ProtectionGroup group,
			@Nullable String owner,
			boolean global,
			@Nullable ProtectionHook.Data hookData
	) {
		super(group, ownerId, trusted, global, owner);

		this.flags = new HashSet<>();
		this.hookData = hookData;
		this.protectionId = registerId;

		if (flags != null) {
			// Each element is read as an int id. Ids that getById maps to null are skipped
			// silently.
			flags.forEach(element -> {
				ProtectionFlag flag = ProtectionFlag.getById(element.getAsInt());

				if (flag == null) {
					return;
				}

				this.flags.add(flag);
			});
		}
	}

	public boolean canAccess(OnlinePlayerData player, ProtectionFlag flag, boolean sendMessages) {
		// If the flag is set, anyone gets access and no message is sent; otherwise the trust check
		// decides.
		return this.hasFlag(flag) || this.checkAccess(player, sendMessages);
	}

	public boolean checkAccess(OnlinePlayerData player, boolean sendMessages) {
		// Access passes for trusted players or holders of chestprotect.admin.edit. The message
		// fills {player} with the owner's name and {bypass} with the permission name.
		if (!this.isTrusted(player.getUID()) && !(player.getPlayer().hasPermission("chestprotect.admin.edit"))) {
			if (sendMessages) {
				player.sendMessage("noaccess.untrusted", new String[]{"{player}","{bypass}"}, new String[]{this.getOwnerName(), "chestprotect.admin.edit"});
			}

			return false;
		}

		return true;
	}

	public boolean canOpen(Player player, boolean sendMessages) {
		return this.hasFlagPermission(player, RoleFlag.OPEN, sendMessages);
	}

	public boolean isAllowed(Player player, boolean sendMessages) {
		return true;
	}

	@Override
	public void delete(@Nullable ProtectPlayer player, boolean drop) {
		// A null player passes through the cast unchanged. Neighbours are always updated.
		this.performDelete(true, (OnlinePlayerData) player, drop);
	}

	@Override
	public void delete(@Nullable ProtectPlayer player) {
		// This overload always drops contents.
		this.performDelete(true, (OnlinePlayerData) player, true);
	}

	public abstract void performDelete(boolean updateNeighbors, @Nullable OnlinePlayerData player, boolean drop);

	public void addFlag(@NotNull ProtectionFlag flag) {
		this.flags.add(flag);
	}

	@Nullable
	public String serializeFlags() {
		// An empty set yields null rather than "[]". Flags with ids 2 and 5 give "[2,5]", in set
		// iteration order.
		if (this.flags.isEmpty()) {
			return null;
		}

		JsonArray array = new JsonArray();
		this.flags.forEach(flag -> array.add(flag.getId()));
		return array.toString();
	}

	public abstract List getFlagList();

	public abstract Enum getTypeEnum();

	@Override
	public boolean hasFlag(@NotNull ProtectionFlag flag) {
		return this.flags.contains(flag);
	}

	public abstract void setDirty(boolean dirty);

	@Override
	public abstract CompletableFuture<Void> save();

	@Override
	public abstract CompletableFuture<Void> delete();

	@Override
	public String toString() {
		return "Protection{type=" + this.type().toString() + ",x=" + this.getX() + ",y=" + this.getY() + ",z=" + this.getZ() + ",owner=" + this.getOwner().toString() + "}";
	}

	@Override
	public boolean toggleFlag(@NotNull ProtectionFlag flag) {
		// Returns the new state: true if the flag is now on, false if it was removed.
		if (!this.flags.contains(flag)) {
			this.flags.add(flag);
			return true;
		}

		this.flags.remove(flag);
		return false;
	}

	public boolean trustMember(@Nullable OnlinePlayerData player, @NotNull UUID toAdd, boolean caller) {
		// Messages go out only when there is a player and the call is marked as coming from that
		// player; the permission check uses the same switch.
		boolean senderChecks = caller && player != null;

		// Players who are already members are rejected before any permission or limit check.
		if (this.isMember(toAdd)) {
			if (senderChecks) {
				player.sendMessage("trust.already", new String[]{"{player}"}, new String[]{ChestProtect.getInstance().getPlayerNames().getName(toAdd)});
			}

			return false;
		}

		if (player != null) {
			if (!this.hasFlagPermission(player.getPlayer(), ManagementFlag.PLAYER_TRUST, senderChecks)) {
				return false;
			}

			// The limit comes from the permission maximum. With a maximum of 3 and 3 already
			// trusted, the call fails. The number shown in the message comes from PermissionUtil.
			if (ChestProtect.getInstance().getPermissions().getMaxValue(player.getPlayer(), "chestprotect.members") <= this.trustedPlayers.size()) {
				if (senderChecks) {
					player.sendMessage("trust.max-members", new String[]{"{max}"}, new String[]{String.valueOf(PermissionUtil.getMaxValue(player.getPlayer(), "chestprotect.members"))});
				}

				return false;
			}
		}

		// An IllegalStateException from the inherited trust call is reported as false instead of
		// being thrown.
		try {
			return super.trustPlayer(toAdd);
		} catch (IllegalStateException e) {
			return false;
		}
	}

	public abstract void reload();

	protected final TrustResult checkTrust(UUID toRemove) {
		if (!this.isTrusted(toRemove)) {
			return TrustResult.FAILURE_UNTRUSTED;
		}

		return TrustResult.SUCCESS;
	}

	@Override
	public final boolean untrustPlayer(@NotNull UUID toRemove) {
		// API path: it passes no player, so there are no permission checks and no messages, and
		// only SUCCESS counts as true.
		return this.untrustMember(null, toRemove, false) == TrustResult.SUCCESS;
	}

	public final TrustResult untrustMember(@Nullable OnlinePlayerData player, UUID toRemove, boolean caller) {
		TrustResult result;
		try {
			result = this.checkTrust(toRemove);
		} catch (TrustedThroughGroupException e) {
			return TrustResult.FAILURE_TRUSTED_VIA_GROUP;
		}

		// checkTrust returns only SUCCESS or FAILURE_UNTRUSTED; any other value reaches the
		// throwing default.
		switch (result) {
			case SUCCESS:
				if (player != null
						&& !this.hasFlagPermission(player.getPlayer(), ManagementFlag.PLAYER_UNTRUST, caller)) {
					return TrustResult.FAILURE_PERMISSION;
				}

				try {
					return super.untrustPlayer(toRemove) ? TrustResult.SUCCESS : TrustResult.FAILURE_UNTRUSTED;
				} catch (IllegalStateException e) {
					return TrustResult.FAILURE_TRUSTED_VIA_GROUP;
				} catch (OwnerUntrustException e) {
					// Attempting to untrust the owner is reported as success.
					return TrustResult.SUCCESS;
				}
			case FAILURE_UNTRUSTED:
				if (caller && player != null) {
					player.sendMessage("untrust.already",
							new String[]{"{player}"}, new String[]{ChestProtect.getInstance().getPlayerNames().getName(toRemove)});
				}

				break;
			default:
				throw new IllegalStateException("Unhandled state: " + result.toString());
		}

		// Reached only for FAILURE_UNTRUSTED, which is returned after the optional message.
		return result;
	}

	protected abstract Collection getDefaultFlags();

	@Override
	protected void initialize(@NotNull ChatMessage player) {
		super.initialize(player);
		// Default flags are added after the parent initialization; flags already present stay
		// single because flags is a set.
		this.flags.addAll(this.getDefaultFlags());
	}

	public abstract void loadFlags();

	@Nullable
	@Override
	public Group getGroup() {
		// The group is the inherited trust group, which may be null.
		return super.getTrustGroup();
	}
}
