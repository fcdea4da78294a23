// Stand-in for the Minecraft server's entities (no registry serves a server): an entity in a StubWorld, with plain subtypes.
package stub.world;

import java.util.*;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.*;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.persistence.PersistentDataContainer;

public class StubEntity implements Entity {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final int id = IDS.incrementAndGet();
    private final EntityType type;
    private final UUID uuid;
    private Location location;
    private String customName;
    private boolean valid = true;
    private final StubPersistentDataContainer data = new StubPersistentDataContainer();
    protected final List<Entity> passengers = new ArrayList<>();
    /** Metadata keys set on this entity (e.g. "NPC" for entities of an NPC plug-in). */
    public final Set<String> metadata = new HashSet<>();

    public StubEntity(EntityType type, Location location) { this(type, location, UUID.randomUUID()); }
    public StubEntity(EntityType type, Location location, UUID uuid) {
        this.type = type;
        this.uuid = uuid;
        this.location = location.clone();
        ((StubWorld) location.getWorld()).addEntity(this);
    }

    /** The entity of the right class for the type: living, armor stand, item frame, minecart (hopper/chest with inventory). */
    public static StubEntity create(EntityType type, Location location) {
        if (type == EntityType.ARMOR_STAND) return new StubLivingEntity.Stand(location);
        if (type == EntityType.ITEM_FRAME || type == EntityType.GLOW_ITEM_FRAME) return new Frame(type, location);
        if (type.name().startsWith("MINECART")) return new Cart(type, location);
        if (type.isAlive()) return new StubLivingEntity.MobEntity(type, location);
        return new StubEntity(type, location);
    }

    /** Restarts entity ids at 1 (a new server). */
    public static void resetIds() { IDS.set(0); }

    public int getEntityId() { return id; }
    public EntityType getType() { return type; }
    public UUID getUniqueId() { return uuid; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public boolean isValid() { return valid; }
    public void remove() {
        valid = false;
        ((StubWorld) getWorld()).removeEntity(this);
    }

    /**
     * Always returns true here, even for a removed entity or one carrying passengers, both of
     * which the server's teleport refuses.
     */
    public boolean teleport(Location to) {
        if (to.getWorld() != getWorld()) {
            ((StubWorld) getWorld()).removeEntity(this);
            ((StubWorld) to.getWorld()).addEntity(this);
        }
        location = to.clone();
        return true;
    }
    public boolean teleport(Location to, PlayerTeleportEvent.TeleportCause cause) { return teleport(to); }
    /**
     * Runs synchronously, so the future is already completed when returned.
     */
    public CompletableFuture<Boolean> teleportAsync(Location to, PlayerTeleportEvent.TeleportCause cause) {
        return CompletableFuture.completedFuture(teleport(to, cause));
    }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> list = new ArrayList<>(getWorld().getNearbyEntities(location, x, y, z));
        list.remove(this);
        return list;
    }
    public List<Entity> getPassengers() { return new ArrayList<>(passengers); }

    public String getCustomName() { return customName; }
    public void setCustomName(String name) { customName = name; }
    public PersistentDataContainer getPersistentDataContainer() { return data; }
    public boolean hasMetadata(String key) { return metadata.contains(key); }

    // An entity is a command sender that receives nothing and holds no permissions; a player overrides these.
    public String getName() { return customName != null ? customName : type.name(); }
    public void sendMessage(String message) { }
    public CommandSender.Spigot spigot() { return new Entity.Spigot(); }
    /**
     * Always false here; on the server a non-operator entity still has permissions whose default
     * is true.
     */
    public boolean hasPermission(String permission) { return false; }
    public Set<PermissionAttachmentInfo> getEffectivePermissions() { return new HashSet<>(); }
    public boolean isOp() { return false; }

    @Override public String toString() { return "Stub" + type + "{id=" + id + ", uuid=" + uuid + "}"; }

    /** An item frame (or glow item frame). */
    public static class Frame extends StubEntity implements ItemFrame {
        public Frame(EntityType type, Location location) { super(type, location); }
    }

    /** A minecart; hopper and chest minecarts hold an inventory whose holder is the minecart. */
    public static class Cart extends StubEntity implements Minecart, InventoryHolder {
        private final Inventory inventory;
        /**
         * Every cart here is an inventory holder, giving null for kinds other than hopper and
         * chest, whereas on the server only storage minecarts hold an inventory.
         */
        public Cart(EntityType type, Location location) {
            super(type, location);
            inventory = type == EntityType.MINECART_HOPPER ? new StubInventory(this, InventoryType.HOPPER)
                    : type == EntityType.MINECART_CHEST ? new StubInventory(this, InventoryType.CHEST) : null;
        }
        public Inventory getInventory() { return inventory; }
    }

    /** An item lying on the ground. */
    public static class Dropped extends StubEntity implements Item {
        private final ItemStack stack;
        public Dropped(Location location, ItemStack stack) { super(EntityType.DROPPED_ITEM, location); this.stack = stack.clone(); }
    }
}
