/*
 * Wraps one Bukkit boss bar that a single player sees: created green and solid, retitled from that
 * player's language text, and hidden from its viewers on remove.
 */
package me.selsarel.chestprotect.core.message.display.bar;

import me.selsarel.chestprotect.core.PluginCore;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

/**
 * A boss bar shown to one player, titled from a language key; progress runs from 1 to 0.
 */
public class ProgressBar {
    private final BossBar bar;
    private final Player player;

    private ProgressBar(String id, Player player) {
        this.player = player;
        this.bar = Bukkit.createBossBar(id, BarColor.GREEN, BarStyle.SOLID);
        this.bar.addPlayer(player);
    }

    public static ProgressBar create(String id, Player player) {
        return new ProgressBar(id, player);
    }

    public void setTitle(String key, @Nullable String[] find, @Nullable String[] replace, @Nullable String fallback) {
        // The title is looked up for this player; replacements are applied only when find is
        // given.
        String title = PluginCore.getInstance().getDatabase().getString(player, key);
        bar.setTitle(find == null ? title : StringUtils.replaceEach(title, find, replace));
    }

    public void setProgress(double progress) {
        // Clamps to 0..1, the range the boss bar accepts: 1.3 becomes 1 and -0.2 becomes 0.
        bar.setProgress(Math.max(0, Math.min(1, progress)));
    }

    /**
     * Hides the bar from every player it was shown to.
     */
    public void remove() {
        bar.removeAll();
    }
}
