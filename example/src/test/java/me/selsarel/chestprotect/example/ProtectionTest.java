package me.selsarel.chestprotect.example;

import static me.selsarel.chestprotect.example.Scripts.has;
import static me.selsarel.chestprotect.example.Scripts.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Protections and how the listeners enforce them. */
class ProtectionTest {
    /** Carl places a chest at 0 64 0 without locking it (he may lock nothing); Alice and Bob are online. */
    private static final String UNLOCKED_CHEST = "join Carl\nperm Carl -chestprotect.blocks.*\nwait 300\nplace Carl CHEST world 0 64 0\n"
            + "join Alice\njoin Bob\nwait 300\n";
    /** Alice's chest at 0 64 0, locked by placing it. */
    private static final String ALICE_CHEST = "join Alice\njoin Bob\nwait 300\nplace Alice CHEST world 0 64 0\n";

    /**
     * Counterpart of Scripts.has; the failure message is only built when the assertion fails.
     */
    private static void hasNot(String out, String... texts) {
        for (String text : texts) {
            assertFalse(out.contains(text), () -> "unexpected '" + text + "' in:\n" + out);
        }
    }

    /** A lock command and a click protect a block; placing a chest locks it (auto-lock on by config). */
    @Test
    void lockByCommandAndByPlacing() {
        // Carl may lock nothing, so Bob opens the chest first; Alice's lock command takes effect
        // with her next click on the chest. Alice's barrel is locked by placing it, so Carl is
        // kept out.
        String out = run(UNLOCKED_CHEST + "open Bob world 0 64 0\nclose Bob\nas Alice /chestprotect lock\nopen Alice world 0 64 0\n"
                + "open Bob world 0 64 0\nplace Alice BARREL world 5 64 5\nopen Carl world 5 64 5\n");
        // Bob's denial must come after the lock command, as his earlier open succeeded.
        assertTrue(out.indexOf("[Bob] denied: open") > out.indexOf("as Alice"), out);
        has(out, "[Carl] denied: open");
    }

    /** Locking for another player and for the server. */
    @Test
    void lockForPlayerAndServer() {
        // Both of Carl's chests start unlocked; with chestprotect.admin.lock, Alice locks 0 64 0
        // for Bob and 3 64 0 for the server, each by the click after the command.
        String out = run(UNLOCKED_CHEST + "perm Alice chestprotect.admin.lock\nplace Carl CHEST world 3 64 0\n"
                + "as Alice /chestprotect lock Bob\nopen Alice world 0 64 0\nclose Alice\nas Alice /chestprotect lock server\n"
                + "open Alice world 3 64 0\nopen Bob world 0 64 0\nclose Bob\nopen Carl world 0 64 0\nopen Alice world 3 64 0\n");
        has(out, "[Carl] denied: open", "[Bob] opened: Chest");
        // The server's chest keeps out Alice too, even though she locked it.
        assertTrue(out.lastIndexOf("[Alice] denied: open") > out.indexOf("[Bob] opened: Chest"), out);
    }

    /** Others cannot open or break; the owner can; chestprotect.admin.edit bypasses. */
    @Test
    void othersDeniedOwnerAndAdminAllowed() {
        // Dave's break is allowed through the bypass, so the look must show AIR.
        String out = run(ALICE_CHEST + "open Bob world 0 64 0\nbreak Bob world 0 64 0\njoin Dave\nperm Dave chestprotect.admin.edit\nwait 300\n"
                + "open Dave world 0 64 0\nclose Dave\nopen Alice world 0 64 0\nclose Alice\nbreak Dave world 0 64 0\n"
                + "look world 0 64 0\n");
        has(out, "[Bob] denied: open", "[Bob] denied: break", "[Dave] opened: Chest", "[Alice] opened: Chest",
                "[world] 0 64 0 AIR");
        hasNot(out, "[Dave] denied", "[Alice] denied");
    }

    /** unlock by command and click removes the protection. */
    @Test
    void unlockRemovesProtection() {
        // Alice's open is the click that carries out the pending unlock.
        String out = run(ALICE_CHEST + "as Alice /chestprotect unlock\nopen Alice world 0 64 0\nopen Bob world 0 64 0\n");
        has(out, "[Bob] opened: Chest");
        hasNot(out, "[Bob] denied");
    }

    /** trust lets a player in, untrust keeps him out again; an unknown name starts nothing. */
    @Test
    void trustAndUntrust() {
        // Each trust or untrust is applied by Alice's next click. After "trust Nobody" her click
        // must just open the chest, since no action was started.
        String out = run(ALICE_CHEST + "as Alice /chestprotect trust Bob\nopen Alice world 0 64 0\nopen Bob world 0 64 0\nclose Bob\n"
                + "as Alice /chestprotect untrust Bob\nopen Alice world 0 64 0\nopen Bob world 0 64 0\n"
                + "as Alice /chestprotect trust Nobody\nopen Alice world 0 64 0\n");
        has(out, "[Bob] opened: Chest", "[Bob] denied: open", "[Alice] opened: Chest");
        assertTrue(out.indexOf("[Bob] opened: Chest") < out.indexOf("[Bob] denied: open"), out);
    }

