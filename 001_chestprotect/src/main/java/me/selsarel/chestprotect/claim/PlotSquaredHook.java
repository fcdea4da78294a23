/*
 * Maps PlotSquared plots onto the hook model by converting each Bukkit location to a plot
 * location, finding its plot area and then the plot. Break, place and open require the player to
 * be added to the plot and refuse where no plot stands. Access and membership also accept the
 * owner and fall back to destroyCheck outside a plot. A membership is returned only in worlds that
 * have a plot area, and a rejecting one where such a world has no plot at the spot.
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

public class PlotSquaredHook extends ProtectionHook {
    /**
     * One API handle, created with the hook and shared by every lookup.
     */
    private final PlotAPI plotApi = new PlotAPI();

    public PlotSquaredHook(String pluginName) {
        super(pluginName, true);
        this.register();
    }

    @Override
    public boolean canBreak(Player player, Block block) {
        // Where no plot stands this is false, so breaking there is refused.
        return this.isAdded(player.getUniqueId(), block.getLocation());
    }

    @Override
    public boolean canPlace(Player player, Block block) {
        return this.isAdded(player.getUniqueId(), block.getLocation());
    }

    @Override
    public boolean canOpen(Player player, Block block) {
        return this.isAdded(player.getUniqueId(), block.getLocation());
    }

    @Override
    public boolean canInteract(Player player, Location location, Material material) {
        // The material is ignored, and destroyCheck false means a spot without a plot is refused.
        return this.canAccess(player, location, false);
    }

    @Override
    @Nullable
    public Membership getMembership(Location location) {
        // A world with no plot area yields null. That differs from the NoMember returned for a
        // plot world with no plot at the location.
        if (!this.supportsWorld(location.getWorld())) {
            return null;
        }

        Plot plot = this.getPlot(location);
        return plot == null ? new NoMember(this) : new PlotMember(this, plot);
    }

    @Override
    @NotNull
    public ProtectionType getType() {
        return ProtectionType.CLAIMING;
    }

    @Override
    public boolean supportsWorld(World world) {
        // Matches the world by name against the plot area manager.
        return this.plotApi.getPlotSquared().getPlotAreaManager().hasPlotArea(world.getName());
    }

    @Override
    public boolean isOwner(UUID uuid, Location location) {
        Plot plot = this.getPlot(location);
        if (plot == null) {
            return false;
        }
        return plot.isOwner(uuid);
    }

    @Override
    public boolean allowsMembers() {
        return true;
    }

    @Override
    public boolean isClaimed(Location location) {
        return this.getPlot(location) != null;
    }

    @Override
    public boolean canAccess(Player player, Location location, boolean destroyCheck) {
        return this.isMember(player.getUniqueId(), location, destroyCheck);
    }

    @Override
    public boolean isMember(UUID uuid, Location location, boolean destroyCheck) {
        Plot plot = this.getPlot(location);
        // Outside a plot the caller's destroyCheck decides. Inside one, both the owner and an
        // added player count.
        return plot == null ? destroyCheck : plot.isOwner(uuid) || plot.isAdded(uuid);
    }

    @Override
    public boolean canBreakAt(UUID uuid, Location location) {
        Plot plot = this.getPlot(location);
        // Breaking is allowed outside a plot and, inside one, only while the instabreak flag is
        // off. The UUID is not consulted.
        return plot == null || !(Boolean) plot.getFlag(InstabreakFlag.class);
    }

    @Override
    public void update(Location location) {
    }

    private boolean isAdded(UUID uuid, Location location) {
        Plot plot = this.getPlot(location);
        if (plot == null) {
            return false;
        }
        return plot.isAdded(uuid);
    }

    @Nullable
    private Plot getPlot(Location location) {
        // Only block coordinates are copied, with zero yaw and pitch; getBlockX floors, so x 10.7
        // gives block 10 and x -0.3 gives block -1.
        com.plotsquared.core.location.Location cLoc = com.plotsquared.core.location.Location.at(location.getWorld().getName(), BlockVector3.at(location.getBlockX(), location.getBlockY(), location.getBlockZ()), 0.0F, 0.0F);
        PlotArea area = this.plotApi.getPlotSquared().getPlotAreaManager().getPlotArea(cLoc);
        // No plot area means no plot. Otherwise the area's own lookup decides, and a null from it
        // is passed on to callers as no plot.
        return area == null ? null : area.getPlot(cLoc);
    }
}
