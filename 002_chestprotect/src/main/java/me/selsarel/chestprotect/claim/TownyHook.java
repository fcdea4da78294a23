/*
 * Maps Towny towns to the protection registry: every check resolves the town at a location and
 * tests residency, and locations outside towns get the caller's default. Break, place, interact
 * and material use pass false, so they are refused outside towns, while pickup passes true.
 */
package me.selsarel.chestprotect.claim;

import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;
import com.palmergames.bukkit.towny.object.Town;
import com.palmergames.bukkit.towny.object.WorldCoord;

import java.util.UUID;

import com.palmergames.bukkit.towny.TownyAPI;
import me.selsarel.chestprotect.regions.ProtectionType;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TownyHook extends ProtectionHook2 {

    public TownyHook(String pluginName) {
        super(pluginName, false);
        register();
    }

    @Override
    public @NotNull
    ProtectionType getType2() {
        return ProtectionType.CLAIMING;
    }

    @Override
    public boolean isOwner(UUID uuid, Location location) {
        // Returns false for every UUID and location.
        return false;
    }

    @Override
    public void checkLocation(Location location) {
        getTown2(location);
    }

    @Override
    public boolean hasClaim(Location location) {
        return getTown2(location) != null;
    }

    @Override
    public boolean canPickup(@NotNull Player player, @NotNull Location location) {
        return hasAccess(player, location, true);
    }

    @Override
    public boolean hasAccess(Player player, Location location, boolean def) {
        return hasAccess(player.getUniqueId(), location, def);
    }

    @Override
    public boolean hasAccess(UUID uuid, Location location, boolean def) {
        Town town = getTown2(location);

        if (town == null) {
            return def;
        }

        // Looks up the Towny resident for the UUID and asks the town whether it has that resident.
        return town.hasResident(TownyAPI.getInstance().getResident(uuid));
    }

    @Override
    public boolean canBreak(Player player, Block block) {
        return hasAccess(player, block.getLocation(), false);
    }

    @Override
    public boolean canPlace(Player player, Block block) {
        return hasAccess(player, block.getLocation(), false);
    }

    @Override
    public boolean canUseMaterial(Player player, Location location, Material material) {
        return hasAccess(player, location, false);
    }

    @Override
    public boolean canInteract(Player player, Block block) {
        return hasAccess(player, block.getLocation(), false);
    }

    @Override
    public boolean isActive() {
        // isSupported forwards this value, so the registry sees this hook as unsupported.
        return false;
    }

    @Override
    @Nullable
    public RegionAccess getRegion(Location location) {
        Town town = getTown2(location);

        return town == null
                ? null
                : new TownAccess(this, town);
    }

    private Town getTown2(Location location) {
        try {
            // A NotRegisteredException thrown anywhere in this chain is swallowed and the method
            // returns null, which every caller treats as no town.
            return WorldCoord.parseWorldCoord(location).getTownBlock().getTown();
        } catch (NotRegisteredException ignored) {
        }

        return null;
    }
}
