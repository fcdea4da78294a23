// Stand-in for BentoBox (no registry serves it): only the members the plug-in calls.
package world.bentobox.bentobox.managers;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.bukkit.Location;

import world.bentobox.bentobox.database.objects.Island;

public class IslandsManager {
    private final List<Island> islands = new ArrayList<>();

    public List<Island> getIslands() {
        return islands;
    }

    public Optional<Island> getIslandAt(Location location) {
        return location == null ? Optional.empty() : islands.stream().filter(i -> i.onIsland(location)).findFirst();
    }
}
