/*
 * Turns keys into text, and offers static case helpers fixed to the English locale so results
 * don't change with the default locale.
 */
package me.selsarel.chestprotect.core.api.translator;

import java.util.Locale;

public interface Translator {

    static String toUpperCase(String text) {
        return text.toUpperCase(Locale.ENGLISH);
    }

    static String toLowerCase(String text) {
        return text.toLowerCase(Locale.ENGLISH);
    }

    String translate(String key);
}
