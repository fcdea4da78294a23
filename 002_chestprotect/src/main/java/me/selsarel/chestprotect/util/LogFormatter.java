/*
 * Formats java.util.logging records as single lines stamped with the record's time in the supplied
 * date pattern.
 */
package me.selsarel.chestprotect.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Writes log records as "[date] message" lines.
 */
public class LogFormatter extends Formatter {
    private final SimpleDateFormat format;

    public LogFormatter(SimpleDateFormat format) {
        this.format = format;
    }

    @Override
    public String format(LogRecord record) {
        // formatMessage fills in the record's parameters; the line separator ends each entry.
        return "[" + format.format(new Date(record.getMillis())) + "] " + formatMessage(record) + System.lineSeparator();
    }
}
