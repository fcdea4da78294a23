/*
 * Tests the add-on API through scripts run by ExampleHost.run. An Addon plug-in is loaded by a
 * plugin ApiAddon line after the plug-in has started. It answers stand ApiAddon lines by reading,
 * creating or trusting protections through ChestProtectAPI, and it reports API events to players.
 * Each test then searches the printed output for the expected lines.
 */
package me.selsarel.chestprotect.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.selsarel.chestprotect.api.ChestProtectAPI;
import me.selsarel.chestprotect.api.addons.ChestProtectAddon;
import me.selsarel.chestprotect.api.events.PlayerOpenProtectionEvent;
import me.selsarel.chestprotect.api.events.ProtectionPreCreationEvent;
import me.selsarel.chestprotect.api.protection.block.BlockProtection;
import me.selsarel.chestprotect.api.protection.entity.EntityProtection;
import me.selsarel.chestprotect.api.protection.flag.ProtectionFlag;
import me.selsarel.chestprotect.integration.IntegrationManager;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import stub.world.StubWorld;

/** The add-on API, used by a small add-on plug-in loaded after the plug-in. */
class ApiTest {
    static {
        // Runs when the class loads, before any test, so the scripts' plugin ApiAddon lines can
        // find Addon under that name.
        standin.StandIns.PLUGINS.put("ApiAddon", Addon.class.getName());
    }

    /** An add-on of another plug-in: registers, watches the events, reads and creates protections, trusts players on them (`stand ApiAddon ...`). */
    public static class Addon extends JavaPlugin implements Listener, standin.StandIn {
        /**
         * Flipped by the veto command; while it is true, every pre-creation event is cancelled.
         */
        private boolean veto;

        @Override
        public void onEnable() {
            // The addons command reads IntegrationManager.getAddonPluginNames, where the test
            // expects this plug-in to appear.
            new ChestProtectAddon(this, false).initialize();
            getServer().getPluginManager().registerEvents(this, this);
        }

        @EventHandler
        public void onPreCreation(ProtectionPreCreationEvent event) {
            event.getPlayer().sendMessage("addon: pre-creation " + event.getType() + (veto ? " vetoed" : ""));
            event.setCancelled(veto);
        }

        @EventHandler
        public void onOpen(PlayerOpenProtectionEvent event) {
            event.getPlayer().sendMessage("addon: opened protection of " + getServer().getOfflinePlayer(event.getProtection().getOwner()).getName());
        }

        @Override
        public String run(String[] a) {
            // The assignment inside the string yields the new value, so the first veto replies
            // "veto true".
            if (a[0].equals("veto")) return "veto " + (veto = !veto);
            if (a[0].equals("addons")) return "addons " + IntegrationManager.getAddonPluginNames();
            if (a[0].equals("public")) {
                // Arguments are player, world and entity id. The protection is made for that
                // player and its PUBLIC_TAKE flag is toggled; the reply gives toggleFlag's result.
                EntityProtection entity = ChestProtectAPI.getInstance().getProtectionManager().createEntityProtection(((StubWorld) getServer().getWorld(a[2])).getEntity(Integer.parseInt(a[3])),
                        ChestProtectAPI.getInstance().getProtectPlayer(getServer().getPlayerExact(a[1]).getUniqueId()));
                return "public " + entity.toggleFlag(ProtectionFlag.PUBLIC_TAKE);
            }
            // Every other command ends in world x y z, read from the last four tokens, so "get
            // world 0 64 0" and "create Bob world 0 64 0" share this parse.
            Block block = getServer().getWorld(a[a.length - 4]).getBlockAt(Integer.parseInt(a[a.length - 3]), Integer.parseInt(a[a.length - 2]), Integer.parseInt(a[a.length - 1]));
            if (a[0].equals("create")) {
                // Exceptions from create, such as for an already protected or an unprotectable
                // block, reach ExampleHost's catch and print as "!" lines.
                ChestProtectAPI.getInstance().getProtectionManager().createBlockProtection(block, ChestProtectAPI.getInstance().getProtectPlayer(getServer().getPlayerExact(a[1]).getUniqueId()));
            }
            BlockProtection protection = ChestProtectAPI.getInstance().getBlockProtectionByBlock(block);
            if (a[0].equals("trust")) protection.trustPlayer(getServer().getPlayerExact(a[1]).getUniqueId());
            // The reply names the owner, or says "not protected" when no protection was found.
            return protection == null ? "not protected" : "protected by " + getServer().getOfflinePlayer(protection.getOwner()).getName();
        }
    }

