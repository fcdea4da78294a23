/*
 * Represents one protected block in the cache, linking its location and material to the chunk
 * record that holds it and to its owner's player data. The first constructor makes a new
 * protection: it finds or creates the chunk, adds itself there and in the owner's data, and may
 * save. The other constructors only wire fields; the loading one relies on loadFlags to add itself
 * to the owner's data. Applicable flags come from the static flagsByMaterial table, which is empty
 * until initFlags fills it. Container holograms are rebuilt by a scheduled task at the block, and
 * hologramUpdating allows only one pending update at a time.
 */
package me.selsarel.chestprotect.protection;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.cache.ChunkData;
import me.selsarel.chestprotect.cache.WorldCache;
import me.selsarel.chestprotect.data.database.DatabaseBase;
import me.selsarel.chestprotect.framework.FrameworkPlugin;
import me.selsarel.chestprotect.framework.trusted.group.Group;
import me.selsarel.chestprotect.framework.integration.provider.ProtectionLogger;
import me.selsarel.chestprotect.framework.language.LanguageManager;
import me.selsarel.chestprotect.framework.util.MaterialUtils;
import me.selsarel.chestprotect.util.PluginHelper;
import me.selsarel.chestprotect.util.TextUtils;
import me.selsarel.chestprotect.protectable.Settings;
import me.selsarel.chestprotect.protectable.Protectables;
import me.selsarel.chestprotect.protectable.BlockProtectable;
import me.selsarel.chestprotect.util.ProtectionActions;
import me.selsarel.chestprotect.menu.protection.ProtectionMenu;
import me.selsarel.chestprotect.api.events.ProtectionChunkAddedEvent;
import me.selsarel.chestprotect.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.chestprotect.api.framework.trusted.group.GroupObject;
import me.selsarel.chestprotect.api.protection.block.BlockProtection;
import me.selsarel.chestprotect.api.protection.enums.Type;
import me.selsarel.chestprotect.api.protection.flag.ManagementFlag;
import me.selsarel.chestprotect.api.protection.flag.ProtectionFlag;
import me.selsarel.chestprotect.api.protection.flag.RoleFlag;
import me.selsarel.chestprotect.api.protection.hook.ProtectionHook;
import me.selsarel.chestprotect.data.protection.player.OnlinePlayerData;

import net.md_5.bungee.api.ChatColor;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.block.BlockState;
import org.bukkit.block.DoubleChest;
import org.bukkit.entity.Player;
import org.bukkit.inventory.BlockInventoryHolder;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A cached block protection.
 */

public class CachedBlock extends Protection implements BlockProtection {
    /**
     * Final and set by every constructor; reload removes this protection from it by block
     * coordinates.
     */
    private final ChunkData chunk;
    private Location location;
    public final Material material;
    /**
     * Set by register and cleared by reload.
     */
    public boolean registered = false;
    /**
     * True from the moment an update is scheduled until its task ends; any updateHologram call in
     * that window returns without scheduling.
     */
    private boolean hologramUpdating;

    /**
     * Fills flagsByMaterial; until it runs, getApplicableFlags and getDefaultFlags return empty
     * lists. A material found in more than one source keeps the list from the last put.
     */
    public static void initFlags(){
        final Protectables protectables = ChestProtect.getPlugin().getProtectables();
        MaterialUtils.CONTAINERS.forEach((type) -> {
            BlockProtectable protectable = protectables.getBlockProtectable(type);
            final List list;

            if (protectable != null && protectable.hologramEnabled){
                // Copies the list because publicFlags is shared and fixed-size, so adding HOLOGRAM
                // to it directly would throw.
                list = new ArrayList<>(publicFlags);

                list.add(ProtectionFlag.HOLOGRAM);
            } else {
                // Containers without holograms share the same list instance.
                list = publicFlags;
            }

            flagsByMaterial.put(type, list);
        });

        // Looked up by name so that a constant missing from the running server's Material enum is
        // skipped instead of aborting the loop.
        for (String string : new String[]{"LEVER", "COMPARATOR", "REPEATER"}){
            Material material;

            try {
                material = Material.valueOf(string);
            } catch (IllegalArgumentException ignored){
                continue;
            }

            flagsByMaterial.put(material, buttonFlags);
        }

        // Each tag is read in its own try block, so an error from one tag skips only that tag's
        // entries and the remaining puts still run.
        try {
            Tag.BUTTONS.getValues().forEach((type) -> flagsByMaterial.put(type, buttonFlags));
        } catch (Throwable ignored){
        }

        try {
            Tag.PRESSURE_PLATES.getValues().forEach((type) -> flagsByMaterial.put(type, pressurePlateFlags));
        } catch (Throwable ignored){
        }

        try {
            // Doors and trapdoors share doorFlags.
            Tag.DOORS.getValues().forEach((type) -> flagsByMaterial.put(type, doorFlags));
        } catch (Throwable ignored){
        }

        try {
            Tag.TRAPDOORS.getValues().forEach((type) -> flagsByMaterial.put(type, doorFlags));
        } catch (Throwable ignored){
        }
    }

