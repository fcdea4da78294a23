package me.selsarel.chestprotect.example;

import static me.selsarel.chestprotect.example.Scripts.has;
import static me.selsarel.chestprotect.example.Scripts.run;
import static me.selsarel.chestprotect.example.Scripts.runWithConfig;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import standin.StandIn;
import standin.StandIns;

/** The plug-in with other plug-ins (stand-ins) and its add-on API. */
class IntegrationsTest {

    /** With Vault, locking costs the price, a poor player is refused, unlocking pays the cashback. */
    @Test
    void vaultPaysForProtections() {
        // Alice starts with 100. Her auto-locked dispenser costs 10, leaving 90. Bob has no money,
        // so his dispenser stays open to Alice. Unlocking pays back 5, giving 95.
        String out = run("plugin Vault\nstand Vault money Alice 100\njoin Alice\njoin Bob\ntick 30\n"
                + "place Alice DISPENSER world 0 64 0\nstand Vault balance Alice\nplace Bob DISPENSER world 3 64 0\n"
                + "open Alice world 3 64 0\nclose Alice\nas Alice /chestprotect unlock\nopen Alice world 0 64 0\nstand Vault balance Alice\n");
        has(out, "[Vault] balance Alice 90.0", "[Alice] opened: Dispenser", "[Vault] balance Alice 95.0");
    }

    /** Without Vault the item currency pays: 15 coins buy one protection of 10, not a second. */
    @Test
    void itemCurrencyPaysWithoutVault() {
        // 15 ingots pay the first protection of 10 and leave 5, which is too few for the second.
        String out = run("join Alice\ngive Alice GOLD_INGOT 15\ntick 30\nplace Alice DISPENSER world 0 64 0\nplace Alice DISPENSER world 3 64 0\n");
        has(out, "[Alice] [ChestProtect] Protection created.");
        // The refusal must come after the first creation, not before it.
        assertTrue(out.indexOf("Protection created.") < out.indexOf("[Alice] [ChestProtect] Auto-lock needs 10 gold ingot(s)."), out);
    }

    /** With levels enabled (and no Vault) experience pays: none is refused, 3 levels (27 points) pay 10 and leave level 2. */
    @Test
    void levelsPayWhenEnabled() throws IOException {
        StandIns.PLUGINS.put("Addon", Addon.class.getName());
        // Levels are switched on for this run only. 3 levels are 27 points; paying 10 leaves 17,
        // which is level 2 (level 2 starts at 16 points, level 3 at 27).
        String out = runWithConfig("levels: {enabled: false}", "levels: {enabled: true}", "plugin Addon\njoin Alice\ngive Alice GOLD_INGOT 15\n"
                + "tick 30\nplace Alice DISPENSER world 0 64 0\nstand Addon level Alice 3\nplace Alice DISPENSER world 3 64 0\nstand Addon level Alice\n");
        has(out, "[Alice] [ChestProtect] Auto-lock needs 10 experience.", "[Alice] [ChestProtect] Protection created.", "[Addon] level 2");
        // With no experience the first dispenser is refused. The creation comes only after the
        // level is set.
        assertTrue(out.indexOf("Auto-lock needs 10 experience.") < out.indexOf("Protection created."), out);
    }

    /** WorldGuard - the plug-in's region flag decides whether a player may lock in a region. */
    @Test
    void worldGuardFlagDecidesWhereToLock() {
        // Alice's region spans -5..5. Her first chest is locked. After the flag is set to deny,
        // her second chest stays unlocked, so Bob opens it.
        String out = run("plugin WorldGuard\nstand WorldGuard region home world -5 0 -5 5 255 5 Alice\njoin Alice\njoin Bob\ntick 5\n"
                + "place Alice CHEST world 0 64 0\nstand WorldGuard flag home ChestProtect-lock deny\nplace Alice CHEST world 0 64 3\n"
                + "open Bob world 0 64 3\nclose Bob\nopen Bob world 0 64 0\n");
        has(out, "[Bob] opened: Chest", "[Bob] denied: open");
        // Bob opens the second chest first and is denied at the first, so the two lines must keep
        // this order.
        assertTrue(out.indexOf("[Bob] opened: Chest") < out.indexOf("[Bob] denied: open"), out);
    }

