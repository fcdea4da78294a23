// Stand-in for the Minecraft server's worlds (no registry serves a server): blocks, chunks and entities in memory, plus the
// world actions the example host drives (placing, breaking, explosions, hoppers, pistons, fire, liquids, endermen, fights).
package stub.world;

import java.util.*;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.type.Chest;
import org.bukkit.block.data.type.Door;
import org.bukkit.entity.*;
import org.bukkit.event.Event;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.hanging.HangingBreakEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.vehicle.VehicleCreateEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.spigotmc.event.entity.EntityMountEvent;

public class StubWorld implements World {
    /** What one block position holds: its data, and for block entities their persistent data and inventory. */
    private static final class Cell {
        StubBlockData data;
        StubPersistentDataContainer pdc;
        StubInventory inventory;
        Cell(StubBlockData data) { this.data = data; }
    }

    private final String name;
    private final UUID uid;
    private final Environment environment;
    private final Map<Long, Cell> cells = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<Long, StubChunk> chunks = new java.util.concurrent.ConcurrentHashMap<>();
    private final List<Entity> entities = new java.util.concurrent.CopyOnWriteArrayList<>(); // the plug-in also reads from its own threads

    public StubWorld(String name) {
        this.name = name;
        this.uid = UUID.nameUUIDFromBytes(("world:" + name).getBytes());
        this.environment = name.endsWith("_nether") ? Environment.NETHER : name.endsWith("_the_end") ? Environment.THE_END : Environment.NORMAL;
    }

    public String getName() { return name; }
    public UUID getUID() { return uid; }
    public Environment getEnvironment() { return environment; }
    public int getMinHeight() { return -64; }
    public int getMaxHeight() { return 320; }
    public int getHighestBlockYAt(Location location) {
        int y = getMaxHeight() - 1;
        while (y > getMinHeight() && getBlockAt(location.getBlockX(), y, location.getBlockZ()).isEmpty()) y--;
        return y;
    }
    public Location getSpawnLocation() { return new Location(this, 0.5, 0, 0.5); }
    @Override public String toString() { return "CraftWorld{name=" + name + "}"; }

