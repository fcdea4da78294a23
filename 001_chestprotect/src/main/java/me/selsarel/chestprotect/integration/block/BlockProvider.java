package me.selsarel.chestprotect.integration.block;

import org.bukkit.block.Block;

/**
 * Lets another plugin report blocks that it protects itself.
 */
public abstract class BlockProvider {

    public abstract String getName();

    public abstract boolean isProtected(Block block);

    /**
     * Adds this provider to the shared registry under its lower-cased name; the registry must
     * already be constructed.
     */
    protected void register() {
        BlockProviderRegistry.getInstance().addProvider(this);
    }

}