    /** exit leaves the pending unlock, so the next click opens the chest and it stays locked. */
    @Test
    void exitLeavesPendingAction() {
        String out = run(ALICE_CHEST + "as Alice /chestprotect unlock\nas Alice /chestprotect exit\nopen Alice world 0 64 0\n"
                + "open Bob world 0 64 0\n");
        has(out, "[Alice] opened: Chest", "[Bob] denied: open");
    }

    /** view shows particles around the protections near the player. */
    @Test
    void viewShowsParticles() {
        String out = run(ALICE_CHEST + "as Alice /chestprotect view\nwait 1500\n");
        // Particles mark two opposite corners of the block, 0 64 0 and 1 65 1.
        has(out, "[Alice] particle: REDSTONE 0 64 0", "[Alice] particle: REDSTONE 1 65 1");
    }

    /** One lock covers both halves of a double chest and both halves of a door; double doors open together,
     * but a click on either half never opens someone else's door beside. */
    @Test
    void doubleChestAndDoors() {
        String out = run(ALICE_CHEST + "place Alice CHEST world 1 64 0\nopen Bob world 1 64 0\nopen Bob world 0 64 0\n"
                + "place Alice OAK_DOOR world 5 64 0\nplace Alice OAK_DOOR world 6 64 0\nopen Bob world 5 65 0\n"
                + "open Alice world 5 65 0\nlook world 6 64 0\nplace Alice OAK_DOOR world 8 64 0\nplace Bob OAK_DOOR world 9 64 0\n"
                + "open Alice world 8 65 0\nlook world 9 64 0\n");
        // Splitting with limit -1 gives one part more than there are matches, so 4 means three
        // denials: both chest halves and the upper door half.
        assertTrue(out.split("\\[Bob] denied: open", -1).length == 4, out);
        // Bob's door at 9 64 0 must stay closed when Alice opens hers at 8 64 0.
        has(out, "[world] 6 64 0 OAK_DOOR", "[world] 9 64 0 OAK_DOOR minecraft:oak_door[facing=north,open=false");
        // Alice's second door at 6 64 0 must have opened together with the one she clicked.
        assertTrue(out.substring(out.indexOf("[world] 6 64 0 OAK_DOOR")).contains("open=true"), out);
    }

    /** With public insert set on a double chest, others may open it but take nothing out. */
    @Test
    void doubleChestPublicInsertKeepsItems() {
        // Raw slot 54 is the first slot past the 54 slots of a double chest, so it lies in Alice's
        // own inventory. Sneak plus hit opens the protection menu; 21 is Flags, 11 public insert.
        String out = run(ALICE_CHEST + "place Alice CHEST world 1 64 0\ngive Alice DIAMOND 5\nopen Alice world 0 64 0\nclick Alice 54\n"
                + "close Alice\nsneak Alice\nhit Alice world 0 64 0\nclick Alice 21\nclick Alice 11\nclose Alice\nsneak Alice\n"
                + "open Bob world 0 64 0\nclick Bob 0\n");
        // Bob's click on slot 0 of the chest itself is refused.
        has(out, "Public insert: enabled", "[Bob] opened: Large Chest", "[Bob] denied: click");
    }

    /** A hopper of an untrusted player moves nothing out of a protected chest; the owner's does. */
    @Test
    void hopperNeedsTrustedOwner() {
        // Bob's hopper is placed before the chest is locked, so his placement succeeds; at 4 63 0,
        // Bob's placement is refused and Alice's takes its place.
        String out = run("join Alice\njoin Bob\njoin Carl\nperm Carl -chestprotect.blocks.*\nwait 300\nplace Bob HOPPER world 0 63 0\n"
                + "place Carl CHEST world 0 64 0\nas Alice /chestprotect lock\nopen Alice world 0 64 0\n"
                + "give Alice DIAMOND 5\nopen Alice world 0 64 0\nclick Alice 27\nclose Alice\nhopper world 0 63 0\n"
                + "place Alice CHEST world 4 64 0\ngive Alice DIAMOND 5\nopen Alice world 4 64 0\nclick Alice 27\nclose Alice\n"
                + "place Bob HOPPER world 4 63 0\nplace Alice HOPPER world 4 63 0\nhopper world 4 63 0\ntick 10\n"
                + "look world 0 63 0\nopen Alice world 4 64 0\n");
        // Exactly one refused move, from Bob's hopper under the first chest.
        assertTrue(out.split("\\[hopper] denied: move", -1).length == 2, out);
        // the untrusted hopper is removed after the refused pull; the owner's hopper took one diamond
        has(out, "[Bob] [ChestProtect] You may not place a hopper under this protection.", "[Bob] denied: place", "[world] 0 63 0 AIR", "0: DIAMOND x4");
    }

