/*
 * Keeps a map from player UUID to SimpleRole for a protected holder. The entry with the OWNER role
 * marks the owner, and any player absent from the map counts as a VISITOR. Each mutator that
 * changes the map, the name or the region-members flag calls setSaveChange to raise a dirty flag,
 * and setChangeSaveTime records the save time and clears that flag. toJson writes the entries as
 * "uuid:roleId" strings, and parseRoles reads them back.
 */
package me.selsarel.chestprotect.trustholder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.selsarel.chestprotect.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.chestprotect.api.framework.exceptions.OwnerUntrustException;
import me.selsarel.chestprotect.api.framework.holder.ChangeSaveable;
import me.selsarel.chestprotect.api.framework.roles.settings.ManagementSetting;
import me.selsarel.chestprotect.api.framework.roles.settings.RoleSetting;
import me.selsarel.chestprotect.api.framework.trusted.RoleHolder;
import me.selsarel.chestprotect.api.framework.trusted.SimpleRole;
import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.framework.chat.ChatMessage;
import me.selsarel.chestprotect.framework.constants.OwnerConstants;
import me.selsarel.chestprotect.ZHjxF.ezrv.group.Group2;
import me.selsarel.chestprotect.util.DatabaseUtil;
import me.selsarel.chestprotect.util.TextUtils;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TrustedHolder implements ChangeSaveable, RoleHolder {
    /**
     * The keys form the trusted set. The three-argument-plus-name constructor keeps the map it is
     * given instead of copying it.
     */
    protected final Map<UUID, SimpleRole> trustedRoles;
    /**
     * Raised by setSaveChange and cleared only by setChangeSaveTime.
     */
    protected boolean changed;
    protected boolean allowRegionMembers;
    private long lastChangeSave;
    /**
     * Stored after the name formatter has run, color codes included; getName strips those codes.
     */
    @Nullable
    private String customName;

    public TrustedHolder(@Nullable String customName) {
        // Only Group2 instances may use this constructor; it starts with an empty role map and no
        // owner entry.
        if (!(this instanceof Group2)) {
            throw new IllegalStateException("Only for group");
        }

        this.customName = customName;
        this.trustedRoles = new HashMap<>();
    }

    public TrustedHolder(UUID owner, boolean allowRegionMembers) {
        this(owner, new HashMap<>(), allowRegionMembers, null);
        this.allowRegionMembers = allowRegionMembers;
        this.trustedRoles.put(owner, SimpleRole.OWNER);
    }

    protected TrustedHolder(@Nullable UUID owner, @NotNull Map<UUID, SimpleRole> roles, boolean allowRegionMembers, @Nullable String customName) {
        this.trustedRoles = roles;
        this.customName = customName == null ? null : ChestProtect2.getInstance().getNameFormatter().format(customName);

        // The owner is added only when the map is empty, so a loaded map without an OWNER entry
        // stays ownerless and getOwner returns NO_OWNER.
        if (roles.isEmpty() && owner != null) {
            this.trustedRoles.put(owner, SimpleRole.OWNER);
        }

        this.allowRegionMembers = allowRegionMembers;
    }

    public TrustedHolder(Map<UUID, SimpleRole> roles, boolean allowRegionMembers) {
        this(null, roles, allowRegionMembers, null);
    }

    @Override
    @Nullable
    public String getName() {
        return (customName == null ? null : ChatColor.stripColor(customName));
    }

    @Nullable
    public final String getNameKey() {
        final String name = getName();
        return name == null ? null : TextUtils.toAmpersandCodes(name);
    }

    @Override
    public @NotNull String getDisplayName() {
        // Falls back to the owner's name when no custom name is set.
        return (customName == null ? getOwnerName() : customName);
    }

    @Override
    public void setName(@Nullable String value) {

        // Null clears the name with no validation. A non-null name that fails validation throws
        // before any state changes; otherwise the name is formatted and any open windows of this
        // type belonging to the owner are closed.
        if (value == null) {
            this.customName = null;
        } else {
            if (!(Boolean) TextUtils.validateName(value, true, true, DatabaseUtil.maxNameLength, DatabaseUtil.maxNameLength).isValid()) {
                throw new IllegalArgumentException("Name is too long. Max. length: " + DatabaseUtil.maxNameLength);
            }

            this.customName = ChestProtect2.getInstance().getNameFormatter().format(value);

            ChatMessage handler = ChestProtect2.getInstance().getChatMessages().getChatMessage(getOwner());

            if (handler != null) {
                handler.closeWindowsOfType(this);
            }
        }

        setSaveChange();
    }

    @Override
    public boolean isAllowRegionMembers() {
        return this.allowRegionMembers;
    }

    @Override
    public void setAllowRegionMembers(boolean allow) {

        // Marks a change only when the value actually differs.
        if (this.allowRegionMembers != allow) {
            this.allowRegionMembers = allow;
            setSaveChange();
        }
    }

    public abstract @Nullable BlockPosition getBlockPosition();

    @Override
    public long getLastChangeSave() {
        return this.lastChangeSave;
    }

    @Override
    public boolean forceSaveOnShutdown() {
        return false;
    }

    @Override
    public int compareToSave(ChangeSaveable o) {
        // Orders by last save time, older first; for example, 1000 against 2000 gives a negative
        // result.
        return Long.compare(getLastChangeSave(), o.getLastChangeSave());
    }

    @Override
    public void setSaveChange() {
        this.changed = true;
    }

    @Override
    public boolean hasSaveChange() {
        return this.changed;
    }

    @Override
    public void setChangeSaveTime() {
        this.lastChangeSave = System.currentTimeMillis();
        this.changed = false;
    }

    /**
     * Returns the first OWNER entry in the map's iteration order, or NO_OWNER when there is none.
     */
    public static @NotNull UUID findOwner(Map<UUID, SimpleRole> roles) {
        for (Map.Entry<UUID, SimpleRole> entry : roles.entrySet()) {
            if (entry.getValue() == SimpleRole.OWNER) {
                return entry.getKey();
            }
        }

        return OwnerConstants.NO_OWNER;
    }

    public static @NotNull Map<UUID, SimpleRole> parseRoles(JsonArray array) {
        final Map<UUID, SimpleRole> roles = new HashMap<>();

        if (array != null) {
            for (JsonElement trust : array) {
                // Each element is "uuid:role". A UUID that fails UUID.fromString throws and stops
                // the whole parse, and a later duplicate UUID overwrites an earlier one.
                String[] split = trust.getAsString().split(":");
                UUID uuid = UUID.fromString(split[0]);
                SimpleRole role;

                try {
                    // The role may be a numeric id, which is the form toJson writes, or a role
                    // name such as "member", which is upper-cased for valueOf; an unknown name
                    // prints its stack trace and the entry is skipped.
                    role = SimpleRole.getById(Integer.parseInt(split[1]));
                } catch (NumberFormatException ex) {
                    try {
                        role = SimpleRole.valueOf(TextUtils.toUpper(split[1]));
                    } catch (IllegalArgumentException ex2) {
                        ex2.printStackTrace();
                        continue;
                    }
                }

                roles.put(uuid, role);
            }
        }

        return roles;
    }

    public boolean checkRoleSettingFor(UUID uuid, RoleSetting setting) {
        SimpleRole role = getRole(uuid);
        return role.hasRoleSetting(setting);
    }

    public boolean checkRoleSetting(Player player, RoleSetting setting, boolean sendMessage) {
        SimpleRole role = getRole(player.getUniqueId());

        // On denial, the message can fill in the owner's name, the setting's bypass permission and
        // the setting itself as placeholders, and false is returned either way.
        if (!role.canRoleSetting(player, setting)) {
            if (sendMessage) {
                ChestProtect2.getInstance().getChatMessages().getChatMessageFor(player).executeCommand(setting.getMessageKey(),
                        new String[]{"{player}", "{bypass}", "{flag}"},
                        new String[]{getOwnerName(), setting.getBypassPermission(), setting.toString()});
            }

            return false;
        }

        return true;
    }

    public boolean hasPriorityOver(Player player, SimpleRole role) {
        SimpleRole myRole = getRole(player.getUniqueId());
        return hasPriority(player, myRole, role);
    }

    public boolean hasPriority(Player player, SimpleRole roleToCheck, SimpleRole role) {
        // True when roleToCheck's priority is strictly higher. Otherwise it is true only when the
        // player has the "<prefix>.admin.priority" permission and the target role is not OWNER, so
        // equal priorities alone give false.
        return roleToCheck.getPriority() > role.getPriority() || ((player.hasPermission(ChestProtect2.getInstance().getPermissionPrefix() + ".admin.priority")) && role != SimpleRole.OWNER);
    }

    public boolean hasManagementFor(UUID uuid, ManagementSetting setting) {
        SimpleRole role = getRole(uuid);
        return role.hasManagement(setting);
    }

    public boolean checkManagement(Player player, ManagementSetting setting, boolean sendMessage) {
        SimpleRole role = getRole(player.getUniqueId());

        if (!role.canManagement(player, setting)) {
            if (sendMessage) {
                ChestProtect2.getInstance().getChatMessages().getChatMessageFor(player).executeCommand(setting.getMessageKey(), new String[]{"{player}", "{bypass}", "{flag}"},
                        new String[]{getOwnerName(), setting.getBypassPermission(), setting.toString()});
            }

            return false;
        }

        return true;
    }

    @Override
    public @NotNull UUID getOwner() {
        // Scans the whole map on each call; no owner is cached.
        for (Map.Entry<UUID, SimpleRole> entry : this.trustedRoles.entrySet()) {
            if (entry.getValue() == SimpleRole.OWNER) {
                return entry.getKey();
            }
        }

        return OwnerConstants.NO_OWNER;
    }

    @Override
    public void setOwner(UUID newOwner) {

        try {
            // Removes the current owner's entry, then stores the new owner as OWNER, replacing any
            // role that player already held.
            this.trustedRoles.remove(getOwner());
        } catch (IllegalArgumentException ignored) {
        }

        this.trustedRoles.put(newOwner, SimpleRole.OWNER);
    }

    @Override
    public @NotNull String getOwnerName() {
        return ChestProtect2.getInstance().getPlayerNames().getName(getOwner());
    }

    @Override
    public @NotNull SimpleRole getRole(@NotNull UUID uuid) {
        // Players without an entry are VISITOR.
        return this.trustedRoles.getOrDefault(uuid, SimpleRole.VISITOR);
    }

    @Override
    public @NotNull Collection<UUID> getTrusted() {
        // Returns the map's live key-set view, so later role changes show through it.
        return this.trustedRoles.keySet();
    }

    public boolean isOwner(@NotNull UUID uuid) {
        return getRole(uuid) == SimpleRole.OWNER;
    }

    @Override
    public boolean isTrusted(@NotNull UUID uuid) {
        return this.trustedRoles.containsKey(uuid);
    }

    @Override
    public void setRole(@NotNull UUID uuid, @NotNull SimpleRole newRole) {

        // OWNER can only be assigned through setOwner, and only players already in the map can
        // have their role changed.
        if (newRole == SimpleRole.OWNER) {
            throw new IllegalArgumentException("Can't set owner role for a member.");
        }

        if (!isTrusted(uuid)) {
            throw new IllegalArgumentException("Can't set role for untrusted player.");
        }

        // put returns the previous role, so a change is marked only when the role really differs.
        if (this.trustedRoles.put(uuid, newRole) != newRole) {
            setSaveChange();
        }
    }

    @Override
    public boolean trustPlayer(@NotNull UUID uuid) {

        // putIfAbsent adds the player as MEMBER only when absent, leaving an existing role
        // untouched; the result says whether the player was added.
        if (this.trustedRoles.putIfAbsent(uuid, SimpleRole.MEMBER) == null) {
            setSaveChange();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean untrustPlayer(@NotNull UUID uuid) {

        final SimpleRole role = getRole(uuid);

        // The owner can never be removed this way; for a player not in the map this returns false
        // and marks nothing.
        if (role == SimpleRole.OWNER) {
            throw new OwnerUntrustException("Can't untrust the owner: " + toString());
        } else {

            if (this.trustedRoles.remove(uuid) != null) {
                setSaveChange();
                return true;
            }

            return false;
        }
    }

    public int trustedCount() {
        // The count includes the owner's entry.
        return this.trustedRoles.size();
    }

    public @NotNull JsonArray toJson() {
        JsonArray trusted = new JsonArray();

        for (Map.Entry<UUID, SimpleRole> entry : this.trustedRoles.entrySet()) {
            trusted.add(entry.getKey().toString() + ":" + entry.getValue().getId());
        }

        return trusted;
    }
}
