/*
 * A TrustProvider that protects nothing: create and delete requests are ignored, every block
 * reports as unprotected, and both role-holder lookups return null, so callers must handle a null
 * RoleHolder.
 */
package me.selsarel.chestprotect.impl.hook.claim.trust;

import me.selsarel.chestprotect.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.chestprotect.api.framework.trusted.RoleHolder;
import me.selsarel.chestprotect.impl.interaction.BlockInteraction;
import me.selsarel.chestprotect.impl.message.ChatMessage;

import org.bukkit.block.Block;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NoTrustHandler implements TrustProvider {
    @Override
    public void createProtection(BlockInteraction interaction, ChatMessage message) {

    }

    @Override
    public void deleteProtection(BlockPosition position, @Nullable ChatMessage message) {

    }

    @Override
    public boolean isProtected(@NotNull Block block) {
        return false;
    }

    @Override
    public RoleHolder getRoleHolder(@NotNull Block block) {
        // A null here means the block has no region roles, which agrees with isProtected returning
        // false.
        return null;
    }

    @Override
    public @Nullable RoleHolder getRoleHolderAt(@NotNull BlockPosition position) {
        return null;
    }
}
