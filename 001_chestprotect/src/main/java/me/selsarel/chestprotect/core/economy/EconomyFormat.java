/*
 * Turns money amounts into display strings using config-driven patterns held in two static fields.
 * configure reads general.eco-format.normal, general.eco-format.short and general.language, builds
 * a DecimalFormat with that locale's symbols, and replaces the stored state. formatFull and
 * formatShort only read that state, so they show the built-in defaults until configure has run.
 * The default pattern is swapped for a unit label when the provider counts items or experience.
 * roundTo rounds half up through BigDecimal and backs both formatShort and round.
 */
package me.selsarel.chestprotect.core.economy;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Currency;
import java.util.Locale;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import me.selsarel.chestprotect.core.api.economy.EconomyProvider;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.economy.provider.ItemEconomy;
import me.selsarel.chestprotect.core.economy.provider.LevelEconomy;
import me.selsarel.chestprotect.util.TextUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class EconomyFormat {
    /**
     * Shared by every formatFull call; it stays a plain DecimalFormat until configure succeeds.
     */
    private static DecimalFormat format = new DecimalFormat();
    /**
     * Used by formatShort only for amounts of 1000 or more, with "{value}" replaced by the amount
     * in thousands.
     */
    private static String shortFormat = "${value}k";

    public static void configure(EconomyProvider provider) {
        String pattern = PluginCore.getInstance().getConfig().getOptionalString("general.eco-format.normal");

        if (pattern == null) {
            pattern = "$#,##0.00";
        }

        // Only the untouched default pattern is rewritten, so a custom pattern is kept even for
        // item or level economies. Level economies get "# experience". Item economies get "# "
        // plus the currency type run through TextUtil.toLower, with underscores turned to spaces
        // and "(s)" appended.
        if (pattern.equals("$#,##0.00") && (provider instanceof ItemEconomy || provider instanceof LevelEconomy)) {
            pattern = "# " + (provider instanceof LevelEconomy
                        ? "experience"
                        : TextUtil.toLower(((ItemEconomy) provider).getCurrency().getType().toString()).replace("_", " ") + "(s)");
        }

        @Nullable Locale locale = null;
        @NotNull String language = PluginCore.getInstance().getConfig().getString("general.language");

        try {
            locale = Locale.forLanguageTag(language.replace("_", "-"));
        } catch (Throwable t) {
            PluginCore.logError("Failed to parse locale option.", t);
        }

        if (locale == null) {
            PluginCore.logWarning("Configured language name does not represent an official locale. Currency format may be invalid. Configured value: " + language);
            locale = Locale.ENGLISH;
        } else {
            // French locales fall back to English
            if (locale == Locale.FRENCH || locale == Locale.FRANCE || locale == Locale.CANADA_FRENCH) {
                locale = Locale.ENGLISH;
            }
        }

        @Nullable String shortPattern = PluginCore.getInstance().getConfig().getOptionalString("general.eco-format.short");

        if (shortPattern != null) {
            // A short pattern without the placeholder is rejected, and the earlier value stays.
            if (shortPattern.contains("{value}")) {
                EconomyFormat.shortFormat = shortPattern;
            } else {
                PluginCore.logWarning("Invalid short eco format. Must contain \"{value}\". Option: general.eco-format.short");
            }
        }

        // An IllegalArgumentException from the constructor leaves the previous format in place.
        // One thrown after it leaves the new format with whatever settings were applied before the
        // throw.
        try {
            //create new DecimalFormat with a "replaced" pattern
            format = new DecimalFormat(TextUtil.toPattern(pattern));

            //override the languages default settings (including currency)
            format.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(locale));
            format.setCurrency(Currency.getInstance(locale));
        } catch (IllegalArgumentException ex) {
            PluginCore.logWarning("Invalid economy decimal format pattern. Please edit the config option: general.eco-format");
        }
    }

    public static String formatShort(Double amount) {
        // Example: 999 goes to formatFull. 1500 becomes roundTo(1.5, 1) = 1.5, which with the
        // default short pattern gives "$1.5k", and 12345 gives 12.3.
        if (amount < 1000) {
            return formatFull(amount);
        }

        return EconomyFormat.shortFormat.replace("{value}", String.valueOf(EconomyFormat.roundTo(amount / 1000, 1)));
    }

    public static String formatFull(@Nullable Double amount) {
        // A null amount formats as zero.
        return amount == null ? EconomyFormat.format.format(0) : EconomyFormat.format.format(amount);
    }

    public static double round(double d) {
        return EconomyFormat.roundTo(d, 2);
    }

    public static double roundTo(double value, int places) {
        // new BigDecimal(double) keeps the exact binary value. So 2.675, stored just below, rounds
        // to 2.67 at two places, while 2.5 rounds to 3 at zero places.
        BigDecimal big = new BigDecimal(value);
        big = big.setScale(places, RoundingMode.HALF_UP);
        return big.doubleValue();
    }
}