    /** With owner-unlock on, WorldGuard makes no one the owner outside its regions, so Bob cannot unlock Alice's chest there. */
    @Test
    void worldGuardOwnerUnlockNeedsARegion() throws IOException {
        // The chest at 20 64 20 lies outside the region spanning -5..5. With owner-unlock on
        // there, Bob gains no right over Alice's protection.
        String out = runWithConfig("owner-unlock: false", "owner-unlock: true", "plugin WorldGuard\n"
                + "stand WorldGuard region home world -5 0 -5 5 255 5 Alice\njoin Alice\njoin Bob\ntick 5\n"
                + "place Alice CHEST world 20 64 20\nas Bob /chestprotect unlock\nopen Bob world 20 64 20\n");
        has(out, "[Alice] [ChestProtect] Protection created.", "[Bob] [ChestProtect] You may not do this on the protection of Alice.");
    }

    /** Lands - a visitor cannot lock in a land, a trusted player can; untrusting him removes his protections there. */
    @Test
    void landsRolesDecideAndUntrustRemoves() {
        // The land sits on chunk 0 0. As a visitor, Bob's chest stays unlocked and Carl opens it.
        // Once trusted, Bob's chest is locked. After the untrust removes it, Carl opens it again.
        String out = run("plugin Lands\nstand Lands land home Alice world 0 0\njoin Alice\njoin Bob\njoin Carl\ntick 5\n"
                + "place Bob CHEST world 3 64 1\nopen Carl world 3 64 1\nclose Carl\nstand Lands trust home Bob\n"
                + "place Bob CHEST world 6 64 1\nopen Carl world 6 64 1\nstand Lands untrust home Bob\ntick 20\nopen Carl world 6 64 1\ntick 20\n");
        assertTrue(out.indexOf("[Carl] opened: Chest") < out.indexOf("[Carl] denied: open"), out);
        // The last "opened" must come after the denial; otherwise the untrust removed nothing.
        assertTrue(out.lastIndexOf("[Carl] opened: Chest") > out.indexOf("[Carl] denied: open"), out);
    }

    /** Island and region plug-ins - an outsider cannot lock on the owner's island, plot or region; the owner can. */
    @Test
    void islandsPlotsAndRegionsDecideWhereToLock() {
        // Each setup gives Alice the area around the chests. Bob's lock there is refused, so Alice
        // opens his chest, while Alice's own chest denies Bob.
        for (String setup : new String[]{"BentoBox\nstand BentoBox island world -10 -10 10 10 Alice",
                "SuperiorSkyblock2\nstand SuperiorSkyblock2 island world -10 -10 10 10 Alice",
                "IridiumSkyblock\nstand IridiumSkyblock island world -10 -10 10 10 Alice",
                "UltraRegions\nstand UltraRegions region world -10 0 -10 10 255 10 Alice",
                "PlotSquared\nstand PlotSquared plot world -10 -10 10 10 Alice"}) {
            String out = run("plugin " + setup + "\njoin Alice\njoin Bob\ntick 5\nplace Bob CHEST world 3 64 1\n"
                    + "place Alice CHEST world 6 64 1\nopen Alice world 3 64 1\nclose Alice\nopen Bob world 6 64 1\n");
            has(out, "[Bob] [ChestProtect] You can not lock here.", "[Alice] opened: Chest", "[Bob] denied: open");
        }
    }

