/*
 * Block protections: each instance ties a protection to one block location, registers itself in
 * the world's chunk cache and the owner's data, and decides access from its flags and material.
 * initFlagMap fills the shared material-to-flags table that getAllowedFlags and getDefaultFlags
 * read, so it must run before those give non-empty results. Holograms for containers are built
 * later by a task that scheduleHologram queues, under the protection id so removeHologram can
 * delete them. saveOrDelete and toggleFlag refresh those holograms. unlock and reset detach the
 * protection from its chunk, and unlock can also delete it from storage and from the owner's data.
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
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.integration.ChestActions;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.integration.hologram.HologramManager2;
import me.selsarel.chestprotect.protectable.BlockProtectable;
import me.selsarel.chestprotect.config.PluginConfig;
import me.selsarel.chestprotect.protectable.Protectables;
import me.selsarel.chestprotect.gui.menu.ProtectionAction;
import me.selsarel.chestprotect.protection.impl.group.ProtectionGroup;
import me.selsarel.chestprotect.player.data.PlayerData;
import me.selsarel.chestprotect.cache.CachedChunk;
import me.selsarel.chestprotect.cache.WorldCache;
import me.selsarel.chestprotect.api.events.ProtectionChunkAddedEvent;
import me.selsarel.chestprotect.api.protection.block.BlockProtection;
import me.selsarel.chestprotect.api.protection.enums.Type;
import me.selsarel.chestprotect.api.protection.flag.ManagementFlag;
import me.selsarel.chestprotect.api.protection.flag.ProtectionFlag;
import me.selsarel.chestprotect.api.protection.flag.RoleFlag;
import me.selsarel.chestprotect.util.MaterialSets;
import me.selsarel.chestprotect.util.TextUtil;
import me.selsarel.chestprotect.util.UpdateChecker;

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

public class BlockProtectionImpl extends AbstractProtection implements BlockProtection {

    /**
     * Arrays.asList gives fixed-size lists, so a caller must copy one before adding to it, as
     * initFlagMap does for the hologram flag.
     */
    public static final List containerFlags = Arrays.asList(ProtectionFlag.PUBLIC_TAKE, ProtectionFlag.PUBLIC_INSERT);
    public static final List buttonFlags = Arrays.asList(ProtectionFlag.REDSTONE, ProtectionFlag.PUBLIC_TAKE);
    public static final List doorFlags = Arrays.asList(ProtectionFlag.REDSTONE, ProtectionFlag.PUBLIC_TAKE);
    public static final List pressurePlateFlags = Arrays.asList(ProtectionFlag.REDSTONE, ProtectionFlag.PUBLIC_TAKE);
    /**
     * Filled only by initFlagMap; getAllowedFlags falls back to an empty list for any material
     * without an entry.
     */
    public static final Map flagsByMaterial = new HashMap<>();
    private final CachedChunk chunk;
    public final Material material;
    /**
     * Cleared by reset.
     */
    public boolean needsRefresh = false;
    private Location location;
    /**
     * True while a hologram task is queued, so scheduleHologram does not start a second one until
     * that task has run.
     */
    private boolean hologramRunning;

    /**
     * Creates a new protection and registers it with the chunk cache and with the owner's data.
     */
    public BlockProtectionImpl(Location location, PlayerData player, Material material) {
        super(player.getUID());
        this.location = location;
        this.material = material;

        WorldCache wc = ChestProtect.getPlugin().getDatabase().getWorldCache(location.getWorld());
        // The arithmetic shift gives the chunk coordinate and rounds down for negatives: block x
        // 37 gives chunk 2, and block x -1 gives chunk -1.
        int x = location.getBlockX() >> 4;
        int z = location.getBlockZ() >> 4;
        CachedChunk cc = wc.getChunk(x, z);

        // When the chunk is not cached yet, a new one is created, and the chunk-added event fires
        // before this protection is added to it and before validate runs.
        if (cc == null) {
            this.chunk = new CachedChunk(wc, x, z);
            UpdateChecker.fireEvent(new ProtectionChunkAddedEvent(chunk));
            chunk.addProtection(this, true);
            chunk.validate();
        } else {
            chunk = cc;
            chunk.addProtection(this, true);
        }

        player.addProtection(this);
        // Player data that is not loaded yet is loaded after the protection has been added to it.
        if (!player.loaded) {
            player.load();
        }

        initialize();
    }

    /**
     * Builds a protection against an existing chunk without adding it to that chunk or to the
     * player's data; only initialize runs.
     */
    public BlockProtectionImpl(PlayerData player, CachedChunk cc, Location location, Material material) {
        super(player.getUID());
        this.location = location;
        this.material = material;
        this.chunk = cc;
        initialize();
    }

    /**
     * Rebuilds a stored protection from its id, flags, trusted array, group and name; neither
     * initialize nor any chunk or owner registration runs here.
     */
    public BlockProtectionImpl(long id, CachedChunk cc, Location location, Material material, @Nullable JsonArray trusted, Map flags, @Nullable ProtectionGroup group, @Nullable String name) {
        super(id, flags, trusted, group, name);
        this.location = location;
        this.material = material;
        this.chunk = cc;
    }

    /**
     * Later puts overwrite earlier ones, so a material that is both a container and in one of the
     * tags ends up with the tag's list; the order of the steps decides the result.
     */
    public static void initFlagMap() {
        Protectables ph = ChestProtect.getPlugin().getProtectables();

        MaterialSets.containers.forEach(material -> {
            List flags;
            BlockProtectable protectable = ph.getBlockProtectable(material);

            // The list is copied because containerFlags is fixed-size and shared by every other
            // container material.
            if (protectable != null && protectable.hologram) {
                List list = new ArrayList<>(containerFlags);
                list.add(ProtectionFlag.HOLOGRAM);
                flags = list;
            } else {
                flags = containerFlags;
            }

            flagsByMaterial.put(material, flags);
        });

        // materials missing on the running server version are skipped
        Arrays.asList("LEVER", "COMPARATOR", "REPEATER").forEach(name -> {
            Material material;

            try {
                material = Material.valueOf(name);
            } catch (IllegalArgumentException ignored) {
                return;
            }

            flagsByMaterial.put(material, buttonFlags);
        });

        // Each tag lookup is guarded on its own, so a tag that fails skips only its own materials.
        try {
            Tag.BUTTONS.getValues().forEach(material -> flagsByMaterial.put(material, buttonFlags));
        } catch (Throwable ignored) {
        }

        try {
            Tag.PRESSURE_PLATES.getValues().forEach(material -> flagsByMaterial.put(material, pressurePlateFlags));
        } catch (Throwable ignored) {
        }

        try {
            Tag.DOORS.getValues().forEach(material -> flagsByMaterial.put(material, doorFlags));
        } catch (Throwable ignored) {
        }

        try {
            Tag.TRAPDOORS.getValues().forEach(material -> flagsByMaterial.put(material, doorFlags));
        } catch (Throwable ignored) {
        }
    }

    /**
     * True for block states that hold an inventory or are a double chest.
     */
    public static boolean isContainer(BlockState state) {
        return state instanceof BlockInventoryHolder || state instanceof DoubleChest;
    }

    /**
     * Lecterns, and any protection with public take or public insert, are open to everyone;
     * otherwise the inherited access check decides.
     */
    @Override
    public boolean canInteract(Player player, boolean useCache) {
        if (!this.hasFlag(ProtectionFlag.PUBLIC_TAKE) && !this.hasFlag(ProtectionFlag.PUBLIC_INSERT) && material != Material.LECTERN) {
            return super.canInteract(player, useCache);
        }

        return true;
    }

    /**
     * Hoppers may move items when the protection allows public take or when the given uuid holds
     * the hopper-transfer role flag.
     */
    public boolean isTrustedHopper(UUID uuid) {
        return this.hasFlag(ProtectionFlag.PUBLIC_TAKE) || hasFlag(uuid, RoleFlag.HOPPER_TRANSFER);
    }

    @Override
    public boolean canUnlock(Player player, boolean useCache) {
        // owners of the region at this location may always unlock
        if (PluginConfig.getInstance().getBoolean("integration.lands.owner-unlock")) {
            if (ChestProtect.getPlugin().getRegionProviders().isRegionOwner(player.getUniqueId(), location)) {
                return true;
            }
        }

        return canAccess(player, ManagementFlag.UNLOCK, useCache);
    }

    /**
     * unlock protection.
     *
     * @param delete         whether to delete protection from player data.
     * @param data           player data of the protection owner.
     * @param player         player who receives the unlock message.
     * @param sendMessage    send message to player?
     */
    public void unlock(boolean delete, @Nullable PlayerData data, @Nullable Player player, boolean sendMessage) {
        // Runs first in every case, so the block leaves the chunk cache and loses its hologram
        // even when delete is false.
        this.reset();

        if (delete) {
            ChestProtect.getPlugin().getDatabase().removeProtection(id, chunk.world.bukkitWorld);

            if (data != null) {
                // Cashback is paid only when the owner is online and the material has a
                // protectable entry.
                if (data.getPlayer() != null) {
                    BlockProtectable protectable = ChestProtect.getPlugin().getProtectables().getBlockProtectable(material);

                    if (protectable != null) {
                        PluginCore.getInstance().getChestHandler().giveCashback(data.getPlayer(), protectable.getCashback(data));
                    }
                }

                data.removeProtection(chunk.world, id);

                if (!data.loaded) {
                    data.load();
                }
            }
        }

        // Both sendMessage and a non-null player are needed for the message and sound.
        if (sendMessage && player != null) {
            PluginCore.getInstance().getMessages().sendMessage(player, "unlock.success");
            PluginCore.getInstance().getSounds().playSound(player, player.getLocation(), "protection.sound.unlocked");
        }
    }

    @Override
    public void unlock(boolean delete, @Nullable PlayerData data, @Nullable Player player) {
        // Always sends the unlock message when a player is given.
        this.unlock(delete, data, player, true);
    }

    @Override
    public List getAllowedFlags() {
        return (List) flagsByMaterial.getOrDefault(this.material, Collections.emptyList());
    }

    @Override
    @NotNull
    public String getDisplayName() {
        return describe(true);
    }

    @Override
    public Location getLocation() {
        return this.location;
    }

    /**
     * Changes only the stored location; the chunk field stays the one chosen at construction.
     */
    public void setLocation(Location loc) {
        this.location = loc;
    }

    /**
     * Describe location and name.
     */
    @NotNull
    public String describe(boolean includeWorld) {
        // A set name wins; otherwise coordinates are used, e.g. world "world" at 10, 64, -5 gives
        // "world 10 64 -5", or "10 64 -5" without the world.
        String name = this.getName();

        if (name == null) {
            String world = includeWorld ? location.getWorld().getName() + " " : "";
            name = world + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ();
        }

        return name;
    }

    public CachedChunk getChunk() {
        return this.chunk;
    }

    @Override
    public Material getType() {
        return material;
    }

    @Override
    public int getX() {
        return this.location.getBlockX();
    }

    @Override
    public int getY() {
        return this.location.getBlockY();
    }

    @Override
    public int getZ() {
        return this.location.getBlockZ();
    }

    @Override
    public void saveOrDelete(boolean save) {
        // Saving also registers the owner for hopper handling at this block; with save false the
        // method only refreshes the hologram.
        if (save) {
            this.save();
            ChestActions.registerHopperOwner(this.location.getBlock(), getOwner());
        }
        updateHologram();
    }

    /**
     * True for any material in the door or trapdoor tags.
     */
    public boolean isDoorLike() {
        return Tag.DOORS.isTagged(this.material) || Tag.TRAPDOORS.isTagged(this.material);
    }

    @Override
    public void save() {
        ChestProtect.getPlugin().getDatabase().saveBlock(this);
    }

    @Override
    public boolean toggleFlag(@NotNull ProtectionFlag flag) {
        boolean applied = super.toggleFlag(flag);

        // Turning the hologram flag on queues the hologram with no delay; turning it off deletes
        // it.
        if (flag == ProtectionFlag.HOLOGRAM) {
            if (applied) {
                scheduleHologram(0);
            } else {
                removeHologram();
            }
        }

        return applied;
    }

    @Override
    public Type type() {
        return Type.BLOCK;
    }

    @Override
    public void reset() {
        // The chunk entry is removed by the block's current coordinates.
        this.chunk.removeProtection(getX(), getY(), getZ());
        this.needsRefresh = false;
        removeHologram();
    }

    public void updateHologram() {
        scheduleHologram(0L);
    }

    /**
     * The delay is in seconds. A hologram is only built when the flag is set, the material's
     * protectable supports holograms, a hologram manager exists, the material is a container and
     * no task is already queued.
     */
    public void scheduleHologram(long delay) {
        if (!hasFlag(ProtectionFlag.HOLOGRAM)) return;

        BlockProtectable protectable = ChestProtect.getPlugin().getProtectables().getBlockProtectable(material);
        if (protectable == null || !protectable.hologram) return;

        if (hologramRunning) {
            return;
        }

        HologramManager2 hm = PluginCore.getInstance().getHologramManager();

        if (hm == null) {
            return;
        }

        if (!MaterialSets.containers.contains(material)) {
            return;
        }

        hologramRunning = true;

        PluginCore.getInstance().getScheduler().runLater(location, () -> {
            // An unloaded chunk or a block that is no longer a container leaves no hologram; the
            // running flag is still cleared afterwards.
            if (chunk.isLoaded()) {
                BlockState state = location.getBlock().getState();

                if (isContainer(state)) {
                    BlockInventoryHolder container = (BlockInventoryHolder) state;
                    float[] calculation = getFillStats(container);
                    float maxSpace = calculation[0];
                    float space = calculation[1];
                    // This is the share of free space, e.g. 1712 free of 1728 gives about 99.1.
                    float percentage = (space / maxSpace) * 100.0F;
                    String[] find = {"{name}", "{bar}", "{total}", "{used}"};
                    // {total} receives the inventory size and {used} receives the empty-slot count
                    // from getFillStats.
                    String[] replace = {describe(false),
                            TextUtil.progressBar(percentage, 25, '|', ChatColor.GREEN, ChatColor.RED, true),
                            String.valueOf((int) calculation[2]),
                            String.valueOf((int) calculation[3])};

                    ArrayList lines = new ArrayList<>();
                    Location loc = this.location.clone();

                    PluginCore.getInstance().getMessages().getList("hologram.block.container").forEach(line -> {
                        lines.add(StringUtils.replaceEach((String) line, find, replace));
                    });

                    // Centred on the block and raised by one plus the height of the lines;
                    // clicking the hologram opens the protection action menu with the clicker's
                    // data in both viewer arguments.
                    hm.createHologram(String.valueOf(this.id), loc.add(0.5, 1d + hm.getHeight(lines, null), 0.5), lines, null, (player) -> {
                        PlayerData viewer = ChestProtect.getPlugin().getDatabase().getPlayerData(player.getUniqueId());
                        ProtectionAction menu = new ProtectionAction(viewer, viewer, this, true);
                        menu.execute();
                    });
                }
            }

            // Cleared at the end of the task body, so later calls can queue again.
            hologramRunning = false;
        }, delay, TimeUnit.SECONDS);
    }

    @Override
    protected Collection getDefaultFlags() {
        // Keeps only the allowed flags whose defState is true.
        return (Collection) getAllowedFlags().stream().filter(flag -> ((ProtectionFlag) flag).defState).collect(Collectors.toList());
    }

    @Override
    protected void registerWithOwner() {
        // An owner whose player data is not found is left unchanged.
        PlayerData lpd = ChestProtect.getPlugin().getDatabase().getPlayerData(getOwner());

        if (lpd == null) {
            return;
        }

        lpd.addProtection(this);
    }

    /**
     * Returns total capacity, free space, inventory size and empty-slot count. Each empty slot
     * counts as 64 in both capacity and free space; each stack counts its max stack size. Example:
     * 27 slots, 26 empty and one stack of 16 with max 64 give capacity 64 + 1664 = 1728 and free
     * space 48 + 1664 = 1712.
     */
    private float[] getFillStats(BlockInventoryHolder container) {
        float maxSpace = 0;
        float space = 0;
        float emptySlots = 0;
        Inventory inv = container.getInventory();

        for (ItemStack item : inv.getContents()) {
            if (item == null) {
                ++emptySlots;
                continue;
            }

            int maxSize = item.getMaxStackSize();
            space += maxSize - item.getAmount();
            maxSpace += maxSize;
        }

        float emptyBonus = emptySlots * 64;
        return new float[]{maxSpace + emptyBonus, space + emptyBonus, inv.getSize(), emptySlots};
    }

    /**
     * Uses the same id string that scheduleHologram creates holograms under, and does nothing
     * without a hologram manager.
     */
    private void removeHologram() {
        HologramManager2 hm = PluginCore.getInstance().getHologramManager();
        if (hm == null) return;

        hm.deleteHologram(String.valueOf(this.id));
    }

    @Override
    public Enum getProtectionType() {
        // Returns the block material.
        return this.getType();
    }
}
