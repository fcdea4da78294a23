/*
 * Funnels every message helper into sendMessage, which hands the key and the find and replace
 * arrays to the core's message store. send builds those arrays from a flat varargs list, and the
 * session, text and prefixed variants all end in send.
 */
package me.selsarel.chestprotect.listener;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.player.PlayerSession;

import org.bukkit.command.CommandSender;

/**
 * Message shortcuts of the listeners: each sends a language key, with optional "find, replace"
 * pairs, through the core's message store.
 */
public class Messages {

    public static void sendMessage(CommandSender sender, String key, String[] find, String[] replace) {
        PluginCore.getInstance().getDatabase().sendMessage(sender, key, find, replace);
    }

    public static void send(CommandSender sender, String key, String... pairs) {
        String[] find = new String[pairs.length / 2];
        String[] replace = new String[pairs.length / 2];

        // Pairs are split by position: ("%a", "1", "%b", "2") gives find [%a, %b] and replace [1,
        // 2]; an odd last value has no partner and is dropped.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            find[i / 2] = pairs[i];
            replace[i / 2] = pairs[i + 1];
        }

        sendMessage(sender, key, find, replace);
    }

    public static void send(PlayerSession session, String key, String... pairs) {
        send(session.getSender(), key, pairs);
    }

    public static void sendText(CommandSender sender, String key) {
        send(sender, key);
    }

    public static void sendPrefixed(CommandSender sender, String key) {
        send(sender, key);
    }
}
