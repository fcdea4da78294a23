// Stand-in for the Floodgate API (Bedrock players joining a Java server): which players are Bedrock players and
// their form windows. The run marks players through the stand-in plug-in (`stand floodgate bedrock NAME`).
package org.geysermc.floodgate.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.geysermc.floodgate.api.player.FloodgatePlayer;

public final class FloodgateApi {
    private static final FloodgateApi INSTANCE = new FloodgateApi();
    private final Map<UUID, FloodgatePlayer> players = new ConcurrentHashMap<>();

    private FloodgateApi() {
    }

    public static FloodgateApi getInstance() {
        return INSTANCE;
    }

    /** The Bedrock player with this id, or null for a Java player. */
    public FloodgatePlayer getPlayer(UUID uuid) {
        return players.get(uuid);
    }

    public boolean isFloodgatePlayer(UUID uuid) {
        return players.containsKey(uuid);
    }

    /** Marks the player as joined through Floodgate. */
    public FloodgatePlayer addPlayer(UUID uuid) {
        return players.computeIfAbsent(uuid, FloodgatePlayer::new);
    }

    public void clear() {
        players.clear();
    }
}
