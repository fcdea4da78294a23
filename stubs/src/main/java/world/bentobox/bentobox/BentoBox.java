// Stand-in for the BentoBox plug-in (no registry serves it): islands with ranks, kept in memory and set by the run:
// stand BentoBox island WORLD MINX MINZ MAXX MAXZ OWNER | rank X Z PLAYER RANK | ban X Z PLAYER | delete X Z
// (X Z: a block of the island in world "world" or the first island's world)
package world.bentobox.bentobox;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandIn;
import world.bentobox.bentobox.api.events.island.IslandBanEvent;
import world.bentobox.bentobox.api.events.island.IslandDeleteEvent;
import world.bentobox.bentobox.database.objects.Island;
import world.bentobox.bentobox.managers.IslandWorldManager;
import world.bentobox.bentobox.managers.IslandsManager;

public class BentoBox extends JavaPlugin implements StandIn {
    private static BentoBox instance;
    private final IslandsManager islands = new IslandsManager();
    private final IslandWorldManager worlds = new IslandWorldManager(islands);

    public BentoBox() {
        instance = this;
    }

    public static BentoBox getInstance() {
        return instance;
    }

    public IslandsManager getIslands() {
        return islands;
    }

    public IslandWorldManager getIWM() {
        return worlds;
    }

    @Override
    public String run(String[] a) {
        if (a[0].equals("island")) {
            islands.getIslands().add(new Island(Bukkit.getWorld(a[1]), i(a[2]), i(a[3]), i(a[4]), i(a[5]), Bukkit.getOfflinePlayer(a[6]).getUniqueId()));
            return "island created";
        }
        Island island = islands.getIslandAt(new Location(islands.getIslands().get(0).getWorld(), i(a[1]), 64, i(a[2]))).orElseThrow();
        switch (a[0]) {
            case "rank" -> island.setRank(Bukkit.getOfflinePlayer(a[3]).getUniqueId(), i(a[4]));
            case "ban" -> {
                Bukkit.getPluginManager().callEvent(new IslandBanEvent(island, Bukkit.getOfflinePlayer(a[3]).getUniqueId()));
                island.setRank(Bukkit.getOfflinePlayer(a[3]).getUniqueId(), -1);
            }
            case "delete" -> {
                // Unlike real BentoBox, delete here only drops the island from the list; no blocks
                // are cleared.
                Bukkit.getPluginManager().callEvent(new IslandDeleteEvent(island, island.getOwner()));
                islands.getIslands().remove(island);
            }
            default -> throw new IllegalArgumentException("unknown BentoBox line: " + a[0]);
        }
        return a[0] + " done";
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }
}
