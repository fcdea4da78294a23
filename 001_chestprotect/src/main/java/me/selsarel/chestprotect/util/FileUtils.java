/*
 * Static helper that collects all lines of a reader.
 */
package me.selsarel.chestprotect.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers for the config updater.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static List<String> readLines(BufferedReader reader) throws IOException {
        List<String> lines = new ArrayList<>();
        String line;
        // Stops at end of stream; lines come without their breaks, and the caller still owns and
        // closes the reader.
        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }
        return lines;
    }
}
