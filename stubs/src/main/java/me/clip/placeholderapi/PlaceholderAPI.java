// Stand-in for the PlaceholderAPI plug-in (no registry serves it): registered expansions expand %identifier_params%
// in text; the run asks with: stand PlaceholderAPI parse PLAYER TEXT...
package me.clip.placeholderapi;

import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandIn;

public class PlaceholderAPI extends JavaPlugin implements StandIn {
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");
    private static Map<String, PlaceholderExpansion> expansions = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public PlaceholderAPI() {
        expansions = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    }

    public static boolean registerExpansion(PlaceholderExpansion expansion) {
        return expansions.putIfAbsent(expansion.getIdentifier(), expansion) == null;
    }

    public static String setPlaceholders(Player player, String text) {
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuilder out = new StringBuilder();
        while (matcher.find()) {
            PlaceholderExpansion expansion = expansions.get(matcher.group(1));
            // This calls onPlaceholderRequest directly with the given player, whereas
            // PlaceholderAPI calls onRequest, whose default passes the online player or null to
            // onPlaceholderRequest.
            String value = expansion == null ? null : expansion.onPlaceholderRequest(player, matcher.group(2));
            matcher.appendReplacement(out, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        return matcher.appendTail(out).toString();
    }

    @Override
    public String run(String[] a) {
        return setPlaceholders(Bukkit.getPlayer(a[1]), String.join(" ", java.util.Arrays.copyOfRange(a, 2, a.length)));
    }
}
