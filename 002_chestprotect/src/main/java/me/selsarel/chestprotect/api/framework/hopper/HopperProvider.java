package me.selsarel.chestprotect.api.framework.hopper;

import org.bukkit.World;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds hoppers of one kind (vanilla or another plugin's) by block position.
 */
public interface HopperProvider {

    @NotNull String getName();

    /**
     * Whether this kind of hopper is currently available.
     */
    boolean isEnabled();

    /**
     * Null when no hopper of this kind is at the position.
     */
    @Nullable HopperWrapper getHopper(@NotNull World world, int x, int y, int z);
}
