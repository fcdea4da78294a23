package me.selsarel.chestprotect.example;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Runs a script through the example host and checks its output; shared by the tests. */
final class Scripts {
    private Scripts() {
    }

    /** Runs the script; the plug-in must have enabled and no line may have failed. */
    static String run(String script) {
        String out = ExampleHost.run(script);
        assertTrue(out.contains("[server] enabled ChestProtect"), out);
        // A failed script line is reported at a line start beginning with "! ".
        assertFalse(out.contains("\n! "), out);
        return out;
    }

    /** Runs the script after a first start in which config.yml's text {@code from} was replaced by {@code to}. */
    static String runWithConfig(String from, String to, String script) throws IOException {
        File folder = Files.createTempDirectory("chestprotect-config").toFile();
        // The empty first run only writes the default config into the folder; its output is
        // dropped.
        ExampleHost.run("", folder, line -> { });
        Path config = folder.toPath().resolve("plugins/ChestProtect/config.yml");
        // replace changes every occurrence, and if from is not found the config stays as it was,
        // without any error.
        Files.writeString(config, Files.readString(config).replace(from, to));
        StringBuilder out = new StringBuilder();
        ExampleHost.run(script, folder, line -> out.append(line).append('\n'));
        return out.toString();
    }

    /**
     * The failure message is built only when a text is missing.
     */
    static void has(String out, String... texts) {
        for (String text : texts) {
            assertTrue(out.contains(text), () -> "missing '" + text + "' in:\n" + out);
        }
    }
}
