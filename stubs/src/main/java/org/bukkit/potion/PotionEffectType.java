// Stand-in for the Minecraft server API (no registry serves a server): potion effect types by their 1.20.4 names.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import org.bukkit.NamespacedKey;

/**
 * Only a name and key are held, while Bukkit's type also reports traits such as isInstant and
 * getColor.
 */
public abstract class PotionEffectType implements org.bukkit.Keyed {
    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();

    public static final PotionEffectType SPEED = of("SPEED", "speed"), SLOW = of("SLOW", "slowness"),
            FAST_DIGGING = of("FAST_DIGGING", "haste"), SLOW_DIGGING = of("SLOW_DIGGING", "mining_fatigue"),
            INCREASE_DAMAGE = of("INCREASE_DAMAGE", "strength"), HEAL = of("HEAL", "instant_health"),
            HARM = of("HARM", "instant_damage"), JUMP = of("JUMP", "jump_boost"), CONFUSION = of("CONFUSION", "nausea"),
            REGENERATION = of("REGENERATION", "regeneration"), DAMAGE_RESISTANCE = of("DAMAGE_RESISTANCE", "resistance"),
            FIRE_RESISTANCE = of("FIRE_RESISTANCE", "fire_resistance"), WATER_BREATHING = of("WATER_BREATHING", "water_breathing"),
            INVISIBILITY = of("INVISIBILITY", "invisibility"), BLINDNESS = of("BLINDNESS", "blindness"),
            NIGHT_VISION = of("NIGHT_VISION", "night_vision"), HUNGER = of("HUNGER", "hunger"), WEAKNESS = of("WEAKNESS", "weakness"),
            POISON = of("POISON", "poison"), WITHER = of("WITHER", "wither"), HEALTH_BOOST = of("HEALTH_BOOST", "health_boost"),
            ABSORPTION = of("ABSORPTION", "absorption"), SATURATION = of("SATURATION", "saturation"), GLOWING = of("GLOWING", "glowing"),
            LEVITATION = of("LEVITATION", "levitation"), LUCK = of("LUCK", "luck"), UNLUCK = of("UNLUCK", "unluck"),
            SLOW_FALLING = of("SLOW_FALLING", "slow_falling"), CONDUIT_POWER = of("CONDUIT_POWER", "conduit_power"),
            DOLPHINS_GRACE = of("DOLPHINS_GRACE", "dolphins_grace"), BAD_OMEN = of("BAD_OMEN", "bad_omen"),
            HERO_OF_THE_VILLAGE = of("HERO_OF_THE_VILLAGE", "hero_of_the_village"), DARKNESS = of("DARKNESS", "darkness");

    private final String name;
    private final NamespacedKey key;

    protected PotionEffectType(String name, NamespacedKey key) {
        this.name = name;
        this.key = key;
    }

    private static PotionEffectType of(String name, String key) {
        PotionEffectType type = new PotionEffectType(name, NamespacedKey.minecraft(key)) { };
        BY_NAME.put(name, type);
        return type;
    }

    public static PotionEffectType getByName(String name) { return BY_NAME.get(name.toUpperCase(Locale.ROOT)); }
    public static PotionEffectType[] values() { return BY_NAME.values().toArray(new PotionEffectType[0]); }

    public String getName() { return name; }
    @Override public NamespacedKey getKey() { return key; }
    @Override public String toString() { return "PotionEffectType[" + key + ", " + name + "]"; }
}
