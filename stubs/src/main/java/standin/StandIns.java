// Stand-in support: the stand-in plug-ins the example host can enable with `plugin NAME` (name -> class).
package standin;

import java.util.Map;
import java.util.TreeMap;

public final class StandIns {
    public static final Map<String, String> PLUGINS = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    static {
        PLUGINS.put("Vault", "net.milkbowl.vault.VaultPlugin");
        PLUGINS.put("Residence", "com.bekvon.bukkit.residence.Residence");
        PLUGINS.put("Towny", "com.palmergames.bukkit.towny.Towny");
        PLUGINS.put("ProtectionStones", "dev.espi.protectionstones.ProtectionStones");
        PLUGINS.put("UpgradeableHoppers", "me.selsarel.upgradeablehoppers.UpgradeableHoppersPlugin");
        PLUGINS.put("LWC", "com.griefcraft.lwc.LWCPlugin");
        PLUGINS.put("ChestSort", "de.jeff_media.chestsort.ChestSortPlugin");
        PLUGINS.put("CMI", "com.Zrips.CMI.CMI");
        PLUGINS.put("DecentHolograms", "eu.decentsoftware.holograms.plugin.DecentHologramsPlugin");
        PLUGINS.put("HolographicDisplays", "com.gmail.filoghost.holographicdisplays.HolographicDisplays");
        PLUGINS.put("LuckPerms", "me.lucko.luckperms.bukkit.loader.BukkitLoaderPlugin");
        PLUGINS.put("floodgate", "org.geysermc.floodgate.FloodgatePlugin");
        PLUGINS.put("SuperiorSkyblock2", "com.bgsoftware.superiorskyblock.SuperiorSkyblockPlugin");
        PLUGINS.put("PlotSquared", "com.plotsquared.bukkit.BukkitMain");
        PLUGINS.put("IridiumSkyblock", "com.iridium.iridiumskyblock.IridiumSkyblock");
        PLUGINS.put("UltraRegions", "me.TechsCode.UltraRegions.UltraRegions");
        PLUGINS.put("BentoBox", "world.bentobox.bentobox.BentoBox");
        PLUGINS.put("dynmap", "org.dynmap.bukkit.DynmapPlugin");
        PLUGINS.put("PlaceholderAPI", "me.clip.placeholderapi.PlaceholderAPI");
        PLUGINS.put("GriefPrevention", "me.ryanhamshire.GriefPrevention.GriefPrevention");
        PLUGINS.put("Lands", "me.selsarel.lands.LandsPlugin");
        PLUGINS.put("WorldGuard", "com.sk89q.worldguard.bukkit.WorldGuardPlugin");
    }

    private StandIns() {
    }
}
