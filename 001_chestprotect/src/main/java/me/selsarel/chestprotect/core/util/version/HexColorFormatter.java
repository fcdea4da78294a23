/*
 * Turns {#RRGGBB} tags into Bungee hex colour codes, then hands the text to the base class for its
 * & codes.
 */
package me.selsarel.chestprotect.core.util.version;

import java.util.regex.Matcher;

import me.selsarel.chestprotect.core.util.color.ColorPatterns;

import net.md_5.bungee.api.ChatColor;

/**
 * Colour translation that also turns "{#RRGGBB}" into hex colours.
 */
public class HexColorFormatter extends VersionInfo {

    public HexColorFormatter(ServerVersion version) {
        super(version);
    }

    @Override
    public String translate(String text) {
        Matcher matcher = ColorPatterns.HEX_PATTERN.matcher(text);
        StringBuilder builder = new StringBuilder();
        while (matcher.find()) {
            // Drops the braces: "{#12ab34}" gives "#12ab34" for ChatColor.of.
            String hex = matcher.group().substring(1, 8);
            // quoteReplacement keeps the colour text literal, so appendReplacement reads no group
            // references in it.
            matcher.appendReplacement(builder, Matcher.quoteReplacement(ChatColor.of(hex).toString()));
        }
        matcher.appendTail(builder);
        // Hex tags go first, so the & translation runs on text already free of them.
        return super.translate(builder.toString());
    }
}
