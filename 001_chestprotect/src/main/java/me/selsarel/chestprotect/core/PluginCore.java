/*
 * Holds the state the plug-in shares. init builds the single instance and the worker pool;
 * setupPlatform must set the scheduler before anything hands work to it. queueTask holds tasks
 * until enable runs them on the caller's thread; after that, tasks go to the scheduler. enable
 * also picks the permission provider and the hologram provider from the plug-ins that are running,
 * then calls the callback. shutdown stops the queue, saves the data store, stops both task
 * schedulers and cancels the plug-in's Bukkit tasks.
 */
package me.selsarel.chestprotect.core;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.config.PluginConfig;
import me.selsarel.chestprotect.core.api.economy.EconomyProvider;
import me.selsarel.chestprotect.core.config.roles.RolesConfig;
import me.selsarel.chestprotect.core.database.AbstractDataManager;
import me.selsarel.chestprotect.core.economy.EconomyFormat;
import me.selsarel.chestprotect.core.economy.provider.BaseEconomy;
import me.selsarel.chestprotect.core.events.EventConfigLoader;
import me.selsarel.chestprotect.core.hooks.FlagSupplier;
import me.selsarel.chestprotect.core.integration.hologram.HologramManager2;
import me.selsarel.chestprotect.core.integration.hologram.provider.CmiHologramProvider;
import me.selsarel.chestprotect.core.integration.hologram.provider.DecentHologramProvider;
import me.selsarel.chestprotect.core.integration.hologram.provider.HolographicDisplaysProvider;
import me.selsarel.chestprotect.core.integration.menu.BedrockMenuFactory;
import me.selsarel.chestprotect.core.integration.menu.JavaMenuFactory;
import me.selsarel.chestprotect.core.integration.menu.MenuFactory;
import me.selsarel.chestprotect.core.language.Language;
import me.selsarel.chestprotect.core.message.AbstractMessage;
import me.selsarel.chestprotect.core.message.PlaceholderParser;
import me.selsarel.chestprotect.core.platform.scheduler.PlatformScheduler;
import me.selsarel.chestprotect.core.player.input.factory.DefaultInputRequestFactory;
import me.selsarel.chestprotect.core.player.input.factory.InputRequestFactory;
import me.selsarel.chestprotect.core.player.input.factory.floodgate.FloodgateInputRequestFactory;
import me.selsarel.chestprotect.core.protection.helper.ProtectionHelper;
import me.selsarel.chestprotect.core.task.cache.RedisConfig;
import me.selsarel.chestprotect.core.tasks.scheduling.TaskManager;
import me.selsarel.chestprotect.core.tasks.scheduling.TaskScheduler;
import me.selsarel.chestprotect.core.user.ServerUser;
import me.selsarel.chestprotect.core.util.version.VersionInfo;
import me.selsarel.chestprotect.framework.gui.menu.bedrock.BedrockMenu;
import me.selsarel.chestprotect.framework.gui.menu.bedrock.ProtectBedrockMenu;
import me.selsarel.chestprotect.gui.config.GuiConfig;
import me.selsarel.chestprotect.integration.block.BlockProviderRegistry;
import me.selsarel.chestprotect.integration.permission.LuckPermsProvider;
import me.selsarel.chestprotect.integration.permission.PermissionProvider;
import me.selsarel.chestprotect.provider.HeadProvider;
import me.selsarel.chestprotect.regions.ProtectionRegistry;
import me.selsarel.chestprotect.server.PaperPlatform;
import me.selsarel.chestprotect.server.ServerPlatform;
import me.selsarel.chestprotect.server.ServerType;
import me.selsarel.chestprotect.server.ShreddedPaperPlatform;
import me.selsarel.chestprotect.server.SpigotPlatform;
import me.selsarel.chestprotect.tasks.TaskExecutors;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.Nullable;

/**
 * The core the plug-in runs on: built in onLoad by init, started by enable in onEnable, stopped by
 * shutdown in onDisable. Holds config, messages, menus, data store, scheduler and the integrations.
 */
public class PluginCore {
    /**
     * Null until init and replaced by each later init; getInstance, getCore, getChestProtect and
     * enableTasks all return it.
     */
    private static PluginCore instance;
    /**
     * Set only by setupPlatform; runTask, queueTask once enabled, and both runForPlayer overloads
     * call it without a null check.
     */
    private static PlatformScheduler scheduler;
    /**
     * Built on the first getPlatform call and reused after that.
     */
    private static ServerPlatform platform;
    /**
     * Both this list and the enabled flag are guarded by locking this list.
     */
    private static final List<Runnable> queued = new ArrayList<>();
    private static boolean enabled;

