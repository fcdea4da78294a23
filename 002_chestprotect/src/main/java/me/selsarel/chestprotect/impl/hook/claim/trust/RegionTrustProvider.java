/*
 * Base class for region-plugin trust providers that tie block protections to one ProtectionHook.
 * Subclasses supply findInteraction. At construction, and whenever a protection-created event
 * fires, any protection at a location it resolves gets the hook assigned. Role lookups go through
 * an expiring cache keyed by block position, which holds either a ProtectionChecks wrapper or
 * null. The created and deleted listeners evict the entry for the affected block, so the next
 * lookup rebuilds it.
 */
package me.selsarel.chestprotect.impl.hook.claim.trust;

import me.selsarel.chestprotect.api.ChestProtectAPI;
import me.selsarel.chestprotect.api.events.protection.ProtectionCreatedEvent;
import me.selsarel.chestprotect.api.events.protection.ProtectionDeletedEvent;
import me.selsarel.chestprotect.api.framework.blockutil.BlockPosition;
import me.selsarel.chestprotect.api.framework.trusted.RoleHolder;
import me.selsarel.chestprotect.api.framework.trusted.SimpleRole;
import me.selsarel.chestprotect.api.player.ProtectPlayer;
import me.selsarel.chestprotect.api.protection.block.BlockProtection;
import me.selsarel.chestprotect.api.protection.hook.ProtectionHook;
import me.selsarel.chestprotect.api.protection.world.ProtectionChunk;
import me.selsarel.chestprotect.api.protection.world.ProtectionWorld;
import me.selsarel.chestprotect.impl.interaction.BlockInteraction;
import me.selsarel.chestprotect.impl.message.ChatMessage;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The base implementation for region plugin hooks.
 * Create a new class for your region plugin and extend this.
 */
public abstract class RegionTrustProvider implements TrustProvider, Listener {
    /**
     * Maps a block position to its cached RoleHolder, or to null for unprotected blocks. The
     * constructor argument sets how long entries live.
     */
    private final me.selsarel.chestprotect.core.task.ExpiringCache regionCache = new me.selsarel.chestprotect.core.task.ExpiringCache(120);
    private final ProtectionHook hook;

    protected RegionTrustProvider(ProtectionHook hook) {
        this.hook = hook;
        // loadProtections calls the abstract findInteraction while this constructor is still
        // running, so a subclass's implementation runs before the subclass's own fields are
        // assigned.
        this.loadProtections();
    }

    /**
     * Register the underlying protection hook.
     */
    public final void register() {
        hook.register();
    }

    /**
     * MONITOR priority with ignoreCancelled means this eviction runs last and only when the
     * deletion actually went ahead.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onProtectionDeleted(ProtectionDeletedEvent e) {
        if (e.getProtection() instanceof BlockProtection blockProtection) {
            regionCache.remove(BlockPosition.of(blockProtection.getLocation()));
        }
    }

    /**
     * Only chunks loaded at construction are scanned. Protections in chunks loaded later receive
     * the hook through the created event or through cacheRole.
     */
    private void loadProtections() {
        for (ProtectionWorld protectionWorld : ChestProtectAPI.getInstance().getProtectionWorlds()) {
            for (ProtectionChunk protectionChunk : protectionWorld.getLoadedChunks()) {
                for (BlockProtection blockProtection : protectionChunk.getBlockProtections()) {
                    BlockInteraction found = findInteraction(blockProtection.getLocation());

                    if (found != null) {
                        blockProtection.setProtectionHook(hook);
                    }
                }
            }
        }
    }

    @Override
    public final void createProtection(BlockInteraction interaction, ChatMessage message) {
        // The interaction carries the impl BlockPosition, while the lookup below needs the api
        // BlockPosition, so it is rebuilt from world and coordinates.
        me.selsarel.chestprotect.api.framework.blockutil.impl.BlockPosition blockPosition = interaction.getPosition();
        ChestProtectAPI instance = ChestProtectAPI.getInstance();

        // Worlds without a ProtectionWorld are not tracked, so no protection is attempted there.
        if (instance.getProtectionWorld(blockPosition.getWorld()) == null) {
            return;
        }

        BlockProtection currentProtection = instance.getBlockProtectionByPos(BlockPosition.of(blockPosition.getWorld(), blockPosition.getX(), blockPosition.getY(), blockPosition.getZ()));

        // An existing protection is left as it is, so repeated interactions never create a
        // duplicate.
        if (currentProtection != null) {
            return;
        }

        ProtectPlayer protectPlayer = instance.getProtectPlayer(message.getPlayer());

        // When the player has no ProtectPlayer, the request is silently dropped.
        if (protectPlayer != null) {
            instance.getProtectionManager().createBlockProtection(hook, interaction.getPosition().getBlock(), protectPlayer);
        }
    }

