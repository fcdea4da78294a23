/*
 * Shared base for the economy providers. The server bank name comes from config and the owning
 * plugin from PluginCore. transfer composes each subclass's has, withdraw and deposit into one
 * movement of money.
 */
package me.selsarel.chestprotect.core.economy.provider;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.api.economy.EconomyProvider;
import me.selsarel.chestprotect.core.account.ServerAccount;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public abstract class BaseEconomy implements EconomyProvider {

    @NotNull
    @Override
    public final String getServerBank() {
        return PluginCore.getInstance().getConfig().getString("integration.economy.vault.server-bank");
    }

    @Override
    public Plugin getPlugin() {
        return PluginCore.getInstance().getPlugin();
    }

    /**
     * The order is check, withdraw, then deposit, and a false from has or withdraw stops before
     * any deposit. If the deposit fails, true is still returned when the target is
     * ServerAccount.uuid; otherwise the result is false, and the withdrawn amount is not put back
     * here. Any exception is logged with both player names and yields false.
     */
    @Override
    public boolean transfer(@NotNull OfflinePlayer player, double amount, @NotNull OfflinePlayer bank) {
        try {
            if (!this.has(player, amount)) {
                return false;
            }

            if (!this.withdraw(player, amount)) {
                return false;
            }

            //either the transfer was successful or the "bank" was the server account, thus this failure does not matter
            return this.deposit(bank, amount) || bank.getUniqueId().equals(ServerAccount.uuid);
        } catch (Throwable t) {
            PluginCore.logError("Your economy plugin failed to withdraw money from a players account and sent it to a target. Sender: " + player.getName() + " To: " + bank.getName(), t);
        }

        return false;
    }

    protected final void logFailure(Throwable failure, String action) {
        PluginCore.logError("Your economy plugin failed to process a transaction: " + action, failure);
    }
}
