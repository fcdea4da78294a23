/*
 * The operations an add-on can call on a single protection: reading owner, name and position,
 * testing and toggling flags, and managing trusted players. Trust can also come from a Group that
 * getGroup returns, and isTrusted is the check that takes the caller's answer for a given player.
 */
package me.selsarel.chestprotect.api.protection;

import java.util.List;
import java.util.UUID;

import me.selsarel.chestprotect.api.exceptions.TrustedThroughGroupException;
import me.selsarel.chestprotect.api.protection.enums.Type;
import me.selsarel.chestprotect.api.protection.flag.ProtectionFlag;
import me.selsarel.chestprotect.api.protection.group.Group;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A protection as add-ons see it.
 */
public interface Protection {

    /**
     * The executor is nullable, so a deletion may run with no player behind it.
     */
    void delete(@Nullable Player executor);

    @Nullable
    String getName();

    @NotNull
    String getDisplayName();

    UUID getOwner();

    boolean isTrusted(@NotNull UUID player);

    boolean hasFlag(@NotNull ProtectionFlag flag);

    boolean toggleFlag(@NotNull ProtectionFlag flag);

    /**
     * A raw List, so callers must cast its elements themselves.
     */
    List getAllowedFlags();

    void trustPlayer(@NotNull UUID player);

    /**
     * A player trusted only through the protection's group cannot be removed here; untrusting such
     * a player raises the unchecked TrustedThroughGroupException.
     */
    void untrustPlayer(@NotNull UUID player) throws TrustedThroughGroupException;

    @Nullable
    Group getGroup();

    Type type();

    Enum getProtectionType();

    int getX();

    int getY();

    int getZ();
}
