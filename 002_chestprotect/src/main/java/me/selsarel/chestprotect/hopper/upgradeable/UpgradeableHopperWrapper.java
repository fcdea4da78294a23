/*
 * Hands item insertion and the full check straight to a hopper from the UpgradeableHoppers plugin.
 */
package me.selsarel.chestprotect.hopper.upgradeable;

import me.selsarel.chestprotect.api.framework.hopper.HopperWrapper;
import me.selsarel.upgradeablehoppers.api.hopper.Hopper;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

class UpgradeableHopperWrapper implements HopperWrapper {

    final UpgradeableHopperProvider provider;
    final Hopper hopper;

    UpgradeableHopperWrapper(UpgradeableHopperProvider provider, Hopper hopper) {
        this.provider = provider;
        this.hopper = hopper;
    }

    @Override
    public @Nullable ItemStack addItem(ItemStack itemStack, boolean collect) {
        // The plugin hopper's addItem result goes back unchanged, with no check or conversion
        // here.
        return hopper.addItem(itemStack);
    }

    @Override
    public boolean isFull() {
        return hopper.isFull();
    }
}
