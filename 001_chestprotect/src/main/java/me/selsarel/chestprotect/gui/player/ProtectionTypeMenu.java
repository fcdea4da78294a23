/*
 * Lists the block protections stored in the other session's player data and acts on each one per
 * click. With a type, only entries whose protectable name matches it are shown; without one, only
 * entries outside the type.blocks config list are shown. A right click teleports to the block, and
 * a drop click deletes the protection. Any other click loads the block's chunk asynchronously to
 * find the live protection before opening ProtectionAction, with all follow-up work queued through
 * the task manager. Whether a teleport cost or an extra permission applies depends on whether
 * session equals otherSession.
 */
package me.selsarel.chestprotect.gui.player;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.protectable.BlockProtectable;
import me.selsarel.chestprotect.config.PluginConfig;
import me.selsarel.chestprotect.protectable.Protectables;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.economy.EconomyFormat;
import me.selsarel.chestprotect.core.gui.menu.inventory.PagedInventoryMenu;
import me.selsarel.chestprotect.core.gui.menu.component.items.ClickItem;
import me.selsarel.chestprotect.core.gui.menu.component.items.SlotItem;
import me.selsarel.chestprotect.player.PlayerSession;
import org.bukkit.Location;
import me.selsarel.chestprotect.core.player.teleport.TeleportTask;
import me.selsarel.chestprotect.gui.menu.ProtectionAction;
import me.selsarel.chestprotect.protection.BlockProtectionImpl;
import me.selsarel.chestprotect.player.data.BlockProtection;
import me.selsarel.chestprotect.player.data.PlayerData;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProtectionTypeMenu extends PagedInventoryMenu {
    @Nullable
    private final String type;
    /**
     * Rebuilt by loadItems; the drop and stale-entry paths remove from it directly so the pages
     * match without a reload.
     */
    public List<BlockProtection> protections;

    public ProtectionTypeMenu(PlayerSession session, PlayerSession otherSession, @Nullable String type) {
        super("protection-type", session, otherSession);
        this.type = type;
        rebuildContent();
    }

    /**
     * Requires chestprotect.teleport, then charges the cost through the chest handler; only a
     * successful charge closes the menu and starts a TeleportTask with that cost. A failed charge
     * shows the formatted cost, and a missing permission shows the permission name.
     */
    public static void teleport(PlayerData playerData, final boolean useCost, Location location, PagedInventoryMenu menu, InventoryClickEvent event) {
        if (playerData.getPlayer().hasPermission("chestprotect.teleport")) {
            // A false useCost gives a cost of 0.0, and charge is still called with it.
            double cost = (useCost ? PluginConfig.getInstance().getDouble("protection.teleportation.cost") : 0.0);

            if (PluginCore.getInstance().getChestHandler().charge(playerData.getPlayer(), cost)) {
                menu.close();
                new TeleportTask(playerData, location, cost, null, false);
            } else {
                ClickItem.create(menu, "failure_cost", event, new String[]{
                        "{cost}"
                }, () -> new String[]{
                        EconomyFormat.formatFull(cost)
                }, null, null);
            }
        } else {
            ClickItem.create(menu, "failure_teleport", event, new String[]{
                    "{permission}"
            }, () -> new String[]{
                    "chestprotect.teleport"
            }, null, null);
        }
    }


    @Override
    public @NotNull String getTitle() {
        String typeName;
        // For example, a type of trapped_chest shows as Trapped Chest and a null type shows as
        // Others, in place of {material}.
        if (this.type != null) {
            typeName = WordUtils.capitalizeFully(this.type.toString().replace("_", " "));
        } else {
            typeName = "Others";
        }
        return StringUtils.replace(super.getTitle(), "{material}", typeName);
    }

    @Override
    protected void loadItems() {
        this.protections = new ArrayList<>();
        // The cast assumes otherSession is a PlayerData; any other session type throws
        // ClassCastException here.
        PlayerData playerData = (PlayerData) otherSession;
        Protectables protectables = ChestProtect.getPlugin().getProtectables();

        if (this.type != null) {
            playerData.chests.values().forEach(entry -> {
                BlockProtectable protectable = protectables.getBlockProtectable(entry.material);
                // Entries whose material maps to no protectable are left out of every typed list.
                if (protectable != null && protectable.name.equalsIgnoreCase(type)) {
                    this.protections.add(entry);
                }
            });
        } else {
            List<String> list = PluginConfig.getInstance().getList("type.blocks");
            // Unlike the typed branch, entries whose material maps to no protectable are kept
            // here.
            playerData.chests.values().forEach(entry -> {
                BlockProtectable protectable = protectables.getBlockProtectable(entry.material);
                // Matched ignoring case, like the typed branch; the list is written in either case.
                if (protectable == null || list.stream().noneMatch(protectable.name::equalsIgnoreCase)) {
                    this.protections.add(entry);
                }
            });
        }
    }

    @Override
    protected int getSize() {
        return this.protections.size();
    }

    @Override
    protected void addActions() {
    }

    @Override
    protected void onClick(int slot, int i) {
        BlockProtection entry = this.protections.get(i);
        // Chunk coordinates are block coordinates shifted right by 4, which is floor division by
        // 16: x = 37 gives 2, and x = -1 gives -1 rather than 0.
        SlotItem.create(this, "object", slot, new ItemStack(entry.material), new String[]{
                "{name}", "{world}", "{x}", "{y}", "{z}", "{chunk-x}", "{chunk-z}"
        }, () -> new String[]{
                entry.name != null ? entry.name : WordUtils.capitalizeFully(entry.material.toString().replace("_", " ")), entry.world.getName(), String.valueOf(entry.x),
                String.valueOf(entry.y), String.valueOf(entry.z), String.valueOf(entry.x >> 4), String.valueOf(entry.z >> 4)
        }, null, null, event -> {
                    if (event.getClick().equals(ClickType.RIGHT)) {
                        // The cost applies only when session equals otherSession; otherwise the
                        // teleport is free. The target is the block's centre one block up, so
                        // block 10, 64, -3 gives 10.5, 65, -2.5.
                        teleport((PlayerData) super.session, super.session.equals(super.otherSession),
                                new Location(entry.world.getBukkitWorld(), entry.x + 0.5, entry.y + 1, entry.z + 0.5), this, event);
                    } else if (event.getClick() == ClickType.DROP) {
                        // Removing from a list whose session differs from the viewer's needs
                        // chestprotect.admin.edit; with equal sessions no extra permission is
                        // checked.
                        if (!super.session.equals(super.otherSession) && !super.session.getPlayer().hasPermission("chestprotect.admin.edit")) {
                            ClickItem.create(this, "failure_bypass", event, new String[]{
                                    "{permission}"
                            }, () -> new String[]{
                                    "chestprotect.admin.edit"
                            }, null, null);
                            return false;
                        }

                        // A protection found at the position is unlocked through its own method;
                        // otherwise the stored record is deleted from the database by id and from
                        // the player's chest map.
                        BlockProtectionImpl blockProtection = entry.world.getProtectionAt(entry.x, entry.y, entry.z);
                        if (blockProtection != null) {
                            blockProtection.unlock(true, (PlayerData) otherSession, super.session.getPlayer(), false);
                        } else {
                            ChestProtect.getPlugin().getDatabase().removeProtection(entry.id, entry.world.getBukkitWorld());
                            ((PlayerData) otherSession).removeChest(entry.world, entry.id);
                        }
                        this.protections.remove(i);
                        return true;
                    } else {
                        (entry.world.getChunkAt(entry.x >> 4, entry.z >> 4) != null ? CompletableFuture.completedFuture(entry.world.getChunkAt(entry.x >> 4, entry.z >> 4)) : entry.world.loadChunkAsync(entry.x >> 4, entry.z >> 4))
                                .thenApply(chunk -> chunk == null ? null : chunk.findProtection(entry.x, entry.y, entry.z)).thenAccept(protection -> {
                            // This callback may run on the thread that finishes loading the chunk,
                            // so every step below that touches the menu, the player data or the
                            // player is queued through the task manager.
                            PlayerData playerData = (PlayerData) otherSession;
                            // A null protection, from a null chunk or from no protection at that
                            // spot, marks the entry as stale, so it is dropped from the menu and
                            // from the player's chests.
                            if (protection == null) {
                                PluginCore.getTaskManager().queueTask(super.session.getPlayer(), () -> {
                                    this.protections.remove(entry);
                                    playerData.removeChest(entry.world, entry.id);
                                    // A save is started only when playerData.dirty is false.
                                    if (!playerData.dirty) {
                                        playerData.saveAsync();
                                    }
                                    refreshMenu();
                                }, null);
                                return;
                            }
                            // Opening the action menu needs the viewer's UID to be trusted on the
                            // protection or the chestprotect.admin.edit permission; otherwise the
                            // bypass failure is shown through a queued task.
                            if (!protection.isTrusted(super.session.getUID()) && !super.session.getPlayer().hasPermission("chestprotect.admin.edit")) {
                                PluginCore.getTaskManager().queueTask(super.session.getPlayer(), () -> {
                                    ClickItem.create(this, "failure_bypass", event, new String[]{
                                            "{permission}"
                                    }, () -> new String[]{
                                            "chestprotect.admin.edit"
                                    }, null, null);
                                }, null);
                                return;
                            }
                            PluginCore.getInstance();
                            PluginCore.getTaskManager().queueTask(super.session.getPlayer(), () -> {
                                new ProtectionAction(super.session, super.otherSession, protection, false).open();
                            }, null);
                        });
                    }
                    // Teleport and inspect clicks end here with false whatever happens; only a
                    // completed drop returns true.
                    return false;
                });
    }
}
