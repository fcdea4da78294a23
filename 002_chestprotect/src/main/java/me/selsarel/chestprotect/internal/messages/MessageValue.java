/*
 * Wraps a raw message value string and parses it as an int on demand.
 */
package me.selsarel.chestprotect.internal.messages;

import me.selsarel.chestprotect.framework.ChestProtect2;

public class MessageValue {

    private final String value;

    public MessageValue(String value) {
        this.value = value;
    }

    public int parseOrDefault(int def) {
        try {
            return Integer.parseInt(this.value);
        } catch (IllegalArgumentException ex) {
            ChestProtect2.logError("[Messages] Invalid value: " + this.value + " Expected: Number - THIS IS NOT A PLUGIN ISSUE.");
            return def;
        }
    }

    public String getValue() {
        return value;
    }
}
