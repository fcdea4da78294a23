// Stand-in for the Minecraft server's record of a player that has joined before (or a never-seen name/UUID).
package stub.server;

import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class StubOfflinePlayer implements OfflinePlayer {
    private final UUID uuid;
    private final String name;
    long firstPlayed, lastPlayed;
    boolean op;

    StubOfflinePlayer(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public Player getPlayer() { return Bukkit.getPlayer(uuid); }
    @Override public boolean isOnline() { return getPlayer() != null; }
    @Override public boolean hasPlayedBefore() { return firstPlayed > 0; }
    @Override public long getFirstPlayed() { return firstPlayed; }
    @Override public long getLastPlayed() { return lastPlayed; }
    @Override public boolean isOp() { return op; }
    @Override public void setOp(boolean value) { op = value; }
    @Override public boolean equals(Object o) { return o instanceof OfflinePlayer p && uuid.equals(p.getUniqueId()); }
    @Override public int hashCode() { return uuid.hashCode(); }
}
