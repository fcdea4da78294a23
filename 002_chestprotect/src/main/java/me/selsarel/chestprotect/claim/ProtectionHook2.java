/*
 * Defines the contract that claim hooks implement and adapts it to ProtectionHook. Subclasses
 * supply the abstract checks for break, place, interact, material, pickup and trust. The defaults
 * here allow ranges and place no restriction on worlds. A block of overrides forwards registry
 * calls to the matching methods. Subclasses call register() at the end of their constructors to
 * join the ProtectionRegistry, and reregister() re-binds hooks that are also Bukkit listeners.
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

/**
 * Base class for each claim plugin hook. Equality and hashing use the Bukkit plugin resolved by
 * name, so two hooks for the same plugin count as one. It answers the registry under the names of
 * {@link ProtectionHook}.
 */
public abstract class ProtectionHook2 extends ProtectionHook {
    protected final String pluginName;
    /**
     * Null when the named plugin is not loaded; equals and hashCode then treat all such hooks as
     * the same, since Objects.equals(null, null) is true.
     */
    protected final Plugin plugin;
    protected final boolean worldAware;

    public boolean isClaimed(Location location) {
        // Default claim test; LandsHook overrides it with its own chunk lookup.
        return hasClaim(location);
    }

    public ProtectionHook2(String pluginName, boolean worldAware) {
        super(pluginName, worldAware);
        this.pluginName = pluginName;
        this.worldAware = worldAware;
        // This gives null when the named plugin is not loaded.
        this.plugin = Bukkit.getPluginManager().getPlugin(pluginName);
    }

    public abstract boolean canBreak(Player player, Block block);

    public abstract boolean canPlace(Player player, Block block);

    public boolean canAccessRange(@Nullable Player player, BlockPosition min, BlockPosition max) {
        return true;
    }

    public boolean isClaimedInRange(BlockPosition min, BlockPosition max) {
        // Only the two corner locations are tested, so the result is true when either corner has a
        // claim.
        return hasClaim(min.toLocation()) || hasClaim(max.toLocation());
    }

    public abstract boolean canInteract(Player player, Block block);

    public boolean canAccess(Player player, Location location, boolean def) {
        // hasAccessAt reaches the subclass's hasAccess through this method.
        return hasAccess(player, location, def);
    }

    public abstract boolean canUseMaterial(Player player, Location location, Material material);

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ProtectionHook2)) {
            return false;
        }

        // The subclass is not compared, so hooks of different classes built for the same plugin
        // name are equal.
        return Objects.equals(((ProtectionHook2) o).plugin, this.plugin);
    }

    @Nullable
    public abstract RegionAccess getRegion(Location location);

    public String getPluginName() {
        return pluginName;
    }

    public Plugin getPlugin2() {
        return plugin;
    }

    public @NotNull
    abstract ProtectionType getType2();

    public boolean isWorldEnabled(World world) {
        // Default for hooks that apply to every world; LandsHook narrows it.
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(plugin);
    }

    public boolean isGlobal() {
        return false;
    }

    public abstract boolean isOwner(UUID uuid, Location location);

    public abstract boolean isActive();

    public abstract boolean hasClaim(Location location);

    /**
     * Default false; isRegionBased passes this value to the registry.
     */
    public boolean requiresLoadedChunk() {
        return false;
    }

    public abstract boolean canPickup(@NotNull Player player, @NotNull Location location);

    public abstract boolean hasAccess(Player player, Location location, boolean def);

    public abstract boolean hasAccess(UUID uuid, Location location, boolean def);

    /**
     * Only hooks that also implement Listener are affected. Unregistering first drops this
     * listener's existing handlers, so registering again under the core plugin does not deliver
     * each event twice.
     */
    public void reregister() {
        if (this instanceof Listener) {
            Listener l = (Listener) this;
            HandlerList.unregisterAll(l);
            Bukkit.getPluginManager().registerEvents(l, PluginCore.getInstance().getPlugin());
        }
    }

    public void onLoad() {
    }

    public boolean isTrustedAt(UUID uuid, Location location) {
        // Allows by default; isAllowedAt forwards to this two-argument form, not to hasAccess.
        return true;
    }

    public abstract void checkLocation(Location location);

    protected void register() {
        // Each subclass constructor shown calls this last, after its own fields are set.
        ProtectionRegistry.getInstance().addHook(this);
    }

    // The registry's names for the members above.

    @Override
    public boolean isBreakAllowed(Player player, Block block) {
        return canBreak(player, block);
    }

    @Override
    public boolean isPlaceAllowed(Player player, Block block) {
        return canPlace(player, block);
    }

    @Override
    public boolean isInteractAllowed(Player player, Block block) {
        return canInteract(player, block);
    }

    @Override
    public boolean isMaterialAllowed(Player player, Location location, Material material) {
        return canUseMaterial(player, location, material);
    }

    @Override
    public boolean hasAccessAt(Player player, Location location, boolean def) {
        return canAccess(player, location, def);
    }

    @Override
    public @Nullable Membership getAreaAccess(Location location) {
        return getRegion(location);
    }

    @Override
    public @NotNull ProtectionType getType() {
        return getType2();
    }

    @Override
    public boolean hasWorld(World world) {
        return isWorldEnabled(world);
    }

    @Override
    public boolean isClaimBased() {
        // The registry's claim-based flag is this hook's isGlobal value: true for LandsHook, false
        // by default.
        return isGlobal();
    }

    @Override
    public boolean isSupported() {
        return isActive();
    }

    @Override
    public boolean isRegionBased() {
        // isRegionBased answers with requiresLoadedChunk, which is false unless overridden.
        return requiresLoadedChunk();
    }

    @Override
    public boolean isTrusted(Player player, Location location, boolean def) {
        return hasAccess(player, location, def);
    }

    @Override
    public boolean isTrustedAt(UUID uuid, Location location, boolean def) {
        // Unlike the two-argument isTrustedAt, this overload goes to hasAccess and honours the
        // default.
        return hasAccess(uuid, location, def);
    }

    @Override
    public boolean isAllowedAt(UUID uuid, Location location) {
        return isTrustedAt(uuid, location);
    }

    @Override
    public boolean isRegionAllowed(@Nullable Player player, BlockPosition pos1, BlockPosition pos2) {
        return canAccessRange(player, pos1, pos2);
    }

    @Override
    public boolean isInAreaBetween(BlockPosition pos1, BlockPosition pos2) {
        return isClaimedInRange(pos1, pos2);
    }

    @Override
    public void reloadListeners() {
        reregister();
    }

    @Override
    public void onRegister() {
        onLoad();
    }

    @Override
    public void refresh(Location location) {
        checkLocation(location);
    }
}
