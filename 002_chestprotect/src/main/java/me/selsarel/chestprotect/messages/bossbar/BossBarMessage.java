/*
 * A message shown as a temporary boss bar, where name is the title template and the bar drains
 * over durationSeconds. Every send path for players ends in show, which builds a key from the
 * message and the first player and empties any bar left under it. It then wraps a new BossBarGroup
 * in a BossBarHolder and draws it through update. After 50 ms the bar is refilled, and an
 * asynchronous one-second timer lowers progress until the holder is disposed.
 */
package me.selsarel.chestprotect.messages.bossbar;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.message.AbstractMessage;
import me.selsarel.chestprotect.core.message.MessageType;
import me.selsarel.chestprotect.player.PlayerSession;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BossBarMessage extends AbstractMessage {

    final BarColor color;
    final BarStyle style;
    final String name;

    private final String messageId;
    private final int durationSeconds;

    public BossBarMessage(String messageId, boolean confirmed, String name, BarColor color, BarStyle style, int durationSeconds) {
        super(confirmed);
        this.durationSeconds = durationSeconds;
        this.messageId = messageId;
        this.color = color;
        this.style = style;
        this.name = name;
    }

    @Override
    public String getText() {
        return name;
    }

    @Override
    public MessageType getType() {
        return MessageType.BOSSBAR;
    }

    @Override
    public boolean contains(String query) {
        return name.contains(query);
    }

    @Override
    public String replaceText(@Nullable String[] search, @Nullable String[] replacements) {
        return StringUtils.replaceEach(name, search, replacements);
    }

    @Override
    public Object send(CommandSender target, String[] search, String[] replacements) {
        // Players go through sendActionBar2; a non-player target with a
        // confirmed message gets the usage text instead.
        if (target instanceof Player) {
            return sendActionBar2((Player) target, search, replacements);
        } else if (hasText()) {
            target.sendMessage(replaceText(search, replacements));
        }

        return null;
    }

    /**
     * The title ranges are ignored; a title request shows the same boss bar as an action-bar
     * request.
     */
    @Override
    public Object sendTitle2(Player player, String[] search, String[] replacements, int rangeMin, int rangeMax, int rangeIncrease) {
        return sendActionBar2(player, search, replacements);
    }

    @Override
    public Object sendActionBar2(Player target, String[] search, String[] replacements) {
        // Every viewer gets these same replacements, whichever player fun receives.
        return show(Collections.singleton(target), search, (Function<Player, String[]>) o -> replacements);
    }

    @Override
    public Object sendToAll(Collection target, @Nullable String[] search, @Nullable String[] replacements) {
        if (!hasText()) {
            return null;
        }

        // Non-player senders are dropped. If none remain, null is returned, so show's empty check
        // is never hit from here.
        Collection players = (Collection) target.stream().filter(commandSender -> commandSender instanceof Player).map(o -> (Player) o).collect(Collectors.toList());
        if (players.isEmpty()) {
            return null;
        }

        return show(players, search, (Function<Player, String[]>) o -> replacements);
    }

    @Override
    public boolean hasText() {
        return name.length() != 0;
    }

    @NotNull
    private BossBarHolder show(Collection players, String[] search, Function fun) {
        if (players.isEmpty()) {
            throw new IllegalStateException("players is empty");
        }

        // Only the first player's UUID goes into the key, so a group send uses one bar key. Adding
        // _ and the current language file name gives the same NamespacedKey that BossBarEntry
        // builds, so a bar still showing from an earlier send to that player is emptied first.
        String key = "msg_" + messageId + "_" + ((Player) players.iterator().next()).getUniqueId().toString();
        @Nullable BossBar bar = Bukkit.getBossBar(new NamespacedKey(PluginCore.getInstance().getPlugin(), key + "_" + PluginCore.getInstance().getMessages().getFileName()));
        if (bar != null) {
            bar.removeAll();
        }

        BossBarHolder entry = new BossBarHolder(key, players, (Predicate<PlayerSession>) o -> true);
        // A fresh group has no current key, so this update always builds the bars and sets their
        // titles and colour.
        entry.group.update(messageId, search, fun, color);

        // If setProgress was called on the holder within the 50 ms delay, running is false and no
        // countdown starts. Otherwise progress is reset to 1.0 and the timer begins.
        PluginCore.getScheduler().runTaskLater(() -> {
            if (entry.running) {
                entry.group.setProgress(1.0);

                //start timer
                entry.task = PluginCore.getScheduler().runTaskTimerAsynchronously(() -> {
                    if (!entry.running) {
                        return;
                    }

                    // Each tick removes 1/durationSeconds, clamped at 0. With durationSeconds 4,
                    // progress goes 1.0, 0.75, 0.5, 0.25, 0, so the holder is disposed on the
                    // fourth tick. A duration of 0 gives an infinite step and disposes on the
                    // first tick.
                    entry.group.setProgress(Math.max(0, entry.group.getProgress() - (1.0 / durationSeconds)));

                    //dispose if complete
                    if (entry.group.getProgress() <= 0) {
                        entry.dispose();
                    }
                }, 1, 1, TimeUnit.SECONDS);
            }
        }, 50, TimeUnit.MILLISECONDS);

        return entry;
    }
}