    private static long key(int x, int y, int z) { return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF); }
    private static long chunkKey(int cx, int cz) { return (long) cx << 32 | (cz & 0xFFFFFFFFL); }

    // ---- blocks: a flat world, stone below y 0, air above, unless set

    public Block getBlockAt(int x, int y, int z) {
        getChunkAt(x >> 4, z >> 4);
        return new StubBlock(this, x, y, z);
    }

    StubBlockData data(int x, int y, int z) {
        Cell c = cells.get(key(x, y, z));
        return c != null ? c.data : new StubBlockData(y < 0 ? Material.STONE : Material.AIR);
    }

    /** Sets a block's data; a new material drops the old block entity. With physics, a broken chest half leaves its partner
     *  single and a door half follows the other one (open state) or goes with it (removal). */
    void setData(int x, int y, int z, StubBlockData data, boolean physics) {
        StubBlockData old = data(x, y, z);
        Cell cell = cells.get(key(x, y, z));
        if (cell == null || old.getMaterial() != data.getMaterial()) cells.put(key(x, y, z), cell = new Cell(data));
        cell.data = data;
        if (!physics) return;
        if (old instanceof StubBlockData.ChestData c && c.partnerFace() != null && old.getMaterial() != data.getMaterial()) {
            BlockFace f = c.partnerFace();
            if (data(x + f.getModX(), y, z + f.getModZ()) instanceof StubBlockData.ChestData p && p.partnerFace() == f.getOppositeFace())
                p.setType(Chest.Type.SINGLE);
        }
        if (old instanceof StubBlockData.DoorData d) {
            int oy = d.isTop() ? y - 1 : y + 1;
            if (data(x, oy, z) instanceof StubBlockData.DoorData other && other.isTop() != d.isTop()) {
                if (data instanceof StubBlockData.DoorData nd) {
                    other.setOpen(nd.isOpen());
                    other.setHinge(nd.getHinge());
                } else {
                    cells.put(key(x, oy, z), new Cell(new StubBlockData(Material.AIR)));
                }
            }
        }
    }

    StubInventory inventory(StubBlock b) {
        Cell cell = cells.get(key(b.getX(), b.getY(), b.getZ()));
        org.bukkit.event.inventory.InventoryType type = StubBlock.inventoryType(b.getType());
        if (cell == null || type == null) return null;
        if (cell.inventory == null) cell.inventory = new StubInventory(b, type);
        return cell.inventory;
    }

    StubPersistentDataContainer persistentData(StubBlock b) {
        Cell cell = cells.get(key(b.getX(), b.getY(), b.getZ()));
        if (cell == null) return new StubPersistentDataContainer();
        if (cell.pdc == null) cell.pdc = new StubPersistentDataContainer();
        return cell.pdc;
    }

    static BlockFace clockwise(BlockFace f) {
        switch (f) {
            case NORTH: return BlockFace.EAST;
            case EAST: return BlockFace.SOUTH;
            case SOUTH: return BlockFace.WEST;
            case WEST: return BlockFace.NORTH;
            default: return f;
        }
    }

    static BlockFace defaultFacing(Material m) {
        String n = m.name();
        if (m == Material.HOPPER) return BlockFace.DOWN;
        if (n.endsWith("PISTON") || m == Material.DISPENSER || m == Material.DROPPER || m == Material.BARREL || n.endsWith("SHULKER_BOX"))
            return BlockFace.UP;
        return BlockFace.NORTH;
    }

    // ---- chunks: a chunk loads (ChunkLoadEvent) the first time a block of it is asked for

    public Chunk getChunkAt(int cx, int cz) {
        StubChunk chunk = chunks.computeIfAbsent(chunkKey(cx, cz), k -> new StubChunk(this, cx, cz));
        if (!chunk.loaded) {
            boolean isNew = !chunk.generated;
            chunk.loaded = chunk.generated = true;
            call(new ChunkLoadEvent(chunk, isNew));
        }
        return chunk;
    }
    /**
     * Runs the callback at once on the calling thread and ignores generate; Paper calls back later
     * on the main thread.
     */
    public void getChunkAtAsync(int cx, int cz, boolean generate, Consumer<Chunk> callback) { callback.accept(getChunkAt(cx, cz)); }
    public CompletableFuture<Chunk> getChunkAtAsyncUrgently(Location loc, boolean generate) {
        return CompletableFuture.completedFuture(getChunkAt(loc.getBlockX() >> 4, loc.getBlockZ() >> 4));
    }
    public boolean isChunkLoaded(int cx, int cz) { StubChunk c = chunks.get(chunkKey(cx, cz)); return c != null && c.loaded; }
    public boolean isChunkGenerated(int cx, int cz) { StubChunk c = chunks.get(chunkKey(cx, cz)); return c != null && c.generated; }
    public Chunk[] getLoadedChunks() { return chunks.values().stream().filter(c -> c.loaded).toArray(Chunk[]::new); }
    /** Unloads a chunk (its blocks stay); the next block access loads it again. */
    public boolean unloadChunk(int cx, int cz) {
        StubChunk c = chunks.get(chunkKey(cx, cz));
        if (c == null || !c.loaded) return false;
        // No ChunkUnloadEvent is called here, unlike the server.
        c.loaded = false;
        return true;
    }

    // ---- entities

    void addEntity(Entity e) { entities.add(e); }
    void removeEntity(Entity e) { entities.remove(e); }
    public List<Entity> getEntities() { return new ArrayList<>(entities); }
    public StubEntity getEntity(int id) {
        for (Entity e : entities) if (e instanceof StubEntity s && s.getEntityId() == id) return s;
        return null;
    }
    public Collection<Entity> getNearbyEntities(Location l, double dx, double dy, double dz) {
        List<Entity> list = new ArrayList<>();
        for (Entity e : entities) {
            Location p = e.getLocation();
            // Tests positions only; the server tests bounding boxes, so large entities count from
            // further away.
            if (Math.abs(p.getX() - l.getX()) <= dx && Math.abs(p.getY() - l.getY()) <= dy && Math.abs(p.getZ() - l.getZ()) <= dz) list.add(e);
        }
        return list;
    }
    public Item dropItem(Location loc, ItemStack item) { return new StubEntity.Dropped(loc, item); }
    public void playEffect(Location loc, Effect effect, int data) { } // nothing to see in a stand-in
    public void playSound(Location loc, Sound sound, float volume, float pitch) { }

    /** Spawns an entity (VehicleCreateEvent for minecarts: cancelled, it is removed and null returned). */
    public Entity spawn(EntityType type, Location loc, String customName) {
        // Only VehicleCreateEvent is called here; the server also calls a spawn event that can
        // stop the spawn.
        StubEntity e = StubEntity.create(type, loc);
        e.setCustomName(customName);
        if (e instanceof Vehicle v && call(new VehicleCreateEvent(v)).isCancelled()) {
            e.remove();
            return null;
        }
        return e;
    }

    // ---- host actions

    private static <E extends Event> E call(E event) {
        if (Bukkit.getServer() != null) Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    public Block placeBlock(Player player, Material m, int x, int y, int z) { return placeBlock(player, m, x, y, z, defaultFacing(m)); }

    /** A player places a block: chests pair with a single chest beside them facing the same way, doors get their top half
     *  (and the right hinge beside a left-hinged door). BlockPlaceEvent cancelled: everything is put back, null returned. */
    public Block placeBlock(Player player, Material m, int x, int y, int z, BlockFace facing) {
        if (!m.isBlock()) throw new IllegalArgumentException(m + " is not a block");
        StubBlock block = (StubBlock) getBlockAt(x, y, z);
        BlockState replaced = block.getState();
        Map<Long, Cell> before = new HashMap<>();
        for (long k : new long[]{key(x, y, z), key(x, y + 1, z)}) before.put(k, cells.get(k));
        StubBlockData data = StubBlockData.of(m, facing);
        StubBlockData.ChestData partner = null;
        if (data instanceof StubBlockData.ChestData c) {
            for (BlockFace side : new BlockFace[]{clockwise(facing), clockwise(facing).getOppositeFace()}) {
                if (data(x + side.getModX(), y, z + side.getModZ()) instanceof StubBlockData.ChestData p && p.getMaterial() == m
                        && p.getType() == Chest.Type.SINGLE && p.getFacing() == facing) {
                    boolean left = side == clockwise(facing);
                    c.setType(left ? Chest.Type.LEFT : Chest.Type.RIGHT);
                    (partner = p).setType(left ? Chest.Type.RIGHT : Chest.Type.LEFT);
                    break;
                }
            }
        }
        setData(x, y, z, data, false);
        if (data instanceof StubBlockData.DoorData d) {
            BlockFace right = clockwise(facing).getOppositeFace();
            if (data(x + right.getModX(), y, z + right.getModZ()) instanceof StubBlockData.DoorData o && o.getFacing() == facing
                    && o.getHinge() == Door.Hinge.LEFT) d.setHinge(Door.Hinge.RIGHT);
            StubBlockData.DoorData top = (StubBlockData.DoorData) d.clone();
            top.setTop(true);
            setData(x, y + 1, z, top, false);
        }
        BlockPlaceEvent event = call(new BlockPlaceEvent(block, replaced, block.getRelative(BlockFace.DOWN), new ItemStack(m), player, true, EquipmentSlot.HAND));
        if (!event.isCancelled()) return block;
        before.forEach((k, cell) -> { if (cell == null) cells.remove(k); else cells.put(k, cell); });
        if (partner != null) partner.setType(Chest.Type.SINGLE);
        return null;
    }

    /** A player breaks a block (BlockBreakEvent); a container drops what it held. False if cancelled. */
    public boolean breakBlock(Player player, int x, int y, int z) {
        StubBlock block = (StubBlock) getBlockAt(x, y, z);
        if (call(new BlockBreakEvent(block, player)).isCancelled()) return false;
        destroy(block);
        return true;
    }

    private void destroy(StubBlock block) {
        StubInventory inv = inventory(block);
        if (inv != null) for (ItemStack item : inv.getContents()) if (item != null) dropItem(block.getLocation(), item);
        block.setType(Material.AIR);
    }

    public boolean createExplosion(Location loc, float power) {
        if (power > 0) explode(loc, power);
        // Always true here, even when the explosion event is cancelled; the server returns false
        // then.
        return true;
    }

    /** Primed TNT explodes: entities in the radius are hurt (item frames break), then EntityExplodeEvent with the non-air
     *  blocks in the radius; if not cancelled, the blocks left in its list are destroyed. Returns the blocks kept. */
    public List<Block> explode(Location loc, float radius) {
        StubEntity tnt = new StubEntity(EntityType.PRIMED_TNT, loc);
        for (Entity e : getNearbyEntities(loc, radius, radius, radius)) {
            // Players are skipped here; a real explosion hurts them as well.
            if (e == tnt || e instanceof Player) continue;
            if (e instanceof Hanging h) {
                if (!call(new HangingBreakEvent(h, HangingBreakEvent.RemoveCause.EXPLOSION)).isCancelled()) e.remove();
            } else if (e instanceof LivingEntity le && !call(new EntityDamageEvent(e, EntityDamageEvent.DamageCause.ENTITY_EXPLOSION, 20)).isCancelled()) {
                kill(le);
            }
        }
        List<Block> blocks = new ArrayList<>();
        int r = (int) Math.ceil(radius);
        for (int x = -r; x <= r; x++) for (int y = -r; y <= r; y++) for (int z = -r; z <= r; z++) {
            Block b = getBlockAt(loc.getBlockX() + x, loc.getBlockY() + y, loc.getBlockZ() + z);
            // Every non-air block in the sphere is listed, whatever its blast resistance; the game
            // casts rays and spares resistant blocks.
            if (x * x + y * y + z * z <= radius * radius && !b.getType().isAir()) blocks.add(b);
        }
        EntityExplodeEvent event = call(new EntityExplodeEvent(tnt, loc, new ArrayList<>(blocks), 1.0f / radius));
        tnt.remove();
        if (!event.isCancelled()) {
            for (Block b : event.blockList()) destroy((StubBlock) b);
            blocks.removeAll(event.blockList());
        }
        return blocks;
    }

    private void kill(LivingEntity e) {
        call(new EntityDeathEvent(e, new ArrayList<>()));
        e.remove();
    }

    /** An entity hits another: item frames break (HangingBreakByEntityEvent), others take damage (EntityDamageByEntityEvent)
     *  and die of it, unless a player. False if cancelled. */
    public boolean attack(Entity damager, Entity victim) {
        if (victim instanceof Hanging h) {
            if (call(new HangingBreakByEntityEvent(h, damager, HangingBreakEvent.RemoveCause.ENTITY)).isCancelled()) return false;
            victim.remove();
            return true;
        }
        if (call(new EntityDamageByEntityEvent(damager, victim, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 1)).isCancelled()) return false;
        // Any uncancelled hit kills a non-player here; the server takes the damage from health
        // instead.
        if (victim instanceof LivingEntity le && !(victim instanceof HumanEntity)) kill(le);
        return true;
    }

    /** An entity mounts another (EntityMountEvent); unless that is cancelled the rider becomes its passenger. */
    public boolean mount(Entity rider, Entity vehicle) {
        if (call(new EntityMountEvent(rider, vehicle)).isCancelled()) return false;
        ((StubEntity) vehicle).passengers.add(rider);
        return true;
    }

    /** One hopper step at X Y Z: a hopper block pulls one item from the container above and pushes one into the container
     *  it faces; a hopper minecart standing there pulls from above. Returns how many moves were cancelled. */
    public int hopperTick(int x, int y, int z) {
        StubBlock block = (StubBlock) getBlockAt(x, y, z);
        StubBlock above = (StubBlock) block.getRelative(BlockFace.UP);
        if (block.getType() != Material.HOPPER) {
            for (Entity e : getEntities()) {
                Location l = e.getLocation();
                if (e.getType() == EntityType.MINECART_HOPPER && l.getBlockX() == x && l.getBlockY() == y && l.getBlockZ() == z)
                    return move(above.getOpenInventory(), ((StubEntity.Cart) e).getInventory(), false);
            }
            return 0;
        }
        Inventory hopper = block.getBlockInventory();
        // Pulls before it pushes; a vanilla hopper pushes first, so here an item pulled in can
        // leave in the same step.
        int denied = move(above.getOpenInventory(), hopper, false);
        BlockFace facing = ((Directional) block.getBlockData()).getFacing();
        return denied + move(hopper, ((StubBlock) block.getRelative(facing)).getOpenInventory(), true);
    }

    /** Moves one item of the first stack of from into to (InventoryMoveItemEvent); 1 if cancelled, else 0. */
    public int move(Inventory from, Inventory to, boolean sourceInitiated) {
        if (from == null || to == null) return 0;
        for (int i = 0; i < from.getSize(); i++) {
            ItemStack stack = from.getItem(i);
            if (stack == null) continue;
            ItemStack one = stack.clone();
            one.setAmount(1);
            InventoryMoveItemEvent event = call(new InventoryMoveItemEvent(from, one, to, sourceInitiated));
            if (event.isCancelled()) return 1;
            if (to.addItem(event.getItem()).isEmpty()) from.removeItem(one);
            return 0;
        }
        return 0;
    }

    /** The piston at X Y Z pushes the blocks in front of it one further (BlockPistonExtendEvent), or a sticky piston pulls
     *  the block two in front back (BlockPistonRetractEvent). False if cancelled. */
    public boolean piston(int x, int y, int z, boolean retract) {
        Block piston = getBlockAt(x, y, z);
        BlockFace f = piston.getBlockData() instanceof Directional d ? d.getFacing() : BlockFace.UP;
        List<Block> moved = new ArrayList<>();
        BlockPistonEvent event;
        if (retract) {
            Block pulled = getBlockAt(x + 2 * f.getModX(), y + 2 * f.getModY(), z + 2 * f.getModZ());
            if (piston.getType() == Material.STICKY_PISTON && !pulled.getType().isAir()) moved.add(pulled);
            event = call(new BlockPistonRetractEvent(piston, moved, f.getOppositeFace()));
        } else {
            // With more than 12 blocks in line the first 12 still move here, and unmovable blocks
            // move too; the game does not extend then.
            for (Block b = piston.getRelative(f); !b.getType().isAir() && moved.size() < 12; b = b.getRelative(f)) moved.add(b);
            event = call(new BlockPistonExtendEvent(piston, moved, f));
        }
        if (event.isCancelled()) return false;
        BlockFace dir = retract ? f.getOppositeFace() : f;
        for (int i = moved.size() - 1; i >= 0; i--) {
            Block b = moved.get(i);
            b.getRelative(dir).setBlockData(b.getBlockData(), false);
            b.setType(Material.AIR);
        }
        return true;
    }

    /** Fire reaches X Y Z (BlockIgniteEvent): the block burns away and fire stays. False if cancelled. */
    public boolean ignite(int x, int y, int z) {
        StubBlock block = (StubBlock) getBlockAt(x, y, z);
        if (call(new BlockIgniteEvent(block, BlockIgniteEvent.IgniteCause.SPREAD, (Block) null)).isCancelled()) return false;
        // The block goes on BlockIgniteEvent alone; on the server, burning a block away calls
        // BlockBurnEvent.
        destroy(block);
        block.setType(Material.FIRE);
        return true;
    }

    /** The liquid at X Y Z flows into the next block that way (BlockFromToEvent), washing it away. False if cancelled. */
    public boolean flow(int x, int y, int z, BlockFace face) {
        Block from = getBlockAt(x, y, z);
        Block to = from.getRelative(face);
        if (call(new BlockFromToEvent(from, to)).isCancelled()) return false;
        destroy((StubBlock) to);
        to.setType(from.getType());
        return true;
    }

    /** An enderman takes the block at X Y Z (EntityChangeBlockEvent). False if cancelled. */
    public boolean endermanTake(int x, int y, int z) {
        StubBlock block = (StubBlock) getBlockAt(x, y, z);
        StubEntity enderman = StubEntity.create(EntityType.ENDERMAN, block.getLocation().add(0.5, 1, 0.5));
        boolean cancelled = call(new EntityChangeBlockEvent(enderman, block, new StubBlockData(Material.AIR))).isCancelled();
        enderman.remove();
        if (!cancelled) destroy(block);
        return !cancelled;
    }
}