    /**
     * Chunk coordinates come from an arithmetic shift, which floors: block x -17 gives -17 >> 4 =
     * -2, and x 31 gives 1.
     */
    public CachedBlock(Location location, OnlinePlayerData data, Material material) {
        super(data);
        this.location = location;
        this.material = material;

        final DatabaseBase database = ChestProtect.getPlugin().getDatabase();
        final WorldCache world = database.getWorldCache(location.getWorld());
        final int chunkX = location.getBlockX() >> 4;
        final int chunkZ = location.getBlockZ() >> 4;

        final ChunkData existing = world.getChunk(chunkX, chunkZ);

        // For a new chunk the added event fires before the protection is added, and load(0) runs
        // afterward.
        if (existing == null){
            chunk = new ChunkData(world, chunkX, chunkZ);
            PluginHelper.callEvent(new ProtectionChunkAddedEvent(chunk));
            chunk.addProtection(this, true);
            chunk.load(0);
        } else {
            this.chunk = existing;
            chunk.addProtection(this, true);
        }

        data.putBlockProtection(this);

        // saveToDatabase is called here only when needsSave is false on the owner data.
        if (!data.needsSave){
            data.saveToDatabase();
        }

        linkOwner(data);
    }

    /**
     * Uses the given chunk as is: it neither adds this protection to the chunk nor to the owner's
     * data.
     */
    public CachedBlock(OnlinePlayerData data, ChunkData chunk, Location location, Material material){
        super(data);
        this.location = location;
        this.material = material;
        this.chunk = chunk;

        linkOwner(data);
    }

    /**
     * Builds from stored values without calling linkOwner or touching the chunk.
     */
    public CachedBlock(long id, ChunkData chunk, Location location, Material material, @Nullable JsonArray flags, UUID owner, Map<String, Boolean> customFlags, @Nullable Group group, @Nullable String name, boolean needsSave, @Nullable ProtectionHook.Data customData){
        super(id, owner, customFlags, flags, group, name, needsSave, customData);
        this.location = location;
        this.material = material;
        this.chunk = chunk;
    }

    /**
     * A state counts as a container if it is either of the two holder types.
     */
    public static boolean isContainer(BlockState state){
        return state instanceof BlockInventoryHolder || state instanceof DoubleChest;
    }

    @Override
    public boolean canOpen(Player player, boolean notify) {
        // Either public flag or a lectern lets anyone open, and these checks run before the
        // superclass check, so it is skipped in those cases.
        return hasFlag(ProtectionFlag.PUBLIC_TAKE) || hasFlag(ProtectionFlag.PUBLIC_INSERT) || material == Material.LECTERN || super.canOpen(player, notify);
    }

    /**
     * Hoppers may move items when PUBLIC_TAKE is set or when the given UUID holds the
     * HOPPER_TRANSFER role flag.
     */
    public boolean allowsHopper(UUID uuid){
        return hasFlag(ProtectionFlag.PUBLIC_TAKE) || hasRoleFlag(uuid, RoleFlag.HOPPER_TRANSFER);
    }

    @Override
    public boolean canUnlock(Player player, boolean notify) {
        // The superclass check must pass first. After that, a region owner may unlock when the
        // config option is on, and everyone else needs the UNLOCK management flag.
        if (!super.canUnlock(player, notify)){
            return false;
        }

        if (Settings.getConfig().getBoolean("integration.lands.owner-unlock") && ChestProtect.getPlugin().getRegionProviders().isRegionOwner(player.getUniqueId(), location)){
            return true;
        }

        return hasManagementFlag(player, ManagementFlag.UNLOCK, notify);
    }

    @Override
    public void performDelete(boolean removeFromDatabase, @Nullable OnlinePlayerData deletor, boolean notifyOwner) {
        // Detaches from the chunk and hologram even when the database row is kept.
        reload();

        if (removeFromDatabase){
            final DatabaseBase database = ChestProtect.getPlugin().getDatabase();

            database.deleteBlockProtection(protectionId, chunk.worldCache.world);

            final OnlinePlayerData owner = database.getPlayerData(getOwner());

            // The refund goes out only when the owner is online and the material has a
            // protectable. The owner's record is updated even if they are offline.
            if (owner != null){
                if (owner.getPlayer() != null){
                    final BlockProtectable protectable = ChestProtect.getPlugin().getProtectables().getBlockProtectable(material);

                    if (protectable != null){
                        FrameworkPlugin.getInstance().getEconomy().give(owner.getPlayer(), protectable.getCost(owner));
                    }
                }

                owner.removeBlockProtection(protectionId);

                if (!owner.needsSave){
                    owner.saveToDatabase();
                }
            }
        }

        // The message and sound go to the deletor only when notifyOwner is true and a deletor is
        // given.
        if (notifyOwner && deletor != null){
            deletor.sendMessage("unlock.success");
            FrameworkPlugin.getInstance().getSoundHandler().playSound(deletor.getPlayer(), deletor.getPlayer().getLocation(), "protection.sound.unlocked");
        }
    }

