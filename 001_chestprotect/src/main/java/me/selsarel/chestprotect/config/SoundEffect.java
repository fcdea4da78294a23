/*
 * Bundles a Bukkit sound with the volume and pitch to play it at, fixed once built.
 */
package me.selsarel.chestprotect.config;

import org.bukkit.Sound;

public class SoundEffect {

    public final Sound sound;
    public final float volume;
    public final float pitch;

    public SoundEffect(Sound sound, float volume, float pitch) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }
}
