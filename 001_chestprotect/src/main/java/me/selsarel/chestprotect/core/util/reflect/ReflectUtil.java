package me.selsarel.chestprotect.core.util.reflect;

import java.util.logging.Logger;

/**
 * Holds the logger that reflection failures are reported to.
 */
public final class ReflectUtil {
    private static Logger logger = Logger.getLogger("ChestProtect");

    private ReflectUtil() {
    }

    /**
     * The field is static, so the new logger applies to every later getLogger call.
     */
    public static void setLogger(Logger newLogger) {
        logger = newLogger;
    }

    public static Logger getLogger() {
        return logger;
    }
}