    private final JavaPlugin plugin;
    private final String namespace;
    private final ProtectionHelper helper;
    private final PluginConfig config;
    private final AbstractDataManager chestStore;
    private final Language messages;
    private final GuiConfig guiManager;
    private final VersionInfo serverInfo;
    private final HeadProvider heads;
    private final TaskManager dataStore = new TaskManager();
    private final TaskScheduler taskScheduler = new TaskScheduler();
    private final ServerUser serverUser = new ServerUser();
    private final PlaceholderParser placeholderParser = new PlaceholderParser();
    /**
     * Starts as the default provider and is replaced in enable when LuckPerms is enabled.
     */
    private PermissionProvider permissionManager = new PermissionProvider();
    private final MenuFactory permissionHandler;
    private final InputRequestFactory inputManager;
    /**
     * Null until setChestHandler is called.
     */
    private EconomyProvider chestHandler;
    private FlagSupplier integrationHook;
    /**
     * Left as it is when none of the three hologram plug-ins is enabled, so it can be null.
     */
    private HologramManager2 hologramManager;
    /**
     * Stays null when init finds no Bedrock menu available.
     */
    private BedrockMenu menu;
    /**
     * Null until shutdownIntegrations builds it; getExecutor returns it.
     */
    private RolesConfig roles;
    private EventConfigLoader events;

    protected PluginCore(JavaPlugin plugin, String namespace, ProtectionHelper helper, PluginConfig config, AbstractDataManager chestStore,
                       Language messages, GuiConfig guiManager, VersionInfo serverInfo, HeadProvider heads) {
        this.plugin = plugin;
        this.namespace = namespace;
        this.helper = helper;
        this.config = config;
        this.chestStore = chestStore;
        this.messages = messages;
        this.guiManager = guiManager;
        this.serverInfo = serverInfo;
        this.heads = heads;
        // Checked once here, so the menu and input factories are fixed for this core's lifetime.
        boolean floodgate = Bukkit.getPluginManager().getPlugin("floodgate") != null;
        this.permissionHandler = floodgate ? new BedrockMenuFactory() : new JavaMenuFactory();
        this.inputManager = floodgate ? new FloodgateInputRequestFactory() : new DefaultInputRequestFactory();
    }

    public static void init(JavaPlugin plugin, String namespace, ProtectionHelper helper, PluginConfig config, AbstractDataManager data,
                            Language messages, GuiConfig gui, VersionInfo version, HeadProvider heads, int threads) {
        // The instance is created before the menu step, so the menu code can already reach it.
        instance = new PluginCore(plugin, namespace, helper, config, data, messages, gui, version, heads);
        TaskExecutors.init(threads);
        // The Bedrock menus exist only with floodgate and the bundled Bedrock GUI file.
        if (BedrockMenu.isAvailable(plugin)) {
            // The Bedrock menu's language comes from the config key general.language.
            instance.menu = new ProtectBedrockMenu(plugin, "Language", config.getString("general.language"));
            instance.menu.init();
        }
    }

    public static void setupPlatform(JavaPlugin plugin) {
        scheduler = new PlatformScheduler(plugin);
    }

    public static PluginCore getInstance() {
        return instance;
    }

    public static PluginCore getCore() {
        return instance;
    }

    public static PluginCore enableTasks() {
        return instance;
    }

    public static PlatformScheduler getTaskManager() {
        return scheduler;
    }

    private static Logger logger() {
        // Before init this falls back to Bukkit's global logger, so the log helpers work during
        // early start-up.
        return instance != null ? instance.plugin.getLogger() : Bukkit.getLogger();
    }

    public static void logInfo(String message) {
        logger().info(message);
    }

    public static void logWarning(String message) {
        logger().warning(message);
    }

    public static void logError(String message, Throwable error) {
        logger().log(Level.SEVERE, message, error);
    }

    public static void warn(String message) {
        logWarning(message);
    }

    public static void error(String message, Throwable error) {
        logError(message, error);
    }

    public static void log(String message) {
        logInfo(message);
    }

    public static void log(String tag, String message) {
        logInfo("[" + tag + "] " + message);
    }

    /** Debug output is on when the plug-in's logger logs FINE records. */
    public static boolean isDebug() {
        return logger().isLoggable(Level.FINE);
    }

    public static PluginCore getChestProtect() {
        return instance;
    }

    /** Appends the lines to changelog.txt in the plug-in's data folder. */
    public static void appendChangelog(Plugin plugin, String... lines) {
        plugin.getDataFolder().mkdirs();
        // The true flag opens the file in append mode, so earlier changelog lines are kept and
        // each line gets the system line separator.
        try (FileWriter writer = new FileWriter(new File(plugin.getDataFolder(), "changelog.txt"), true)) {
            for (String line : lines) {
                writer.write(line + System.lineSeparator());
            }
        } catch (IOException e) {
            // The error is only logged, so the pointer to the file below is printed even when
            // writing failed.
            logError("Failed to write changelog.", e);
        }
        logInfo("More info -> /plugins/" + plugin.getName() + "/changelog.txt");
    }

