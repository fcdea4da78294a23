/*
 * Lands-specific protection integration built on ProtectionIntegration. canUse walks the hooks
 * that cover the location's world and decides whether a player may lock there, using the
 * only-trusted and only-land settings. The alias checks forward to canUse, canAccessAt or
 * canPlace. When a region is removed or a player is untrusted, the base handling runs first, and
 * then, if enabled, protections inside the region's exact block bounds are gathered and deleted
 * asynchronously.
 */
package me.selsarel.chestprotect.regions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.config.PluginConfig;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.claim.ProtectionHook;
import me.selsarel.chestprotect.core.integration.protection.region.ClaimArea;
import me.selsarel.chestprotect.player.data.BlockProtection;
import me.selsarel.chestprotect.player.data.PlayerData;
import me.selsarel.chestprotect.cache.CachedChunk;
import me.selsarel.chestprotect.cache.ChunkPos;
import me.selsarel.chestprotect.cache.WorldCache;
import me.selsarel.chestprotect.core.database.AbstractDataManager;
import me.selsarel.chestprotect.integration.lands.flags.LandsFlags;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class LandsProtectionIntegration extends ProtectionIntegration {

    public LandsProtectionIntegration() {
        // The flag name is the plugin name plus "-lock", and the two booleans come from the
        // allow-region-members and global-regions settings.
        super(ChestProtect.getPlugin(), ChestProtect.getPlugin().getName() + "-lock", PluginConfig.loadValues().getBoolean("integration.lands.allow-region-members"), PluginConfig.loadValues().getBoolean("integration.flag.global-regions"));
    }

    public boolean canUse(Player player, Location location, boolean sendMessages) {
        // outsideLand stays true unless some hook reports the location inside its area; allowed
        // becomes false at the first such hook that refuses the player.
        boolean outsideLand = true;
        boolean allowed = true;
        World world = location.getWorld();

        for (ProtectionHook hook : this.getHooks()) {
            if (!hook.hasWorld(world)) {
                continue;
            }

            boolean protection = hook.isInArea(location);

            if (protection) {
                outsideLand = false;

                // With only-trusted off, being inside an area never refuses; the hook gets true as
                // its default for worlds it does not manage.
                if (PluginConfig.loadValues().getBoolean("integration.lands.only-trusted") && !hook.canUse(player, location, true)) {
                    allowed = false;
                    break;
                }
            }
        }

        // Inside an area and refused gives "lock.position" and false, and outside every area with
        // only-land on gives "lock.auto.only-land" and false; every other case returns true.
        if (!outsideLand) {
            if (!allowed) {
                if (sendMessages) {
                    PluginCore.getInstance().getDatabase().sendMessage(player, "lock.position");
                }

                return false;
            }
        } else if (isOnlyLand()) {
            if (sendMessages) {
                PluginCore.getInstance().getDatabase().sendMessage(player, "lock.auto.only-land");
            }

            return false;
        }

        return true;
    }

    public static LandsProtectionIntegration getInstance() {
        return (LandsProtectionIntegration) ProtectionIntegration.getInstance();
    }

    // The names the lock, open and unlock checks ask by.

    public boolean canAccessRegion(Player player, Location location, boolean sendMessages) {
        return canUse(player, location, sendMessages);
    }

    public boolean canBuild(Player player, Location location, boolean sendMessages) {
        return canUse(player, location, sendMessages);
    }

    public boolean canBuildAt(Player player, Location location, boolean sendMessages) {
        return canUse(player, location, sendMessages);
    }

    public boolean isRegionOwner(UUID player, Location location) {
        // Unlike the other aliases, this one takes a UUID and forwards to canAccessAt, not canUse.
        return canAccessAt(player, location);
    }

    public boolean isMaterialAllowed(Player player, Location location, Material material) {
        return canPlace(player, location, material);
    }

    /**
     * The Lands hook with the plugin's role flags, or null without Lands.
     */
    public ProtectionHook getFlags() {
        return getLandsProvider() instanceof LandsFlags ? getLandsProvider() : null;
    }

    @Override
    public void registerFlags(Plugin plugin) {
        // The new LandsFlags is not kept, and registerAll is not called here; creating it is what
        // makes the two role flags with Lands.
        new LandsFlags(plugin);
    }

    @Override
    public void removeProtections(ClaimArea region) {
        // The base removal always runs; the extra sweep below runs only when only-land is enabled.
        super.removeProtections(region);

        if (!isOnlyLand()) {
            return;
        }

        WorldCache worldCache = ChestProtect.getPlugin().getDatabase().loadWorld(region.world);

        if (worldCache == null) {
            return;
        }

        // Chunk loads complete on other threads and add to this list, so it is synchronized;
        // missing is filled only inside the synchronous forEach.
        List<BlockProtection> toDelete = Collections.synchronizedList(new ArrayList<>());
        AbstractDataManager database = ChestProtect.getPlugin().getDatabase();
        List<ChunkPos> missing = new ArrayList<>();

        worldCache.getChunkPositions().forEach((chunk) -> {
            // This chunk-level test skips whole chunks outside the region; addIfAllowed then
            // checks each protection's exact block.
            if (!region.containsChunk(worldCache.bukkitWorld, chunk.x, chunk.z)) {
                return;
            }

            CachedChunk cachedChunk = worldCache.getChunkAt(chunk.x, chunk.z);

            if (cachedChunk != null) {
                cachedChunk.getProtections().forEach((protection) ->
                        addIfAllowed(region, BlockProtection.fromProtection(protection), toDelete));
            } else {
                // Chunks not held in memory are queued and loaded asynchronously below.
                missing.add(chunk);
            }
        });

        // Unloaded chunks are loaded first, so each of their protections is checked against the
        // exact block bounds too, before all are deleted.
        CompletableFuture.allOf(missing.stream().map((chunk) -> worldCache.loadChunkAsync(chunk.x, chunk.z).thenAccept((loaded) -> {
            // A chunk load can finish with null, which adds nothing.
            if (loaded != null) {
                loaded.getProtections().forEach((protection) -> addIfAllowed(region, BlockProtection.fromProtection(protection), toDelete));
            }
        })).toArray(CompletableFuture[]::new)).thenRun(() -> database.deleteProtections(worldCache, toDelete)).exceptionally((ex) -> {
            PluginCore.logError("Failed to delete protections.", ex);
            return null;
        });
    }

    private void addIfAllowed(ClaimArea region, BlockProtection protection, Collection protectionCollection) {
        // Only protections whose exact block lies in the region are added to the collection.
        if (!region.containsBlock(protection.world.bukkitWorld, protection.x, protection.y, protection.z)) {
            return;
        }

        protectionCollection.add(protection);
    }

    @Override
    public void removeUntrusted(ClaimArea region, UUID player) {
        super.removeUntrusted(region, player);

        // Protections of an untrusted player are removed only when untrust-remove is enabled.
        if (!PluginConfig.loadValues().getBoolean("integration.lands.untrust-remove")) {
            return;
        }

        ((CompletableFuture<PlayerData>) ChestProtect.getPlugin().getDatabase().getOrLoadPlayerAsync(player))
                .thenAccept((playerData) ->
                        ChestProtect.getPlugin().getDatabase().loadPlayerProtectionsAsync(playerData).thenRun(() -> {
                            Collection<BlockProtection> protections = new ArrayList<>();

                            // Runs after the player's protections have loaded, so chests holds
                            // their full set, and only those inside the region are kept.
                            for (BlockProtection protection : playerData.chests.values()) {
                                if (!region.containsBlock(protection.world.bukkitWorld, protection.x, protection.y, protection.z)) {
                                    continue;
                                }

                                protections.add(protection);
                            }

                            // Nothing is deleted or saved when the player has no protection in the
                            // region.
                            if (protections.isEmpty()) {
                                return;
                            }

                            // deleteProtections takes one world, and the first match supplies it.
                            ChestProtect.getPlugin().getDatabase().deleteProtections(protections.iterator().next().world, protections);

                            // The player data is saved after the deletion, so it reflects the
                            // removed protections.
                            playerData.saveAsync();
                        }).exceptionally((ex) -> {
                            // Catches failures in loading the protections or in the filtering and
                            // deletion chained after it.
                            PluginCore.logError("Failed to load protections info.", (Throwable) ex);
                            return null;
                        })

                ).exceptionally((ex) -> {
                    // Catches failures in loading the player; errors in the inner chain are logged
                    // by its own handler above.
                    PluginCore.logError("Failed to load player.", ex);
                    return null;
                });
    }

    public boolean isOnlyLand() {
        // The setting is read again on each call rather than stored.
        return PluginConfig.loadValues().getBoolean("integration.lands.only-land");
    }


}
