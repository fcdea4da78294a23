// Stand-in for the Minecraft server console: an op sender whose messages are printed as "[console] text".
package stub.server;

import java.util.Map;
import java.util.Set;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class StubConsole implements ConsoleCommandSender {
    private final StubServer server;
    private final Spigot spigot = new Spigot(this);

    StubConsole(StubServer server) { this.server = server; }

    @Override public void sendMessage(String message) { server.show("console", message); }
    @Override public String getName() { return "CONSOLE"; }
    @Override public Spigot spigot() { return spigot; }
    @Override public boolean isOp() { return true; }
    @Override public boolean hasPermission(String name) { return server.getPermissions().has(Map.of(), true, name); }
    @Override public Set<PermissionAttachmentInfo> getEffectivePermissions() { return server.getPermissions().infos(Map.of(), true); }
}
