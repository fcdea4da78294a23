/*
 * Holds the region-plugin hooks that the plugin consults for container permissions and region
 * membership, plus a static reference to the most recently constructed registry. loadProviders
 * sets up the Lands and WorldGuard hooks and calls onRegister on every stored hook.
 * scheduleEnable, after 50 ms, loads the other supported plugins and runs onDelayedEnable and
 * reloadListeners on each hook. The permission queries iterate the checked providers and grant on
 * the first hook that allows. Membership queries combine the per-hook Membership results, and
 * region deletions and member removals are routed to the overridable onRegion callbacks.
 */
package me.selsarel.chestprotect.regions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.claim.BentoBoxProvider;
import me.selsarel.chestprotect.claim.PlotSquaredProvider;
import me.selsarel.chestprotect.claim.SkyblockHook;
import me.selsarel.chestprotect.claim.LandsProtectionHook;
import me.selsarel.chestprotect.claim.Membership;
import me.selsarel.chestprotect.claim.ProtectionHook;
import me.selsarel.chestprotect.claim.AbstractRegionProvider;
import me.selsarel.chestprotect.claim.SuperiorSkyblockHook;
import me.selsarel.chestprotect.claim.UltraRegionsProvider;
import me.selsarel.chestprotect.claim.WorldGuardHook;
import me.selsarel.chestprotect.core.integration.protection.region.ClaimArea;
import me.selsarel.chestprotect.util.TextUtil;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.jetbrains.annotations.Nullable;

public abstract class ProtectionRegistry {
    /**
     * Overwritten by every constructor call, so the last registry built decides this value for all
     * callers.
     */
    public static boolean integrationsEnabled;
    public static boolean strictAccess;
    /**
     * Assigned in the constructor, so getInstance returns null until a registry is constructed.
     */
    private static ProtectionRegistry instance;

    public final Plugin plugin;

    @Nullable
    public final String regionsName;
    /**
     * Keys are lowercased plugin names, so lookups through getProvider and isRegistered ignore
     * case.
     */
    private final Map<String, ProtectionHook> providersByName = new HashMap<>();
    private final boolean verbose;
    /**
     * Only hooks whose type appears in this array are stored by addHook.
     */
    private final ProtectionType[] types;
    /**
     * Receives each SERVER-typed hook that addHook stores.
     */
    private final Collection<AbstractRegionProvider> serverProviders = new ArrayList<>();
    @Nullable
    private LandsProtectionHook landsProvider;

    public ProtectionRegistry(Plugin plugin, @Nullable String regionsName, boolean protection, boolean strict) {
        this(plugin, false, ProtectionType.values(), regionsName, protection, strict);
    }

    public ProtectionRegistry(Plugin plugin, boolean verbose, ProtectionType[] types, @Nullable String regionsName, boolean enabled, boolean strict) {
        instance = this;
        strictAccess = strict;
        integrationsEnabled = enabled;

        this.plugin = plugin;
        this.verbose = verbose;
        this.types = types;
        this.regionsName = regionsName;
    }

    public void onRegion(ClaimArea region) {
    }

    public void onRegion(ClaimArea region, UUID owner) {
    }

    /**
     * A claim, land or island was deleted: its protections are handed to removeProtections.
     */
    public void refreshArea(ClaimArea region) {
        removeProtections(region);
    }

    /**
     * A player was untrusted, banned or uncooped in a region.
     */
    public void refreshMember(ClaimArea region, UUID member) {
        removeUntrusted(region, member);
    }

    /**
     * Defaults to the single-argument onRegion, which does nothing unless a subclass overrides it.
     */
    public void removeProtections(ClaimArea region) {
        onRegion(region);
    }

    /**
     * Defaults to the two-argument onRegion, which does nothing unless a subclass overrides it.
     */
    public void removeUntrusted(ClaimArea region, UUID player) {
        onRegion(region, player);
    }

    /**
     * Registers the plugin's own flags with the region plugins that have them.
     */
    public void registerFlags(Plugin plugin) {
    }

    public Collection<ProtectionHook> getHooks() {
        return getCheckedProviders();
    }

    public static ProtectionRegistry getInstance() {
        return instance;
    }