    /** With only-land on, deleting an island, a land or a claimed chunk removes the protections in it, and a
     *  member banned from an island, no longer cooped or leaving a land loses the protections he made on it. */
    @ParameterizedTest
    @CsvSource({"BentoBox, island world -10 -10 10 10 Alice, Alice, delete 0 0",
            "SuperiorSkyblock2, island world -10 -10 10 10 Alice, Alice, disband 0 0",
            "IridiumSkyblock, island world -10 -10 10 10 Alice, Alice, delete 0 0",
            "Lands, land home Alice world 0 0, Alice, delete home", "Lands, land home Alice world 0 0, Alice, unclaim home world 0 0",
            "BentoBox, island world -10 -10 10 10 Alice;rank 0 0 Bob 500, Bob, ban 0 0 Bob",
            "SuperiorSkyblock2, island world -10 -10 10 10 Alice;coop 0 0 Bob, Bob, uncoop 0 0 Bob",
            "Lands, land home Alice world 0 0;trust home Bob, Bob, leave home Bob"})
    void claimOrMemberRemovalTakesProtections(String plugin, String setup, String owner, String removal) throws IOException {
        // A ";" in the setup becomes a further stand command, so one row can create the claim and
        // then add Bob to it. The chest at 3 64 3 lies in chunk 0 0, inside every claim.
        String out = runWithConfig("only-land: false", "only-land: true", "plugin " + plugin + "\njoin Alice\njoin Bob\njoin Carl\n"
                + "stand " + plugin + " " + setup.replace(";", "\nstand " + plugin + " ") + "\ntick 30\nplace " + owner + " CHEST world 3 64 3\n"
                + "open Carl world 3 64 3\nclose Carl\nstand " + plugin + " " + removal + "\ntick 20\nopen Carl world 3 64 3\n");
        // Carl must be denied before the removal and must open the chest after it.
        has(out, "[" + owner + "] [ChestProtect] Protection created.", "[Carl] denied: open", "[Carl] opened: Chest");
    }

    /** The placeholders expand to the player's counts and limits. */
    @Test
    void placeholdersExpand() {
        // The denied wildcard leaves 7 as Alice's only limit. Both containers count, which gives
        // "2 of 7". An unknown placeholder gives the provider's not-found text.
        String out = run("plugin PlaceholderAPI\njoin Alice\nperm Alice -chestprotect.blocks.*\nperm Alice chestprotect.blocks.7\ntick 30\n"
                + "place Alice CHEST world 0 64 0\nplace Alice BARREL world 3 64 0\n"
                + "stand PlaceholderAPI parse Alice %chestprotect_containers% of %chestprotect_containers_max% %chestprotect_nope%\n");
        has(out, "[PlaceholderAPI] 2 of 7 Identifier not found. Name: nope");
    }

    /** dynmap gets a marker for a chunk with protections and loses it when the last goes. */
    @Test
    void dynmapMarksProtectedChunks() {
        // Block 20, 20 lies in chunk 1, 1 (20 / 16 rounded down), hence marker cp_1_1. Breaking
        // the only protection there must remove the marker.
        String out = run("plugin dynmap\njoin Alice\ntick 30\nplace Alice CHEST world 20 64 20\nstand dynmap markers\n"
                + "break Alice world 20 64 20\nstand dynmap markers\n");
        has(out, "[dynmap] marker cp_1_1", "[dynmap] no markers");
    }

    /** A LuckPerms change of a numbered limit reaches the cached limit at once. */
    @Test
    void luckPermsLimitChangesApply() {
        // With limit 1, the barrel stays unlocked and Bob opens it. After the limit changes to 2,
        // the next barrel is locked without a rejoin.
        String out = run("plugin LuckPerms\njoin Alice\nperm Alice -chestprotect.blocks.*\nstand LuckPerms set Alice chestprotect.blocks.1\n"
                + "join Bob\nplace Alice CHEST world 0 64 0\nplace Alice BARREL world 3 64 0\nopen Bob world 3 64 0\nclose Bob\n"
                + "stand LuckPerms set Alice chestprotect.blocks.2\nplace Alice BARREL world 6 64 0\nopen Bob world 6 64 0\n");
        has(out, "[Bob] opened: Barrel", "[Bob] denied: open");
    }

