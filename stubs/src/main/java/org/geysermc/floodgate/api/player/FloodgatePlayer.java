// Stand-in for the Floodgate API: a Bedrock player; a sent form is printed ("[NAME] form: TITLE", its text and
// numbered buttons or input fields) and waits for the player's answer.
package org.geysermc.floodgate.api.player;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.geysermc.cumulus.Form;
import org.geysermc.cumulus.util.FormBuilder;

import stub.server.StubServer;

public class FloodgatePlayer {
    private final UUID uuid;
    private Form openForm;

    public FloodgatePlayer(UUID uuid) {
        this.uuid = uuid;
    }

    public boolean sendForm(FormBuilder builder) {
        Player player = Bukkit.getPlayer(uuid);
        if (player == null) {
            return false;
        }

        Form form = builder.build();
        this.openForm = form;
        StubServer server = (StubServer) Bukkit.getServer();
        String name = player.getName();
        server.print("[" + name + "] form: " + form.getTitle());
        if (form.getContent() != null && !form.getContent().isEmpty()) {
            server.print("  text: " + form.getContent());
        }
        for (int i = 0; i < form.getComponents().size(); i++) {
            server.print("  " + i + ": " + form.getComponents().get(i));
        }
        return true;
    }

    /** Answers the open form (button index, or the typed text; "null" closes it); false if none is open. */
    public boolean answer(String answer) {
        Form form = this.openForm;
        if (form == null) {
            return false;
        }

        this.openForm = null;
        form.handleResponse(form.toResponseData(answer));
        return true;
    }
}