    @Override
    public final void deleteProtection(me.selsarel.chestprotect.api.framework.blockutil.impl.BlockPosition blockPosition, @Nullable ChatMessage message) {
        BlockProtection currentProtection = ChestProtectAPI.getInstance().getBlockProtectionByPos(BlockPosition.of(blockPosition.getWorld(), blockPosition.getX(), blockPosition.getY(), blockPosition.getZ()));

        if (currentProtection != null) {
            // Without a message the deletion is attributed to no player, and null is passed.
            currentProtection.delete(message == null ? null : ChestProtectAPI.getInstance().getProtectPlayer(message.getPlayer()), false);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onProtectionCreated(ProtectionCreatedEvent e) {
        if (e.getProtection() instanceof BlockProtection blockProtection) {
            // The entry is evicted before the hook check, so a cached null for this block does not
            // hide the new protection.
            regionCache.remove(BlockPosition.of(blockProtection.getLocation()));
            BlockInteraction interaction = findInteraction(blockProtection.getLocation());

            if (interaction != null) {
                // this protection needs to be handled by this hook
                blockProtection.setProtectionHook(hook);
            }
        }
    }

    /**
     * Try to find an interaction which can be used to create the underlying protection of this region.
     *
     * @return The block interaction. Null if this hook has no region at the location.
     */
    protected abstract BlockInteraction findInteraction(@NotNull Location location);

    @Override
    public boolean isProtected(@NotNull Block block) {
        // This counts any protection on the block, whether or not it belongs to this hook.
        return ChestProtectAPI.getInstance().getBlockProtectionByBlock(block) != null;
    }

    @Override
    public RoleHolder getRoleHolder(@NotNull Block block) {
        me.selsarel.chestprotect.api.framework.blockutil.impl.BlockPosition blockPosition = BlockPosition.of(block.getLocation());
        // A cached entry whose value is null still returns here, giving null without a fresh
        // lookup.
        me.selsarel.chestprotect.core.task.Timestamped<RoleHolder> cached = regionCache.get(blockPosition);

        if (cached != null) {
            return cached.getValue();
        }

        BlockProtection blockProtection = ChestProtectAPI.getInstance().getBlockProtectionByBlock(block);
        // Null protections are cached too, so repeated checks on unprotected blocks skip the
        // lookup until the entry expires or a protection is created there.
        return this.cacheRole(blockPosition, blockProtection);
    }

    /**
     * Any protection found through a lookup gets this hook assigned, even if findInteraction would
     * not resolve its location. The result, null included, replaces the cache entry.
     */
    private RoleHolder cacheRole(BlockPosition blockPosition, @Nullable BlockProtection protection) {
        if (protection != null) {
            protection.setProtectionHook(hook);
        }

        ProtectionChecks roleHolder = protection == null ? null : new ProtectionChecks(this, protection);

        regionCache.put(blockPosition, roleHolder);
        return roleHolder;
    }

    @Override
    public @Nullable RoleHolder getRoleHolderAt(@NotNull me.selsarel.chestprotect.api.framework.blockutil.impl.BlockPosition position) {
        me.selsarel.chestprotect.api.framework.blockutil.impl.BlockPosition blockPosition = BlockPosition.of(position.getWorld(), position.getX(), position.getY(), position.getZ()); // copy of the given position
        BlockProtection blockProtection = ChestProtectAPI.getInstance().getBlockProtectionByPos(blockPosition);

        // Unlike getRoleHolder, this skips the cache read and always queries, then refreshes the
        // entry.
        return this.cacheRole(blockPosition, blockProtection);
    }

    /**
     * Each of the four known roles maps to the same constant. Any other constant throws
     * IllegalStateException.
     */
    private static SimpleRole toApiRole(SimpleRole role) {
        return switch (role) {
            case MEMBER -> SimpleRole.MEMBER;
            case VISITOR -> SimpleRole.VISITOR;
            case ADMIN -> SimpleRole.ADMIN;
            case OWNER -> SimpleRole.OWNER;
            default -> throw new IllegalStateException("Unknown role: " + role.toString());
        };
    }
}