    public boolean addHook(ProtectionHook hook) {
        boolean typeAllowed = false;

        for (ProtectionType type : types) {
            if (hook.getType() == type) {
                typeAllowed = true;
                break;
            }
        }

        if (!typeAllowed) {
            return true;
        }

        if (hook.getPlugin() == null) {
            plugin.getLogger().warning("Could not add region provider: Plugin " + hook.getPluginName() + " is not enabled.");
            return false;
        }

        // A second hook for the same plugin name, in any case, is rejected with an exception
        // instead of replacing the first.
        if (isRegistered(hook.getPluginName())) {
            throw new IllegalArgumentException("The provider " + hook.getPluginName() + " is already registered.");
        }

        // test for integration errors
        List<World> worlds = Bukkit.getWorlds();

        // With no worlds loaded the test is skipped and the hook is stored untested. Otherwise a
        // refresh at the first world's spawn must not throw.
        if (!worlds.isEmpty()) {
            try {
                hook.refresh(worlds.get(0).getSpawnLocation());
            } catch (Throwable ex) {
                plugin.getLogger().warning("Integration test failed. Please make sure plugin " + hook.getPlugin().getName() + " is up to date and enabled correctly.");
                ex.printStackTrace();
                return false;
            }
        }

        providersByName.put(TextUtil.toLower(hook.getPluginName()), hook);

        if (hook.getType() == ProtectionType.SERVER) {
            // A SERVER-typed hook must be a AbstractRegionProvider, or this cast throws.
            serverProviders.add((AbstractRegionProvider) hook);
        }

        return true;
    }

    /**
     * Grants when any checked hook allows use. A hook that throws is logged and treated as a
     * refusal, and the loop moves on to the next hook. With integrations disabled or no hooks, the
     * answer is false.
     */
    public boolean canUse(Player player, Block container) {
        if (!integrationsEnabled) {
            return false;
        }

        for (ProtectionHook hook : getCheckedProviders()) {
            try {
                if (hook.canUse(player, container)) {
                    return true;
                }
            } catch (Throwable ex) {
                logAccessFailure(ex, hook);
            }
        }

        return false;
    }

    /**
     * Same rule as canUse: the first checked hook that allows access wins, and exceptions count as
     * no.
     */
    public boolean canAccess(Player player, Block container) {
        if (!integrationsEnabled) {
            return false;
        }

        for (ProtectionHook hook : getCheckedProviders()) {
            try {
                if (hook.canAccess(player, container)) {
                    return true;
                }
            } catch (Throwable ex) {
                logAccessFailure(ex, hook);
            }
        }

        return false;
    }

    /**
     * Same rule as canUse, applied to breaking the container.
     */
    public boolean canBreak(Player player, Block container) {
        if (!integrationsEnabled) {
            return false;
        }

        for (ProtectionHook hook : getCheckedProviders()) {
            try {
                if (hook.canBreak(player, container)) {
                    return true;
                }
            } catch (Throwable ex) {
                logAccessFailure(ex, hook);
            }
        }

        return false;
    }

    /**
     * Same rule as canUse, asking each hook about placing the material at the location.
     */
    public boolean canPlace(Player player, Location location, Material material) {
        if (!integrationsEnabled) {
            return false;
        }

        for (ProtectionHook hook : getCheckedProviders()) {
            try {
                if (hook.canPlace(player, location, material)) {
                    return true;
                }
            } catch (Throwable ex) {
                logAccessFailure(ex, hook);
            }
        }

        return false;
    }

    public LandsProtectionHook getLandsProvider() {
        return landsProvider;
    }

    /**
     * In this base class it returns the same values as getAllProviders. Subclasses may narrow it.
     */
    public Collection<ProtectionHook> getCheckedProviders() {
        return providersByName.values();
    }

    @Nullable
    public ProtectionHook getProvider(String name) {
        return providersByName.get(TextUtil.toLower(name));
    }

    public Collection<ProtectionHook> getAllProviders() {
        return providersByName.values();
    }

    /**
     * Collects, for each hook enabled in the location's world and accepted by the predicate, the
     * Membership it returns for that spot. Hooks returning null are left out, so an empty map
     * means no region covers the location.
     */
    public Map<ProtectionHook, Membership> getRegions(Location location, boolean checkedOnly, Predicate<ProtectionHook> predicate) {
        Map<ProtectionHook, Membership> map = new HashMap<>();

        for (ProtectionHook hook : checkedOnly ? getCheckedProviders() : getAllProviders()) {
            if (hook.isWorldEnabled(location.getWorld())) {
                if (predicate.test(hook)) {
                    Membership check = hook.getAccessCheck(location);

                    if (check == null) {
                        continue;
                    }

                    map.put(hook, check);
                }
            }
        }

        return map;
    }

    public Collection<AbstractRegionProvider> getServerProviders() {
        return serverProviders;
    }

    public boolean isRegistered(String name) {
        return providersByName.containsKey(TextUtil.toLower(name));
    }

    public abstract void initProvider(Plugin plugin);

