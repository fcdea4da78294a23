package me.selsarel.chestprotect.example;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Bedrock players (Floodgate stand-in) get forms for text input and confirmations; Java players keep chat. */
class BedrockTest {
    private static String run(String script) {
        return Scripts.run("plugin floodgate\n" + script);
    }

    /** A text prompt (naming a protection) comes as a form whose answer does what the chat answer does. */
    @Test
    void inputComesAsForm() {
        // The clicks walk the menus to the name item in slot 30. The form answer "Vault" must then
        // show as that item's name.
        String out = run("join Bob\nstand floodgate bedrock Bob\nplace Bob CHEST world 0 64 0\nas Bob /chestprotect lock\nopen Bob world 0 64 0\n"
                + "close Bob\nas Bob /chestprotect menu\nclick Bob 29\ntick 2\nclick Bob 10\ntick 2\nclick Bob 10\ntick 4\nclick Bob 30\n"
                + "stand floodgate form Bob Vault\ntick 2\n");
        assertTrue(out.contains("[Bob] form: Enter a value\n  0: Text"), out);
        assertTrue(out.contains("30: NAME_TAG x1 Name: Vault"), out);
    }

    /** A confirmation comes as a form for a Bedrock admin (a cancelled one does not come back) and as a chat line for a Java admin. */
    @Test
    void confirmComesAsForm() {
        // Carol's confirmation is answered with button 1, so no line may report her deletion.
        // Bob's is answered with 0 and goes through. The Java admin asks the same for Bob and must
        // get the chat prompt, not a form.
        String out = run("join Admin\nop Admin\nstand floodgate bedrock Admin\njoin Java\nop Java\njoin Bob\njoin Carol\n"
                + "as Admin /chestprotect admin player Carol delete\nstand floodgate form Admin 1\n"
                + "as Admin /chestprotect admin player Bob delete\nstand floodgate form Admin 0\nstand floodgate form Admin 0\n"
                + "as Java /chestprotect admin player Bob delete\n");
        assertFalse(out.contains("player Carol."), out);
        assertTrue(out.contains("[Admin] form: Are you sure?"), out);
        assertTrue(out.contains("[Admin] [ChestProtect] You successfully deleted all protections of player Bob."), out);
        assertFalse(out.contains("[Java] form:"), out);
        assertTrue(out.contains("[Java] [ChestProtect] Type"), out);
    }
}
