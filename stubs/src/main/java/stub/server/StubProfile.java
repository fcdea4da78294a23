// Stand-in for the Minecraft server's player profiles (id, name, skin URL).
package stub.server;

import java.net.URL;
import java.util.UUID;
import org.bukkit.profile.PlayerTextures;

public class StubProfile implements com.destroystokyo.paper.profile.PlayerProfile, PlayerTextures {
    private final UUID uuid;
    private final String name;
    private URL skin;

    public StubProfile(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    @Override public UUID getUniqueId() { return uuid; }
    @Override public String getName() { return name; }
    @Override public PlayerTextures getTextures() { return this; }
    @Override public void setTextures(PlayerTextures textures) { skin = textures == null ? null : textures.getSkin(); }
    @Override public URL getSkin() { return skin; }
    @Override public void setSkin(URL skin) { this.skin = skin; }
}