    @Override
    public List<ProtectionFlag> getApplicableFlags() {
        // Unchecked cast from the raw map; a material with no entry yields an empty list.
        return (List<ProtectionFlag>) flagsByMaterial.getOrDefault(material, Collections.emptyList());
    }

    @Override
    public BlockPosition getBlockPosition() {
        return new BlockPosition(location);
    }

    @Override
    public @NotNull String getDisplayName() {
        return getNameOrCoords(true);
    }

    @Override
    public @Nullable GroupObject getGroupObject() {
        return ChestProtect.getPlugin().getProtectables().getBlockProtectable(material);
    }

    @Override
    public @NotNull Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public @NotNull String getNameOrCoords(boolean world){
        final String name = getName();

        // An unnamed block at 10 64 -5 in world "world" gives "world 10 64 -5" when world is true
        // and "10 64 -5" when it is false.
        return (name == null ? (world ? location.getWorld().getName() + " " : "") + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ() : name);
    }

    public ChunkData getChunk() {
        return chunk;
    }

    @Override
    public @NotNull Material getType() {
        return material;
    }

    @Override
    public int getX() {
        return location.getBlockX();
    }

    @Override
    public int getY() {
        return location.getBlockY();
    }

    @Override
    public int getZ() {
        return location.getBlockZ();
    }

    @Override
    public void register(boolean registered) {
        // When true, it schedules an async save one second later and records the hopper owner. In
        // both cases it then calls clearHologram.
        this.registered = registered;

        if (registered){
            FrameworkPlugin.getScheduler().runTaskLaterAsynchronously(this::save, 1L, TimeUnit.SECONDS);
            ProtectionActions.registerHopperOwner(location.getBlock(), getOwner());
        }

        clearHologram();
    }

    public boolean isDoor(){
        return Tag.DOORS.isTagged(material) || Tag.TRAPDOORS.isTagged(material);
    }

    @Override
    public CompletableFuture save(){
        // The change save time is set only after the database save completes.
        return ChestProtect.getPlugin().getDatabase().saveProtection(this)
            .thenRun(() -> setChangeSaveTime());
    }

