// Stand-in for Vault's economy service interface (no registry serves Vault): only the members the plug-in calls.
package net.milkbowl.vault.economy;

import java.util.List;

import org.bukkit.OfflinePlayer;

public interface Economy {
    String getName();

    boolean hasBankSupport();

    List<String> getBanks();

    EconomyResponse createBank(String name, OfflinePlayer player);

    EconomyResponse bankDeposit(String name, double amount);

    double getBalance(OfflinePlayer player);

    boolean has(OfflinePlayer player, double amount);

    EconomyResponse depositPlayer(OfflinePlayer player, double amount);

    EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);
}
