/*
 * Drives one start, a help command, 40 ticks, a restart and a quit through the example host, then
 * checks the output for two enables, the help text, no error markers and a final disable.
 */
package me.selsarel.chestprotect.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The plug-in loads, enables (config, language, database, listeners, commands, tasks) and disables cleanly. */
class StartTest {
    @Test
    void loadsEnablesAndDisablesCleanly() {
        String out = ExampleHost.run("join Alice\nas Alice /chestprotect help\ntick 40\nrestart\nquit Alice\n");
        // Splitting with limit -1 keeps the trailing empty piece, so n enable lines give n + 1
        // pieces; a count of two means one enable per start, before and after the restart.
        assertEquals(2, out.split("\\[server] enabled ChestProtect\n", -1).length - 1, out);
        assertTrue(out.lines().anyMatch(l -> l.startsWith("[Alice] ") && l.contains("/chestprotect lock")), out);
        assertFalse(out.contains("Unknown command") || out.contains("SEVERE") || out.contains("\n! "), out);
        assertTrue(out.endsWith("[server] disabled ChestProtect\n"), out);
    }
}