    public static void disableHikariLogging() {
        // Turns off the standard Hikari logger and the relocated package's logger.
        Logger.getLogger("com.zaxxer.hikari").setLevel(Level.OFF);
        Logger.getLogger("me.selsarel.chestprotect.hikari").setLevel(Level.OFF);
    }

    /** Runs the task on the main thread; before the core is enabled it waits for enable. */
    public static void queueTask(Runnable task) {
        // Checking the flag and adding under the same lock as enable's drain means a task either
        // lands in the drained batch or sees enabled as true, so none is lost.
        synchronized (queued) {
            if (!enabled) {
                queued.add(task);
                return;
            }
        }
        // Runs outside the lock, so scheduling never blocks callers waiting on the queue.
        scheduler.runSync(task);
    }

    public static void runTask(Runnable task) {
        // Unlike queueTask, this does not wait for enable and needs setupPlatform to have run.
        scheduler.runSync(task);
    }

    public static void queueTaskNow(Runnable task) {
        queueTask(task);
    }

    public void enable(boolean enable, Callable<?> callback) {
        List<Runnable> tasks;
        synchronized (queued) {
            // The flag takes the argument, so enable(false, ...) still runs the queued tasks but
            // leaves later ones waiting.
            enabled = enable;
            tasks = new ArrayList<>(queued);
            queued.clear();
        }
        // Queued tasks run in the order they were added, directly on the calling thread; a task
        // that throws is logged and the rest still run.
        tasks.forEach(task -> {
            try {
                task.run();
            } catch (Throwable e) {
                logError("Failed to run queued task.", e);
            }
        });
        try {
            if (ProtectionRegistry.getInstance() != null) {
                ProtectionRegistry.getInstance().scheduleEnable();
            }
            new BlockProviderRegistry().scheduleProviderCheck();
            PluginManager plugins = Bukkit.getPluginManager();
            if (plugins.isPluginEnabled("LuckPerms")) {
                permissionManager = new LuckPermsProvider();
            }
            // The first of DecentHolograms, HolographicDisplays and CMI that is enabled wins;
            // later checks are skipped.
            if (plugins.isPluginEnabled("DecentHolograms")) {
                hologramManager = new DecentHologramProvider();
            } else if (plugins.isPluginEnabled("HolographicDisplays")) {
                hologramManager = new HolographicDisplaysProvider();
            } else if (plugins.isPluginEnabled("CMI")) {
                hologramManager = new CmiHologramProvider();
            }
            // Runs only after the providers are set; a failure in any earlier step of this block
            // skips it, and NoClassDefFoundError is caught with the other errors.
            callback.call();
        } catch (Exception | NoClassDefFoundError e) {
            logError("Failed to enable core.", e);
        }
    }

    public void shutdown() {
        // Tasks still waiting are dropped without running, and later queueTask calls queue again.
        synchronized (queued) {
            enabled = false;
            queued.clear();
        }
        try {
            // A failed save is logged so the schedulers are still stopped and the Bukkit tasks
            // cancelled.
            chestStore.shutdown();
        } catch (Throwable e) {
            logError("Failed to save data on shutdown.", e);
        }
        dataStore.shutdown();
        taskScheduler.shutdown();
        // Cancels every Bukkit scheduler task owned by this plug-in.
        Bukkit.getScheduler().cancelTasks(plugin);
    }

    /** Loads what needs the integration hook: the roles and the events.yml rules. */
    public void shutdownIntegrations() {
        // Each call builds fresh objects, so calling again reloads roles and event rules.
        roles = new RolesConfig();
        events = new EventConfigLoader();
        if (ProtectionRegistry.getInstance() != null) {
            ProtectionRegistry.getInstance().loadProviders();
        }
    }

    /** Last step of a reload: the protectables and the economy format. */
    public void onReload() {
        ((ChestProtect) plugin).getProtectables().reload();
        // Reapplies the number format to the economy that setChestHandler stored last.
        EconomyFormat.configure(chestHandler);
    }

    /** No licence key is held, so no licence can be verified. */
    public void verifyLicense(String content) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        throw new InvalidKeyException("No licence key available.");
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public String getNamespace() {
        return namespace;
    }

    public String namespaced(String key) {
        // The namespace and key are joined with a dot; with namespace "cp", namespaced("flag")
        // gives "cp.flag".
        return namespace + "." + key;
    }

    public PluginCore getSettings() {
        return this;
    }

    public String getSpigotId() {
        // A fixed string, also returned by getResourceId.
        return "53494";
    }

    public PluginCore getUpdater() {
        return this;
    }

    public String getResourceId() {
        return getSpigotId();
    }

    public PluginConfig getConfigManager() {
        return config;
    }

