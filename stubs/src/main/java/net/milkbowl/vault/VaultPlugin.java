// Stand-in for the Vault plug-in with a plain economy (no registry serves Vault): balances and banks in memory,
// kept by player name, set by the run through `stand Vault money NAME AMOUNT` / `stand Vault balance NAME`.
package net.milkbowl.vault;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandIn;

public class VaultPlugin extends JavaPlugin implements StandIn {
    private final Map<String, Double> balances = new HashMap<>();
    private final Map<String, Double> banks = new HashMap<>();

    @Override
    public void onEnable() {
        // This stub registers its own in-memory economy as the Economy service, whereas the real
        // Vault plug-in has no economy of its own and only registers bridges to the economy
        // plug-ins it finds installed.
        getServer().getServicesManager().register(Economy.class, new Accounts(), this, ServicePriority.Normal);
    }

    @Override
    public String run(String[] args) {
        if (args[0].equals("money")) {
            balances.put(args[1], Double.parseDouble(args[2]));
        }
        return "balance " + args[1] + " " + balances.getOrDefault(args[1], 0d);
    }

    /** The economy service Vault hands out. */
    private final class Accounts implements Economy {
        /** Accounts are kept by player name; an account without a name (the server's) by its id. */
        private static String key(OfflinePlayer player) {
            return player.getName() != null ? player.getName() : player.getUniqueId().toString();
        }

        @Override
        public String getName() {
            return "StandInEconomy";
        }

        @Override
        public boolean hasBankSupport() {
            return true;
        }

        @Override
        public List<String> getBanks() {
            return new ArrayList<>(banks.keySet());
        }

        @Override
        public EconomyResponse createBank(String name, OfflinePlayer player) {
            // The player argument is ignored here, so the new bank gets no owner, while Vault's
            // interface treats that player as the owner of the bank it creates.
            if (banks.putIfAbsent(name, 0d) != null) {
                return new EconomyResponse(0, banks.get(name), ResponseType.FAILURE, "Bank exists");
            }
            return new EconomyResponse(0, 0, ResponseType.SUCCESS, null);
        }

        @Override
        public EconomyResponse bankDeposit(String name, double amount) {
            if (!banks.containsKey(name)) {
                return new EconomyResponse(amount, 0, ResponseType.FAILURE, "No such bank");
            }
            return new EconomyResponse(amount, banks.merge(name, amount, Double::sum), ResponseType.SUCCESS, null);
        }

        @Override
        public double getBalance(OfflinePlayer player) {
            return balances.getOrDefault(key(player), 0d);
        }

        @Override
        public boolean has(OfflinePlayer player, double amount) {
            return getBalance(player) >= amount;
        }

        @Override
        public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
            return new EconomyResponse(amount, balances.merge(key(player), amount, Double::sum), ResponseType.SUCCESS, null);
        }

        @Override
        public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
            if (!has(player, amount)) {
                return new EconomyResponse(amount, getBalance(player), ResponseType.FAILURE, "Insufficient funds");
            }
            return new EconomyResponse(amount, balances.merge(key(player), -amount, Double::sum), ResponseType.SUCCESS, null);
        }
    }
}
