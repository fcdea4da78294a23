/*
 * Adds a hopper-upgrade tip item to a paged menu only when hopper providers report upgrades as
 * available, and uses the connected variant when the hopper has a connection.
 */
package me.selsarel.chestprotect.menu.form;

import me.selsarel.chestprotect.core.block.hopper.Hopper;
import me.selsarel.chestprotect.hopper.HopperProviders;
import me.selsarel.chestprotect.core.gui.widget.base.inventory.ItemFactory;
import me.selsarel.chestprotect.core.gui.menu.inventory.PagedInventoryMenu;

/**
 * Add tips to menu about hopper improvements.
 */
public class UpgradeTips {

    /**
     * Only static methods are used, so instances cannot be created.
     */
    private UpgradeTips() {
    }

    public static void addUpgradeTip(PagedInventoryMenu menu, Hopper hopper) {
        if (HopperProviders.isUpgradeable()) {
            if (hopper.getConnected() == null) {
                ItemFactory.create(menu, "tip_upgradeablehoppers");
            } else {
                ItemFactory.create(menu, "tip_upgradeablehoppers_connected");
            }
        }
    }
}
