package me.selsarel.chestprotect.example;

import static me.selsarel.chestprotect.example.Scripts.has;
import static me.selsarel.chestprotect.example.Scripts.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

/** The command /chestprotect, its admin commands and the shortcuts. */
class CommandsTest {
    /** Each command puts the player into its mode; running it again leaves it. */
    @Test
    void modesStartAndToggle() {
        String out = run("join Alice\njoin Bob\nas Alice /chestprotect lock\nas Alice /chestprotect lock\n"
                + "as Alice /chestprotect unlock\nas Alice /chestprotect trust Bob\nas Alice /chestprotect untrust Bob\n"
                + "as Alice /chestprotect view\nas Alice /chestprotect view\n");
        has(out, "[Alice] [ChestProtect] Click a block or entity to lock it.", "[Alice] [ChestProtect] Lock mode stopped.",
                "[Alice] [ChestProtect] Click a protection to unlock it.", "Click a protection to trust Bob.",
                "Click a protection to untrust Bob.", "Protections near you are shown now.", "Protections are not shown anymore.");
    }

    /** A lock command then a click protects the block. */
    @Test
    void lockThenClickProtects() {
        String out = run("join Alice\njoin Bob\nplace Alice CHEST world 0 64 0\nas Alice /chestprotect lock\n"
                + "open Alice world 0 64 0\nopen Bob world 0 64 0\n");
        has(out, "Click a block or entity to lock it.", "Protection created.", "[Bob] denied: open");
    }

    /** exit leaves the mode, and says so when there is none. */
    @Test
    void exit() {
        String out = run("join Alice\nas Alice /chestprotect exit\nas Alice /chestprotect unlock\nas Alice /chestprotect exit\n"
                + "as Alice /chestprotect exit\n");
        has(out, "You are in no mode.", "Unlock mode stopped.");
        assertTrue(out.indexOf("You are in no mode.") != out.lastIndexOf("You are in no mode."), out);
    }

    /** help lists the commands the sender may use, 6 a page. */
    @Test
    void helpPages() {
        String out = run("join Alice\nas Alice /chestprotect help\nas Alice /cp help 2\n");
        has(out, "ChestProtect help (1/2)", "/chestprotect lock [player]", "ChestProtect help (2/2)", "/chestprotect view");
        assertFalse(out.contains("/chestprotect admin"), out);
    }

    /** Deleting all protections of a player needs the confirm word; it takes those made before a restart too, for good. */
    @Test
    void adminDeletePlayer() {
        String out = run("join Admin\nop Admin\njoin Bob\njoin Carl\nplace Bob CHEST world 0 64 0\nrestart\n"
                + "as Admin /chestprotect admin player Bob delete\nas Admin /chestprotect admin player Bob delete confirm\nwait 500\n"
                + "open Carl world 0 64 0\nclose Carl\nrestart\nopen Carl world 0 64 0\n");
        has(out, "[Admin] [ChestProtect] Type confirm to go on.",
                "You successfully deleted all protections of player Bob.", "[Carl] opened: Chest");
        assertFalse(out.contains("[Carl] denied: open"), out);
    }

    /** An admin opens another player's menu. */
    @Test
    void adminPlayerMenu() {
        String out = run("join Admin\nop Admin\njoin Bob\nas Admin /chestprotect admin player Bob menu\n");
        has(out, "[Admin] opened: ");
    }

    /** The import needs LWC. */
    @Test
    void adminImport() {
        has(run("join Admin\nop Admin\nas Admin /chestprotect admin import\n"), "[Admin] [ChestProtect] LWC needs to be enabled in order to import the data.");
        has(run("plugin LWC\njoin Admin\nop Admin\nas Admin /chestprotect admin import\n"), "Starting import from LWC.");
    }

    @Test
    void adminReload() {
        has(run("as console /chestprotect admin reload\n"), "[console] Reloading Config and Language", "Config and language successfully reloaded.");
    }

    /** The about command keeps its licence line. */
    @Test
    void adminAbout() {
        has(run("as console /chestprotect admin about\n"), "Fetching version status...", "Version: 1.0.0", "Licensed to: https://www.spigotmc.org/members/123456");
    }

