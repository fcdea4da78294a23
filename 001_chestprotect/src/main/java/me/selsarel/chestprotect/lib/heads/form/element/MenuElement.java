/*
 * Abstract base for one configured menu element, holding its key, display name, enabled flag,
 * element type, sound settings, lower-cased attribute map, optional click action and a mutable
 * valid flag. Subclasses decide whether the element is dynamic and which IntSet item provider it
 * exposes. The attribute getters lower-case the key before lookup and fall back to a default when
 * the key is absent or holds the wrong kind of value. The static expandLines helper rewrites a
 * lore list in place so that one placeholder line becomes several lines.
 */
package me.selsarel.chestprotect.lib.heads.form.element;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.api.translator.Translator;
import me.selsarel.chestprotect.util.NameUtils;
import me.selsarel.chestprotect.compat.intset.IntSet;

import net.md_5.bungee.api.ChatColor;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MenuElement {

    public final String key;
    public final String displayName;
    public final boolean enabled;
    public final ElementType type;
    /**
     * playSound casts slots 1 and 2 with (float), so those slots must hold Float values (for
     * example 0f), not Double. A null in slot 0 means the element plays no sound.
     */
    public final Object[] soundData; // [0] => Sound, [1] => Volume, [2] => Pitch
    protected final Map<String, Object> attributes;
    @Nullable
    public final Consumer clickAction;
    protected final boolean cloneStack;
    /**
     * Not final because ItemElement's constructor clears it when the material cannot be resolved,
     * and setValid lets callers change it later.
     */
    protected boolean valid;

    public MenuElement(@NotNull ElementType type, String key, @NotNull String displayName, boolean enabled, boolean valid,
                       @Nullable Map<String, Object> attributes, @Nullable Consumer clickAction, boolean cloneStack, Object[] soundData) {
        this.type = type;
        this.cloneStack = cloneStack;
        this.enabled = enabled;
        this.key = key;
        this.clickAction = clickAction;
        this.displayName = displayName;
        // A null map becomes the immutable Collections.emptyMap(), so calling setAttribute on such
        // an element throws UnsupportedOperationException.
        this.attributes = attributes == null ? Collections.emptyMap() : attributes;
        this.valid = valid;
        this.soundData = soundData;
    }

    public abstract boolean isDynamic();

    /**
     * Expand a line into the given line replacements, based on {@code replacement}.
     *
     * @param lore         lore
     * @param replacement  replacement to replace with
     * @param replacements the replacements that will be inserted at that line
     */
    public static void expandLines(List<String> lore, String replacement, @Nullable List<String> replacements) {
        // With no replacement lines, every occurrence of the placeholder in every lore line
        // becomes the "value.none" message, and the line count stays the same.
        if (replacements == null || replacements.isEmpty()) {
            if (!lore.isEmpty()) {
                lore.replaceAll(str -> StringUtils.replace(str, replacement, PluginCore.getInstance().getGuiManager().getMessage("value.none")));
            }

            // skip this function, we only want to replace stuff
            // in the lore
            return;
        }

        // Only the first line that contains the placeholder is expanded; the break below stops the
        // scan. Any text after the placeholder on that line is dropped.
        for (int i = 0; i < lore.size(); i++) {
            final String str = lore.get(i);
            final int index = str.indexOf(replacement);
            if (index == -1) {
                continue;
            }

            final List<String> newLore = new ArrayList<>();
            final String before = str.substring(0, index);

            // The matched line is removed first and the new lines are then inserted at the same
            // index i, so they take its place in the lore.
            lore.remove(i);
            String first = replacements.get(0);
            newLore.add(before + first);

            // The indent is measured on the colour-stripped line. For example "§aOwners: %o%" has
            // the placeholder at raw index 10 but at stripped index 8, so with replacements
            // ["a","b"] the lines become "§aOwners: a" and "        b", with eight spaces before
            // the b.
            final String space = StringUtils.repeat(" ", ChatColor.stripColor(str).indexOf(replacement));
            for (int replIndex = 1; replIndex < replacements.size(); replIndex++) {
                newLore.add(space + replacements.get(replIndex));
            }

            lore.addAll(i, newLore);
            break;
        }
    }

    public final Map<String, Object> getAttributes() {
        return attributes;
    }

    public final boolean hasAttribute(@NotNull String key) {
        // Looks up by Translator.toLowerCase while the getters and setAttribute use
        // NameUtils.toLower.
        return attributes.containsKey(Translator.toLowerCase(key));
    }

    /**
     * Returns defaultValue both when the key is missing and when it maps to something that is not
     * a Number. getLong and getInt below return 0 in those cases.
     */
    public final double getDouble(@NotNull String key, double defaultValue) {
        key = NameUtils.toLower(key);
        Object obj = attributes.get(key);
        return (obj instanceof Number ? ((Number) obj).doubleValue() : defaultValue);
    }

    /**
     * The key used to identify this element
     *
     * @return key
     */
    public @NotNull
    String getKey() {
        return key;
    }

    public final long getLong(String key) {
        key = NameUtils.toLower(key);
        Object obj = attributes.get(key);
        return (obj instanceof Number ? ((Number) obj).longValue() : 0);
    }

    public final int getInt(String key) {
        key = NameUtils.toLower(key);
        Object obj = attributes.get(key);
        return (obj instanceof Number ? ((Number) obj).intValue() : 0);
    }

    /**
     * @return the item provider of this element
     */
    public abstract @NotNull
    IntSet getItemProvider();

    public final String getString(String key) {
        // A missing key gives the empty string. Any other stored value is turned into text with
        // toString.
        return attributes.getOrDefault(NameUtils.toLower(key), "").toString();
    }

    public final boolean isValid() {
        return valid;
    }

    public final void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * Play the configured sound for this item for a {@link Player}
     *
     * @param player player to play the sound to
     */
    public final void playSound(Player player) {
        // If slot 0 is null, nothing is played and slots 1 and 2 are never read.
        if (soundData[0] != null) {
            player.playSound(player.getLocation(), (Sound) soundData[0], (float) soundData[1], (float) soundData[2]);
        }
    }

    public final void setAttribute(@NotNull String key, @NotNull Object object) {
        this.attributes.put(NameUtils.toLower(key), object);
    }

    public String getDisplayName() {
        return this.displayName;
    }

}
