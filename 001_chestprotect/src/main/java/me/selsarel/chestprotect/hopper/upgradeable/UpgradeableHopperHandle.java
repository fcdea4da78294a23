/*
 * Hopper handle that passes adding and fullness checks straight to the upgradeable hopper object;
 * the restricted flag is ignored and addItem returns whatever the hopper returns.
 */
package me.selsarel.chestprotect.hopper.upgradeable;

import me.selsarel.chestprotect.core.common.plugin.HopperHandle;
import me.selsarel.upgradeablehoppers.api.hopper.Hopper;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

class UpgradeableHopperHandle implements HopperHandle {
    final Hopper hopper;
    final UpgradeableHopperProvider provider;

    UpgradeableHopperHandle(UpgradeableHopperProvider provider, Hopper hopper) {
        this.provider = provider;
        this.hopper = hopper;
    }

    @Override
    @Nullable
    public ItemStack addItem(ItemStack item, boolean restricted) {
        return this.hopper.addItem(item);
    }

    @Override
    public boolean isFull() {
        return this.hopper.isFull();
    }
}
