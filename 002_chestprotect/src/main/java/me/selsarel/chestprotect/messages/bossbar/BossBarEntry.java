/*
 * Pairs a BossBarMessage definition with a server boss bar keyed by plugin namespace, group key
 * and language file name. Any bar already under that key loses its players, and the new bar starts
 * with an empty title.
 */
package me.selsarel.chestprotect.messages.bossbar;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.language.Language;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.boss.BossBar;

public class BossBarEntry {

    public final NamespacedKey key;
    public final BossBar bar;

    final BossBarMessage definition;

    public BossBarEntry(String key, Language language, BossBarMessage definition, double progress) {
        this.definition = definition;

        this.key = new NamespacedKey(PluginCore.getInstance().getPlugin(), key + "_" + language.getFileName());

        BossBar bossBar = Bukkit.getBossBar(this.key);
        if (bossBar != null) {
            bossBar.removeAll();
        }

        bar = Bukkit.createBossBar(this.key, "", definition.color, definition.style);
        bar.setProgress(progress);
    }
}
