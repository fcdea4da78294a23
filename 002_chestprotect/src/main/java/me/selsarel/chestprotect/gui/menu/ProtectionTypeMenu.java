/*
 * Lists the viewed player's cached protected blocks of one protectable type, or of every type
 * without its own entry when no type name is given, and lets the viewer act on each one.
 * loadEntries rebuilds the list from the player's cached chunks and skips entries that have a
 * registered protection hook. A right click teleports through teleportIfAffordable, and a drop
 * click removes the protection. Any other click looks the protection up asynchronously, checks
 * trust or admin permission, and opens a ProtectionMenu through the executor for the viewer. Stale
 * entries found by that lookup are pruned from the menu and the player cache.
 */
package me.selsarel.chestprotect.gui.menu;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.api.framework.blockutil.impl.OfflineBlockCoordinate;
import me.selsarel.chestprotect.config.BlockProtectable;
import me.selsarel.chestprotect.protectable.Config2;
import me.selsarel.chestprotect.config.Protectables;
import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.core.gui.config.layout.paged.PagedLayout;
import me.selsarel.chestprotect.core.gui.item.click.util.Buttons;
import me.selsarel.chestprotect.core.gui.item.click.util.ClickFeedback;
import me.selsarel.chestprotect.core.gui.menu.paged.PagedMenu;
import me.selsarel.chestprotect.core.user.ChatMessage;
import me.selsarel.chestprotect.core.user.teleport.TeleportRequest;
import me.selsarel.chestprotect.core.util.Utils;
import me.selsarel.chestprotect.menus.protection.ProtectionMenu;
import me.selsarel.chestprotect.model.impl.BlockProtection;
import me.selsarel.chestprotect.model.impl.player.CachedChunk;
import me.selsarel.chestprotect.model.impl.player.ChestPlayer;
import me.selsarel.chestprotect.model.impl.player.TeleportType;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;
import org.bukkit.Location;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProtectionTypeMenu extends PagedMenu {

    /**
     * Null selects the "Others" grouping in both getTitle and loadEntries.
     */
    @Nullable
    private final String typeName;
    /**
     * Filled by loadEntries; click handlers index it by datakey and remove entries once they are
     * deleted or found stale.
     */
    public List entries;

    public ProtectionTypeMenu(ChatMessage viewer, ChatMessage target, @Nullable String typeName) {
        super("protection-type", viewer, target);

        this.typeName = typeName;
        initialize();
    }

    /**
     * Checks the Vault economy balance against the cost. If the player can afford it, the menu is
     * closed and a protection TeleportRequest carrying that cost is started. Otherwise a failure
     * message with the formatted cost is sent.
     */
    public static void teleportIfAffordable(ChestPlayer player, boolean ownOnly, OfflineBlockCoordinate coordinate, PagedMenu menu, InventoryClickEvent event) {
        // the teleportation cost is only charged if ownOnly is set
        double cost = ownOnly ? Config2.getConfig().getDouble("protection.teleportation.cost") : 0.0;

        if (ChestProtect2.getVault().getEconomy().has(player.getPlayer(), cost)) {
            menu.close();
            new TeleportRequest(TeleportType.PROTECTION, player, coordinate).cost(cost).teleport();
        } else {
            ClickFeedback.sendFailure(menu, "failure_cost", event, new String[]{"{cost}"}, () -> new String[]{Utils.formatCost(cost)}, null, null);
        }
    }

    @Override
    @NotNull
    public String getTitle() {
        String s;

        if (typeName != null) {
            // capitalizeFully also lowercases the rest of each word, e.g. "ENDER_CHEST" becomes
            // "Ender Chest".
            s = WordUtils.capitalizeFully(typeName.toString().replace("_", " "));
        } else {
            s = "Others";
        }

        // The display name replaces the {material} placeholder in the paged layout's title.
        return StringUtils.replace(((PagedLayout) this.layout).title, "{material}", s);
    }

    @Override
    protected void loadEntries() {
        // A fresh list on each load, so a reload drops entries that are no longer cached.
        this.entries = new ArrayList<>();

        ChestPlayer chestPlayer = (ChestPlayer) this.chestPlayer;
        Protectables protectables = ChestProtect.getPlugin().getProtectables();

        if (typeName != null) {
            chestPlayer.getCachedChunks().forEach(info -> {
                // Entries that already have a registered protection hook never appear in either
                // branch.
                if (info.getRegisteredProtectionHook() != null) {
                    return;
                }

                // The type is resolved from the cached block item's material; in this branch
                // blocks without a protectable are skipped.
                @Nullable BlockProtectable protectable = protectables.getBlockProtectable(info.getBlockItem().getType());

                if (protectable == null) {
                    return;
                }

                // Matches the configured protectable name case-insensitively against typeName.
                if (protectable.name.equalsIgnoreCase(typeName)) {
                    this.entries.add((CachedChunk) info);
                }
            });
        } else {
            // Names of the types that have their own menu.
            List list = Config2.getConfig().getStringList("type.blocks");

            chestPlayer.getCachedChunks().forEach(info -> {
                if (info.getRegisteredProtectionHook() != null) {
                    return;
                }

                @Nullable BlockProtectable protectable = protectables.getBlockProtectable(info.getBlockItem().getType());

                // collects every block whose type has no own entry in "type.blocks"
                if (protectable == null || !list.contains(protectable.name)) {
                    this.entries.add((CachedChunk) info);
                }
            });
        }
    }

    @Override
    protected int getEntryCount() {
        return this.entries.size();
    }

    @Override
    protected void onSetup() {
    }

    @Override
    protected void handleSlotClick(int slot, int datakey) {
        CachedChunk entry = (CachedChunk) this.entries.get(datakey);

        // Placeholder values pair with the keys by position: name, world, block x/y/z, then chunk
        // x/z.
        Buttons.addButton(this, "object", slot, entry.item, new String[]{"{name}", "{world}", "{x}", "{y}", "{z}", "{chunk-x}", "{chunk-z}"}, () -> new String[]{
                entry.getDisplayName(),
                entry.chunk.world.getName(),
                String.valueOf(entry.x),
                String.valueOf(entry.y),
                String.valueOf(entry.z),
                String.valueOf(entry.x >> 4),
                String.valueOf(entry.z >> 4),
        }, null, null, (Predicate<InventoryClickEvent>) event -> {
            // Only a plain right click matches; shift-right falls through to the last branch.
            if (event.getClick().equals(ClickType.RIGHT)) {
                // The target is the block's horizontal centre, one block up, e.g. block (10, 64,
                // -3) gives (10.5, 65, -2.5). The ownOnly argument is true when viewer and viewed
                // player are the same.
                teleportIfAffordable((ChestPlayer) this.viewer, this.viewer.equals(this.chestPlayer), new OfflineBlockCoordinate(new Location(entry.chunk.world, entry.x + 0.5, entry.y + 1, entry.z + 0.5)), this, event);
            } else if (event.getClick() == ClickType.DROP) {
                // Deleting another player's protection requires chestprotect.admin.edit.
                if (!this.viewer.equals(this.chestPlayer) && !this.viewer.getPlayer().hasPermission("chestprotect.admin.edit")) {
                    ClickFeedback.sendFailure(this, "failure_bypass", event, new String[]{"{permission}"}, () -> new String[]{"chestprotect.admin.edit"}, null, null);
                    return false;
                }

                // A loaded BlockProtection removes itself on behalf of the viewed player.
                BlockProtection block = entry.chunk.getBlock(entry.x, entry.y, entry.z);

                if (block != null) {
                    block.remove(true, (ChestPlayer) this.chestPlayer, false);
                } else {
                    // the block is not loaded: only delete database and cache entry.
                    ChestProtect.getPlugin().getDatabase().delete(entry.id, entry.chunk.world);
                    ((ChestPlayer) this.chestPlayer).removeCachedChunk(entry.id);
                }

                // datakey is an int, so on this raw List it removes by index, whereas the async
                // branch removes by object.
                this.entries.remove(datakey);

                return true;
            } else {
                // The handler returns false without waiting for this lookup; all later work runs
                // in the callback.
                ChestProtect.blockCache.getProtection(entry.chunk, entry.x, entry.y, entry.z).thenAccept(protection -> {
                    ChestPlayer chestPlayer = (ChestPlayer) this.chestPlayer;

                    // No protection at these coordinates means the cached entry is stale, so it is
                    // pruned, the player is saved unless already saved, and the menu is refreshed.
                    if (protection == null) {
                        this.entries.remove(entry); // remove from cache
                        chestPlayer.removeCachedChunk(entry.id); // remove from player cache

                        if (!chestPlayer.saved) {
                            chestPlayer.save();
                        }

                        this.refresh();
                        return;
                    }

                    // Opening the protection requires the viewer to be trusted on it or to hold
                    // chestprotect.admin.edit.
                    if (!protection.isTrusted(this.viewer.getUID()) && !this.viewer.getPlayer().hasPermission("chestprotect.admin.edit")) {
                        ClickFeedback.sendFailure(this, "failure_bypass", event, new String[]{"{permission}"}, () -> new String[]{"chestprotect.admin.edit"}, null, null);
                        return;
                    }

                    ChestProtect2.getVault();
                    // The menu is opened through the executor's task for the viewer's player
                    // instead of directly inside the callback.
                    ChestProtect2.getExecutor().runTaskAtEntity(this.viewer.getPlayer(), () ->
                            new ProtectionMenu(this.viewer, this.chestPlayer, protection, false).open(), null);
                });
            }

            // Only the drop branch returns true; right clicks, other clicks and permission
            // failures all return false.
            return false;
        });
    }
}
