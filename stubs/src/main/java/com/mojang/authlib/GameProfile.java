// Stand-in for Mojang's authlib (served by no public registry): a player's id, name and properties (skin textures).
package com.mojang.authlib;

import java.util.Objects;
import java.util.UUID;
import com.mojang.authlib.properties.PropertyMap;

public class GameProfile {
    private final UUID id;
    private final String name;
    private final PropertyMap properties = new PropertyMap();

    public GameProfile(UUID id, String name) { this.id = id; this.name = name; }

    public UUID getId() { return id; }
    public String getName() { return name; }
    public PropertyMap getProperties() { return properties; }

    @Override public boolean equals(Object o) {
        return o instanceof GameProfile p && Objects.equals(p.id, id) && Objects.equals(p.name, name) && p.properties.equals(properties);
    }
    @Override public int hashCode() { return Objects.hash(id, name); }
}
