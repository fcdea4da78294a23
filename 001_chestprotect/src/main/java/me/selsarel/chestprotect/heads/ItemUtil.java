/*
 * Static helpers that build inventory items from one string and read that string back. A material
 * name gives a plain item, and any other string gives a player head carrying that string as its
 * texture. They also add an enchantment glow and wrap text into lore lines. They keep no state of
 * their own.
 */
package me.selsarel.chestprotect.heads;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.util.NameUtils;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ItemUtil {

    /**
     * Level 70 of WATER_WORKER with the level cap ignored adds the enchantment shimmer. The meta
     * is changed in place and must still be applied to an item.
     */
    public static void addGlow(ItemMeta meta) {
        meta.addEnchant(Enchantment.WATER_WORKER, 70, true);
    }

    /**
     * Bukkit hands out a copy of the meta, so it is written back; the same stack is returned, now
     * changed.
     */
    public static ItemStack addGlow(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        meta.addEnchant(Enchantment.WATER_WORKER, 70, true);
        item.setItemMeta(meta);
        return item;
    }

    @NotNull
    public static ItemStack createItem(String name) {
        // The name is passed through NameUtils.toUpper and tried as a material first. Any name
        // that is not a material constant is taken as a head texture value.
        try { //material
            Material mat = Material.valueOf(NameUtils.toUpper(name));
            ItemStack item = new ItemStack(mat);
            return item;
        } catch (IllegalArgumentException ex) { //head
            ItemStack preColoredHead = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta headMeta = (SkullMeta) preColoredHead.getItemMeta();
            // Each call makes a profile with a fresh random UUID, carrying the texture under the
            // textures property.
            GameProfile profile = new GameProfile(UUID.randomUUID(), null);
            profile.getProperties().put("textures", new Property("textures", name));
            Field profileField;

            // The profile goes into the meta implementation's private profile field by reflection.
            // If that field is missing or inaccessible, the trace is printed and an untextured
            // head is returned.
            try {
                profileField = headMeta.getClass().getDeclaredField("profile");
                profileField.setAccessible(true);
                profileField.set(headMeta, profile);
            } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e1) {
                e1.printStackTrace();
            }

            preColoredHead.setItemMeta(headMeta);
            return preColoredHead;
        }
    }

    /**
     * A player head showing the skin at the URL.
     */
    public static ItemStack createSkullItem(String url) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        PluginCore.getPlatform().setSkinUrl(meta, url);
        head.setItemMeta(meta);
        return head;
    }

    /**
     * A stored item that is no item stream is read as an item name: a material or a head texture.
     */
    public static ItemStack fallbackItem(String value) {
        return createItem(value);
    }

    /**
     * Splits on single spaces and fills lines greedily. A word starts a new line when the current
     * line's length plus the word's would exceed max; colour codes count toward that length, the
     * joining space does not. Example with max 10 and hello big world: hello (5), then big fits
     * since 5+3=8, giving hello big (9), then world needs 9+5=14 and starts line two.
     */
    public static List wrapText(String text, int max) {
        String[] splitText = text.split(" ");
        List<String> global = new ArrayList<>();
        String latestColor = "";
        // Index of the last line; it starts at -1, and the isEmpty check keeps get(-1) from being
        // reached on the first word.
        int line = -1;

        for (String s : splitText) {
            String whitespace = "";

            // A token may still begin with tabs or other non-space whitespace. Each such character
            // becomes one space, kept only when the word opens a new line.
            for (char c : s.toCharArray()) {
                if (Character.isWhitespace(c)) {
                    whitespace += " ";
                } else {
                    break;
                }
            }

            s = s.trim();

            if (global.isEmpty() || global.get(line).length() + s.length() > max) {
                // A new line repeats the last colour code seen in earlier words, so colour carries
                // across wrap points.
                global.add(latestColor + whitespace + s);
                line++;
            } else {
                global.set(line, global.get(line) + " " + s);
            }

            String lastColorInString = ChatColor.getLastColors(s);

            if (!lastColorInString.isEmpty()) {
                latestColor = lastColorInString;
            }
        }

        return global;
    }

    /**
     * Reverses createItem's two forms. A missing item reads as PLAYER_HEAD and other items as
     * their material name. A head gives its first textures value, or its material name when it has
     * no profile or texture.
     */
    @NotNull
    public static String getHeadTexture(ItemStack item) {
        if (item == null) {
            return Material.PLAYER_HEAD.toString();
        }

        if (item.getType() != Material.PLAYER_HEAD) {
            return item.getType().toString();
        }

        SkullMeta headMeta = (SkullMeta) item.getItemMeta();
        Field profileField;

        try {
            // Reads the same private profile field that createItem writes.
            profileField = headMeta.getClass().getDeclaredField("profile");
            profileField.setAccessible(true);
            GameProfile profile = (GameProfile) profileField.get(headMeta);
            if (profile == null) return item.getType().toString();
            Iterator<Property> it = profile.getProperties().get("textures").iterator();
            if (!it.hasNext()) return item.getType().toString();
            return it.next().getValue();
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e1) {
            e1.printStackTrace();
            return item.getType().toString();
        }
    }

    /**
     * Each line is colour-translated and kept whole if its visible text fits; otherwise it splits
     * into at most two lines. Words fill the first line while its built length, colour codes and
     * trailing space included, is at most the limit, so the word that crosses the limit stays
     * there. All remaining words go to a second line that starts with the first line's last
     * colours. Example, limit 10, aaaa bbbb cccc dddd: at aaaa bbbb (10) the line still accepts
     * cccc, and dddd becomes line two.
     */
    public static List wrapLines(List<String> text, int maxCharsPerLine) {
        List<String> lore = new ArrayList<>();

        for (String line : text) {
            line = NameUtils.translateColors(line);
            String strippedChatColor = net.md_5.bungee.api.ChatColor.stripColor(line);
            String[] words = line.split(" ");
            if (strippedChatColor.length() <= maxCharsPerLine) {
                lore.add(line);
                continue;
            }

            StringBuilder previousLine = new StringBuilder();
            StringBuilder newLore = new StringBuilder();
            boolean internalBreak = false;

            for (String word : words) {
                word = word.replace(" ", "");
                if (previousLine.length() <= maxCharsPerLine && !internalBreak) {
                    if (previousLine.length() != 0) {
                        previousLine.append(word).append(" ");
                    } else {
                        if (line.startsWith(" ")) {
                            previousLine.append(" ").append(word).append(" ");
                        } else {
                            previousLine.append(word).append(" ");
                        }
                    }
                } else {
                    internalBreak = true;
                    if (newLore.length() != 0) {
                        newLore.append(word).append(" ");
                    } else {
                        newLore.append(ChatColor.getLastColors(previousLine.toString())).append(word).append(" ");
                    }
                }
            }

            // Lines keep their trailing space; the second line is added only if some word
            // overflowed.
            lore.add(previousLine.toString());
            String newLoreStr = newLore.toString();

            if (newLoreStr.length() != 0) {
                lore.add(newLoreStr);
            }
        }

        return lore;
    }

    /**
     * Unlike createItem there is no head fallback: a name that is not a material gives null. A
     * found material gets every ItemFlag, hiding its attributes, enchantments and other tooltip
     * parts.
     */
    @Nullable
    public static ItemStack createItemOrNull(String name) {
        ItemStack result;
        try { //material
            result = new ItemStack(Material.valueOf(NameUtils.toUpper(name)));
        } catch (IllegalArgumentException ex) {
            return null;
        }

        ItemMeta meta = result.getItemMeta();
        meta.addItemFlags(ItemFlag.values());
        result.setItemMeta(meta);
        return result;
    }
}
