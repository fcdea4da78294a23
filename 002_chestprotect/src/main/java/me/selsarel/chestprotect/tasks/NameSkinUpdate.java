/*
 * Immutable holder for one player's name, skin URL as text and UUID, as built and applied by the
 * player name updater.
 */
package me.selsarel.chestprotect.tasks;

import java.util.UUID;

public class NameSkinUpdate {
    public final String name;
    public final String skinUrl;
    public final UUID uuid;

    public NameSkinUpdate(String name, String skinUrl, UUID uuid) {
        this.name = name;
        this.skinUrl = skinUrl;
        this.uuid = uuid;
    }
}