    public EventConfigLoader getEventRules() {
        return events;
    }

    public ProtectionHelper getHelper() {
        return helper;
    }

    public HeadProvider getHeads() {
        return heads;
    }

    public PluginConfig getConfig() {
        return config;
    }

    public PluginConfig getSounds() {
        return config;
    }

    public Language getDatabase() {
        return messages;
    }

    public Language getMessages() {
        return messages;
    }

    public PluginCore getMessageSender() {
        return this;
    }

    public void sendMessage(CommandSender sender, AbstractMessage message, String[] placeholders, String[] replacements) {
        // Goes through the input factory chosen at construction, so servers running floodgate use
        // the floodgate factory.
        inputManager.execute(sender, message, placeholders, replacements);
    }

    public InputRequestFactory getInputManager() {
        return inputManager;
    }

    public GuiConfig getGuiManager() {
        return guiManager;
    }

    @Nullable
    public BedrockMenu getMenu() {
        return menu;
    }

    @Nullable
    public BedrockMenu getMenuMessages() {
        return menu;
    }

    @Nullable
    public BedrockMenu getMenuFactory() {
        return menu;
    }

    public MenuFactory getPermissionHandler() {
        return permissionHandler;
    }

    public AbstractDataManager getChestStore() {
        return chestStore;
    }

    public ServerUser getServerUser() {
        return serverUser;
    }

    public EconomyProvider getChestHandler() {
        return chestHandler;
    }

    public EconomyProvider getEconomy() {
        return chestHandler;
    }

    /** The economy is set once the config is loaded; its number format is read from the config here. */
    public void setChestHandler(BaseEconomy economy) {
        this.chestHandler = economy;
        // The format is set up again on each call; onReload sets it up once more with the same
        // economy.
        EconomyFormat.configure(economy);
    }

    public PermissionProvider getPermissionManager() {
        return permissionManager;
    }

    public PlaceholderParser getPlaceholderParser() {
        return placeholderParser;
    }

    public FlagSupplier getIntegrationHook() {
        return integrationHook;
    }

    public void setIntegrationHook(FlagSupplier hook) {
        this.integrationHook = hook;
    }

    @Nullable
    public HologramManager2 getHologramManager() {
        return hologramManager;
    }

    public static PlatformScheduler getScheduler() {
        return scheduler;
    }

    /** The server's platform, picked once from the detected server type. */
    public static ServerPlatform getPlatform() {
        if (platform == null) {
            ServerType type = ServerType.detect();
            // SHREDDEDPAPER gives ShreddedPaperPlatform, SPIGOT or UNKNOWN give SpigotPlatform,
            // and any other detected type gives PaperPlatform.
            platform = type == ServerType.SHREDDEDPAPER ? new ShreddedPaperPlatform()
                    : type == ServerType.SPIGOT || type == ServerType.UNKNOWN ? new SpigotPlatform() : new PaperPlatform();
        }
        return platform;
    }

    public TaskScheduler getTaskScheduler() {
        return taskScheduler;
    }

    public TaskManager getDataStore() {
        return dataStore;
    }

    public VersionInfo getServerInfo() {
        return serverInfo;
    }

    /** This server's name among the servers sharing the data: its Redis client name ("null" with no Redis connection). */
    public String getServerName() {
        RedisManager redis = RedisManager.getInstance();
        // With no RedisManager the name comes from RedisConfig.empty().
        return (redis == null ? RedisConfig.empty() : redis.getConfig()).serverName;
    }

    public RolesConfig getExecutor() {
        return roles;
    }

    public CompletableFuture<Void> runForPlayer(Player player, Runnable task, @Nullable Runnable retired) {
        // Completes normally after either the task or the second callback runs, so the result does
        // not tell which one ran; it completes exceptionally only when the task throws.
        CompletableFuture<Void> future = new CompletableFuture<>();
        scheduler.runForPlayer(player, () -> {
            try {
                task.run();
            } catch (Throwable e) {
                future.completeExceptionally(e);
                // Rethrown after failing the future, so the scheduler also sees the error.
                throw e;
            }
            future.complete(null);
        }, () -> {
            try {
                if (retired != null) {
                    retired.run();
                }
            } finally {
                // The finally block completes the future even when the second callback throws;
                // that exception still propagates.
                future.complete(null);
            }
        });
        return future;
    }

    public CompletableFuture<Void> runForPlayer(Player player, Runnable task, @Nullable Runnable retired, long delay, TimeUnit unit) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        // The delay comes before the player task is handed to the scheduler; the outer future then
        // copies the inner one's outcome, error included.
        scheduler.schedule(() -> runForPlayer(player, task, retired).whenComplete((result, error) -> {
            if (error != null) {
                future.completeExceptionally(error);
            } else {
                future.complete(null);
            }
        }), delay, unit);
        return future;
    }
}
