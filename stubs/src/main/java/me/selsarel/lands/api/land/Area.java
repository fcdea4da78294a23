// Stand-in for the Lands API (no registry serves it): only the members the plug-in calls.
package me.selsarel.lands.api.land;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.selsarel.lands.api.flags.enums.FlagTarget;
import me.selsarel.lands.api.flags.type.RoleFlag;
import me.selsarel.lands.api.player.LandPlayer;
import me.selsarel.lands.api.role.Role;
import me.selsarel.lands.api.role.enums.RoleType;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Owner, trusted players and role flags. A role flag is on for the owner, on for trusted players
 * when it targets players, and off for visitors, unless the run set it otherwise.
 */
public class Area {
    private final UUID owner;
    private final Set<UUID> trusted = new LinkedHashSet<>();
    private final Map<String, Boolean> flags = new HashMap<>();

    public Area(UUID owner) {
        this.owner = owner;
    }

    public UUID getOwnerUID() {
        return owner;
    }

    public Set<UUID> getTrustedPlayers() {
        return trusted;
    }

    public boolean isTrusted(UUID uuid) {
        return owner.equals(uuid) || trusted.contains(uuid);
    }

    public Role getRole(UUID uuid) {
        return owner.equals(uuid) ? Role.OWNER : trusted.contains(uuid) ? Role.MEMBER : Role.VISITOR;
    }

    public void setRoleFlag(RoleType role, RoleFlag flag, boolean value) {
        flags.put(role + ":" + flag.getName(), value);
    }

    public boolean hasRoleFlag(UUID uuid, RoleFlag flag) {
        RoleType role = getRole(uuid).getType();
        Boolean set = flags.get(role + ":" + flag.getName());
        return set != null ? set : role == RoleType.OWNER || (role == RoleType.NORMAL && flag.getTarget() == FlagTarget.PLAYER);
    }

    /**
     * This stub ignores material and sendMessage, whereas Lands can message the denied player when
     * sendMessage is true.
     */
    public boolean hasRoleFlag(Player player, RoleFlag flag, Material material, boolean sendMessage) {
        return hasRoleFlag(player.getUniqueId(), flag);
    }

    public boolean hasRoleFlag(LandPlayer player, RoleFlag flag, Material material, boolean sendMessage) {
        return hasRoleFlag(player.getUID(), flag);
    }
}
