package me.selsarel.chestprotect.example;

import static me.selsarel.chestprotect.example.Scripts.has;
import static me.selsarel.chestprotect.example.Scripts.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The menus behind /chestprotect menu (raw slots of Language/en-US_gui.yml). */
class MenuTest {
    /** Alice owns a locked chest at 0 64 0. */
    private static final String CHEST = "join Alice\njoin Bob\nplace Alice CHEST world 0 64 0\nas Alice /chestprotect lock\n"
            + "open Alice world 0 64 0\nclose Alice\nperm Alice chestprotect.members.5\nperm Alice chestprotect.groups.2\n";
    /** Main menu, protections, chests, the chest: its protection menu. */
    private static final String TO_PROTECTION = "as Alice /chestprotect menu\nclick Alice 29\ntick 2\nclick Alice 10\ntick 2\nclick Alice 10\ntick 4\n";

    /** Main menu (limits as text), block types, protections of a type, the protection menu; delete after confirming; nothing can be taken. */
    @Test
    void menuDeletesAfterConfirm() {
        // Slot 32 of the protection menu asks for confirmation and slot 29 confirms it; the tick
        // lets the removal finish before Bob tries the chest.
        String out = run(CHEST + "perm Alice chestprotect.blocks.*\n" + TO_PROTECTION + "click Alice 32\nclick Alice 29\ntick 2\nopen Bob world 0 64 0\n");
        // "denied: click" is the cancelled menu click, so no item can be taken out of the menu.
        has(out, "[Alice] opened: ChestProtect", "Blocks: 1/unlimited", "29: CHEST x1 Protections", "[Alice] opened: Protections by type",
                "[Alice] opened: Chest (1/1)", "[Alice] opened: Protection 0 64 0", "[Alice] opened: Are you sure?",
                "[Alice] denied: click", "Protection removed.");
        // Bob may open the chest only because the protection is gone.
        assertFalse(out.contains("[Bob] denied: open"), out);
    }

    /** A member added by chat input and removed again (never the owner), then a flag toggled and in force. */
    @Test
    void membersAndFlags() {
        String out = run(CHEST + TO_PROTECTION + "click Alice 19\nclick Alice 47\nchat Alice Bob\ntick 2\nopen Bob world 0 64 0\nclose Bob\n"
                + "click Alice 10 drop\nclick Alice 11 drop\ntick 2\nopen Bob world 0 64 0\nclick Alice 49\nclick Alice 21\nclick Alice 10\ntick 2\n"
                + "open Bob world 0 64 0\n");
        // The owner's entry refuses the drop and gives the Owner message; Bob's entry at slot 11
        // is removed.
        has(out, "[Alice] opened: Members", "11: PLAYER_HEAD x1 Bob", "You can not manage the role Owner", "Public take: enabled");
        // Bob first opens as a member, is kept out after his removal, then gets in again once
        // public take is enabled; the two asserts fix that order.
        int untrusted = out.indexOf("[Bob] denied: open");
        assertTrue(untrusted > out.indexOf("[Bob] opened: Chest"), out);
        assertTrue(out.lastIndexOf("[Bob] opened: Chest") > untrusted, out);
    }

    /** An admin changes a player's setting in that player's menu; it is saved for that player, not the admin. */
    @Test
    void settingsSavedForTarget() {
        String out = run("join Admin\nop Admin\njoin Bob\nas Admin /chestprotect admin player Bob menu\nclick Admin 31\nclick Admin 10\nclose Admin\n"
                + "tick 20\nrestart\nas Bob /chestprotect menu\nclick Bob 31\nas Admin /chestprotect menu\nclick Admin 31\n");
        // Only output after the restart counts, so what is checked is what was saved and loaded
        // again.
        String after = out.substring(out.lastIndexOf("[server] enabled ChestProtect"));
        String bob = after.substring(after.indexOf("[Bob] opened: Settings"), after.indexOf("[Admin] opened: Settings"));
        String admin = after.substring(after.indexOf("[Admin] opened: Settings"));
        // The line after the admin's first Settings menu shows Bob's setting before the click;
        // Bob's menu must no longer show it, the admin's own menu still must.
        String first = out.substring(out.indexOf("[Admin] opened: Settings")).split("\n")[1];
        assertFalse(bob.contains(first), out);
        assertTrue(admin.contains(first), out);
    }

    /** A group created by chat input (with its prompts), given a member and a type, applied to a protection: its
     * member may open it; the member's role, raised to Admin, is saved and lets him trust after a restart. */
    @Test
    void groupCreatedFilledAndApplied() {
        // Slot 33 of the main menu opens the groups, and 47 starts the chat prompt; each chat
        // answer needs a tick before the menu updates.
        String out = run(CHEST + "join Carl\nas Alice /chestprotect menu\nclick Alice 33\nclick Alice 47\nchat Alice Friends\ntick 2\nclick Alice 10\n"
                + "click Alice 24\nclick Alice 47\nchat Alice Bob\ntick 2\nclick Alice 49\nclick Alice 20\nclick Alice 47\nclick Alice 10\nclick Alice 49\n"
                + "close Alice\nas Alice /chestprotect menu\nclick Alice 33\nclick Alice 10\nclick Alice 24\nclick Alice 11\nclose Alice\n"
                + TO_PROTECTION + "click Alice 23\nclick Alice 10\ntick 2\nclose Alice\n"
                + "open Bob world 0 64 0\nclose Bob\ntick 20\nrestart\nwait 300\nas Bob /chestprotect trust Carl\nopen Bob world 0 64 0\n");
        has(out, "[Alice] Type the new name in chat.", "[Alice] Type the player's name in chat.", "10: BOOKSHELF x1 Friends",
                "[Alice] opened: Members of Friends", "11: PLAYER_HEAD x1 Bob", "[Alice] opened: Types of Friends", "10: CHEST x1 Chest",
                "Group: Friends", "[Bob] opened: Chest", "Carl is trusted now.");
    }

    /** An admin opens another player's menu and sees that player's protections, also while the player is offline. */
    @Test
    void adminOpensPlayersMenu() {
        String out = run(CHEST + "quit Alice\njoin Admin\nop Admin\nas Admin /chestprotect admin player Alice menu\nwait 300\nclick Admin 29\nwait 300\n"
                + "click Admin 10\ntick 2\n");
        has(out, "[Admin] opened: ChestProtect", "[Admin] opened: Chest (1/1)", "10: CHEST x1 Chest");
    }

    /** The console opens a player's main menu, naming only the player option. */
    @Test
    void consoleOpensPlayersMenu() {
        // The console has no inventory, so the menu opens for the player named in the args.
        has(run("join Alice\nas console /chestprotect menu args:{player:Alice}\ntick 5\n"), "[Alice] opened: ChestProtect");
    }
}
