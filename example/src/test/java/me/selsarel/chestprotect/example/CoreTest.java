package me.selsarel.chestprotect.example;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Config and language files load, survive a reload and a restart. */
class CoreTest {
    /**
     * Both tests look for this answer, since exit with no mode always prints it.
     */
    private static final String NO_MODE = "[Alice] [ChestProtect] You are in no mode.";

    /** The chat language comes from Language/en-US.yml with its prefix, and a reload loads it again. */
    @Test
    void reloadKeepsConfigAndLanguage() {
        String out = ExampleHost.run("join Alice\ntick 5\nas Alice /chestprotect exit\nas console /chestprotect admin reload\n"
                + "as Alice /chestprotect exit\n");
        int reloaded = out.indexOf("Config and language successfully reloaded.");
        // The no-mode line must appear before the reload message and again after it. That shows
        // the language still answers once reloaded.
        assertTrue(out.indexOf(NO_MODE) >= 0 && reloaded > out.indexOf(NO_MODE), out);
        assertTrue(out.indexOf(NO_MODE, reloaded) > reloaded, out);
        // A reload must log no warning or severe line.
        assertFalse(out.contains("[log] WARNING") || out.contains("SEVERE"), out);
    }

    /** After a restart the files written to the data folder are read back without warnings. */
    @Test
    void restartReadsWrittenFiles() {
        String out = ExampleHost.run("join Alice\nrestart\ntick 5\nas Alice /chestprotect exit\n");
        assertTrue(out.contains(NO_MODE), out);
        // "\n! " marks a script command that threw. Reading files back after a restart must cause
        // none.
        assertFalse(out.contains("[log] WARNING") || out.contains("SEVERE") || out.contains("\n! "), out);
    }
}