    /**
     * True when any checked hook reports the given UUID as owner at the location.
     */
    public boolean canAccessAt(UUID owner, Location location) {
        for (ProtectionHook hook : getCheckedProviders()) {
            if (hook.isOwner(owner, location)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Unlike the permission checks, this and isInArea consult all providers, not just the checked
     * ones.
     */
    public boolean isProtected(Location location) {
        for (ProtectionHook hook : getAllProviders()) {
            if (hook.isProtected(location)) {
                return true;
            }
        }

        return false;
    }

    public boolean isInArea(Location location) {
        for (ProtectionHook hook : getAllProviders()) {
            if (hook.isInArea(location)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Example: with three hooks where the first returns null, the second a Membership the player
     * lacks and the third throws, match becomes true, the error is logged and the result is false.
     * If every hook returned null, uninitializedResult would be returned, the same as with no
     * hooks at all.
     */
    public boolean checkAccess(UUID player, Location location, boolean uninitializedResult, boolean checkedOnly) {
        Collection<ProtectionHook> hooks = checkedOnly ? getCheckedProviders() : getAllProviders();

        if (hooks.isEmpty()) {
            return uninitializedResult;
        }

        boolean match = false;

        for (ProtectionHook hook : hooks) {
            try {
                Membership check = hook.getAccessCheck(location);

                if (check == null) {
                    continue;
                }

                match = true;

                if (check.isMember(player)) {
                    return true;
                }
            } catch (Throwable ex) {
                logAccessFailure(ex, hook);
            }
        }

        return match ? false : uninitializedResult;
    }

    public void scheduleEnable() {
        // The 50 ms delay runs this after startup code that follows the call.
        PluginCore.getInstance().getTaskManager().schedule(() -> {
            loadIntegrations();

            getAllProviders().forEach((hook) -> {
                try {
                    hook.onDelayedEnable();
                    hook.reloadListeners();
                } catch (Throwable ex) {
                    plugin.getLogger().warning("Failed to execute delay enable task for provider: " + hook.getPluginName());
                    ex.printStackTrace();
                    // Returning here skips only the success log for this hook. The remaining hooks
                    // are still processed.
                    return;
                }

                // In verbose mode only checked hooks are logged. Otherwise every hook that enabled
                // is logged.
                if (!verbose || hook.isChecked()) {
                    plugin.getLogger().info("Successfully added region provider: " + hook.getPluginName() + " Type: " + hook.getType());
                }
            });

        }, 50L, TimeUnit.MILLISECONDS);
    }

    public void loadProviders() {
        // load the Lands provider unless this plugin is Lands itself
        if (Bukkit.getPluginManager().getPlugin("Lands") != null) {
            if (!plugin.getName().equals("Lands")) {
                // The flags hook, where the registry has one, is the Lands hook; else the plain one.
                registerFlags(plugin);
                if (!isRegistered("Lands")) {
                    initProvider(plugin);
                }
                // If no provider is stored under lands, this assigns null. A provider of another
                // class there would make this cast throw.
                landsProvider = (LandsProtectionHook) getProvider("lands");
            }
        }

        // WorldGuard is checked again in loadIntegrations, where isRegistered skips it if it
        // already has a hook.
        if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null) {
            new WorldGuardHook("WorldGuard");
        }

        getAllProviders().forEach((hook) -> {
            try {
                hook.onRegister();
            } catch (Throwable ex) {
                plugin.getLogger().warning("Failed to load provider for region checks: " + hook.getPluginName());
                ex.printStackTrace();
            }
        });
    }

    protected abstract void onInit();

    private void loadIntegrations() {
        PluginManager pluginManager = Bukkit.getPluginManager();

        // Plugins that are not enabled, or that already have a registered hook, are skipped. An
        // exception from one integration is logged and the loop continues with the next name.
        for (String name : new String[]{"GriefPrevention", "GriefPrevention", "Towny", "SuperiorSkyblock2", "BentoBox",
                "Residence", "WorldGuard", "IridiumSkyblock", "UltraRegions", "PlotSquared",
                "ProtectionStones"}) {
            try {
                if (!pluginManager.isPluginEnabled(name)) {
                    continue;
                }

                if (isRegistered(name)) {
                    continue;
                }

                switch (name) {
                    case "WorldGuard" -> new WorldGuardHook(name);
                    case "IridiumSkyblock" -> new SkyblockHook(name);
                    case "SuperiorSkyblock2" -> new SuperiorSkyblockHook(name);
                    case "BentoBox" -> new BentoBoxProvider(name);
                    case "GriefPrevention", "Residence", "Towny", "ProtectionStones" -> {
                        //no support
                    }
                    case "UltraRegions" -> new UltraRegionsProvider(name);
                    case "PlotSquared" -> new PlotSquaredProvider(name);
                    default -> throw new IllegalArgumentException("Plugin " + name + " is not a valid integration.");
                }
            } catch (Throwable error) {
                plugin.getLogger().warning("Failed to initialize 3rd party integration: " + name);
                error.printStackTrace();
            }
        }

        try {
            // onInit runs after every integration attempt, whether or not any of them succeeded.
            onInit();
        } catch (Throwable ex) {
            plugin.getLogger().warning("Failed to run 3rd party sub init.");
            ex.printStackTrace();
        }
    }

    private void logAccessFailure(Throwable ex, ProtectionHook hook) {
        plugin.getLogger().warning("Failed to access integration check. Is plugin " + hook.getPluginName() + " outdated?");
        ex.printStackTrace();
    }

}
