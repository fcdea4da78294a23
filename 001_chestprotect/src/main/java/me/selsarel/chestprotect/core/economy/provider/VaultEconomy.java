/*
 * Forwards balance, deposit, withdraw and bank calls to a Vault Economy service. The constructor
 * creates the configured server bank for the ServerAccount.uuid player. Both bank methods strip
 * spaces and lower-case names, so they refer to the same bank. Non-positive amounts return true
 * without calling Vault, UUID overloads resolve through Bukkit.getOfflinePlayer, and most calls
 * catch and log exceptions from Vault, returning 0 or false.
 */
package me.selsarel.chestprotect.core.economy.provider;

import java.util.UUID;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.account.ServerAccount;
import me.selsarel.chestprotect.util.TextUtil;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

public class VaultEconomy extends BaseEconomy {
    protected final Economy vault;

    public VaultEconomy(Economy vault) {
        this.vault = vault;
        // Runs at construction, so the server bank exists before transfer deposits to it. The
        // result is ignored, because false also means the bank already exists or banks are
        // unsupported.
        this.createBank(this.getServerBank(), Bukkit.getOfflinePlayer(ServerAccount.uuid)); //create default bank
    }

    @Override
    public final boolean createBank(@NotNull String bank, @NotNull OfflinePlayer player) {
        // Spaces are removed before the empty check, so a name made only of spaces is rejected.
        bank = bank.replace(" ", "");

        try {
            if (bank.isEmpty() || !this.vault.hasBankSupport()) {
                return false;
            }

            bank = TextUtil.toLower(bank);
            // After normalisation, " Server Bank" and "serverbank" are the same name, so a second
            // call returns false instead of creating a bank.
            if (this.vault.getBanks().contains(bank)) {
                return false;
            }

            return this.vault.createBank(bank, player).transactionSuccess();
        } catch (Throwable t) {
            this.logFailure(t, "create bank");
        }

        return false;
    }

    @Override
    public final boolean depositBank(@NotNull String bank, double amount) {
        if (this.vault.hasBankSupport()) {
            try {
                // Strips spaces and lower cases the name, like createBank, so it matches the
                // bank created there.
                final EconomyResponse response = this.vault.bankDeposit(TextUtil.toLower(bank.replace(" ", "")), amount);

                // A null response counts as a failure.
                return response != null && response.transactionSuccess();
            } catch (Throwable t) {
                this.logFailure(t, "bank deposit");
            }
        }

        return false;
    }

    @Override
    public double getBalance(@NotNull UUID uuid) {
        return this.getBalance(Bukkit.getOfflinePlayer(uuid));
    }

    @Override
    public double getBalance(@NotNull OfflinePlayer player) {
        try {
            // Any exception is logged and reported as a zero balance.
            return this.vault.getBalance(player);
        } catch (Throwable t) {
            PluginCore.logError("Your economy plugin failed to get a players balance. Player: " + player.getName(), t);
            return 0.0d;
        }
    }

    @Override
    public boolean deposit(@NotNull UUID uuid, double amount) {
        if (amount <= 0) {
            return true;
        }

        // Exceptions from Vault propagate to the caller here.
        return this.vault.depositPlayer(Bukkit.getOfflinePlayer(uuid), amount).type == ResponseType.SUCCESS;
    }

    @Override
    public boolean deposit(@NotNull OfflinePlayer player, double amount) {
        if (amount <= 0) {
            return true;
        }

        try {
            return this.vault.depositPlayer(player, amount).type == ResponseType.SUCCESS;
        } catch (Throwable t) {
            PluginCore.logError("Your economy plugin failed to deposit money in a players account. Player: " + player.getName(), t);
        }

        return false;
    }

    @NotNull
    @Override
    public String getName() {
        return PluginCore.getInstance().getPlugin().getName() + "_Vault_" + this.vault.getName();
    }

    @Override
    public boolean has(@NotNull UUID uuid, double amount) {
        return this.has(Bukkit.getOfflinePlayer(uuid), amount);
    }

    @Override
    public boolean has(@NotNull OfflinePlayer player, double amount) {
        if (amount <= 0) {
            return true;
        }

        try {
            return this.vault.has(player, amount);
        } catch (Throwable t) {
            PluginCore.logError("Your economy plugin failed to check a players balance. Player: " + player.getName(), t);
        }

        return false;
    }

    @Override
    public boolean withdraw(@NotNull UUID uuid, double amount) {
        return this.withdraw(Bukkit.getOfflinePlayer(uuid), amount);
    }

    @Override
    public boolean withdraw(@NotNull OfflinePlayer player, double amount) {
        if (amount <= 0) {
            return true;
        }

        // The balance is checked through has first, so an insufficient balance returns false
        // without any withdrawal call to Vault.
        if (!this.has(player, amount)) {
            return false;
        }

        try {
            // Only ResponseType.SUCCESS counts; any other response type gives false.
            return this.vault.withdrawPlayer(player, amount).type == ResponseType.SUCCESS;
        } catch (Throwable t) {
            PluginCore.logError("Your economy plugin failed to withdraw money from a players account. Player: " + player.getName(), t);
        }

        return false;
    }
}
