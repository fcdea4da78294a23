package me.selsarel.chestprotect.example;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 1: the plug-in loads, enables (config, language, database, listeners, commands, tasks) and disables cleanly. */
class StartTest {
    @Test
    void loadsEnablesAndDisablesCleanly() {
        String out = ExampleHost.run("join Alice\nas Alice /chestprotect help\ntick 40\nquit Alice\n");
        assertTrue(out.contains("[server] enabled ChestProtect"), out);
        assertFalse(out.contains("Unknown command"), out);
        assertFalse(out.contains("SEVERE"), out);
        assertFalse(out.contains("\n! "), out);
        assertTrue(out.endsWith("[server] disabled ChestProtect\n"), out);
    }
}
