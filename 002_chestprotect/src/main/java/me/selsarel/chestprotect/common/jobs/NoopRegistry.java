/*
 * Broker with no backing services: it reports no topics and never holds a pending request.
 */
package me.selsarel.chestprotect.common.jobs;

import java.util.Collection;
import java.util.Collections;

import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.common.player.move.Request;
import me.selsarel.chestprotect.core.task.cache.MessageBroker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NoopRegistry extends MessageBroker implements TaskSource {
    @Override
    @Nullable
    public final Request getRequest(@NotNull PlayerSession message) {
        // Always null, so every session looks as if it has no parked request.
        return null;
    }

    @Override
    public Collection getServices() {
        // An empty immutable list, so nothing is subscribed.
        return Collections.emptyList();
    }
}
