package me.selsarel.chestprotect.example;

import static me.selsarel.chestprotect.example.Scripts.has;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import org.bukkit.boss.KeyedBossBar;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

/** Config and language files load, survive a reload and a restart. */
class CoreTest {
    private static final String NO_MODE = "[Alice] [ChestProtect] You are in no mode.";

    /** The chat language comes from Language/en-US.yml with its prefix, and a reload loads it again. */
    @Test
    void reloadKeepsConfigAndLanguage() {
        String out = ExampleHost.run("join Alice\ntick 5\nas Alice /chestprotect exit\nas console /chestprotect admin reload\n"
                + "as Alice /chestprotect exit\n");
        int reloaded = out.indexOf("Config and language successfully reloaded.");
        assertTrue(out.indexOf(NO_MODE) >= 0 && reloaded > out.indexOf(NO_MODE), out);
        assertTrue(out.indexOf(NO_MODE, reloaded) > reloaded, out);
        assertFalse(out.contains("[log] WARNING") || out.contains("SEVERE"), out);
    }

    /** After a restart the files written to the data folder are read back without warnings. */
    @Test
    void restartReadsWrittenFiles() {
        String out = ExampleHost.run("join Alice\nrestart\ntick 5\nas Alice /chestprotect exit\n");
        assertTrue(out.contains(NO_MODE), out);
        assertFalse(out.contains("[log] WARNING") || out.contains("SEVERE") || out.contains("\n! "), out);
    }

    /** A boss bar message (#b# in the language file) shown again replaces the first bar, and the new bar runs its full 2 s. */
    @Test
    void bossBarShownAgainReplacesTheFirst() throws IOException {
        standin.StandIns.PLUGINS.put("Bars", Bars.class.getName());
        File folder = Files.createTempDirectory("chestprotect-bossbar").toFile();
        Path language = folder.toPath().resolve("plugins/ChestProtect/Language/en-US.yml");
        Files.createDirectories(language.getParent());
        Files.writeString(language, "chestprotect:\n  message:\n    exit:\n      none: '#b#[config]time:2[/config]You are in no mode.'\n");
        StringBuilder out = new StringBuilder();
        ExampleHost.run("plugin Bars\njoin Alice\nas Alice /chestprotect exit\ntick 20\nas Alice /chestprotect exit\nstand Bars Alice\n"
                + "tick 30\nstand Bars Alice\ntick 40\nstand Bars Alice\n", folder, line -> out.append(line).append('\n'));
        has(out.toString(), "[Alice] bossbar: You are in no mode.\n[Bars] Alice sees 1 boss bar(s)\n[Bars] Alice sees 1 boss bar(s)\n"
                + "[Bars] Alice sees 0 boss bar(s)\n");
    }

    /** A stand-in plug-in that counts the boss bars of the server that show to a player (`stand Bars NAME`). */
    public static class Bars extends JavaPlugin implements standin.StandIn {
        @Override
        public String run(String[] a) {
            Player player = getServer().getPlayerExact(a[0]);
            int seen = 0;
            for (Iterator<KeyedBossBar> bars = getServer().getBossBars(); bars.hasNext(); ) {
                if (bars.next().getPlayers().contains(player)) seen++;
            }
            return a[0] + " sees " + seen + " boss bar(s)";
        }
    }
}
