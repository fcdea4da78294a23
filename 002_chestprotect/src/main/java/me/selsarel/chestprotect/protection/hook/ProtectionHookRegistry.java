package me.selsarel.chestprotect.protection.hook;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.api.framework.utils.Checks;
import me.selsarel.chestprotect.api.protection.hook.ProtectionHook;
import me.selsarel.chestprotect.util.TimeFormatter;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Contains all protection hooks.
 */
public class ProtectionHookRegistry {
    /**
     * Hook ids longer than this are rejected by register.
     */
    public static final int MAX_ID_LENGTH = 150; // maximal length of id (main class).

    private static final Map<String, ProtectionHook> hooksById; // all registered hooks.
    static {
        hooksById = new HashMap<>();
    }

    /**
     * Stays null until loadData runs; register, getData and cleanupStaleHooks dereference it
     * without checking.
     */
    private static Map<String, ProtectionHook.Data> dataByMain = null; // data by main class, call getData or getDataOrNew to access.

    /**
     * Load data from database.
     */
    public static void loadData() {
        dataByMain = ChestProtect.getPlugin().getDatabase().loadProtectionHookData();
    }

    /**
     * Get all registered hooks.
     *
     * @return all hooks.
     */
    @NotNull
    public static Collection<ProtectionHook> getHooks() {
        // Returns the live map view, so later registrations show up in it.
        return hooksById.values();
    }

    /**
     * Register hook. Will get stored as active data.
     *
     * @param protectionHook The hook.
     */
    public static void register(ProtectionHook protectionHook) {
        // Rejects ids over MAX_ID_LENGTH, for example an id of 151 characters.
        if (protectionHook.getId().length() > MAX_ID_LENGTH) {
            throw new IllegalStateException("Main class path is too long. Max is: " + MAX_ID_LENGTH);
        }

        // update timestamp and store
        protectionHook.getData().setTime(System.currentTimeMillis());
        hooksById.put(protectionHook.getId(), protectionHook);
        // Data is keyed by the plugin's main class, while hooks are keyed by the hook id.
        dataByMain.put(protectionHook.getPlugin().getDescription().getMain(), protectionHook.getData());
    }

    /**
     * Get a protection hook by plugin.
     *
     * @param plugin The target.
     * @return The found hook or null if couldn't find.
     */
    @Nullable
    public static ProtectionHook getHook(@NotNull Plugin plugin) {
        return getHook(Objects.requireNonNull(plugin, "plugin").getDescription().getMain());
    }

    /**
     * Get a protection hook by plugin main class.
     *
     * @param id The target id.
     * @return The found hook or null if couldn't find.
     */
    @Nullable
    public static ProtectionHook getHook(@NotNull String id) {
        return hooksById.get(Checks.requireNonNull(id, "id"));
    }

    /**
     * Check if the registry data has been loaded.
     */
    private static boolean isLoaded() {
        return dataByMain != null;
    }

    /**
     * Remove stale hook data: entries without a registered service whose last registration is older than 30 days.
     */
    public static void cleanupStaleHooks() {
        // Deleting from the database does not remove the entry from dataByMain, so the loop never
        // changes the map it iterates.
        for (Map.Entry<String, ProtectionHook.Data> entry : dataByMain.entrySet()) {
            // check if registration still exists
            RegisteredServiceProvider<?> registration;
            try {
                // A main class that cannot be loaded is treated as having no registered service.
                registration = Bukkit.getServer().getServicesManager().getRegistration(Class.forName(entry.getKey()));
            } catch (ClassNotFoundException e) {
                registration = null;
            }

            // Data is dropped only when there is no service registration and the last registration
            // is more than 30 days old.
            if (registration == null && TimeFormatter.getPeriodAmount(entry.getValue().getTimestamp().getTime(), "d") > 30) {
                // plugin is not available, drop its stored data
                ChestProtect.getPlugin().getDatabase().deleteProtectionHookData(entry.getKey());
            }
        }
    }

    /**
     * Get data by plugin main class.
     */
    @Nullable
    public static ProtectionHook.Data getData(@NotNull String id) {
        return dataByMain.get(Checks.requireNonNull(id, "id"));
    }

    /**
     * Get the data of a protection plugin, if they have any or a new one.
     */
    @NotNull
    public static ProtectionHook.Data getDataOrNew(@NotNull Plugin plugin) {
        if (!isLoaded()) {
            throw new IllegalStateException("ChestProtect needs to be loaded first");
        }

        String id = plugin.getDescription().getMain();
        ProtectionHook.Data data = dataByMain.get(id);
        if (data == null) {
            // A new data object is returned without being added to dataByMain.
            return new ProtectionHook.Data(id, new Timestamp(System.currentTimeMillis()));
        } else {
            return data;
        }
    }

    /**
     * Register the hook and add its data to the database if it was not registered before.
     *
     * @param protectionHook 3rd party Protection.
     */
    public static void store(@NotNull ProtectionHook protectionHook) {
        if (!isLoaded()) {
            throw new IllegalStateException("ChestProtect needs to be loaded first");
        }

        // Looked up before register, since register would make the hook exist.
        ProtectionHook existing = getHook(protectionHook.getPlugin());

        register(protectionHook);

        if (existing == null) {
            // Saved to the database only on first registration; re-registering keeps the existing
            // row.
            ChestProtect.getPlugin().getDatabase().saveProtectionHooks(Collections.singleton(protectionHook));
        }
    }
}
