/*
 * Treats a configured item as currency held in online players' inventories. Balance, has and
 * withdraw scan the inventory contents and count the stacks that isSameItem accepts. In strict
 * mode that check defers to InventoryUtil.isSimilarItem; otherwise it compares material and custom
 * model data. Amounts are truncated to whole items, players who are not online have a balance of
 * zero and fail every check, and bank operations always return false. EconomyFormat reads the
 * currency through getCurrency to label amounts.
 */
package me.selsarel.chestprotect.core.economy.provider;

import java.util.UUID;

import lombok.Getter;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.util.InventoryUtil;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class ItemEconomy extends BaseEconomy {
    /**
     * Built once in the constructor from the "currency" GUI item; deposit passes clones of it to
     * the inventory.
     */
    protected final @Getter ItemStack currency;
    /**
     * Read once from integration.economy.items.strict, so a config change needs a new instance.
     */
    protected final boolean strict;

    public ItemEconomy() {
        this(true);
    }

    /**
     * Passing false suppresses the startup info line; the no-arg constructor passes true.
     */
    public ItemEconomy(boolean log) {
        final PluginCore plugin = PluginCore.getInstance();
        this.currency = plugin.getGuiManager().getItem("currency").buildItem(null, null, null, null, null, true);
        this.strict = plugin.getConfig().getBoolean("integration.economy.items.strict");

        if (log) {
            PluginCore.logInfo("Using default item currency for economy. You can edit the currency item in your gui language file. Item: " + this.currency.toString() + " Strict mode: " + this.strict);
        }
    }

    @Override
    public boolean createBank(@NotNull String name, @NotNull OfflinePlayer player) {
        return false;
    }

    @Override
    public boolean depositBank(@NotNull String bank, double amount) {
        return false;
    }

    @Override
    public double getBalance(@NotNull UUID uuid) {
        final Player player = Bukkit.getPlayer(uuid);

        if (player == null) {
            return 0.0d;
        }

        // Sum of matching stack sizes over all slots: stacks of 64 and 10 give 74.0.
        int amount = 0;

        for (ItemStack content : player.getInventory().getContents()) {
            if (content != null) {
                if (this.isSameItem(this.currency, content)) {
                    amount += content.getAmount();
                }
            }
        }

        return amount;
    }

    @Override
    public double getBalance(@NotNull OfflinePlayer player) {
        return this.getBalance(player.getUniqueId());
    }

    @Override
    public boolean deposit(@NotNull UUID uuid, double amount) {
        // Non-positive amounts succeed without touching the inventory.
        if (amount <= 0) {
            return true;
        }

        final Player player = Bukkit.getPlayer(uuid);
        if (player == null) {
            return false;
        }

        // The cast truncates, so 2.9 gives two items. Anything that does not fit is handled by
        // InventoryUtil.addItemsOrDrop.
        InventoryUtil.addItemsOrDrop(player.getInventory(), this.currency.clone(), (int) amount);
        return true;
    }

    @Override
    public boolean deposit(@NotNull OfflinePlayer player, double amount) {
        return this.deposit(player.getUniqueId(), amount);
    }

    @Override
    public boolean has(@NotNull UUID uuid, double amount) {
        if (amount <= 0) {
            return true;
        }

        final Player player = Bukkit.getPlayer(uuid);

        if (player == null) {
            return false;
        }

        final Inventory inv = player.getInventory();
        int possess = 0;

        for (ItemStack content : inv.getContents()) {
            if (content != null) {
                if (this.isSameItem(this.currency, content)) {
                    possess += content.getAmount();

                    // Stops as soon as the running count reaches the truncated amount, so an
                    // amount of 5.5 needs only 5 matching items.
                    if (possess >= (int) amount) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public boolean has(@NotNull OfflinePlayer player, double amount) {
        return this.has(player.getUniqueId(), amount);
    }

    @NotNull
    @Override
    public String getName() {
        return PluginCore.getInstance().getPlugin().getName() + "_Items";
    }

    @Override
    public boolean withdraw(@NotNull UUID uuid, double amount) {
        if (amount <= 0) {
            return true;
        }

        // has runs first, so the slot walk below only starts when enough matching items exist.
        if (this.has(uuid, amount)) {
            final Player player = Bukkit.getPlayer(uuid);
            if (player == null) {
                return false;
            }

            final Inventory inv = player.getInventory();
            int need = (int) amount;

            for (ItemStack content : inv.getContents()) {
                if (content != null) {
                    if (this.isSameItem(this.currency, content)) {
                        int contAmount = content.getAmount();
                        // Example: a need of 10 with stacks of 4 then 8 sets the first stack to 0,
                        // leaving a need of 6. It then sets the second stack to 2 and returns
                        // true.
                        if (contAmount >= need) {
                            content.setAmount(contAmount - need);
                            return true;
                        } else {
                            content.setAmount(0);
                            need -= contAmount;
                        }
                    }
                }
            }
        }

        // Reached when has fails, when the player has gone offline, or when the walk ends with
        // need still above zero.
        return false;
    }

    @Override
    public boolean withdraw(@NotNull OfflinePlayer player, double amount) {
        return this.withdraw(player.getUniqueId(), amount);
    }

    /**
     * In strict mode the comparison is delegated. Otherwise the materials must match, and custom
     * model data decides the rest.
     */
    private boolean isSameItem(ItemStack currency, ItemStack inInventory) {
        if (this.strict) {
            return InventoryUtil.isSimilarItem(currency, inInventory);
        } else {
            if (currency.getType() != inInventory.getType()) {
                return false;
            }

            ItemMeta meta = currency.getItemMeta();
            ItemMeta inInvMeta = inInventory.getItemMeta();

            // If the currency has custom model data, the inventory item must carry the same value.
            // If the currency has meta without it, any item of that material matches. If the
            // currency has no meta, only items without custom model data match.
            if (meta != null) {
                if (meta.hasCustomModelData()) {
                    if (inInvMeta != null && inInvMeta.hasCustomModelData()) {
                        return meta.getCustomModelData() == inInvMeta.getCustomModelData();
                    } else {
                        return false;
                    }
                } else {
                    return true;
                }
            } else {
                return inInvMeta == null || !inInvMeta.hasCustomModelData();
            }
        }
    }


}
