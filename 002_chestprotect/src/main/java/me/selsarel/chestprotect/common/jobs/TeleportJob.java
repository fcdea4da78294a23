/*
 * Service for the teleportation topic: incoming JSON pairs become Request objects, and each
 * received request is applied to the player's session when the chest store has one, otherwise
 * cached in the manager under its uid for JobManager.getRequest to find later.
 */
package me.selsarel.chestprotect.common.jobs;

import com.google.gson.JsonObject;

import java.util.concurrent.Executor;

import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.common.player.move.MoveRequest;
import me.selsarel.chestprotect.common.player.move.Request;
import me.selsarel.chestprotect.core.api.connection.Connection2;
import me.selsarel.chestprotect.core.task.cache.service.RedisMessage;
import me.selsarel.chestprotect.core.task.cache.RedisServiceBase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class TeleportJob extends RedisServiceBase {
    final JobManager manager;

    TeleportJob(JobManager paramsManager, Enum type) {
        super(type);
        this.manager = paramsManager;
    }

    @Override
    @Nullable
    public Executor getExecutor() {
        return null;
    }

    public Request createRequest(@NotNull JsonObject o1, @NotNull JsonObject o2) {
        return new Request(o1, o2);
    }

    protected void handle(@NotNull Connection2 connection, @NotNull MoveRequest request) {
    }

    @Override
    public Class getMessageClass() {
        // Kept in step with createRequest, whose Request results the receive overload below casts
        // to.
        return Request.class;
    }

    public void receive(@NotNull CharSequence key, @NotNull Request request) {
        // Lookup by the request's uid; this is also the cache key used when the session is
        // missing.
        PlayerSession message = ChestProtect2.getInstance().getChestStore().getPlayerData(request.uid);
        if (message != null) {
            request.apply(message);
        } else {
            // keep the request until the player is available
            manager.cache.put(request.uid, request);
        }
    }

    @Override
    public void receive(@NotNull CharSequence key, @NotNull RedisMessage message) {
        // Narrows the message to Request, matching what deserialize produces for this service.
        receive(key, (Request) message);
    }

    @Override
    protected void handle(@NotNull Connection2 connection, @NotNull Object request) {
        handle(connection, (MoveRequest) request);
    }

    @Override
    public RedisMessage deserialize(@NotNull JsonObject o1, @NotNull JsonObject o2) {
        return createRequest(o1, o2);
    }
}
