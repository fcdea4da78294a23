package me.selsarel.chestprotect.example;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

/** Protections, trusted players, flags and groups are kept in SQLite or MySQL over a restart, the cache file hourly; inactive players' protections are deleted. */
class StorageTest {
    /** Alice locks a chest and trusts Bob. */
    private static final String LOCK = "join Alice\njoin Bob\njoin Carol\nwait 100\n"
            + "place Alice CHEST world 100 64 100\nas Alice /chestprotect lock\nopen Alice world 100 64 100\nclose Alice\n"
            + "as Alice /chestprotect trust Bob\nopen Alice world 100 64 100\nclose Alice\n";
    /** Alice opens the flags menu of her chest (sneak + left click, then Flags). */
    private static final String FLAGS = "sneak Alice\nhit Alice world 100 64 100\nclick Alice 21\n";
    /** After the restart (the chest's chunk is still loaded, so it loads from the database at start) Carol is kept out, Bob gets in. */
    private static final String CHECK = "restart\nwait 100\n"
            + "open Carol world 100 64 100\nopen Bob world 100 64 100\nclose Bob\n";

    @Test
    void protectionWithTrustedPlayerFlagAndGroupSurvivesRestart() {
        String groups = "as Alice /chestprotect menu\nclick Alice 33\n";
        // Slot 12 of the flags menu toggles the hologram. Groups slot 47 starts the chat prompt
        // for the group's name.
        String out = after(ExampleHost.run(LOCK + FLAGS + "click Alice 12\nclose Alice\nsneak Alice\n"
                + groups + "click Alice 47\nchat Alice friends\nclose Alice\n" + CHECK + FLAGS + "close Alice\nsneak Alice\n" + groups));
        assertTrue(out.contains("[Carol] denied: open"), out);
        assertTrue(out.contains("[Bob] opened: Chest"), out);
        assertTrue(out.contains("Hologram: enabled"), out);
        assertTrue(out.contains("BOOKSHELF x1 friends"), out);
    }

    @Test
    void unlockedProtectionStaysGoneAfterRestart() {
        String out = after(ExampleHost.run(LOCK + "as Alice /chestprotect unlock\nopen Alice world 100 64 100\nclose Alice\n" + CHECK));
        assertFalse(out.contains("denied"), out);
        assertTrue(out.contains("[Carol] opened: Chest"), out);
    }

    /** Alice's locked chest at x 16 (chunk 1) becomes a double chest with one at x 15 (chunk 0), which then holds the protection. */
    @Test
    void doubleChestAcrossChunkBorderStaysProtectedAfterRestart() {
        // The half at x 15 lies in chunk 0 and the half at x 16 in chunk 1, as 15 / 16 = 0 and 16
        // / 16 = 1.
        String out = after(ExampleHost.run("join Alice\njoin Carol\nwait 100\nplace Alice CHEST world 16 64 100\n"
                + "place Alice CHEST world 15 64 100\nwait 200\nrestart\nwait 200\nopen Carol world 15 64 100\n"));
        // Carol tries the half in chunk 0, which now holds the protection.
        assertTrue(out.contains("[Carol] denied: open"), out);
    }

    @Test
    void inactivePlayersProtectionsAreDeletedActiveOnesStay() throws IOException {
        File folder = Files.createTempDirectory("storage").toFile();
        Path cache = folder.toPath().resolve("plugins/ChestProtect/Data/playercache.json");
        StringBuilder out = new StringBuilder();
        // Chunk 6 6 holds 100 64 100, and chunk 8 8 holds 130 64 130 (100 / 16 = 6, 130 / 16 = 8),
        // so both protections load from the database when looked at after the restart.
        ExampleHost.run(LOCK + "place Bob CHEST world 130 64 130\nas Bob /chestprotect lock\nopen Bob world 130 64 130\nclose Bob\n"
                + "quit Alice\nunload world 6 6\nunload world 8 8\nrestart\njoin Carol\nwait 500\n"
                + "look world 100 64 100\nlook world 130 64 130\nwait 500\n"
                + "open Carol world 100 64 100\nclose Carol\nopen Carol world 130 64 130\n", folder, line -> {
            // Between stop and start of the restart: Alice was last seen 40 days ago (offline-days is 30), Bob just now.
            if (line.equals("[server] disabled ChestProtect") && out.indexOf(line) < 0) backdate(cache, "Alice", 40);
            // out does not yet hold this line on the first disable, so only the restart backdates
            // Alice; the final disable does not.
            out.append(line).append('\n');
        });
        String after = after(out.toString());
        // Alice's protection was deleted, so Carol opens her chest; Bob's still keeps Carol out.
        assertTrue(after.contains("[Carol] opened: Chest"), after);
        assertTrue(after.contains("[Carol] denied: open"), after);
    }