    /** The add-on registers, sees and vetoes a lock, reads protections and creates one for Bob (not on a
     * protected or an unprotectable block). */
    @Test
    void addonUsesTheApi() {
        // Alice locks the chest at 0 64 0. The veto then stops her lock at 4 64 4, and Bob gets
        // that chest through the API. Finally two creates, one on 0 64 0 and one on the block
        // beneath it, must fail.
        String out = ExampleHost.run("join Carl\nperm Carl -chestprotect.blocks.*\nwait 300\nplace Carl CHEST world 0 64 0\n"
                + "place Carl CHEST world 4 64 4\njoin Alice\njoin Bob\nwait 300\nplugin ApiAddon\nstand ApiAddon addons\n"
                + "as Alice /chestprotect lock\nopen Alice world 0 64 0\nstand ApiAddon get world 0 64 0\nstand ApiAddon veto\n"
                + "as Alice /chestprotect lock\nopen Alice world 4 64 4\nstand ApiAddon get world 4 64 4\n"
                + "stand ApiAddon create Bob world 4 64 4\nopen Carl world 4 64 4\nopen Bob world 4 64 4\n"
                + "stand ApiAddon create Bob world 0 64 0\nstand ApiAddon create Bob world 0 63 0\n");
        // Counts occurrences of "\n! ", which must be exactly the two failing create lines.
        assertEquals(2, out.split("\n! ", -1).length - 1, out);
        // The first pre-creation text ends in \n so that it matches only the unvetoed line;
        // "pre-creation BLOCK vetoed" would otherwise match too.
        for (String text : new String[] {"[ApiAddon] addons [ApiAddon]", "[Alice] addon: pre-creation BLOCK\n",
                "[ApiAddon] protected by Alice", "[Alice] addon: pre-creation BLOCK vetoed", "[ApiAddon] not protected",
                "[ApiAddon] protected by Bob", "[Carl] denied: open", "[Bob] addon: opened protection of Bob",
                "! stand ApiAddon create Bob world 0 64 0: java.lang.IllegalStateException: Block is already protected.",
                "! stand ApiAddon create Bob world 0 63 0: java.lang.IllegalArgumentException: Block isn't protectable."}) {
            assertTrue(out.contains(text), () -> "missing '" + text + "' in:\n" + out);
        }
    }

    /** An add-on trusting the owner of a protection leaves the owner in place. */
    @Test
    void addonTrustingTheOwnerKeepsTheOwner() {
        String out = ExampleHost.run("join Alice\nwait 300\nplugin ApiAddon\nplace Alice CHEST world 0 64 0\n"
                + "stand ApiAddon trust Alice world 0 64 0\n");
        // Trusting Alice on her own chest must leave her named as owner.
        assertTrue(out.contains("[ApiAddon] protected by Alice"), out);
    }

    /** An entity protection's flags are kept on the entity: the public horse an add-on made for Alice lets Bob mount it after a restart. */
    @Test
    void entityFlagSurvivesRestart() {
        // The horse is entity 1 in the public line; Bob mounts it once before and once after the
        // restart.
        String out = ExampleHost.run("spawn HORSE world 6 64 2\njoin Alice\njoin Bob\nwait 300\nplugin ApiAddon\n"
                + "stand ApiAddon public Alice world 1\nmount Bob 1\nrestart\nwait 300\nmount Bob 1\n");
        assertTrue(out.contains("[ApiAddon] public true"), out);
        // Neither mount, before or after the restart, may be denied.
        assertFalse(out.contains("[Bob] denied: mount"), out);
    }
}
