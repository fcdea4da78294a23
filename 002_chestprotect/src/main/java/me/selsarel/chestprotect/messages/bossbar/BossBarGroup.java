/*
 * Keeps one set of viewers watching a boss bar per Language and redraws the bars when the shown
 * message changes. update with a new message id clears every bar, then looks the id up in the
 * current language for each viewer. It creates a BossBarEntry for a BossBarMessage and otherwise
 * sends the message's action-bar text; updateTitle then fills in the titles. Visibility and
 * progress are stored on the group, so bars created later pick them up. addViewer and removeViewer
 * keep the current language's bar in step with the viewer list.
 */
package me.selsarel.chestprotect.messages.bossbar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.language.Language;
import me.selsarel.chestprotect.core.message.AbstractMessage;
import me.selsarel.chestprotect.player.PlayerSession;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BossBarGroup {

    /**
     * A raw copy of the caller's collection, made in the constructor. Its elements are treated as
     * Player by contains, remove and the Consumer<Player> cast in update.
     */
    private final Collection viewers;
    /**
     * Tested against a PlayerSession only in addViewer; viewers passed to a factory are never
     * tested.
     */
    private final Predicate filter;

    @NotNull
    private final Map<Language, BossBarEntry> bars = new HashMap<>();
    @Nullable
    private String currentKey;
    private final String key;
    private boolean visible = true;

    private BossBarGroup(String key, Collection viewers, Predicate filter) {
        this.viewers = new ArrayList<>(viewers);
        this.key = key;
        this.filter = filter;
    }

    public static BossBarGroup create(String key, Collection initialViewers, Predicate filter) {
        return new BossBarGroup(key, initialViewers, filter);
    }

    /**
     * The player's UUID prefixes the key, so each player's group gets distinct NamespacedKeys. The
     * filter accepts every session.
     */
    public static BossBarGroup createForPlayer(String key, Player player) {
        return new BossBarGroup(player.getUniqueId().toString() + "_" + key, Collections.singleton(player), (Predicate<PlayerSession>) message -> true);
    }

    public static BossBarGroup createNamed(String key, Predicate filter) {
        return new BossBarGroup(key, new ArrayList<>(), filter);
    }

    public Collection<BossBarEntry> getBars() {
        return bars.values();
    }

    /**
     * The flag is kept so that bars created by a later update get the same visibility.
     */
    public final void setVisible(boolean visible) {
        this.visible = visible;

        getBars().forEach(a -> a.bar.setVisible(visible));
    }

    private BossBarEntry getBar(Language language) {
        return bars.get(language);
    }

    /**
     * Returns true only when the session passes the filter and its player was not yet a viewer.
     * The player joins the current language's bar only if that bar already exists; otherwise they
     * join when update next rebuilds the bars.
     */
    public boolean addViewer(@NotNull PlayerSession message) {
        Objects.requireNonNull(message, "player is null");

        Player player = message.getPlayer();
        if (!filter.test(message)) {
            return false;
        }

        if (!viewers.contains(player)) {
            viewers.add(player);

            BossBarEntry entry = getBar(PluginCore.getInstance().getMessages());
            if (entry != null) {
                entry.bar.addPlayer(player);
            }

            return true;
        }

        return false;
    }

    @NotNull
    public Collection getViewers() {
        return viewers;
    }

    /**
     * Players are removed and each bar still registered under its key is unregistered from the
     * server before the map is cleared, so no orphaned bars stay visible; a newer bar registered
     * under the same key stays.
     */
    public void clearBars() {
        getBars().forEach(a -> {
            a.bar.removeAll();
            if (Bukkit.getBossBar(a.key) == a.bar) {
                Bukkit.removeBossBar(a.key);
            }
        });

        bars.clear();
    }

    /**
     * Returns false when the player was not a viewer, and leaves the bars untouched.
     */
    public boolean removeViewer(Player player) {
        if (viewers.remove(player)) {
            BossBarEntry entry = getBar(PluginCore.getInstance().getMessages());
            if (entry != null) {
                entry.bar.removePlayer(player);
            }

            return true;
        } else {
            return false;
        }
    }

    public void update(String messageId, String[] search, Function fun, @Nullable BarColor color) {
        if (!messageId.equals(currentKey)) { //redraw and rescan messages if the message id changed
            clearBars();

            //make bars
            viewers.forEach((Consumer<Player>) a -> {
                // Every viewer resolves the same current language, so a rebuild creates at most
                // one entry. The first viewer creates it with the group's current progress and
                // visibility, and later viewers reuse it.
                Language language = PluginCore.getInstance().getMessages();
                AbstractMessage other = language.getMessage(messageId);

                BossBarEntry entry = getBar(language);
                if (entry == null && other instanceof BossBarMessage) {
                    //create bar for this language
                    entry = new BossBarEntry(key, language, (BossBarMessage) other, progress);
                    bars.put(language, entry);
                    entry.bar.setVisible(visible);
                }

                if (entry != null) {
                    entry.bar.addPlayer(a);
                } else {
                    // A missing message id throws NullPointerException naming the id. A
                    // non-bossbar message with text is sent to each viewer, with the replacements
                    // that fun returns for that viewer.
                    Objects.requireNonNull(other, "bossBar alternative message shouldn't be null: " + messageId);
                    if (other.hasText()) { //if the bossbar id was not found, send the alternative message
                        other.sendActionBar2(a, search, (String[]) fun.apply(a));
                    }
                }
            });

            // Stored only after the rebuild, so a later update with the same id skips straight to
            // updateTitle.
            currentKey = messageId;
        }

        //set title and color
        updateTitle(search, fun, color);
    }

    public void updateTitle(@NotNull String[] search, Function fun, @Nullable BarColor color) {
        getBars().forEach(a -> {
            if (color != null) {
                a.bar.setColor(color);
            }

            List players = a.bar.getPlayers();
            if (players.isEmpty()) {
                return;
            }

            // Each bar gets one title, built from the replacements fun returns for the bar's first
            // player, so every player on that bar sees that player's values. A bar with no players
            // keeps its old title but still gets the colour.
            String[] replacements = (String[]) fun.apply(players.get(0));
            String title = StringUtils.replaceEach(a.definition.name, search, replacements);
            a.bar.setTitle(title);
        });
    }

    /**
     * Starts at 1.0 and is read when update creates new bars; setProgress pushes the value to
     * every existing bar.
     */
    private double progress = 1.0;

    public double getProgress() {
        return progress;
    }

    /**
     * @param progress percentage between 0 and 1
     */
    public void setProgress(double progress) {
        this.progress = progress;

        getBars().forEach(a -> a.bar.setProgress(progress));
    }
}
