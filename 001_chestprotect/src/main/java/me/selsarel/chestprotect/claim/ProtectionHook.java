/*
 * Base class for each protection integration. Subclasses answer break, place, interact, material,
 * ownership and trust questions for a location. The base supplies permissive defaults, under which
 * region checks pass and every world counts, plus a second set of method names used by the
 * registry; each forwards to one query. Equality and hashing use the resolved Plugin, and
 * register() hands the hook to the registry singleton.
 */
package me.selsarel.chestprotect.claim;

import java.util.Objects;
import java.util.UUID;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.regions.ProtectionRegistry;
import me.selsarel.chestprotect.regions.ProtectionType;
import me.selsarel.chestprotect.core.api.world.BlockPosition;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ProtectionHook {

    protected final String pluginName;
    protected final Plugin plugin;
    protected final boolean bypassesRegions;

    /**
     * The plugin is resolved by name when the hook is built. If no plugin with that name is
     * loaded, the field stays null, and equals then matches any other hook whose plugin is also
     * null.
     */
    public ProtectionHook(String pluginName, boolean bypassesRegions) {
        this.pluginName = pluginName;
        this.bypassesRegions = bypassesRegions;
        this.plugin = Bukkit.getPluginManager().getPlugin(pluginName);
    }

    public abstract boolean isBreakAllowed(Player player, Block block);

    public abstract boolean isPlaceAllowed(Player player, Block block);

    public boolean isRegionAllowed(@Nullable Player player, BlockPosition pos1, BlockPosition pos2) {
        return true;
    }

    public boolean isInAreaBetween(BlockPosition pos1, BlockPosition pos2) {
        // The default checks only the two corner locations: it is true if either one is claimed.
        return isClaimed(pos1.toLocation()) || isClaimed(pos2.toLocation());
    }

    public boolean isInArea(Location location) {
        return isClaimed(location);
    }

    public abstract boolean isInteractAllowed(Player player, Block block);

    public boolean hasAccessAt(Player player, Location location, boolean allowIfNoRegion) {
        // By default access at a location is the same as trust there.
        return isTrusted(player, location, allowIfNoRegion);
    }

    public abstract boolean isMaterialAllowed(Player player, Location location, Material material);

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ProtectionHook)) return false;
        ProtectionHook hook = (ProtectionHook) obj;
        // Compares by plugin only, so two hooks for one plugin count as duplicates.
        return Objects.equals(hook.plugin, plugin);
    }

    public abstract @Nullable Membership getAreaAccess(Location location);

    public String getPluginName() {
        return pluginName;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public abstract @NotNull ProtectionType getType();

    public boolean hasWorld(World world) {
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, so equal hooks get equal hash codes.
        return Objects.hashCode(plugin);
    }

    public boolean isClaimBased() {
        return false;
    }

    public abstract boolean isOwner(UUID uuid, Location location);

    public abstract boolean isSupported();

    public abstract boolean isClaimed(Location location);

    public boolean isRegionBased() {
        return false;
    }


    public abstract boolean isTrusted(Player player, Location location, boolean allowIfNoRegion);

    public abstract boolean isTrustedAt(UUID uuid, Location location, boolean allowIfNoRegion);

    public void reloadListeners() {
        // Only hooks that also implement Listener are touched. Unregistering first keeps a reload
        // from registering the handlers twice, and they are registered under the core plugin, not
        // the integrated one.
        if (this instanceof Listener) {
            HandlerList.unregisterAll((Listener) this);
            Bukkit.getPluginManager().registerEvents((Listener) this, PluginCore.getInstance().getPlugin());
        }
    }

    public void onRegister() {
    }

    public boolean isAllowedAt(UUID uuid, Location location) {
        // The default allows every UUID at every location.
        return true;
    }

    public abstract void refresh(Location location);

    // The names the registry asks by.

    public boolean canUse(Player player, Block block) {
        return isPlaceAllowed(player, block);
    }

    public boolean canAccess(Player player, Block block) {
        return isInteractAllowed(player, block);
    }

    public boolean canBreak(Player player, Block block) {
        return isBreakAllowed(player, block);
    }

    public boolean canPlace(Player player, Location location, Material material) {
        return isMaterialAllowed(player, location, material);
    }

    /**
     * This canUse overload is keyed by location; when no region is there, allowIfNoRegion is
     * passed through to hasAccessAt.
     */
    public boolean canUse(Player player, Location location, boolean allowIfNoRegion) {
        return hasAccessAt(player, location, allowIfNoRegion);
    }

    public boolean isChecked() {
        return isSupported();
    }

    public @Nullable Membership getAccessCheck(Location location) {
        return getAreaAccess(location);
    }

    public boolean isProtected(Location location) {
        return isClaimed(location);
    }

    public boolean isWorldEnabled(World world) {
        return hasWorld(world);
    }

    /**
     * Runs once the plugin is enabled and the other plugins have loaded.
     */
    public void onDelayedEnable() {
        // registerAll is empty here, so this delayed step does nothing unless a subclass overrides
        // registerAll.
        registerAll();
    }

    public void registerAll() {
    }

    protected void register() {
        ProtectionRegistry registry = ProtectionRegistry.getInstance();
        // Adds this hook to the registry singleton; subclasses call this from their constructors.
        registry.addHook(this);
    }
}
