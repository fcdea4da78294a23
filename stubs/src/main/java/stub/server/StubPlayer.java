// Stand-in for the Minecraft server's players: messages are printed as "[NAME] text", permissions come from
// StubPermissions (plugin.yml defaults, op, set nodes), inventories and open views from stub.world.
package stub.server;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.*;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissionAttachmentInfo;
import stub.world.StubInventory;
import stub.world.StubInventoryView;
import stub.world.StubLivingEntity;

public class StubPlayer extends StubLivingEntity implements Player {
    private final StubServer server;
    private final String name;
    private final StubOfflinePlayer record;
    final Map<String, Boolean> permissions = new LinkedHashMap<>();
    private final PlayerInventory inventory = new StubInventory.Player(this);
    private final Player.Spigot spigot = new Player.Spigot(this);
    private String displayName;
    private InventoryView view;
    String shownView = "";
    private boolean sneaking;
    private float exp, fallDistance;
    private int level;

    StubPlayer(StubServer server, String name, Location spawn, StubOfflinePlayer record) {
        super(EntityType.PLAYER, spawn, uuidOf(name));
        this.server = server;
        this.name = name;
        this.displayName = name;
        this.record = record;
    }

    /** Offline-mode UUID of a name, as the server derives it. */
    public static UUID uuidOf(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

    @Override public String getName() { return name; }
    @Override public String getDisplayName() { return displayName; }
    @Override public void setDisplayName(String name) { displayName = name == null ? this.name : name; }
    @Override public void sendMessage(String message) { server.show(name, message); }
    @Override public Player.Spigot spigot() { return spigot; }
    /**
     * Action bar text goes out as an ordinary chat line here, not above the hotbar as in Bukkit.
     */
    @Override public void sendActionBar(BaseComponent... components) { sendMessage(BaseComponent.toLegacyText(components)); }
    /**
     * Title and subtitle are each printed as a chat line, and the fade and stay times are ignored,
     * unlike Bukkit, which shows them on screen.
     */
    @Override public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        if (title != null && !title.isEmpty()) sendMessage(title);
        if (subtitle != null && !subtitle.isEmpty()) sendMessage(subtitle);
    }
    /**
     * Sounds are dropped in this stub.
     */
    @Override public void playSound(Location location, Sound sound, float volume, float pitch) { }
    /**
     * Prints the particle and its floored block coordinates, while count and data are ignored.
     */
    @Override public <T> void spawnParticle(Particle particle, double x, double y, double z, int count, T data) {
        server.show(name, "particle: " + particle + " " + (int) Math.floor(x) + " " + (int) Math.floor(y) + " " + (int) Math.floor(z));
    }
    @Override public <T> void spawnParticle(Particle particle, Location l, int count, T data) { spawnParticle(particle, l.getX(), l.getY(), l.getZ(), count, data); }
    @Override public void spawnParticle(Particle particle, Location l, int count) { spawnParticle(particle, l, count, null); }

    /** Sets a permission node on the player (false: explicitly denied). */
    public void setPermission(String node, boolean value) { permissions.put(node.toLowerCase(Locale.ROOT), value); }
    @Override public boolean isOp() { return record.op; }
    @Override public void setOp(boolean value) { record.op = value; }
    @Override public boolean hasPermission(String node) { return server.getPermissions().has(permissions, isOp(), node); }
    @Override public boolean isPermissionSet(String node) { return server.getPermissions().effective(permissions, isOp()).containsKey(node.toLowerCase(Locale.ROOT)); }
    @Override public Set<PermissionAttachmentInfo> getEffectivePermissions() { return server.getPermissions().infos(permissions, isOp()); }

    @Override public boolean isOnline() { return server.getPlayer(getUniqueId()) == this; }
    @Override public Player getPlayer() { return isOnline() ? this : null; }
    @Override public boolean hasPlayedBefore() { return record.hasPlayedBefore(); }
    @Override public long getFirstPlayed() { return record.firstPlayed; }
    @Override public long getLastPlayed() { return record.lastPlayed; }

    boolean hasOpenView() { return view != null; }
    @Override public PlayerInventory getInventory() { return inventory; }
    @Override public InventoryView getOpenInventory() {
        return view != null ? view : new StubInventoryView(inventory, inventory, this, "Crafting", null);
    }

    /** Opens the inventory unless InventoryOpenEvent is cancelled (then null). */
    @Override public InventoryView openInventory(Inventory inv) {
        if (view != null) closeInventory();
        InventoryView next = new StubInventoryView(inv, inventory, this, ((StubInventory) inv).getTitle(), this::closeInventory);
        InventoryOpenEvent event = new InventoryOpenEvent(next);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return null;
        view = next;
        return next;
    }

    @Override public void closeInventory() {
        InventoryView closing = view;
        if (closing == null) return;
        view = null;
        server.getPluginManager().callEvent(new InventoryCloseEvent(closing));
    }

    /**
     * Does nothing here, whereas Bukkit resends the inventory to the client.
     */
    @Override public void updateInventory() { }
    @Override public boolean isSneaking() { return sneaking; }
    @Override public void setSneaking(boolean sneak) { sneaking = sneak; }
    @Override public float getExp() { return exp; }
    @Override public void setExp(float exp) { this.exp = exp; }
    @Override public int getLevel() { return level; }
    @Override public void setLevel(int level) { this.level = level; }
    @Override public float getFallDistance() { return fallDistance; }
    @Override public void setFallDistance(float distance) { fallDistance = distance; }
    /**
     * Every player sees every other one here, whereas Bukkit honours hidden players.
     */
    @Override public boolean canSee(Player player) { return true; }
    /**
     * Locale and address are fixed values here rather than the client's own.
     */
    @Override public Locale locale() { return Locale.US; }
    @Override public String getLocale() { return "en_us"; }
    @Override public InetSocketAddress getAddress() { return new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 25565); }
    @Override public boolean performCommand(String command) { return server.dispatchCommand(this, command); }
    @Override public void chat(String message) { server.chat(this, message); }
    @Override public void kickPlayer(String message) { server.quit(this, message); }
}