    /** The cache file (with the group id counter) is saved every hour while the server runs, not only on disable. */
    @Test
    void cacheIsSavedHourly() throws IOException {
        File folder = Files.createTempDirectory("storage").toFile();
        Path cache = folder.toPath().resolve("plugins/ChestProtect/Data/cache.json");
        List<String> saved = new ArrayList<>();
        ExampleHost.run("join Alice\nas Alice /chestprotect menu\nclick Alice 33\nclick Alice 47\nchat Alice friends\n", folder, line -> {
            // The callback sees every output line, and the task runs only once the new group shows
            // in the menu.
            if (!line.contains("BOOKSHELF x1 friends")) return;
            try {
                hourlyTask().run(); // what the hour brings; the file is not written before the disable otherwise
                saved.add(Files.readString(cache));
            } catch (ReflectiveOperationException | IOException e) {
                throw new IllegalStateException(e);
            }
        });
        // Exactly one save was captured, and it holds the group counter.
        assertTrue(saved.size() == 1 && saved.get(0).contains("\"group\":2"), saved.toString());
    }

    /** The plug-in's started repeating task with a period of one hour (the plug-in's classes are in its own class loader). */
    private static Runnable hourlyTask() throws ReflectiveOperationException {
        Class<?> core = Bukkit.getPluginManager().getPlugin("ChestProtect").getClass().getClassLoader().loadClass("me.selsarel.chestprotect.core.PluginCore");
        Object scheduler = core.getMethod("getTaskScheduler").invoke(core.getMethod("getInstance").invoke(null));
        Field tasks = scheduler.getClass().getDeclaredField("asyncTasks");
        tasks.setAccessible(true);
        for (Object task : (Collection<?>) tasks.get(scheduler)) {
            // A non-null future means the task was started. The period must equal the Long
            // 3,600,000, so getPeriod has to return a long for equals to hold.
            if (task.getClass().getField("future").get(task) != null && task.getClass().getMethod("getPeriod").invoke(task).equals(TimeUnit.HOURS.toMillis(1))) {
                return (Runnable) task;
            }
        }
        throw new AssertionError("no hourly task was started");
    }

    @Test
    void mysqlRoundTrip() throws IOException {
        // Without a local server the test is skipped, not failed.
        assumeTrue(reachable(), "no MySQL/MariaDB server on 127.0.0.1:3306");
        File folder = mysqlFolder("3306");
        String out = after(run(folder, LOCK + CHECK));
        assertTrue(out.contains("[Carol] denied: open"), out);
        assertTrue(out.contains("[Bob] opened: Chest"), out);
    }

    @Test
    void unreachableDatabaseStopsTheEnable() throws IOException {
        // Nothing listens on port 1, so the connection fails during the enable.
        String out = run(mysqlFolder("1"), "join Alice\n");
        assertTrue(out.contains("Error while initializing database"), out);
        assertFalse(out.contains("[server] enabled ChestProtect"), out);
    }

    /** A server folder whose config points the plug-in at MySQL on 127.0.0.1:PORT with its own table prefix. */
    private static File mysqlFolder(String port) throws IOException {
        File folder = Files.createTempDirectory("storage").toFile();
        run(folder, "");
        Path config = folder.toPath().resolve("plugins/ChestProtect/config.yml");
        // The table prefix gets System.nanoTime, so each run writes to fresh tables on a shared
        // server.
        String text = Files.readString(config).replace("mysql: {enabled: false", "mysql: {enabled: true")
                .replace("port: '3306'", "port: '" + port + "'").replace("table-prefix: chestprotect_", "table-prefix: t" + System.nanoTime() + "_");
        // Guards against the default config text not matching, as replace would then leave MySQL
        // switched off without any error.
        assertTrue(text.contains("mysql: {enabled: true") && text.contains("port: '" + port + "'"), text);
        Files.writeString(config, text);
        return folder;
    }

    private static void backdate(Path playerCache, String name, int days) {
        try {
            JsonArray players = JsonParser.parseString(Files.readString(playerCache)).getAsJsonArray();
            for (JsonElement player : players) {
                if (name.equals(player.getAsJsonObject().get("name").getAsString())) {
                    // 24L keeps the sum in long: 40 days is 3,456,000,000 ms, past the int maximum
                    // of 2,147,483,647.
                    player.getAsJsonObject().addProperty("lastSeen", System.currentTimeMillis() - days * 24L * 60 * 60 * 1000);
                }
            }
            Files.writeString(playerCache, players.toString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean reachable() {
        try (Socket socket = new Socket()) {
            // The connect gives up after 500 ms.
            socket.connect(new InetSocketAddress("127.0.0.1", 3306), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static String run(File folder, String script) throws IOException {
        StringBuilder out = new StringBuilder();
        ExampleHost.run(script, folder, line -> out.append(line).append('\n'));
        return out.toString();
    }

    /** The output after the (last) restart. */
    private static String after(String out) {
        int at = out.lastIndexOf("[server] enabled ChestProtect");
        // With no enable line, the whole output is returned, so a failed start stays visible in
        // the message.
        return at < 0 ? out : out.substring(at);
    }
}
