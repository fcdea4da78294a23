/*
 * Answers protection questions from PlotSquared plots. Each check turns the Bukkit location into a
 * PlotSquared location and finds the plot through the plot area manager. Breaking, placing,
 * interacting and pickup need the player to be added to the plot, so they are refused off any
 * plot. hasAccess also lets the owner through and, off a plot, returns the caller's checkLeaders
 * flag. getRegion gives null in worlds with no plot area, a PlotAccess elsewhere off a plot, and a
 * PlotSquaredMembers on one. isTrustedAt is false only inside a plot whose instabreak flag is set.
 */
package me.selsarel.chestprotect.claim;

import com.plotsquared.core.PlotAPI;
import com.plotsquared.core.plot.Plot;
import com.plotsquared.core.plot.PlotArea;
import com.plotsquared.core.plot.flag.implementations.InstabreakFlag;
import com.sk89q.worldedit.math.BlockVector3;

import java.util.UUID;

import me.selsarel.chestprotect.regions.ProtectionType;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlotSquaredProvider extends ProtectionHook2 {

    /**
     * One PlotAPI per provider, shared by every lookup below.
     */
    private final PlotAPI plotApi = new PlotAPI();

    public PlotSquaredProvider(String plugin) {
        super(plugin, true);
        // Field initializers run after super returns, so plotApi is set when register runs here.
        // Code run from the super constructor would still see it as null.
        this.register();
    }

    @Override
    public boolean canBreak(Player player, Block block) {
        // Off any plot isAdded returns false, so the break is refused.
        return isAdded(player.getUniqueId(), block.getLocation());
    }

    @Override
    public boolean canPlace(Player player, Block block) {
        return isAdded(player.getUniqueId(), block.getLocation());
    }

    @Override
    public boolean canInteract(Player player, Block block) {
        return isAdded(player.getUniqueId(), block.getLocation());
    }

    @Override
    public boolean canUseMaterial(Player player, Location location, Material material) {
        // false as checkLeaders means the answer is false off a plot. On a plot, the owner or an
        // added player is allowed.
        return hasAccess(player, location, false);
    }

    @Nullable
    @Override
    public RegionAccess getRegion(Location location) {
        // A world without any plot area gives no region at all, unlike a spot in a plot world that
        // lies off a plot.
        if (!isWorldEnabled(location.getWorld())) {
            return null;
        }

        Plot plot = this.getPlot(location);

        // A location with no plot, such as a road, still gets a region object, a PlotAccess,
        // rather than null.
        return plot == null ? new PlotAccess(this) : new PlotSquaredMembers(this, plot);
    }

    @Override
    public @NotNull ProtectionType getType2() {
        return ProtectionType.CLAIMING;
    }

    @Override
    public boolean isWorldEnabled(World world) {
        // Worlds are matched to plot areas by name.
        return this.plotApi.getPlotSquared().getPlotAreaManager().hasPlotArea(world.getName());
    }

    @Override
    public boolean isOwner(UUID uuid, Location location) {
        Plot plot = this.getPlot(location);

        if (plot == null)
            return false;

        return plot.isOwner(uuid);
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean hasClaim(Location location) {
        return this.getPlot(location) != null;
    }

    @Override
    public boolean canPickup(@NotNull Player player, @NotNull Location location) {
        return isAdded(player.getUniqueId(), location);
    }

    @Override
    public boolean hasAccess(Player player, Location location, boolean checkLeaders) {
        return hasAccess(player.getUniqueId(), location, checkLeaders);
    }

    @Override
    public boolean hasAccess(UUID uuid, Location location, boolean checkLeaders) {
        Plot plot = this.getPlot(location);

        // Example: on a road the plot is null, so hasAccess(uuid, loc, true) is true and
        // hasAccess(uuid, loc, false) is false.
        return plot == null ? checkLeaders : plot.isOwner(uuid) || plot.isAdded(uuid);
    }

    @Override
    public boolean isTrustedAt(UUID uuid, Location location) {
        Plot plot = this.getPlot(location);

        // Inside a plot with InstabreakFlag set, no UUID is trusted. Elsewhere, including off-plot
        // spots, every UUID is.
        if (plot != null && plot.getFlag(InstabreakFlag.class)) {
            return false;
        }

        return true;
    }

    @Override
    public void checkLocation(Location location) {
    }

    private boolean isAdded(UUID uuid, Location location) {
        Plot plot = this.getPlot(location);

        if (plot == null)
            return false;

        return plot.isAdded(uuid);
    }

    @Nullable
    private Plot getPlot(Location location) {
        // Only block coordinates carry over; yaw and pitch are zero. The Bukkit location must have
        // a world, since its name is read here.
        com.plotsquared.core.location.Location loc = com.plotsquared.core.location.Location.at(location.getWorld().getName(), BlockVector3.at(location.getBlockX(), location.getBlockY(), location.getBlockZ()), 0.0f, 0.0f);
        PlotArea plotArea = this.plotApi.getPlotSquared().getPlotAreaManager().getPlotArea(loc);

        // A location outside every plot area yields null, which callers treat as no plot.
        if (plotArea == null) {
            return null;
        }

        // The area's own lookup decides; a null result is handled as no plot by each caller in
        // this class.
        return plotArea.getPlot(loc);
    }
}