    /** A denied numbered limit does not count: Alice with blocks.1 and a denied blocks.5 locks one only. */
    @Test
    void luckPermsDeniedLimitIsNotCounted() {
        // The denied blocks.5 must not raise the limit, so the limit stays 1 and the barrel stays
        // open.
        String out = run("plugin LuckPerms\njoin Alice\nperm Alice -chestprotect.blocks.*\nstand LuckPerms set Alice chestprotect.blocks.1\n"
                + "perm Alice -chestprotect.blocks.5\njoin Bob\nplace Alice CHEST world 0 64 0\nplace Alice BARREL world 3 64 0\n"
                + "open Bob world 3 64 0\n");
        has(out, "[Alice] [ChestProtect] You reached your limit of 1 protections.", "[Bob] opened: Barrel");
    }

    /** A protected container with the hologram flag set (in its flags menu) shows its hologram through the
     *  provider present; touching it opens the protection menu (DecentHolograms holograms take no clicks). */
    @ParameterizedTest
    @CsvSource({"HolographicDisplays, 0, touch Alice 0", "CMI, chestprotect_1, click Alice chestprotect_1", "DecentHolograms, chestprotect_1, ''"})
    void hologramOnProtectedContainer(String provider, String id, String touch) {
        // The clicks reach the hologram flag and set it. The hologram stands at the block's centre
        // on x and z, 2.25 above y 64.
        String out = run("plugin " + provider + "\njoin Alice\ntick 30\nplace Alice CHEST world 0 64 0\ntick 4\n"
                + "as Alice /chestprotect menu\ntick 2\nclick Alice 29\ntick 4\nclick Alice 10\ntick 4\nclick Alice 10\ntick 4\n"
                + "click Alice 21\ntick 4\nclick Alice 12\ntick 40\nclose Alice\nstand " + provider + " list\n"
                + (touch.isEmpty() ? "" : "stand " + provider + " " + touch + "\ntick 4\n"));
        has(out, "[" + provider + "] hologram " + id + " at world 0.5 66.25 0.5");
        if (!touch.isEmpty()) {
            // The menu must open after the provider's last line, that is, because of the touch.
            assertTrue(out.lastIndexOf("[Alice] opened: Protection 0 64 0") > out.lastIndexOf("[" + provider + "] "), out);
        }
    }

    /** Sorting a protected chest through ChestSort needs access. */
    @Test
    void chestSortNeedsAccess() {
        String out = run("plugin ChestSort\njoin Alice\njoin Bob\ntick 30\nplace Alice CHEST world 0 64 0\n"
                + "stand ChestSort sort Bob world 0 64 0\nstand ChestSort sort Alice world 0 64 0\n");
        has(out, "[ChestSort] sort cancelled", "[ChestSort] sorted");
    }

    /** /chestprotect admin import brings LWC's protections in with owners and members. */
    @Test
    void lwcImport() {
        String out = run("plugin LWC\nstand LWC protect Alice world 0 64 0 Bob\njoin Alice\njoin Bob\njoin Carl\n"
                + "place Carl CHEST world 0 64 0\nop Alice\nas Alice /chestprotect admin import\ntick 40\n"
                + "open Carl world 0 64 0\nclose Carl\nopen Bob world 0 64 0\n");
        has(out, "[Carl] denied: open", "[Bob] opened: Chest");
    }

