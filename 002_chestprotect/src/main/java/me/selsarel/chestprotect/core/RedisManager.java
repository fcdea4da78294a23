/*
 * Central singleton that holds the instance identity, a static log handler, the active
 * TopicHandler connection and a UniqueIdCodec. Its constructor claims the single static slot and
 * registers a ManagerConnectionProvider with ProviderHolder. This makes Connection2.getCurrent
 * resolve through this manager. The connection starts as NoRedisServices and can be swapped with
 * setConnection. initialize then starts the scheduler, schedules the registered tasks and connects
 * whichever connection is set at that moment.
 */
package me.selsarel.chestprotect.core;

import me.selsarel.chestprotect.core.api.provider.ProviderHolder;
import me.selsarel.chestprotect.core.logging.DefaultLogHandler;
import me.selsarel.chestprotect.core.logging.LogHandler;
import me.selsarel.chestprotect.core.task.cache.NoRedisServices;
import me.selsarel.chestprotect.util.UniqueIdCodec;

import org.jetbrains.annotations.NotNull;

public class RedisManager {
    private static RedisManager instance;
    private final String instanceName;
    private final String instanceId;
    @NotNull
    private static LogHandler provider = new DefaultLogHandler();
    private me.selsarel.chestprotect.core.task.cache.TopicHandler connection = new NoRedisServices();
    final UniqueIdCodec handler = new UniqueIdCodec();

    public static RedisManager getInstance() {
        return instance;
    }

    public me.selsarel.chestprotect.core.task.cache.TopicHandler getConnection() {
        return this.connection;
    }

    public me.selsarel.chestprotect.core.task.cache.RedisConfig getConfig() {
        return this.connection.getConfig();
    }

    public void setConnection(me.selsarel.chestprotect.core.task.cache.TopicHandler connection) {
        this.connection = connection;
    }

    public RedisManager(String instanceId, String instanceName, @NotNull LogHandler logHandler) {
        // Only one manager may ever be constructed; a second call throws even if the first one is
        // no longer used.
        if (instance != null) {
            throw new IllegalStateException("Already initialized");
        } else {
            instance = this;
            this.instanceName = instanceName;
            this.instanceId = instanceId;
            provider = logHandler;
            // ProviderHolder stores itself in its own static slot, so it also throws if a holder
            // was already created elsewhere. In that case this manager's instance slot is already
            // set.
            new ProviderHolder(new ManagerConnectionProvider(this));
        }
    }

    public String getInstanceId() {
        return this.instanceId;
    }

    public String getInstanceName() {
        return this.instanceName;
    }

    public static void logError(String message, Throwable throwable) {
        provider.error(message, throwable);
    }

    public static void logInfo(String message) {
        provider.info(message);
    }

    /**
     * True only when the current connection is a RedisConnection instance; the value changes
     * whenever setConnection replaces it.
     */
    public final boolean isCommandConnected() {
        return this.connection instanceof me.selsarel.chestprotect.core.task.cache.RedisConnection;
    }

    public static void logWarning(String message) {
        provider.warning(message);
    }

    public static void logDebug(String message) {
        provider.debug(message);
    }

    public final void onLoad() {
    }

    public final void onDisable() {
    }

    /**
     * The scheduler is initialized before any ScheduledTask is scheduled, and connect runs last.
     * To have a different connection be the one connected, call setConnection before this method.
     */
    public final void initialize() {
        me.selsarel.chestprotect.core.scheduler.Scheduler.initialize();
        me.selsarel.chestprotect.core.task.ScheduledTask.getTasks().forEach(me.selsarel.chestprotect.core.task.ScheduledTask::schedule);
        this.connection.connect();
    }

    public UniqueIdCodec getHandler() {
        return this.handler;
    }
}
