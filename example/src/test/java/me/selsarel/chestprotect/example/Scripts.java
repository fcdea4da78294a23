package me.selsarel.chestprotect.example;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Runs a script through the example host and checks its output; shared by the tests. */
final class Scripts {
    private Scripts() {
    }

    /** Runs the script; the plug-in must have enabled and no line may have failed. */
    static String run(String script) {
        String out = ExampleHost.run(script);
        assertTrue(out.contains("[server] enabled ChestProtect"), out);
        assertFalse(out.contains("\n! "), out);
        return out;
    }

    static void has(String out, String... texts) {
        for (String text : texts) {
            assertTrue(out.contains(text), () -> "missing '" + text + "' in:\n" + out);
        }
    }
}