    /** An add-on hears the protection events, can veto a creation, and reads protections through the addon API. */
    @Test
    void addonHearsEventsVetoesAndReads() {
        StandIns.PLUGINS.put("Addon", Addon.class.getName());
        // Carl has no block permissions, so his chest at 3 64 0 starts unprotected. With veto on,
        // Alice's lock is cancelled and Bob still opens it. Alice's auto-locked chest at 0 64 0
        // raises the chunk event for chunk 0 0.
        String out = run("plugin Addon\njoin Carl\nperm Carl -chestprotect.blocks.*\nplace Carl CHEST world 3 64 0\njoin Alice\njoin Bob\n"
                + "tick 30\nplace Alice CHEST world 0 64 0\nstand Addon veto\nas Alice /chestprotect lock\nopen Alice world 3 64 0\n"
                + "close Alice\nopen Bob world 3 64 0\nstand Addon protected world 0 64 0\nstand Addon protected world 3 64 0\n"
                + "stand Addon events\n");
        has(out, "[Bob] opened: Chest", "[Addon] protected true", "[Addon] protected false", "[Addon] ProtectionChunkAddedEvent 0 0",
                "[Addon] pre creation BLOCK");
    }

    /**
     * A stand-in add-on plug-in for the test. The host loads the plug-in's classes in a loader of their own, so this add-on
     * reaches the API events and the project's addon example through that loader (by name), as another plug-in would.
     */
    public static class Addon extends JavaPlugin implements Listener, StandIn {
        private final List<String> events = new ArrayList<>();
        private boolean veto;
        private Object example;

        @Override
        public void onEnable() {
            Bukkit.getPluginManager().registerEvents(this, this);
        }

        @EventHandler
        public void onEvent(Event event) throws ReflectiveOperationException {
            // Events are matched by simple class name, because this class cannot name the API
            // types directly.
            switch (event.getClass().getSimpleName()) {
                case "ProtectionPreCreationEvent" -> {
                    events.add("pre creation " + event.getClass().getMethod("getType").invoke(event));
                    ((Cancellable) event).setCancelled(veto);
                }
                case "ProtectionChunkAddedEvent", "ProtectionChunkDeletedEvent" -> {
                    Object chunk = event.getClass().getMethod("getProtectionChunk").invoke(event);
                    // getX and getZ are looked up on the API interface, loaded through the chunk's
                    // own loader. Invoking through the concrete class would fail if that class is
                    // not public.
                    Class<?> type = chunk.getClass().getClassLoader().loadClass("me.selsarel.chestprotect.api.protection.world.ProtectionChunk");
                    events.add(event.getClass().getSimpleName() + " " + type.getMethod("getX").invoke(chunk) + " " + type.getMethod("getZ").invoke(chunk));
                }
                default -> { }
            }
        }

        @Override
        public String run(String[] a) {
            switch (a[0]) {
                case "veto" -> veto = !veto;
                case "events" -> { return String.join("\n", events); }
                case "level" -> {
                    // With a third argument, the level is set first; the reply always shows the
                    // current level.
                    if (a.length > 2) Bukkit.getPlayerExact(a[1]).setLevel(Integer.parseInt(a[2]));
                    return "level " + Bukkit.getPlayerExact(a[1]).getLevel();
                }
                case "protected" -> {
                    try {
                        // The example class is found only through ChestProtect's class loader. A
                        // missing name throws ClassNotFoundException, which is wrapped below.
                        ClassLoader plugin = Bukkit.getPluginManager().getPlugin("ChestProtect").getClass().getClassLoader();
                        Class<?> type = plugin.loadClass("me.selsarel.chestprotect.api.addons.ChestProtectAddonExample");
                        // One example instance is made on first use and kept for later calls.
                        if (example == null) {
                            Constructor<?> c = type.getDeclaredConstructor(Plugin.class);
                            // setAccessible lets a non-public constructor be called.
                            c.setAccessible(true);
                            example = c.newInstance(this);
                        }
                        Location at = new Location(Bukkit.getWorld(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]));
                        return "protected " + type.getMethod("isProtected", Location.class).invoke(example, at);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
                // An unknown sub command throws, and the host reports it as a "! " line.
                default -> throw new IllegalArgumentException(a[0]);
            }
            // Only veto falls through to here; the other cases return or throw.
            return "veto " + veto;
        }
    }
}
