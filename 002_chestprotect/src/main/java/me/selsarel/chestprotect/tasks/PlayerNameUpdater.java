/*
 * Keeps an in-memory map of CachedPlayer entries by UUID and, as a repeating task, refreshes their
 * names and skins in batches. start loads every online player into the map, and in online mode it
 * also schedules this task and a CacheSaveTask. Each run that is not paused builds a queue of
 * stale fetchable players and fetches up to 61 profiles. It sends the results through the sync
 * manager as NameSkinUpdate values and saves name changes through the DataManager.
 * applySkinUpdates and updateNameData write such data back into the map. The lookups prefer live
 * Bukkit players, then the map, then defaultPlayer or null.
 */
package me.selsarel.chestprotect.tasks;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Queue;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import me.selsarel.chestprotect.util.Pair;
import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.data.DataManager;
import me.selsarel.chestprotect.core.player.CachedPlayer;
import me.selsarel.chestprotect.core.player.FetchResult;
import me.selsarel.chestprotect.common.jobs.topic.JobType;
import me.selsarel.chestprotect.core.sync.job.payload.CollectionPayload;
import me.selsarel.chestprotect.core.tasks.scheduling.RepeatingTask;
import me.selsarel.chestprotect.core.time.TimeUtil;
import me.selsarel.chestprotect.core.util.ServerUtil;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlayerNameUpdater extends RepeatingTask {
    /**
     * Every lookup and update below reads or writes this map; a missing key falls back to
     * defaultPlayer or null, depending on the method.
     */
    private final ConcurrentHashMap<UUID, CachedPlayer> players = new ConcurrentHashMap<>();
    /**
     * Players still waiting for a profile fetch. It is refilled only when empty and drained by up
     * to 61 per run, and applySkinUpdates removes players that were already updated.
     */
    private final Queue<CachedPlayer> pendingQueue = new ConcurrentLinkedQueue<>();
    /**
     * Epoch milliseconds before which run does nothing. It starts at 0, so the first run goes
     * ahead.
     */
    private long nextUpdate;
    public CachedPlayer defaultPlayer;

    public PlayerNameUpdater() {
        // nextInt(9) yields 0 to 8, so the initial delay is one of 0, 1000, … 8000, followed by a
        // fixed interval of 3000.
        super((new Random()).nextInt(9) * 1000L, 3000);
    }

    @Override
    public final void start() {
        // In offline mode neither this task nor the cache save task is scheduled, but online
        // players are still loaded into the map below.
        if (ServerUtil.isOnlineMode()) {
            super.start();
            (new CacheSaveTask(PluginCore.getInstance().getServerUser(), 3600000, 3600000)).start();
        }

        for (Player p : ChestProtect2.getPlatform().getOnlinePlayers()) {
            this.refreshPlayer(p);
        }

    }

    /**
     * A known player is updated in place; an unknown one is created through the DataManager with
     * no skin URL and added to the map.
     */
    public void refreshPlayer(Player p) {
        UUID uuid = p.getUniqueId();
        if (this.players.containsKey(uuid)) {
            this.getPlayerOrDefault(uuid).update(p);
        } else {
            this.putPlayer(ChestProtect2.getInstance().getDataManager().createPlayer(uuid, p.getName(), null, true));
        }

    }

    /**
     * Known players get the new name and skin, a refreshed head, and removal from pendingQueue so
     * this cycle does not fetch them again. Unknown UUIDs get a new cached player.
     */
    public final void applySkinUpdates(Collection<NameSkinUpdate> updates) {
        updates.forEach((n) -> {
            CachedPlayer bpPlayer = this.getCachedPlayer(n.uuid);
            if (bpPlayer != null) {
                bpPlayer.setName(n.name);

                try {
                    bpPlayer.setSkinUrl(new URL(n.skinUrl));
                } catch (MalformedURLException e) {
                    // Only the skin is skipped; the name set above and the head refresh below
                    // still apply.
                    ChestProtect2.logError("Received malformed skin url of player", e);
                }

                bpPlayer.refreshHead();
                this.pendingQueue.remove(bpPlayer);
            } else {
                CachedPlayer newPlayer = ChestProtect2.getInstance().getDataManager().createPlayer(n.uuid, n.name, n.skinUrl, true);
                this.putPlayer(newPlayer);
                newPlayer.refreshHead();
            }

        });
    }

    public void updateNameData(Pair<UUID, String> data) {
        CachedPlayer player = this.getCachedPlayer(data.getKey());
        if (player != null) {
            // An online player keeps their live name, and the value "unresolved" never overwrites
            // a known name. A player not yet cached is still created with that value as the name.
            if (!player.isOnline() && !data.getValue().equals("unresolved")) {
                player.setName(data.getValue());
            }

        } else {
            this.putPlayer(ChestProtect2.getInstance().getDataManager().createPlayer(data.getKey(), data.getValue(), null, true));
        }
    }

    /**
     * Replaces any entry with the same UUID and returns the argument, so a call can be chained;
     * addPlayer does the same put without the return.
     */
    public CachedPlayer putPlayer(CachedPlayer player) {
        this.players.put(player.getUniqueId(), player);
        return player;
    }

    public boolean hasPlayer(UUID uuid) {
        return this.players.containsKey(uuid);
    }

    @NotNull
    public ItemStack getHead(UUID uuid) {
        CachedPlayer player = this.players.get(uuid);
        return player != null ? player.getHead() : this.defaultPlayer.getHead();
    }

    @NotNull
    public String getName(UUID uuid) {
        // An online player's current name wins over whatever the cache holds.
        Player player = Bukkit.getPlayer(uuid);
        if (player != null) {
            return player.getName();
        } else {
            CachedPlayer bpPlayer = this.players.get(uuid);
            return bpPlayer != null ? bpPlayer.getName() : this.defaultPlayer.getName();
        }
    }

    @NotNull
    public CachedPlayer getPlayerOrDefault(UUID uuid) {
        return this.players.getOrDefault(uuid, this.defaultPlayer);
    }

    @NotNull
    public CachedPlayer getPlayerByName(@NotNull String name) {
        return this.findPlayer(name, true);
    }

    /**
     * An online exact-name match is resolved by UUID only. With nullAsDefault false, an online
     * player missing from the map gives null without a name scan. Offline names are matched
     * case-insensitively, and the first hit in the map's iteration order wins, so duplicate names
     * resolve to any one of them.
     */
    public CachedPlayer findPlayer(@NotNull String name, boolean nullAsDefault) {
        Player player = Bukkit.getPlayerExact(name);
        if (player != null) {
            return nullAsDefault ? this.getPlayerOrDefault(player.getUniqueId()) : this.getCachedPlayer(player.getUniqueId());
        } else {
            for (CachedPlayer cache : this.players.values()) {
                if (cache.getName().equalsIgnoreCase(name)) {
                    return cache;
                }
            }

            return nullAsDefault ? this.defaultPlayer : null;
        }
    }

    @Nullable
    public CachedPlayer findPlayerOrNull(@NotNull String name) {
        return this.findPlayer(name, false);
    }

    @Nullable
    public CachedPlayer getCachedPlayer(UUID uuid) {
        return this.players.get(uuid);
    }

    /**
     * Returns the map's live values view, so later puts and removes show through it.
     */
    public Collection<CachedPlayer> getCachedPlayers() {
        return this.players.values();
    }

    @NotNull
    public URL getSkinUrl(UUID uuid) {
        CachedPlayer player = this.players.get(uuid);
        return player != null ? player.getSkinUrl() : this.defaultPlayer.getSkinUrl();
    }

    @NotNull
    public UUID getUniqueId(String name) {
        return this.findUniqueId(name, true);
    }

    /**
     * Uses the same order as findPlayer. Each loop pass first checks hasNext and returns the
     * default UUID or null when entries run out, then takes the next entry and stops on a
     * case-insensitive name match.
     */
    public UUID findUniqueId(String name, boolean nullAsDefault) {
        Player player = Bukkit.getPlayerExact(name);
        if (player != null) {
            return player.getUniqueId();
        } else {
            Iterator iterator = this.players.values().iterator();

            CachedPlayer player1;
            do {
                if (!iterator.hasNext()) {
                    return nullAsDefault ? this.defaultPlayer.getUniqueId() : null;
                }

                player1 = (CachedPlayer)iterator.next();
            } while(!player1.getName().equalsIgnoreCase(name));

            return player1.getUniqueId();
        }
    }

    public boolean isCached(UUID uuid) {
        return this.players.containsKey(uuid);
    }

    public void addPlayer(CachedPlayer player) {
        this.players.put(player.getUniqueId(), player);
    }

    /**
     * Walks every offline player the server knows and skips cached players that are online. A
     * cached entry with a non-null name is renamed in place. Otherwise a new player is created,
     * with the last flag false when the name is null, so a cached entry whose offline name is null
     * is replaced.
     */
    public void refreshOfflinePlayers() {
        DataManager profileStore = ChestProtect2.getInstance().getDataManager();
        OfflinePlayer[] offlinePlayers = Bukkit.getOfflinePlayers();
        int count = offlinePlayers.length;

        for(int i = 0; i < count; ++i) {
            OfflinePlayer offline = offlinePlayers[i];
            UUID uuid = offline.getUniqueId();
            CachedPlayer exists = this.getCachedPlayer(uuid);
            if (exists == null || !exists.isOnline()) {
                String name = offline.getName();
                if (name != null && exists != null) {
                    exists.setName(offline.getName());
                } else {
                    this.putPlayer(profileStore.createPlayer(uuid, name, null, name != null));
                }
            }
        }

    }

    /**
     * For example, seconds 30 sets nextUpdate 30000 ms past now, and run skips every call until
     * then.
     */
    protected final void delayUpdates(long seconds) {
        this.nextUpdate = System.currentTimeMillis() + seconds * 1000L;
    }

    public void removePlayer(UUID uuid) {
        this.players.remove(uuid);
    }

    @Override
    public void run() {
        if (this.nextUpdate <= System.currentTimeMillis()) {
            try {
                if (this.players.isEmpty()) {
                    return;
                }

                if (this.pendingQueue.isEmpty()) {
                    // The queue is refilled only once drained. It takes players that are
                    // fetchable, not already fetching, and have more than 2 passed by
                    // TimeUtil.getTimePassed with unit "H", ordered by compareByLastUpdate.
                    this.pendingQueue.addAll(this.players.values().stream().filter((p) -> p.isFetchable() && !p.isFetching() && TimeUtil.getTimePassed(p.getLastUpdate().getTime(), "H") > 2L).sorted(CachedPlayer::compareByLastUpdate).toList());
                }

                int processed = 0;
                Collection<NameSkinUpdate> updates = new ArrayList<>();
                Collection<Pair<UUID, String>> nameChanges = new ArrayList<>();

                // Limit the number of profile fetches per run
                while(!this.pendingQueue.isEmpty() && processed <= 60) {
                    // The player leaves the queue before fetching, so a failed fetch is not
                    // retried until a later run refills the queue.
                    CachedPlayer p = this.pendingQueue.poll();
                    ++processed;

                    FetchResult result;
                    try {
                        result = p.fetchProfile(false);
                    } catch (IOException e) {
                        ChestProtect2.logWarning("Couldn't fetch skin and name for player. Message from Mojang REST-API: " + e.getMessage() + " Player: " + p.toString());
                        continue;
                    } catch (OutOfMemoryError e) {
                        ChestProtect2.logWarning("Pausing skin fetching, since resource limits reached.");
                        this.delayUpdates(30L);
                        break;
                    } catch (Throwable e) {
                        ChestProtect2.logError("Failed to update player skin URL and/or name: " + e.getMessage() + " Player: " + p.toString(), e);
                        continue;
                    }

                    // A 429 response pauses for 30 seconds and ends the batch. The player just
                    // polled is not put back into the queue.
                    if (result.response.statusCode == 429) {
                        ChestProtect2.logWarning("Encountered rate limiting at Mojang skin API. Pausing for two minutes.");
                        this.delayUpdates(30L);
                        break;
                    }

                    // Records the player's values as they stand after fetchProfile, so the
                    // broadcast carries whatever the fetch set.
                    updates.add(new NameSkinUpdate(p.getName(), p.getSkinUrl().toString(), p.getUniqueId()));
                    if (result.nameChanged) {
                        nameChanges.add(new Pair<>(p.getUniqueId(), p.getName()));
                    }
                }

                if (!updates.isEmpty()) {
                    ChestProtect2.getInstance().getSyncManager().send(JobType.PLAYER_NAMES_SKINS_UPDATED, new CollectionPayload(updates));
                }

                if (!nameChanges.isEmpty()) {
                    // The save completes asynchronously, and the info line is logged only when it
                    // reports true.
                    ChestProtect2.getInstance().getDataManager().saveNameChanges(nameChanges).thenAccept((saved) -> {
                        if (saved) {
                            ChestProtect2.logInfo("Saved " + nameChanges.size() + " name changes to the database.");
                        }

                    });
                }
            } catch (Throwable e) {
                // Any other failure ends this run through handleError instead of escaping run.
                this.handleError(e, "Failed to run player name updater.");
            }

        }
    }
}
