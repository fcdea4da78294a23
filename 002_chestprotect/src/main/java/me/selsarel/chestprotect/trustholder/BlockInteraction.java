/*
 * Adds a second source of trust to a protected block: the RoleHolder that the plugin's holder
 * registry returns for this block's position. Each read looks the holder up again. When there is
 * no holder, calls fall through to TrustedHolder's own role map. When a holder is found, the name
 * and display name come from it, the trusted players are the union of both sets, and the holder's
 * role applies only to players who count as visitors in the block's own map.
 */
package me.selsarel.chestprotect.trustholder;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.selsarel.chestprotect.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.chestprotect.api.framework.trusted.RoleHolder;
import me.selsarel.chestprotect.api.framework.trusted.SimpleRole;
import me.selsarel.chestprotect.framework.ChestProtect2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BlockInteraction extends TrustedHolder {

    public BlockInteraction(UUID owner, boolean allowRegionMembers) {
        super(owner, allowRegionMembers);
    }

    public BlockInteraction(@Nullable UUID owner, @NotNull Map<UUID, SimpleRole> roles, boolean allowRegionMembers, @Nullable String name) {
        super(owner, roles, allowRegionMembers, name);
    }

    public BlockInteraction(Map<UUID, SimpleRole> roles, boolean allowRegionMembers) {
        super(roles, allowRegionMembers);
    }

    /**
     * Returns only the block's own role-map keys and ignores any holder.
     */
    @NotNull
    public final Collection<UUID> getOwnTrusted() {
        return super.getTrusted();
    }

    @Override
    public abstract @NotNull BlockPosition getBlockPosition();

    @Override
    public final @NotNull SimpleRole getRole(@NotNull UUID player) {
        SimpleRole role = super.getRole(player);
        RoleHolder holder = ChestProtect2.getInstance().getHolders().getHolder(getBlockPosition());
        // Example: a player mapped to MEMBER here stays MEMBER whatever the holder says, while a
        // player absent here is VISITOR and gets the holder's role instead.
        return role == SimpleRole.VISITOR ? holder == null ? role : holder.getRole(player) : role;
    }

    public final @Nullable RoleHolder getHolder() {
        return ChestProtect2.getInstance().getHolders().getHolder(getBlockPosition());
    }

    @Override
    public void setName(@Nullable String name) {
        // When a holder exists, the name is stored on the holder and the block's own name is left
        // unchanged.
        RoleHolder holder = getHolder();

        if (holder != null) {
            holder.setName(name);
        } else {
            super.setName(name);
        }
    }

    @Override
    public @Nullable String getName() {
        RoleHolder holder = getHolder();
        return holder == null ? super.getName() : holder.getName();
    }

    @Override
    public @NotNull String getDisplayName() {
        RoleHolder holder = getHolder();
        return holder == null ? super.getDisplayName() : holder.getDisplayName();
    }

    @Override
    public final @NotNull Collection<UUID> getTrusted() {
        RoleHolder holder = getHolder();

        if (holder == null) {
            return super.getTrusted();
        } else {
            // Without a holder, the parent's key set is returned. With one, a new set is built, so
            // adding the holder's players never touches the role map.
            Set<UUID> trusted = new HashSet<>(super.getTrusted());
            trusted.addAll(holder.getTrusted());
            return trusted;
        }
    }

    public final boolean isTrustedByHolder(@NotNull UUID uuid) {
        final RoleHolder holder = getHolder();
        // True only for players whom the holder trusts and who have no entry of their own in this
        // block's map.
        return holder != null && !trustedRoles.containsKey(uuid) && holder.isTrusted(uuid);
    }

    public final boolean isExplicitlyTrusted(UUID uuid) {
        return trustedRoles.containsKey(uuid);
    }

    @Override
    public final boolean isTrusted(@NotNull UUID uuid) {
        RoleHolder holder = getHolder();
        return super.isTrusted(uuid) || (holder != null && holder.isTrusted(uuid));
    }
}