    @Override
    public CompletableFuture delete(){
        // Delegates to the overload with no deletor; the future returned is already complete with
        // null.
        delete(null);
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public boolean toggleFlag(@NotNull ProtectionFlag flag) {
        // Turning HOLOGRAM on rebuilds the hologram at once; turning it off removes it.
        boolean current = super.toggleFlag(flag);

        if (flag == ProtectionFlag.HOLOGRAM){
            if (current){
                updateHologram(0L);
            } else {
                removeHologram();
            }
        }

        return current;
    }

    @Override
    public @NotNull Type type() {
        return Type.BLOCK;
    }

    @Override
    public void reload() {
        // Removing by coordinates drops this entry from the chunk, and then registered is cleared.
        chunk.removeProtection(getX(), getY(), getZ());
        registered = false;
        removeHologram();
    }

    public void clearHologram(){
        // Schedules an immediate rebuild rather than a removal; removeHologram is what deletes it.
        updateHologram(0L);
    }

    /**
     * Returns without scheduling unless the HOLOGRAM flag is set, the protectable enables
     * holograms, no update is pending, a logger exists and the material is a container. The delay
     * is in seconds.
     */
    public void updateHologram(long delay){
        if (!hasFlag(ProtectionFlag.HOLOGRAM)) {
            return;
        }

        final BlockProtectable protectable = ChestProtect.getPlugin().getProtectables().getBlockProtectable(material);

        if (protectable == null || !protectable.hologramEnabled){
            return;
        }

        if (hologramUpdating) {
            return;
        }

        final ProtectionLogger logger = FrameworkPlugin.getInstance().getProtectionLogger();

        if (logger == null){
            return;
        }

        if (!MaterialUtils.CONTAINERS.contains(material)){
            return;
        }

        // Set before scheduling and reset at the end of the task in every branch, so the guard
        // always clears once the task runs.
        hologramUpdating = true;

        FrameworkPlugin.getScheduler().runTaskAtLocationLater(location, () -> {
            // The chunk and block state are checked again inside the task because either can
            // change during the delay.
            if (!chunk.isLoaded()) {
                // Chunk is no longer loaded, nothing to update.
            } else {
                BlockState state = location.getBlock().getState();

                if (!isContainer(state)) {
                    // Block is no longer a container.
                } else {
                    // The array holds, in order: maximum item capacity, remaining free capacity,
                    // slot count and empty slot count.
                    float[] status = getInventoryStats((BlockInventoryHolder) state);
                    float total = status[0]; // total can hold
                    float current = status[1]; // current how much can hold
                    float size = status[2];
                    float empty = status[3];
                    String[] search = new String[]{"{name}", "{bar}", "{total}", "{used}"};
                    // The bar shows free capacity as a percentage: an empty 27-slot chest has 1728
                    // free out of 1728, so it shows 100. {total} gets the slot count and {used}
                    // gets the empty slot count.
                    String[] replacements = new String[]{getNameOrCoords(false), TextUtils.colorBar(current / total * 100.0f, 25, '|', ChatColor.GREEN, ChatColor.RED, true), String.valueOf((int) size), String.valueOf((int) empty)};
                    ArrayList<String> text = new ArrayList<>();
                    Location loc = location.clone();

                    LanguageManager.getDefault().getMessageList("hologram.block.container").forEach((string) -> {
                        text.add(StringUtils.replaceEach(string, search, replacements));
                    });

                    // The hologram is keyed by the protection id, which is the key removeHologram
                    // uses. It sits at the block's center, raised by one plus the text height. A
                    // click opens the protection menu only if checkAccess passes.
                    logger.create(String.valueOf(protectionId), loc.add(0.5, 1.0 + logger.getHeight(text, null), 0.5), text, null, (player) -> {
                        final OnlinePlayerData viewer = ChestProtect.getPlugin().getDatabase().getOnlinePlayerData(player.getUniqueId());

                        if (!checkAccess(viewer, true)) {
                            return;
                        }

                        new ProtectionMenu(viewer, viewer, this, true).open();
                    });
                }
            }

            hologramUpdating = false;
        }, delay, TimeUnit.SECONDS);
    }

    @Override
    protected Collection<ProtectionFlag> getDefaultFlags(){
        // Default flags are the applicable flags whose defState is true.
        return getApplicableFlags().stream().filter((each) -> each.defState).collect(Collectors.toList());
    }

    @Override
    public void loadFlags() {
        // Does nothing when no player data is found for the owner.
        final OnlinePlayerData data = ChestProtect.getPlugin().getDatabase().getPlayerData(getOwner());

        if (data == null){
            return;
        }

        data.putBlockProtection(this);
    }

    /**
     * An occupied slot adds its stack limit to the maximum and its unfilled room to the free
     * capacity. An empty slot adds 64 to both. For 27 slots holding one full stack of 16 pearls,
     * the maximum is 16 + 26×64 = 1680 and the free capacity is 1664.
     */
    private float[] getInventoryStats(BlockInventoryHolder holder) {
        final Inventory inventory = holder.getInventory();
        float emptySlots = 0; // Amount of free slots in the inventory
        float contentMax = 0; // Amount of items that can be stored in the inventory
        float contentCurrent = 0; // Amount of items that can still be added to the inventory

        for (ItemStack item : inventory.getContents()) {
            if (item == null) {
                emptySlots++;
            } else {
                int itemLimit = item.getMaxStackSize();
                contentMax += itemLimit;
                contentCurrent += itemLimit - item.getAmount();
            }
        }

        // Add amount of items required to fill up remaining empty slots.
        float emptySlotsContent = emptySlots * 64.0f;
        contentMax += emptySlotsContent;
        contentCurrent += emptySlotsContent;

        return new float[]{contentMax, contentCurrent, inventory.getSize(), emptySlots};
    }

    private void removeHologram(){
        final ProtectionLogger logger = FrameworkPlugin.getInstance().getProtectionLogger();

        if (logger == null){
            return;
        }

        logger.remove(String.valueOf(protectionId));
    }

    /**
     * Fixed-size lists shared by reference across materials. The button, door and pressure-plate
     * lists have equal contents but are separate instances.
     */
    public static final List publicFlags = Arrays.asList(ProtectionFlag.PUBLIC_TAKE, ProtectionFlag.PUBLIC_INSERT);

    public static final List buttonFlags = Arrays.asList(ProtectionFlag.REDSTONE, ProtectionFlag.PUBLIC_TAKE);

    public static final List doorFlags = Arrays.asList(ProtectionFlag.REDSTONE, ProtectionFlag.PUBLIC_TAKE);

    public static final List pressurePlateFlags = Arrays.asList(ProtectionFlag.REDSTONE, ProtectionFlag.PUBLIC_TAKE);

    /**
     * Raw map from Material to a list of flags.
     */
    public static final Map flagsByMaterial = new HashMap<>();

    @NotNull
    @Override
    public Enum getTypeEnum() {
        // Returns the Material, which is itself an enum.
        return getType();
    }
}
