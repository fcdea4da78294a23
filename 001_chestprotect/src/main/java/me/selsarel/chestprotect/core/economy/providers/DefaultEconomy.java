package me.selsarel.chestprotect.core.economy.providers;

import me.selsarel.chestprotect.core.economy.provider.ItemEconomy;

/**
 * The economy used when neither Vault nor levels apply: the item currency.
 */
public class DefaultEconomy extends ItemEconomy {
}
