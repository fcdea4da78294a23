/*
 * Base class for chest protections: it holds a protection's id, flag set, optional parent group
 * and display name on top of the member map it inherits from TrustList. It also keeps two static
 * per-owner registries of ProtectionGroup objects, one keyed by role enum and one as a plain list,
 * which register, unregister and the lookup methods read and write. Access checks pass through a
 * chain (canBreak to canUnlock, canModify and checkAccess to canInteract to checkOpenAccess) that
 * ends in a hasAccessWithFlag overload. Trust questions check direct members first and then the
 * parent group, so a group's members count here without being stored here. Subclasses supply
 * storage and default flags, and loadData pulls the parent group from the registry, so groups must
 * be registered before it runs.
 */
package me.selsarel.chestprotect.protection;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import me.selsarel.chestprotect.protection.impl.group.ProtectionGroup;
import me.selsarel.chestprotect.player.data.PlayerData;
import me.selsarel.chestprotect.api.exceptions.TrustedThroughGroupException;
import me.selsarel.chestprotect.api.protection.Protection;
import me.selsarel.chestprotect.api.protection.enums.UntrustResponse;
import me.selsarel.chestprotect.api.protection.flag.ManagementFlag;
import me.selsarel.chestprotect.api.protection.flag.ProtectionFlag;
import me.selsarel.chestprotect.api.protection.flag.RoleFlag;
import me.selsarel.chestprotect.api.protection.group.Group;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.api.exception.ValidationException;
import me.selsarel.chestprotect.core.api.protection.flag.Flag2;
import me.selsarel.chestprotect.core.api.protection.flag.Protection2;
import me.selsarel.chestprotect.core.trust.TrustList;
import me.selsarel.chestprotect.core.trust.role.Role;
import me.selsarel.chestprotect.util.PlayerUtil;
import me.selsarel.chestprotect.util.DatabaseUtil;
import me.selsarel.chestprotect.util.TextUtil;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractProtection extends TrustList implements Protection {

    /**
     * New protections take ids from this counter, which starts at 0. The loading constructor keeps
     * its stored id and leaves the counter alone.
     */
    public static final AtomicLong idCounter = new AtomicLong();
    // <Owner<Role, protection>>
    private static final Map<UUID, Map<Enum, ProtectionGroup>> protectionsByOwnerRole = new HashMap<>();
    // <Owner<protections>>
    private static final Map<UUID, Collection<ProtectionGroup>> protectionsByOwner = new HashMap<>();
    /**
     * Set once, either from the counter or from stored data, and matched by getProtectionById.
     */
    public final long id;
    protected final Set<ProtectionFlag> flags = new HashSet<>();
    @Nullable
    public ProtectionGroup parentGroup;
    @Nullable
    protected String name;

    @Nullable
    public ProtectionGroup getParentGroup() {
        return parentGroup;
    }

    public AbstractProtection(UUID owner) {
        super(owner);
        this.id = idCounter.getAndIncrement();
    }

    /**
     * Rebuilds a stored protection: members come from the given role map, and the owner is not
     * passed separately here.
     */
    public AbstractProtection(final long id,
                              final Map<UUID, Role> trusted2,
                              @Nullable final JsonArray flags,
                              @Nullable final ProtectionGroup parentGroup,
                              @Nullable final String name) {
        super(trusted2);
        this.id = id;

        if (flags != null) {
            flags.forEach(element -> {
                // Flag ids that ProtectionFlag.getById does not know return null and are dropped,
                // so stored data with retired ids still loads.
                final ProtectionFlag flag = ProtectionFlag.getById(element.getAsInt());

                if (flag == null) {
                    return;
                }

                this.flags.add(flag);
            });
        }

        this.parentGroup = parentGroup;
        // The name is normalized here the same way setName does it, but the length limit is not
        // checked on load.
        this.name = name == null ? null : TextUtil.normalize(name);
    }

    /**
     * Maps each of the group's protectable types to this group, replacing any earlier group for
     * that owner and type. It then appends the group to the owner's list, creating either map
     * entry on first use.
     */
    public static void register(final ProtectionGroup parentProtection) {
        final UUID owner = parentProtection.getOwner();
        final Map<Enum, ProtectionGroup> map = AbstractProtection.protectionsByOwnerRole.computeIfAbsent(owner, id -> new HashMap<>());
        parentProtection.protectables.forEach(role ->
                map.put(role.getType(), parentProtection));

        final Collection<ProtectionGroup> protections = AbstractProtection.protectionsByOwner.computeIfAbsent(owner, id -> new ArrayList<>());
        protections.add(parentProtection);
    }

    /**
     * Binds one role to a group without adding the group to the owner's list, so getProtectionById
     * will not find it through this call.
     */
    public static void registerWithRole(final UUID owner, final ProtectionGroup protection, final Enum role2) {
        final Map<Enum, ProtectionGroup> map = AbstractProtection.protectionsByOwnerRole.computeIfAbsent(owner, id -> new HashMap<>());
        map.put(role2, protection);
    }

    public static Set<Enum> getRoles(final UUID owner) {
        // Returns the live key set of the owner's role map, or an empty set for an unknown owner.
        return AbstractProtection.protectionsByOwnerRole.getOrDefault(owner, Collections.emptyMap()).keySet();
    }

    public static void unregisterRole(final UUID owner, final Enum role) {
        final Map<Enum, ProtectionGroup> map = AbstractProtection.protectionsByOwnerRole.get(owner);
        if (map == null) return;
        map.remove(role);
    }

    @Nullable
    public static Map<Enum, ProtectionGroup> getRoleMap(final UUID owner) {
        return AbstractProtection.protectionsByOwnerRole.get(owner);
    }

    @Nullable
    public static Collection<ProtectionGroup> getProtections(final UUID owner) {
        return AbstractProtection.protectionsByOwner.get(owner);
    }

    @Nullable
    public static ProtectionGroup getProtectionByRole(final UUID owner, final Enum role) {
        final Map<Enum, ProtectionGroup> map = AbstractProtection.protectionsByOwnerRole.get(owner);
        // Null if the owner has no registry entry or no group for that role.
        return map == null ? null : map.get(role);
    }

    @Nullable
    public static Collection<ProtectionGroup> getOwnedProtections(final UUID owner) {
        return AbstractProtection.protectionsByOwner.get(owner);
    }

    @Nullable
    public static ProtectionGroup getProtectionById(final UUID owner, final int id) {
        // Linear search over the owner's groups, returning the first whose id matches; null for an
        // unknown owner or no match.
        final Collection<ProtectionGroup> coll = AbstractProtection.protectionsByOwner.get(owner);
        if (coll == null) return null;

        for (final ProtectionGroup protection : coll) {
            if (protection.id == id) {
                return protection;
            }
        }

        return null;
    }

    public static void addGroup(final ProtectionGroup group) {
        register(group);
    }

    @Nullable
    public static ProtectionGroup getGroup(final UUID owner, final long id) {
        // Delegates to the id search after casting the long id to int.
        return getProtectionById(owner, (int) id);
    }

    @Nullable
    public static ProtectionGroup findGroup(final Map trusted, final int id) {
        // The owner is worked out from the trusted map through findOwner before searching that
        // owner's groups.
        return getProtectionById(findOwner(trusted), id);
    }

    /**
     * The group the owner set for a protectable type, or null.
     */
    @Nullable
    public static ProtectionGroup getDefaultFlags(final UUID owner, final Enum type) {
        return getProtectionByRole(owner, type);
    }

    public static Map parseTrusted(final JsonArray array) {
        return fromJson(array);
    }

    /**
     * Removes the group from both registries and drops an owner's entry once it is empty, so
     * lookups then return null rather than an empty collection.
     */
    public static void unregister(@NotNull final ProtectionGroup protection) {
        final UUID owner = protection.getOwner();

        final Collection<ProtectionGroup> coll = AbstractProtection.protectionsByOwner.get(owner);
        if (coll != null) {
            coll.remove(protection);
            if (coll.isEmpty()) AbstractProtection.protectionsByOwner.remove(owner);
        }

        final Map<Enum, ProtectionGroup> map = AbstractProtection.protectionsByOwnerRole.get(owner);
        if (map != null) {
            // Every role that pointed at this group is removed, not just one.
            map.entrySet().removeIf(entry -> entry.getValue().equals(protection));
            if (map.isEmpty()) AbstractProtection.protectionsByOwnerRole.remove(owner);
        }
    }

    public boolean hasAccessWithFlag(final Player player, final ProtectionFlag flag, final boolean message) {
        // A flag set on the protection grants access to anyone and skips the trust check, so no
        // message is sent in that case. Otherwise checkTrusted decides.
        return this.hasFlag(flag) || this.checkTrusted(player, message);
    }

    public boolean checkTrusted(final Player player, final boolean message) {
        // Group members pass through the overridden isTrusted, and the admin edit permission
        // bypasses trust entirely.
        if (this.isTrusted(player.getUniqueId()) || player.hasPermission("chestprotect.admin.edit")) {
            return true;
        }

        if (message) {
            // The denial message fills {player} with the owner's name and {bypass} with the
            // permission that would have let the player in.
            PluginCore.getInstance().getDatabase()
                    .sendMessage(player, "noaccess.untrusted", new String[]{"{player}", "{bypass}"}, new String[]{this.getOwnerName(), "chestprotect.admin.edit"});
        }
        return false;
    }

    public boolean checkOpenAccess(final Player player, final boolean message) {
        return this.hasAccessWithFlag(player, RoleFlag.OPEN, message);
    }

    public boolean checkAccess(final Player player, final boolean message) {
        return this.canInteract(player, message);
    }

    /**
     * A role flag the player's role holds, or the flag's bypass permission, grants access.
     */
    public boolean hasAccessWithFlag(final Player player, final Flag2 flag, final boolean message) {
        return this.checkFlag(player, flag, message);
    }

    /**
     * A management flag the player's role holds, or the flag's bypass permission, grants access.
     */
    public boolean hasAccessWithFlag(final Player player, final Protection2 flag, final boolean message) {
        return this.checkRole(player, flag, message);
    }

    public boolean canAccess(final Player player, final ProtectionFlag flag, final boolean message) {
        return this.hasAccessWithFlag(player, flag, message);
    }

    public boolean canAccess(final Player player, final Protection2 flag, final boolean message) {
        return this.hasAccessWithFlag(player, flag, message);
    }

    public boolean hasAccess(final Player player, final ProtectionFlag flag, final boolean message) {
        return this.hasAccessWithFlag(player, flag, message);
    }

    public boolean canInteract(final Player player, final boolean message) {
        return this.checkOpenAccess(player, message);
    }

    public boolean canModify(final Player player, final boolean message) {
        return this.canInteract(player, message);
    }

    public boolean canUnlock(final Player player, final boolean message) {
        return this.hasAccessWithFlag(player, ManagementFlag.UNLOCK, message);
    }

    public boolean canBreak(final Player player, final boolean message) {
        // Breaking needs exactly what unlocking needs.
        return this.canUnlock(player, message);
    }

    @Override
    public void delete(@Nullable final Player executor) {
        // Deleting always destroys; with no PlayerData passed, the unlock call receives null data.
        this.onDelete(true, null, executor);
    }

    public void onDelete(final boolean destroy, @Nullable final PlayerData player, final Player executor) {
        this.unlock(destroy, player, executor);
    }

    public abstract void unlock(boolean delete, @Nullable PlayerData data, @Nullable Player player);

    public void addFlag(@NotNull final ProtectionFlag flag) {
        this.flags.add(flag);
    }

    @Nullable
    public String serializeFlags() {
        // Returns null rather than an empty array when there are no flags. For example, flags with
        // ids 3 and 7 give "[3,7]", in no fixed order because the set is a HashSet.
        if (this.flags.isEmpty()) return null;

        final JsonArray flagsArray = new JsonArray();
        this.flags.forEach(flag -> flagsArray.add(flag.getId()));
        return flagsArray.toString();
    }

    @Override
    @Nullable
    public String getName() {
        return this.name;
    }

    public void setName(@Nullable String name) {
        // A null name clears the name; it is still saved.
        if (name != null) {
            name = TextUtil.normalize(name);

            // The limit applies to the legacy-colour form of the normalized name. When it is too
            // long the exception is thrown before assignment, so the old name stays and nothing is
            // saved.
            if (TextUtil.toLegacyColors(name).length() > DatabaseUtil.maxNameLength) {
                throw new IllegalArgumentException("The name is too long. Max: " + DatabaseUtil.maxNameLength);
            }
        }

        this.name = name;
        this.save();
    }

    // Visitors take their role from the parent group, if there is one.
    @NotNull
    @Override
    public Role getPlayerRole(final UUID player) {
        final Role playerRole = super.getPlayerRole(player);
        // Only a VISITOR result is passed on. For example, a player with no direct role here but a
        // role in the parent group gets the group's role, while any direct non-visitor role wins
        // over the group's.
        return playerRole == Role.VISITOR ? this.parentGroup == null ? playerRole : this.parentGroup.getPlayerRole(player) : playerRole;
    }

    @NotNull
    @Override
    public Collection<UUID> getTrustedWithoutGroup() {
        // Direct members only, ignoring the parent group.
        return super.getTrusted();
    }

    @NotNull
    @Override
    public Collection<UUID> getTrusted() {
        if (this.parentGroup == null) return super.getTrusted();
        // A copy is built so the parent's members can be merged in; a player in both counts once.
        final Set<UUID> trusted = new HashSet<>(super.getTrusted());
        trusted.addAll(this.parentGroup.getTrusted());
        return trusted;
    }

    public Enum getRole() {
        // Used by loadData as the key into the owner's role registry.
        return this.getProtectionType();
    }

    @Override
    public boolean hasFlag(@NotNull final ProtectionFlag flag) {
        return this.flags.contains(flag);
    }

    public boolean isTrustedOnlyViaGroup(final UUID player) {
        // True whenever a parent group exists and the player is not a direct member; the group's
        // own membership is not consulted.
        return this.parentGroup != null && !this.members.containsKey(player);
    }

    @Override
    public boolean isTrusted(@NotNull final UUID player) {
        // Direct trust is checked first; the parent group is asked only when that fails.
        return super.isTrusted(player) || this.parentGroup != null && this.parentGroup.isTrusted(player);
    }

    public boolean isDirectlyTrusted(final UUID player) {
        return this.members.containsKey(player);
    }

    public void refreshDisplay() {
        // Refreshes by calling saveOrDelete with false.
        this.saveOrDelete(false);
    }

    public abstract void saveOrDelete(boolean save);

    public abstract void reset();

    public void setParentGroup(@Nullable final ProtectionGroup group) {
        this.parentGroup = group;
    }

    @Override
    public String toString() {
        return "Protection{" +
                "type=" + this.type().toString() +
                ",x=" + this.getX() +
                ",y=" + this.getY() +
                ",z=" + this.getZ() +
                ",owner=" + this.getOwner().toString() +
                '}';
    }

    @Override
    public boolean toggleFlag(@NotNull final ProtectionFlag flag) {
        // Returns the new state: true if the flag is now set, false if it was just removed.
        if (!this.flags.contains(flag)) {
            this.flags.add(flag);
            return true;
        } else {
            this.flags.remove(flag);
            return false;
        }
    }

    @Override
    public void trustPlayer(@NotNull final UUID player) {
        this.addMember(player);
    }

    public boolean addTrusted(@Nullable final Player executor, @NotNull final UUID player, final boolean message) {
        // Checks only direct membership, so a player trusted through the group can still be added
        // here directly.
        if (this.isDirectlyTrusted(player)) {

            if (message) {
                PluginCore.getInstance().getDatabase().sendMessage(executor, "trust.already", "{player}", PluginCore.getInstance().getServerUser().getName(player));
            }
            return false;
        } else if (executor == null || this.hasAccessWithFlag(executor, ManagementFlag.PLAYER_TRUST, message)) {

            // The member limit counts direct members only. For example, with a limit of 5 and 5
            // members the add is refused, and with 4 members it goes through.
            if (PluginCore.getInstance().getPermissionManager().getLimit(executor, "chestprotect.members") <= this.members.size()) {
                if (message) {
                    PluginCore.getInstance().getDatabase().sendMessage(executor, "trust.max-members", "{max}", String.valueOf(PluginCore.getInstance().getPermissionManager().getLimit(executor, "chestprotect.members")));
                }
                return false;
            }
            return this.addMember(player);
        }
        return false;
    }

    /**
     * Because isTrusted includes the group, a player who is trusted only through the group fails
     * the second check and gets the exception, while a player in neither gets FAILURE_UNTRUSTED.
     */
    protected final UntrustResponse checkUntrust(final UUID player) throws TrustedThroughGroupException {
        if (!this.isTrusted(player)) return UntrustResponse.FAILURE_UNTRUSTED;
        if (!this.isDirectlyTrusted(player)) throw new TrustedThroughGroupException();
        return UntrustResponse.SUCCESS;
    }

    @Override
    public final void untrustPlayer(@NotNull final UUID player) throws TrustedThroughGroupException {
        // Runs without an executor, so no permission check and no message. Only the group case
        // becomes an exception; an untrusted player is silently ignored.
        final UntrustResponse response = this.untrust(null, player, false);
        if (response == UntrustResponse.FAILURE_TRUSTED_VIA_GROUP) {
            throw new TrustedThroughGroupException();
        }
    }

    public final UntrustResponse untrust(@Nullable final Player executor, final UUID player, final boolean message) {
        final UntrustResponse response;

        try {
            response = this.checkUntrust(player);
        } catch (final TrustedThroughGroupException exception) {
            return UntrustResponse.FAILURE_TRUSTED_VIA_GROUP;
        }

        switch (response) {
            case SUCCESS: {
                // Status is checked before permission, so an executor without PLAYER_UNTRUST still
                // learns whether the player was trusted.
                if (executor != null && !this.hasAccessWithFlag(executor, ManagementFlag.PLAYER_UNTRUST, message)) {
                    return UntrustResponse.FAILURE_PERMISSION;
                }

                try {
                    this.removeTrusted(player);
                } catch (final ValidationException ignored) {
                }
                return UntrustResponse.SUCCESS;
            }
            case FAILURE_UNTRUSTED: {
                if (message && executor != null) {
                    PluginCore.getInstance().getDatabase().sendMessage(executor, "untrust.already", "{player}", PluginCore.getInstance().getServerUser().getName(player));
                }
                return response;
            }
            default: {
                // checkUntrust returns only SUCCESS or FAILURE_UNTRUSTED, so this branch is
                // reached only if that method changes.
                throw new IllegalStateException("Unhandled state: " + response.toString());
            }
        }
    }

    protected Collection<ProtectionFlag> loadFlags() {
        return this.getDefaultFlags();
    }

    protected abstract Collection getDefaultFlags();

    protected abstract void registerWithOwner();

    protected void initialize() {
        this.loadData();
    }

    protected void loadData() {
        // Default flags are added to any flags already present rather than replacing them.
        this.flags.addAll(this.loadFlags());
        // Replaces the parent group with whatever group the owner registered for this protection's
        // role, which may be null if none is registered yet.
        this.parentGroup = getProtectionByRole(this.getOwner(), this.getRole());
    }

    protected abstract void save();

    @Override
    @Nullable
    public Group getGroup() {
        return getParentGroup();
    }

}
