/*
 * Static text helpers for chat, names and numbers, with no instances. Colour text passes through
 * the service colour translator: colorize produces section-sign codes, and toAmpersandCodes turns
 * them back into editable '&' and '{#rrggbb}' form. validateName chains colorize, stripping,
 * findInvalidChar, toAmpersandCodes and findSwearWord in a fixed order, and the first failure
 * decides the result. The swear-word set is shared static state: loadSwearWords fills it, and
 * findSwearWord and maskSwearWords read it.
 */
package me.selsarel.chestprotect.util;

import com.google.common.base.CharMatcher;
import com.google.common.base.Strings;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.core.messages.provider.player.Messages2;
import me.selsarel.chestprotect.internal.messages.Language;
import me.selsarel.chestprotect.internal.messages.context.ValidationResult;
import me.selsarel.chestprotect.internal.messages.context.ValidationStatus;
import me.selsarel.chestprotect.api.framework.player.PlayerData;

import net.md_5.bungee.api.ChatColor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TextUtils {
    /**
     * Besides letters (and digits when allowed), these are the only single characters
     * findInvalidChar accepts in a name.
     */
    private static final Set<String> allowedNameSymbols = new HashSet<>(Arrays.asList("_", "-", "%", "'", ".", "!", "?"));
    private static final Set<String> swearWords = new HashSet<>();
    private static final TreeMap<Integer, String> romanNumerals = new TreeMap<>();
    /**
     * Matches '&' followed by a letter K through R in either case, the format codes. Colour
     * digits, a-f and hex forms do not match.
     */
    private static final Pattern colorCodePattern = Pattern.compile("(?i)&[K-R]");

    static {
        // Subtractive pairs such as 900 and 4 are keys of their own, so repeatedly taking the
        // largest key not above the number yields standard numerals.
        romanNumerals.put(1000, "M");
        romanNumerals.put(900, "CM");
        romanNumerals.put(500, "D");
        romanNumerals.put(400, "CD");
        romanNumerals.put(100, "C");
        romanNumerals.put(90, "XC");
        romanNumerals.put(50, "L");
        romanNumerals.put(40, "XL");
        romanNumerals.put(10, "X");
        romanNumerals.put(9, "IX");
        romanNumerals.put(5, "V");
        romanNumerals.put(4, "IV");
        romanNumerals.put(1, "I");
    }

    private TextUtils() {
    }

    public static @NotNull String toRoman(int number) {
        // For example, 14 has floor key 10, giving "X" plus toRoman(4). Since 4 is a key, the
        // recursion ends with "IV", for "XIV".
        Integer l = romanNumerals.floorKey(number);

        if (l != null && number != l) {
            return romanNumerals.get(l) + toRoman(number - l);
        }

        return romanNumerals.get(number);
    }

    public static String colorBar(float percentage, int size, char character, ChatColor primary, ChatColor secondary) {
        return colorBar(percentage, size, character, primary, secondary, false);
    }

    public static String colorBar(float percentage, int size, char character, ChatColor primary, ChatColor secondary, boolean reversed) {
        // Percentages above 100 are capped. The count is truncated, so 55 percent of 10 gives 5
        // primary and 5 secondary characters. Each character carries its own colour prefix.
        int theRealPercentage = (int) ((float) size * (Math.min(percentage, 100) / 100f));
        String primaryColored = Strings.repeat(primary + "" + character, theRealPercentage);
        String secondaryColored = Strings.repeat(secondary + "" + character, size - theRealPercentage);
        return reversed ? secondaryColored + primaryColored : primaryColored + secondaryColored;
    }

    public static void loadSwearWords(final @NotNull Language language) {
        swearWords.clear();

        List<String> list = language.findList("swear-words");
        if (list == null) return;

        for (String word : list) {
            // Spaces are removed and the word is lowercased in English so entries compare with the
            // lowercased, space-split words of findSwearWord and maskSwearWords. Entries left
            // empty are skipped.
            String hm = word.replace(" ", "");
            if (hm.length() == 0) continue;
            swearWords.add(toLower(hm));
        }
    }

    public static String joinWords(String[] words) {
        if (words.length == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        for (String word : words) {
            if(word == null) {
                continue;
            }

            sb.append(word).append(" ");
        }

        return sb.toString();
    }

    public static String toAmpersandCodes(@Nullable final String input) {
        if (input == null) return null;
        String output = ChestProtect2.getServices().getColorTranslator().translate(input);

        // hex colors (§x§r§r§g§g§b§b) become {#rrggbb}
        int start, end;
        // Each hex colour is '§x' followed by six '§' plus digit pairs. start is moved past the
        // '§x' and end marks 12 characters later.
        for (start = output.indexOf('\247' + "x"); start != -1; start = output.indexOf('\247' + "x", end)) {
            start += 2;
            end = start + 12;
            if (output.length() < end) {
                // If fewer than 12 characters remain, or the pairs are not all code pairs, the
                // search resumes from end, past this occurrence.
                continue;
            }

            char[] chars = output.toCharArray();
            boolean valid = true;

            // test if valid x code
            for (int i = start; i < end - 1; i += 2) {
                if (chars[i] != 167 || "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx".indexOf(chars[i + 1]) == -1) {
                    valid = false;
                    break;
                }
            }
            if (!valid) {
                continue;
            }

            // then replace
            String code = output.substring(start, end);
            // For example, §x§f§f§0§0§0§0 becomes {#ff0000}. Every identical occurrence is
            // replaced at once.
            output = output.replace('\247' + "x" + code, "{#" + code.replace("\247", "") + "}");
            // the replacement is shorter, so continue searching where it starts
            end = start - 2;
        }

        // Everything else
        char[] chars = output.toCharArray();
        // A second pass turns each remaining '§' plus code character into '&' and the lowercased
        // character, for example §A to &a. A '§' at the very end is left alone.
        for (int i = 0; i < chars.length - 1; ++i) {
            if (chars[i] != 167 || "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx".indexOf(chars[i + 1]) <= -1) {
                continue;
            }
            chars[i] = '&';
            chars[i + 1] = Character.toLowerCase(chars[i + 1]);
        }

        return new String(chars);
    }

    public static String joinWordsTrimmed(String[] words) {
        if (words.length == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        for (String word : words) {
            sb.append(word).append(" ");
        }

        // Only the one trailing space is removed. Null entries are appended as the text "null".
        return sb.substring(0, sb.length() - 1);
    }

    public static String colorize(@Nullable final String input) {
        if (input == null) return null;
        return ChestProtect2.getServices().getColorTranslator().translate(input);
    }

    public static String stripColorCodes(final @Nullable String input) {
        return input == null ? null : colorCodePattern.matcher(input).replaceAll("");
    }

    public static boolean hasColorCode(@NotNull final String input) {
        return colorCodePattern.matcher(input).find();
    }

    public static String toUpper(final String source) {
        return source.toUpperCase(Locale.ENGLISH);
    }

    public static String toLower(final String source) {
        return source.toLowerCase(Locale.ENGLISH);
    }

    public static boolean isAlphanumeric(final String source) {
        return CharMatcher.javaLetterOrDigit().matchesAllOf(source);
    }

    public static boolean isAscii(final @NotNull String source) {
        return CharMatcher.ascii().matchesAllOf(source.replace(" ", ""));
    }

    /**
     * A single leading '*' is ignored and all whitespace is removed before checking. The first
     * character that is not a letter (or digit when allowDigits is set) and not in
     * allowedNameSymbols is returned. For example, "Bob1" with digits disallowed returns "1".
     */
    public static @Nullable String findInvalidChar(@NotNull String source, final boolean allowDigits) {
        if (source.startsWith("*")) {
            source = source.substring(1);
        }
        source = source.replaceAll("\\s", "");

        for (Character c : source.toCharArray()) {
            boolean valid = allowDigits ? CharMatcher.javaLetterOrDigit().matches(c) : CharMatcher.javaLetter().matches(c);
            String s = String.valueOf(c);

            if (!valid && !allowedNameSymbols.contains(s)) {
                return s;
            }
        }

        return null;
    }

    public static String maskSwearWords(String message) {
        StringBuilder result = new StringBuilder();

        // Words are compared case-insensitively but written back in their original case, each
        // followed by one space.
        for (String word : message.split(" ")) {
            if (swearWords.contains(TextUtils.toLower(word))) {
                result.append("****");
            } else {
                result.append(word);
            }

            result.append(" ");
        }

        return result.toString();
    }

    public static String findSwearWord(final String message) {
        // Returns the lowercased form of the first listed word. Splitting is only on single
        // spaces, so punctuation attached to a word prevents a match.
        for (String word : TextUtils.toLower(message).split(" ")) {
            if (swearWords.contains(word)) {
                return word;
            }
        }

        return null;
    }

    public static int toRgb(@NotNull final Color color) {
        // Packs the channels as 0xRRGGBB. For example, (255, 128, 0) gives 0xFF8000, which is
        // 16744448.
        return color.getRed() << 16 | color.getGreen() << 8 | color.getBlue();
    }

    public static @NotNull List<String> listOrNone(final @NotNull PlayerData player, @NotNull List<String> input) {
        // An empty input yields a one-element list holding the localised "none" text. Otherwise
        // the input list itself is rewritten as bullets.
        return input.isEmpty() ? Collections.singletonList(Messages2.get(player).getString("value.none")) : formatBullets(input);
    }

    public static @NotNull List<String> formatBullets(@NotNull List<String> input) {
        // Items are rewritten in place and the same list is returned, so the caller's list must
        // allow set.
        for (int i = 0; i < input.size(); i++) {
            input.set(i, " " + org.bukkit.ChatColor.DARK_GRAY + "- " + org.bukkit.ChatColor.GRAY + input.get(i));
        }

        return input;
    }

    public static @NotNull List<String> colorizeAll(@NotNull List<String> input) {
        for (int i = 0; i < input.size(); i++) {
            input.set(i, colorize(input.get(i)));
        }

        return input;
    }

    public static @NotNull ValidationResult validateName(@NotNull final String name, final boolean unicode, final boolean allowFormat, final int maxLength, final int maxLengthColors) {
        return validateName(name, unicode, allowFormat, maxLength, maxLengthColors, true, false);
    }

    public static @NotNull ValidationResult validateName(@NotNull String input, final boolean unicode, final boolean allowFormat, final int maxLength, final int maxLengthColors, final boolean allowDigits, final boolean checkAlphanumeric) {
        final String inputColorized = colorize(input);
        final String noColors = org.bukkit.ChatColor.stripColor(inputColorized);

        // When colour is not allowed, any code that the translator turns into colour makes the
        // stripped text differ from the raw input.
        if (!unicode && !input.equals(noColors)) {
            // e.g. §rÖÖÖ "ÖÖÖ"
            return new ValidationResult(ValidationStatus.FAILURE, "general.name.color", null, null, false);
        }

        if (!allowFormat && hasColorCode(input)) {
            // e.g. &nTestName
            return new ValidationResult(ValidationStatus.FAILURE, "general.name.format", null, null, false);
        }

        // The emptiness check ignores spaces, so a name made only of codes and spaces fails here.
        String test = noColors.replace(" ", "");

        // invisible name? also applies to the ones with color codes only
        if (test.length() == 0) {
            return new ValidationResult(ValidationStatus.FAILURE, "general.name.empty", null, null, false);
        }

        // The character check runs only when checkAlphanumeric is false. A digit that is found
        // selects the number message rather than the character message.
        if (!checkAlphanumeric) {
            String invalid = findInvalidChar(noColors, allowDigits);

            if (invalid != null) {
                return Character.isDigit(invalid.charAt(0)) ?
                        new ValidationResult(ValidationStatus.FAILURE, "general.name.number", new String[]{"{invalid}"}, new String[]{invalid}, false) :
                        new ValidationResult(ValidationStatus.FAILURE, "general.name.character", new String[]{"{invalid}"}, new String[]{invalid}, false);
            }
        }

        // This limit counts visible characters only. The next check measures the '&' form, where
        // each code adds two characters and a hex colour adds nine.
        if (noColors.length() > maxLength) {
            return new ValidationResult(ValidationStatus.FAILURE, "general.name.length", new String[]{"{max}", "{input}"}, new String[]{"" + maxLength, "" + input.length()}, false);
        }

        if (toAmpersandCodes(inputColorized).length() > maxLengthColors) {
            return new ValidationResult(ValidationStatus.FAILURE, "general.name.length", new String[]{"{max}", "{input}"}, new String[]{"" + maxLength, "" + input.length()}, false);
        }

        // The swear-word check comes last, so it is reached only by names that pass every format
        // and length rule.
        String swearWord = TextUtils.findSwearWord(noColors);

        if (swearWord != null) {
            return new ValidationResult(ValidationStatus.FAILURE, "general.swear-word", new String[]{"{word}"}, new String[]{swearWord}, false);
        }

        return new ValidationResult(true);
    }

    public static boolean isInteger(String str) {
        try {
            // A null string, overflow beyond int range or any non-digit text all end in
            // NumberFormatException and return false.
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    public static void addLowerCase(@NotNull Iterable<?> source, @NotNull Collection<String> target) {
        for (Object object : source) {
            // Null elements are skipped, and every other element is stored as its lowercased
            // toString.
            if (object == null) {
                continue;
            }

            target.add(toLower(object.toString()));
        }
    }

    public static List<String> toLowerCaseAll(@NotNull List<String> list) {
        // The list is changed in place and returned, so it must be mutable.
        list.replaceAll(TextUtils::toLower);
        return list;
    }
}
