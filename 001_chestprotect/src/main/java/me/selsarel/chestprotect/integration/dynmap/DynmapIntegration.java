/*
 * Mirrors protection chunks on a Dynmap marker layer. The constructor finds or creates one marker
 * set and sets its label, priority and visibility. The two event handlers then add a marker when a
 * protection chunk is added and delete it when one is removed. Both handlers do their work on the
 * CompletableFuture default async pool and send failures to the plugin's error log instead of
 * throwing. Adding and deleting meet only through markerId, so both must build the same id for a
 * chunk.
 */
package me.selsarel.chestprotect.integration.dynmap;

import java.util.concurrent.CompletableFuture;

import me.selsarel.chestprotect.api.events.ProtectionChunkAddedEvent;
import me.selsarel.chestprotect.api.events.ProtectionChunkDeletedEvent;
import me.selsarel.chestprotect.api.protection.world.ProtectionChunk;
import me.selsarel.chestprotect.config.PluginConfig;
import me.selsarel.chestprotect.core.PluginCore;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.dynmap.bukkit.DynmapPlugin;
import org.dynmap.markers.Marker;
import org.dynmap.markers.MarkerAPI;
import org.dynmap.markers.MarkerSet;

public class DynmapIntegration implements Listener {

    private final MarkerAPI markerApi;
    /**
     * Not final because it is replaced when the lookup by id returns null.
     */
    private MarkerSet markerSet;

    public DynmapIntegration() {
        this.markerApi = DynmapPlugin.plugin.getMarkerAPI();
        // Looking the set up by its fixed id first reuses a set that already exists rather than
        // creating a second one.
        this.markerSet = this.markerApi.getMarkerSet("chestprotect.markerset");
        if (markerSet == null) {
            markerSet = this.markerApi.createMarkerSet("chestprotect.markerset", PluginConfig.loadValues().getString("integration.web.dynmap.layer"), null, true);
        }

        this.markerSet.setLabelShow(true);
        // The label is set again here so that a set found by id also takes the currently
        // configured layer name.
        this.markerSet.setMarkerSetLabel(PluginConfig.loadValues().getString("integration.web.dynmap.layer"));
        this.markerSet.setLayerPriority(10);
        this.markerSet.setHideByDefault(false);
    }

    @EventHandler
    public void onChunkAdded(ProtectionChunkAddedEvent event) {
        CompletableFuture.runAsync(() -> {
            ProtectionChunk protectionChunk = event.getProtectionChunk();
            // Shifting left by 4 multiplies the chunk coordinate by 16 to get its first block, and
            // adding 8 moves to the chunk's centre; chunk x = 3 gives 56, chunk x = -1 gives -8.
            int x = (protectionChunk.getX() << 4) + 8;
            int z = (protectionChunk.getZ() << 4) + 8;

            // The label is the configured icon text with {x} and {z} replaced by the centre block
            // coordinates, and the marker sits at height 256 with the "chest" icon.
            this.markerSet.createMarker(
                    this.markerId(protectionChunk) ,
                    StringUtils.replaceEach(PluginConfig.loadValues().getString("integration.web.dynmap.icon"),
                            new String[]{"{x}", "{z}"},
                            new String[]{String.valueOf(x), String.valueOf(z)}),
                    protectionChunk.getProtectionWorld().getBukkitWorld().getName(),
                    x, 256, z,
                    this.markerApi.getMarkerIcon("chest"), true);
        }).exceptionally((e) -> {
            PluginCore.getInstance().logError("Failed to add dynmap marker", e);
            return null;
        });
    }

    @EventHandler
    public void onChunkDeleted(ProtectionChunkDeletedEvent event) {
        CompletableFuture.runAsync(() -> {
            Marker marker = this.markerSet.findMarker(this.markerId(event.getProtectionChunk()));

            // No marker under this id means there is nothing to remove, so the handler ends
            // quietly.
            if (marker == null) {
                return;
            }

            marker.deleteMarker();
        }).exceptionally((e) -> {
            PluginCore.getInstance().logError("Failed to remove dynmap marker", e);
            return null;
        });
    }

    /**
     * The id depends on chunk x and z and, outside the first world, on the world name, so the same
     * chunk in different worlds gets different ids while the first world keeps its stored ids.
     */
    private String markerId(ProtectionChunk chunk) {
        String world = chunk.getProtectionWorld().getBukkitWorld().getName();
        // Bukkit lists the main world first; for example, chunk (2, -5) gets "cp_2_-5" there and
        // "cp_nether_2_-5" in a world named "nether".
        return "cp_" + (world.equals(Bukkit.getWorlds().get(0).getName()) ? "" : world + "_") + chunk.getX() + "_" + chunk.getZ();
    }

}
