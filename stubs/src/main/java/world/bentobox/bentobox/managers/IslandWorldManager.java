// Stand-in for BentoBox (no registry serves it): only the members the plug-in calls.
package world.bentobox.bentobox.managers;

import org.bukkit.World;

public class IslandWorldManager {
    private final IslandsManager islands;

    public IslandWorldManager(IslandsManager islands) {
        this.islands = islands;
    }

    /** A world with islands is an island world. */
    public boolean inWorld(World world) {
        // Real BentoBox counts game-mode worlds even without islands.
        return islands.getIslands().stream().anyMatch(i -> i.getWorld().equals(world));
    }
}