    /** Explosions, fire, liquids, endermen and pistons leave protected blocks standing. */
    @Test
    void environmentKeepsProtectedBlocks() {
        String out = run(ALICE_CHEST + "explode world 0 64 2\nburn world 0 64 0\nenderman world 0 64 0\nplace Alice PISTON world 0 63 0\n"
                + "piston world 0 63 0\nplace Alice WATER world 1 64 0\nflow world 1 64 0 WEST\nlook world 0 64 0\n");
        has(out, "[world] denied: explode CHEST 0 64 0", "[world] denied: burn", "[world] denied: enderman", "[world] denied: piston",
                "[world] denied: flow", "[world] 0 64 0 CHEST");
    }

    /** An armor stand, an item frame and a horse are locked and kept from others (Bob cannot mount the horse). */
    @Test
    void entitiesLocked() {
        // Entities are numbered 1 to 3 in spawn order; each "interact Alice" after a lock command
        // is the click that locks that entity.
        String out = run("spawn ARMOR_STAND world 2 64 2\nspawn ITEM_FRAME world 4 64 2\nspawn HORSE world 6 64 2\njoin Alice\njoin Bob\n"
                + "wait 300\nas Alice /chestprotect lock\ninteract Alice 1\nas Alice /chestprotect lock\ninteract Alice 2\n"
                + "as Alice /chestprotect lock\ninteract Alice 3\nmount Bob 3\nmount Alice 3\n"
                + "attack Bob 1\nattack Bob 2\ninteract Bob 2\ninteract Alice 2\n");
        has(out, "[Bob] denied: interact", "[Bob] denied: mount");
        hasNot(out, "[Alice] denied: mount");
        // Both of Bob's attacks, on the armor stand and the item frame, are refused.
        assertTrue(out.split("\\[Bob] denied: attack", -1).length == 3, out);
        // the three locking clicks are cancelled; Alice's own last click is not
        assertTrue(out.split("\\[Alice] denied: interact", -1).length == 4, out);
    }

    /** Rules: a trusted member may open but not unlock, untrust the owner or break; roles decide. */
    @Test
    void trustedMayOpenButNotBreak() {
        // Bob's unlock and untrust only take effect on his next click, and each is refused there.
        String out = run(ALICE_CHEST + "as Alice /chestprotect trust Bob\nopen Alice world 0 64 0\nopen Bob world 0 64 0\nclose Bob\n"
                + "as Bob /chestprotect unlock\nopen Bob world 0 64 0\nas Bob /chestprotect untrust Alice\nopen Bob world 0 64 0\n"
                + "break Bob world 0 64 0\nbreak Alice world 0 64 0\nlook world 0 64 0\n");
        has(out, "[Bob] opened: Chest", "[Bob] denied: break", "[world] 0 64 0 AIR");
        // refused unlock, untrust and break, each with the whole message
        assertTrue(out.split("\\[Bob] \\[ChestProtect] You may not do this on the protection of Alice\\.", -1).length == 4, out);
        hasNot(out, "[Alice] denied: break");
    }

    /** Rules: a member raised to Admin (no unlock right) may not untrust the owner; the protection stays. */
    @Test
    void adminMayNotUntrustOwner() {
        // Slot 19 of the protection menu lists the members; the click on 11, Bob's entry, raises
        // his role.
        String out = run(ALICE_CHEST + "join Carl\nas Alice /chestprotect trust Bob\nopen Alice world 0 64 0\nclose Alice\nsneak Alice\n"
                + "hit Alice world 0 64 0\nclick Alice 19\nclick Alice 11\nclose Alice\nsneak Alice\n"
                + "as Bob /chestprotect untrust Alice\nopen Bob world 0 64 0\nopen Carl world 0 64 0\n");
        has(out, "Bob | Role: Admin", "[Bob] [ChestProtect] You may not do this on the protection of Alice.", "[Carl] denied: open");
        hasNot(out, "Protection removed.");
    }

    /** Rules: a second chest half next to someone else's protected chest is refused. */
    @Test
    void secondHalfNextToOthersChestRefused() {
        String out = run(ALICE_CHEST + "place Bob CHEST world 1 64 0\nplace Bob CHEST world -1 64 0\n");
        // Three parts means two refusals, one on each side of Alice's chest.
        assertTrue(out.split("\\[Bob] denied: place", -1).length == 3, out);
    }

    /** Rules: a hopper placed by a trusted member under the owner's chest may move items. */
    @Test
    void trustedMembersHopperMoves() {
        // Raw slot 27 is the first slot of Alice's inventory below a 27-slot chest.
        String out = run(ALICE_CHEST + "as Alice /chestprotect trust Bob\nopen Alice world 0 64 0\ngive Alice DIAMOND 5\n"
                + "open Alice world 0 64 0\nclick Alice 27\nclose Alice\nplace Bob HOPPER world 0 63 0\nhopper world 0 63 0\n"
                + "open Alice world 0 64 0\n");
        hasNot(out, "[Bob] denied: place", "[hopper] denied: move");
        // The hopper took one of the five diamonds.
        has(out, "0: DIAMOND x4");
    }
}
