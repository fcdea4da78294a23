/*
 * Declares the money operations the plugin calls, by UUID or by OfflinePlayer, plus server-bank
 * handling. Implementations supply the primitives, and the default methods build their variants
 * from has, withdraw and deposit alone.
 */
package me.selsarel.chestprotect.core.api.economy;

import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

/**
 * What the plugin pays and charges through: Vault, experience levels or the item currency.
 */
public interface EconomyProvider {

    @NotNull String getServerBank();

    Plugin getPlugin();

    boolean transfer(@NotNull OfflinePlayer player, double amount, @NotNull OfflinePlayer bank);

    boolean createBank(@NotNull String name, @NotNull OfflinePlayer player);

    boolean depositBank(@NotNull String bank, double amount);

    double getBalance(@NotNull UUID uuid);

    double getBalance(@NotNull OfflinePlayer player);

    boolean deposit(@NotNull UUID uuid, double amount);

    boolean deposit(@NotNull OfflinePlayer player, double amount);

    boolean withdraw(@NotNull UUID uuid, double amount);

    boolean withdraw(@NotNull OfflinePlayer player, double amount);

    boolean has(@NotNull UUID uuid, double amount);

    boolean has(@NotNull OfflinePlayer player, double amount);

    @NotNull String getName();

    default boolean hasMoney(@NotNull OfflinePlayer player, double amount) {
        // Gives the same answer as has; canAfford below is another name for the same check.
        return has(player, amount);
    }

    default boolean canAfford(@NotNull OfflinePlayer player, double amount) {
        return has(player, amount);
    }

    /**
     * Withdraws only when the player can pay the whole amount.
     */
    default boolean charge(@NotNull OfflinePlayer player, double amount) {
        // The && short-circuits: with a balance of 3 and an amount of 5, has fails and withdraw is
        // never called, so nothing is taken.
        return has(player, amount) && withdraw(player, amount);
    }

    default boolean take(@NotNull OfflinePlayer player, double amount) {
        // Unlike charge, this skips the has check and returns whatever withdraw reports.
        return withdraw(player, amount);
    }

    default boolean give(@NotNull OfflinePlayer player, double amount) {
        return deposit(player, amount);
    }

    /**
     * Pays cashback as an ordinary deposit, with the same result as give.
     */
    default boolean giveCashback(@NotNull OfflinePlayer player, double amount) {
        return deposit(player, amount);
    }
}
