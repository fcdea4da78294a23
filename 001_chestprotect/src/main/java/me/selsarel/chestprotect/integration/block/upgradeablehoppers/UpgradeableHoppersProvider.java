/*
 * Reports a block as protected when the UpgradeableHoppers API holds a hopper at its location.
 * Constructing it registers it at once, so the block provider registry must already exist.
 */
package me.selsarel.chestprotect.integration.block.upgradeablehoppers;

import me.selsarel.chestprotect.integration.block.BlockProvider;
import me.selsarel.upgradeablehoppers.api.UpgradeableHoppersAPI;

import org.bukkit.block.Block;

public class UpgradeableHoppersProvider extends BlockProvider {

    public UpgradeableHoppersProvider() {
        this.register();
    }

    @Override
    public String getName() {
        return "UpgradeableHoppers";
    }

    @Override
    public boolean isProtected(Block block) {
        return UpgradeableHoppersAPI.getInstance().getHopper(block.getLocation()) != null;
    }

}
