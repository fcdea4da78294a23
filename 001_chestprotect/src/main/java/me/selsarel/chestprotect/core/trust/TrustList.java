/*
 * Keeps a per-protection map from player UUID to Role and answers access questions from it. A
 * player not in the map counts as VISITOR, and the owner is whichever entry holds OWNER, found by
 * scanning the values. Each check goes through getPlayerRole and asks that Role whether it allows
 * a Protection2 or Flag2, falling back to the player's bypass permission and optionally sending a
 * denial message that names the owner. The map round-trips through JSON as "uuid:level" strings.
 */
package me.selsarel.chestprotect.core.trust;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.api.exception.ValidationException;
import me.selsarel.chestprotect.core.api.protection.flag.Flag2;
import me.selsarel.chestprotect.core.api.protection.flag.Protection2;
import me.selsarel.chestprotect.util.NameUtils;
import me.selsarel.chestprotect.core.trust.role.Role;
import me.selsarel.chestprotect.core.common.Constants;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TrustList {
    /**
     * Raw map of UUID to Role; the map-taking constructors store the given instance itself, so
     * later changes show both here and in the caller's map.
     */
    protected final Map members;

    public TrustList() {
        this.members = new HashMap<>();
    }

    public TrustList(UUID owner) {
        this();
        members.put(owner, Role.OWNER);
    }

    /**
     * The owner is seeded only when the given map is empty and an owner is known; a non-empty map
     * is kept as is, even if it holds no OWNER entry.
     */
    protected TrustList(@Nullable UUID owner, @NotNull Map profiles) {
        this.members = profiles;

        if (profiles.isEmpty() && owner != null) {
            members.put(owner, Role.OWNER);
        }
    }

    public TrustList(Map members) {
        this.members = members;
    }

    /**
     * Returns the key of the first entry whose value is Role.OWNER in the map's iteration order,
     * or Constants.NIL_UUID when there is none.
     */
    @NotNull
    public static UUID findOwner(Map trustSet) {
        Set<Map.Entry> entrySet = trustSet.entrySet();

        for (Map.Entry entry : entrySet) {
            if (entry.getValue() == Role.OWNER) {
                return (UUID) entry.getKey();
            }
        }

        return Constants.NIL_UUID;
    }

    /**
     * A numeric part goes through Role.fromLevel, so an unknown number such as 7 becomes MEMBER. A
     * non-numeric part is passed through NameUtils.toUpper and matched by enum name, and an
     * unmatched name is printed and skipped. A null array yields an empty map, while a malformed
     * UUID or an entry without a colon throws out of the loop.
     */
    @NotNull
    public static Map fromJson(JsonArray array) {
        Map trustSet = new HashMap();

        if (array != null) {
            for (JsonElement element : array) {
                String[] split = element.getAsString().split(":");
                UUID uuid = UUID.fromString(split[0]);
                Role role;

                try {
                    role = Role.fromLevel(Integer.parseInt(split[1]));
                } catch (NumberFormatException ex) {
                    try {
                        role = Role.valueOf(NameUtils.toUpper(split[1]));
                    } catch (IllegalArgumentException ex2) {
                        ex2.printStackTrace();
                        continue;
                    }
                }

                trustSet.put(uuid, role);
            }
        }

        return trustSet;
    }

    public boolean hasRole(UUID player, Protection2 role) {
        return getPlayerRole(player).isAllowedRole(role);
    }

    /**
     * Access is denied unless the player's role allows the Protection2 or the player holds its
     * bypass permission. When message is true, the role's message key is sent with {player},
     * {bypass} and {flag} replaced by the owner's name, the bypass permission and the role's text.
     */
    public boolean checkRole(Player player, Protection2 role, boolean message) {
        if (!getPlayerRole(player.getUniqueId()).hasAccess(player, role)) {
            if (message) {
                PluginCore pl = PluginCore.getInstance();
                pl.getDatabase().sendMessage(player, role.getMessageKey(), new String[]{"{player}", "{bypass}", "{flag}"}, new String[]{getOwnerName(), role.getBypassPermission(), role.toString()});
            }

            return false;
        }

        return true;
    }

    public boolean hasFlag(UUID player, Flag2 flag) {
        return getPlayerRole(player).containsFlag(flag);
    }

    /**
     * Same flow as checkRole, but it uses the role's flag set and the flag's own bypass permission
     * and message key.
     */
    public boolean checkFlag(Player player, Flag2 flag, boolean message) {
        if (!getPlayerRole(player.getUniqueId()).hasFlagAccess(player, flag)) {
            if (message) {
                PluginCore pl = PluginCore.getInstance();
                pl.getDatabase().sendMessage(player, flag.getMessageKey(), new String[]{"{player}", "{bypass}", "{flag}"}, new String[]{getOwnerName(), flag.getBypassPermission(), flag.toString()});
            }

            return false;
        }

        return true;
    }

    public boolean isAllowed(Player player, Role role) {
        return canActOn(player, getPlayerRole(player.getUniqueId()), role);
    }

    /**
     * Needs strictly higher priority: ADMIN (99) can act on MEMBER (98), but MEMBER cannot act on
     * MEMBER. The admin.priority permission under the plugin namespace lifts this for any target
     * except OWNER.
     */
    public boolean canActOn(Player player, Role playerRole, Role targetRole) {
        return (playerRole.getPriority() > targetRole.getPriority()) || (player.hasPermission(PluginCore.getInstance().getNamespace() + ".admin.priority") && targetRole != Role.OWNER);
    }

    /**
     * Scans this list's map the same way findOwner does, returning Constants.NIL_UUID when no
     * entry holds OWNER.
     */
    public UUID getOwner() {
        for (Map.Entry entry : (Set<Map.Entry>)members.entrySet()) {
            if (entry.getValue() == Role.OWNER) {
                return (UUID) entry.getKey();
            }
        }

        PluginCore pl = PluginCore.getInstance();
        pl.getChestStore();
        return Constants.NIL_UUID;
    }

    /**
     * The previous owner's entry is removed rather than demoted, and the new owner's OWNER role
     * replaces any role they already had.
     */
    public void setOwner(UUID newOwner) {
        try {
            members.remove(getOwner());
        } catch (IllegalArgumentException ex) {}

        members.put(newOwner, Role.OWNER);
    }

    public String getOwnerName() {
        PluginCore pl = PluginCore.getInstance();
        return pl.getServerUser().getName(getOwner());
    }

    /**
     * Players absent from the map get VISITOR.
     */
    @NotNull
    public Role getRole(UUID player) {
        return (Role) members.getOrDefault(player, Role.VISITOR);
    }

    public Collection getTrusted() {
        return members.keySet();
    }

    public Collection getTrustedWithoutGroup() {
        return getTrusted();
    }

    @NotNull
    public Role getPlayerRole(UUID player) {
        return getRole(player);
    }

    public boolean addMember(UUID player) {
        return addTrusted(player);
    }

    public boolean isOwner(UUID player) {
        return getRole(player) == Role.OWNER;
    }

    /**
     * True for any stored entry, whatever its role, the owner included.
     */
    public boolean isTrusted(UUID player) {
        return members.containsKey(player);
    }

    /**
     * Only players already in the map can change role, and never to OWNER; setOwner is what
     * assigns OWNER.
     */
    public void setRole(UUID player, Role role) {
        if (role == Role.OWNER) {
            throw new IllegalArgumentException("Can't set owner role for a member.");
        }

        if (!isTrusted(player)) {
            throw new IllegalArgumentException("Can't set role for untrusted player.");
        }

        members.put(player, role);
    }

    /**
     * The new member's starting role is MEMBER.
     */
    public boolean addTrusted(UUID player) {
        // Returns true only for a newly added player; an existing player, including the owner, keeps
        // their current role.
        return members.putIfAbsent(player, Role.MEMBER) == null;
    }

    /**
     * Counts every entry, the owner included.
     */
    public int getTrustedCount() {
        return members.size();
    }

    /**
     * Stores the numeric level rather than the name; for example, an ADMIN entry ends in ":1",
     * which fromJson reads back through Role.fromLevel.
     */
    @NotNull
    public JsonArray toJson() {
        JsonArray array = new JsonArray();
        Set<Map.Entry> entrySet = members.entrySet();

        for (Map.Entry entry : entrySet) {
            array.add(entry.getKey().toString() + ":" + ((Role) entry.getValue()).getLevel());
        }

        return array;
    }

    /**
     * The owner cannot be removed and throws ValidationException; otherwise the result tells
     * whether an entry was actually removed, false for a player who was not trusted.
     */
    public boolean removeTrusted(UUID player) {
        if (getRole(player) == Role.OWNER) {
            throw new ValidationException("Can't untrust the owner: " + toString());
        }

        return members.remove(player) != null;
    }
}
