package me.selsarel.chestprotect.impl.hook.claim.trust;

import me.selsarel.chestprotect.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.chestprotect.api.framework.trusted.RoleHolder;
import me.selsarel.chestprotect.impl.interaction.BlockInteraction;

import org.bukkit.block.Block;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Bridges protection creation, deletion and role lookups to whichever claim system is active.
 */
public interface TrustProvider {
    /**
     * Attempt to create a protection at the specified block.
     *
     * @param interaction The interaction that the player has made.
     * @param message     The message whose player creates the protection.
     */
    void createProtection(BlockInteraction interaction, me.selsarel.chestprotect.impl.message.ChatMessage message);

    /**
     * Attempt to delete a protection at the specified block.
     *
     * @param position The block position where the protection should be deleted.
     * @param message  Optional player.
     */
    void deleteProtection(BlockPosition position, @Nullable me.selsarel.chestprotect.impl.message.ChatMessage message);

    /**
     * @return true in case there exists a protection at the specified block.
     */
    boolean isProtected(@NotNull Block block);

    /**
     * Get the role holder at the specified block.
     *
     * @param block The block in the region.
     * @return The RoleHolder at the specified block, or null if there is none.
     */
    @Nullable
    RoleHolder getRoleHolder(@NotNull Block block);

    /**
     * Get the role holder at the specified position.
     * <p>
     * See {@link #getRoleHolder(Block)}.
     *
     * @param position Position
     * @return The RoleHolder at the specified position.
     */
    @Nullable
    RoleHolder getRoleHolderAt(@NotNull BlockPosition position);
}