    /** The permissions of a player, limits shown by their number; ops are refused. */
    @Test
    void adminListPerms() {
        String out = run("join Bob\nperm Bob chestprotect.admin.lock\njoin Carl\nop Carl\n"
                + "as console /chestprotect admin listperms Bob\nas console /chestprotect admin listperms Bob 2\n"
                + "as console /chestprotect admin listperms Carl\n");
        has(out, "Permissions of Bob (1/2)", "[console] chestprotect.admin.lock\n", "Permissions of Bob (2/2)",
                "The player is Op and therefore has all permissions.");
        assertTrue(out.matches("(?s).*\\[console\\] chestprotect\\.blocks\\.[0-9]+\n.*"), out);
    }

    /** The shortcuts run the sub commands. */
    @Test
    void shortcuts() {
        String out = run("join Alice\njoin Bob\nas Alice /lock\nas Alice /unlock\nas Alice /trust Bob\nas Alice /untrust Bob\nas console /lock\n");
        has(out, "Click a block or entity to lock it.", "Click a protection to unlock it.", "Click a protection to trust Bob.",
                "Click a protection to untrust Bob.", "[console] [ChestProtect] You can't use this command in the console.");
    }

    /** confirmtp without a teleport waiting; a teleport chosen from the list counts down in a boss bar. */
    @Test
    void confirmTeleportWithoutTask() {
        has(run("join Alice\nperm Alice chestprotect.teleport\nplace Alice CHEST world 0 64 0\nas Alice /chestprotect confirmtp\n"
                + "as Alice /chestprotect menu\nclick Alice 29\ntick 2\nclick Alice 10\ntick 2\nclick Alice 10 right\ntick 30\n"),
                "There is no teleport to confirm.", "Teleport in 3s.", "Teleport in 2s.");
    }

    /** The teleport chosen from the list puts the player on the middle of the block above the protection. */
    @Test
    void teleportLandsAboveProtection() {
        standin.StandIns.PLUGINS.put("Where", Where.class.getName());
        has(run("plugin Where\njoin Alice\nperm Alice chestprotect.teleport\nplace Alice CHEST world 0 64 0\nas Alice /chestprotect menu\n"
                + "click Alice 29\ntick 2\nclick Alice 10\ntick 2\nclick Alice 10 right\ntick 100\nstand Where Alice\n"),
                "[Where] Alice at 0.5 65.0 0.5");
    }

    /** A stand-in plug-in that tells where a player stands (`stand Where NAME`). */
    public static class Where extends JavaPlugin implements standin.StandIn {
        @Override
        public String run(String[] a) {
            Location at = getServer().getPlayerExact(a[0]).getLocation();
            return a[0] + " at " + at.getX() + " " + at.getY() + " " + at.getZ();
        }
    }

    /** Faults: missing permission, unknown sub command, bad page, player-only command, unknown player. */
    @Test
    void wrongInput() {
        String out = run("join Alice\nas Alice /chestprotect admin reload\nas Alice /chestprotect nosuch\n"
                + "as Alice /chestprotect help x\nas console /chestprotect exit\nas Alice /chestprotect trust Nobody\n"
                + "as Alice /chestprotect lock Bob\n");
        has(out, "[Alice] [ChestProtect] You lack the permission chestprotect.admin.command.", "ChestProtect help (1/2)",
                "Argument 1: x is no page number.", "[console] [ChestProtect] This command can't be executed from console.",
                "Player Nobody not found.", "You lack the permission chestprotect.admin.lock.");
        assertFalse(out.contains("Reloading"), out);
    }

    /** Tab completion: the sub commands the player may use, then each argument's values. */
    @Test
    void tabCompletion() {
        String out = run("join Alice\njoin Bob\ntab Alice /chestprotect \ntab Alice /cp tr\ntab Alice /chestprotect trust B\n");
        has(out, "[Alice] tab: confirmtp, exit, help, lock, menu, trust, unlock, untrust, view\n", "[Alice] tab: trust\n",
                "[Alice] tab: Bob\n");
    }
}
