/*
 * Name and text helpers: validating user-chosen names, censoring chat against a swear-word list,
 * converting colour codes, building progress bars and Roman numerals, and formatting string lists.
 * The swear-word set is shared static state filled by loadSwearWords from the language messages
 * and read by censor, findSwearWord and isValidName, so it must be loaded before those calls can
 * find anything. isValidName chains the other helpers: it translates and strips colours, then runs
 * findInvalidChar, the two length limits and findSwearWord in that order, stopping at the first
 * failure.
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
import java.util.function.UnaryOperator;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.language.Language;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NameUtils {

  /**
   * Symbols that findInvalidChar accepts besides letters (and digits when allowed); entries are
   * single-character strings because lookups use String.valueOf(c).
   */
  private static final Set allowedSymbols = new HashSet<>(
      Arrays.asList("_", "-", "%", "'", ".", "!", "?"));
  /**
   * Holds lowercase, space-free entries; emptied and refilled by each loadSwearWords call and
   * matched against single space-separated words.
   */
  private static final Set swearWords = new HashSet<>();
  /**
   * Keyed by value; the TreeMap ordering lets toRoman find the largest value not above a number
   * with floorKey.
   */
  private static final TreeMap romanNumerals = new TreeMap<>();

  static {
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

  protected NameUtils() {
  }

  @NotNull
  public static String toRoman(int number) {
    // Greedy conversion: take the largest numeral not above number and recurse on the remainder;
    // 14 gives floorKey 10 ("X"), then 4 matches exactly ("IV"), so "XIV".
    Integer l = (Integer) romanNumerals.floorKey(number);

    if (l != null && number != l) {
      return romanNumerals.get(l) + toRoman(number - l);
    } else {
      return (String) romanNumerals.get(number);
    }
  }

  public static String progressBar(float i, int total, char string, ChatColor fillColor,
      ChatColor baseColor) {
    return progressBar(i, total, string, fillColor, baseColor, false);
  }

  public static String progressBar(float i, int total, char prog, ChatColor fillColor,
      ChatColor baseColor, boolean inverse) {
    // i is a percentage capped at 100 and the filled count is truncated: i = 45, total = 10 gives
    // 4 filled and 6 base characters.
    int i2 = (int) ((float) total * (Math.min(i, 100) / 100.0F));
    // Every character carries its own colour code, so the colours stay correct wherever the bar is
    // split or embedded.
    String string = fillColor + "" + prog;
    String string2 = baseColor + "" + prog;
    String substring = Strings.repeat(string, i2);
    String substring2 = Strings.repeat(string2, total - i2);
    // inverse puts the unfilled part first, so the bar fills from the right.
    return inverse ? substring2 + substring : substring + substring2;
  }

  public static void loadSwearWords(Language messages) {
    // Clearing first makes reloads drop words removed from the messages; a missing list leaves the
    // set empty.
    swearWords.clear();
    List<String> entries = (List<String>) messages.findList("swear-words");

    if (entries != null) {
      for (String entry : entries) {
        // Spaces are removed because matching works on single space-separated words, so a
        // multi-word entry becomes one joined token.
        entry = entry.replace(" ", "");

        if (entry.length() == 0) {
          continue;
        }

        swearWords.add(NameUtils.toLower(entry));
      }
    }
  }

  public static String joinWords(String[] split) {
    if (split.length == 0) {
      return "";
    }

    StringBuilder builder = new StringBuilder();

    // null entries are skipped, and every word, including the last, is followed by a space.
    for (String string : split) {
      if (string != null) {
        builder.append(string).append(" ");
      }
    }

    return builder.toString();
  }

  public static String toLegacyColors(@Nullable String string) {
    if (string == null) {
      return null;
    }

    string = translateColors(string);
    // Looks for the hex colour form: "§x" followed by six pairs of '§' and a code character,
    // twelve chars in all.
    int index = string.indexOf('§' + "x");

    while (index != -1) {
      int beginIndex = index + 2;
      int endIndex = beginIndex + 12;
      int nextIndex = endIndex;

      // A remainder too short to hold six pairs leaves the sequence unchanged, and the search
      // moves past it.
      if (string.length() >= endIndex) {
        char[] chars = string.toCharArray();
        boolean colored = true;

        for (int i = beginIndex; i < endIndex - 1; i += 2) {
          // Each pair must be '§' followed by a character from the same code set used below; one
          // bad pair skips the whole sequence.
          if (chars[i] != '§' || "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx".indexOf(chars[i + 1])
              == -1) {
            colored = false;
            break;
          }
        }

        if (colored) {
          String hex = string.substring(beginIndex, endIndex);
          // The six characters are collected without their '§' markers into a {#rrggbb} tag, so
          // "§x§f§f§0§0§0§0" becomes "{#ff0000}"; String.replace changes every identical
          // occurrence at once.
          string = string.replace('§' + "x" + hex, "{#" + hex.replace("§", "") + "}");
          // the replacement is shorter, so continue at the inserted tag
          nextIndex = index;
        }
      }

      index = string.indexOf('§' + "x", nextIndex);
    }

    final char[] def = string.toCharArray();

    for (int i = 0; i < def.length - 1; i++) {
      // Remaining '§' (char 167) plus code pairs become '&' plus the lowercase code, e.g. "§C" to
      // "&c"; a lone '§' at the very end is left.
      if (def[i] == 167 && "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx".indexOf(def[i + 1]) > -1) {
        def[i] = '&';
        def[i + 1] = Character.toLowerCase(def[i + 1]);
      }
    }

    return new String(def);
  }

  public static String joinWordsTrimmed(String[] split) {
    if (split.length == 0) {
      return "";
    }

    StringBuilder builder = new StringBuilder();

    // Unlike joinWords, null entries are appended as "null"; the final trailing space is cut, so
    // {"a","b"} gives "a b".
    for (String s : split) {
      builder.append(s).append(" ");
    }

    return builder.substring(0, builder.length() - 1);
  }

  public static String translateColors(@Nullable String string) {
    // Colour translation is delegated to the plugin's server info object; null passes through.
    return string == null ? null : PluginCore.getInstance().getServerInfo().translate(string);
  }

  public static String toUpper(String string) {
    // Locale.ENGLISH keeps case mapping independent of the server locale, so swear-word lookups
    // and lowercased keys match consistently.
    return string.toUpperCase(Locale.ENGLISH);
  }

  public static String toLower(String string) {
    return string.toLowerCase(Locale.ENGLISH);
  }

  public static boolean isLetterOrDigit(String data) {
    CharMatcher charMatcher = CharMatcher.javaLetterOrDigit();
    return charMatcher.matchesAllOf(data);
  }

  public static boolean isAscii(@NotNull String data) {
    return CharMatcher.ascii().matchesAllOf(data.replace(" ", ""));
  }

  @Nullable
  public static String findInvalidChar(@NotNull String string, boolean allowNumbers) {
    String prefix = "*";

    // One leading asterisk is dropped before checking, so it never counts as an invalid character.
    if (string.startsWith(prefix)) {
      string = string.substring(1);
    }

    // Whitespace anywhere is removed, so spaces never count as invalid.
    string = string.replaceAll("\\s", "");

    for (char c : string.toCharArray()) {
      // With allowNumbers false, a digit fails the letter test and is reported, which isValidName
      // uses to pick its number message; "Bob#1" returns "#", the first failing character.
      if (allowNumbers ? !(Character.isLetterOrDigit(c)) : !(Character.isLetter(c))) {
        String single = String.valueOf(c);

        if (!allowedSymbols.contains(single)) {
          return single;
        }
      }
    }

    return null;
  }

  public static String censor(String msg) {
    StringBuilder result = new StringBuilder();

    // Splitting on single spaces keeps empty tokens from repeated spaces, so spacing survives; the
    // result ends with one extra space.
    for (String word : msg.split(" ")) {
      // Only whole words match, compared in lowercase: "Foo" is censored if "foo" is listed,
      // "foobar" is not.
      if (swearWords.contains(NameUtils.toLower(word))) {
        result.append("****");
      } else {
        result.append(word);
      }

      result.append(" ");
    }

    return result.toString();
  }

  public static String findSwearWord(String name) {
    for (String word : NameUtils.toLower(name).split(" ")) {
      if (swearWords.contains(word)) {
        // The returned word is the lowercased form as stored in the set.
        return word;
      }
    }

    return null;
  }

  public static int colorToInt(Color color) {
    // Packs the channels as 0xRRGGBB and drops alpha; (255, 128, 0) gives 0xFF8000 = 16744448.
    return (color.getRed() << 16) | (color.getGreen() << 8) | color.getBlue();
  }

  @NotNull
  public static List formatListOrNone(List list) {
    // An empty list yields an immutable single-entry list holding the GUI text "value.none"; a
    // non-empty list is modified in place and returned.
    return (list.isEmpty() ?
        Collections.singletonList(
            PluginCore.getInstance().getGuiManager().getString("value.none")) :
        prefixEntries(list));
  }

  @NotNull
  public static List prefixEntries(List list) {
    for (int i = 0; i < list.size(); i++) {
      // Overwrites each element in place, so the list must support set; the same list object is
      // returned.
      list.set(i, " " + org.bukkit.ChatColor.DARK_GRAY + "- " + org.bukkit.ChatColor.GRAY + list.get(i));
    }

    return list;
  }

  @NotNull
  public static List translateList(List list) {
    for (int i = 0; i < list.size(); i++) {
      list.set(i, NameUtils.translateColors((String) list.get(i)));
    }

    return list;
  }

  public static boolean isValidName(@Nullable CommandSender sender, String name, boolean colored,
      int maxLengthUncolored, int maxLengthColored) {
    return isValidName(sender, name, colored, maxLengthUncolored, maxLengthColored, true, false);
  }

  public static boolean isValidName(@Nullable CommandSender sender, String name, boolean colored,
      int maxLengthUncolored, int maxLengthColored, boolean checkNumbers,
      boolean disableCharacterCheck) {
    // The name is translated before stripping, so configured colour codes count as colour for the
    // checks below.
    String colorTranslated = NameUtils.translateColors(name);
    String stripped = org.bukkit.ChatColor.stripColor(colorTranslated);

    // With colour disallowed, any difference between the raw name and its stripped translation
    // means codes were present.
    if (!colored && !name.equals(stripped)) {
      if (sender != null) {
        PluginCore.getInstance().getDatabase().sendTo(sender, "general.name.color");
      }

      return false;
    }

    // A name made only of spaces or only of colour codes is rejected as empty.
    if (stripped.replace(" ", "").length() == 0) {
      if (sender != null) {
        PluginCore.getInstance().getDatabase().sendTo(sender, "general.name.empty");
      }

      return false;
    }

    if (!disableCharacterCheck) {
      String invalidChar = NameUtils.findInvalidChar(stripped, checkNumbers);

      if (invalidChar != null) {
        if (sender != null) {
          if (Character.isDigit(invalidChar.charAt(0))) {
            PluginCore.getInstance().getDatabase().sendTo(sender, "general.name.number",
                "{invalid}", invalidChar);
          } else {
            PluginCore.getInstance().getDatabase().sendTo(sender, "general.name.character",
                "{invalid}", invalidChar);
          }
        }

        return false;
      }
    }

    // The uncoloured limit applies to the stripped text, so colour codes do not count toward it.
    if (stripped.length() > maxLengthUncolored) {
      if (sender != null) {
        PluginCore.getInstance().getDatabase()
            .sendTo(sender, "general.name.length", new String[]{"{max}",
                    "{input}"},
                new String[]{String.valueOf(maxLengthUncolored), String.valueOf(name.length())});
      }

      return false;
    }

    // The coloured limit is measured on the legacy form, where each code takes two chars like "&c"
    // and each hex colour a nine-char tag like "{#ff0000}".
    if (NameUtils.toLegacyColors(colorTranslated).length() > maxLengthColored) {
      if (sender != null) {
        PluginCore.getInstance().getDatabase()
            .sendTo(sender, "general.name.length", new String[]{"{max}",
                    "{input}"},
                new String[]{String.valueOf(maxLengthUncolored), String.valueOf(name.length())});
      }

      return false;
    }

    // Swear words are looked up on the stripped text, so colour codes cannot split a word to hide
    // it.
    final String swear = NameUtils.findSwearWord(stripped);

    if (swear != null) {
      if (sender != null) {
        PluginCore.getInstance().getDatabase()
            .sendTo(sender, "general.swear-word", "{word}", swear);
      }

      return false;
    }

    return true;
  }

  public static boolean isInteger(String name) {
    try {
      // Overflow and null both raise NumberFormatException, so "3000000000" and null return false.
      Integer.parseInt(name);
      return true;
    } catch (NumberFormatException ex) {
      return false;
    }
  }

  public static void addLowerCase(Iterable collections, Collection collection) {
    for (Object data : collections) {
      if (data == null) {
        continue;
      }

      // Null elements are skipped; the others are added as their lowercased toString.
      collection.add(NameUtils.toLower(data.toString()));
    }
  }

  public static List toLowerAll(List list) {
    // Replaces in place; elements must be Strings or the operator's cast fails.
    list.replaceAll((UnaryOperator<String>) NameUtils::toLower);
    return list;
  }

}
