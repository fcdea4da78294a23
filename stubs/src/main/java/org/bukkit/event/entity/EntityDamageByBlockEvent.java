// Stand-in for the Minecraft server API (no registry serves a server): an entity is damaged by a block (cactus, magma, explosion of a block).
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class EntityDamageByBlockEvent extends EntityDamageEvent {
    /**
     * The damaging block is ignored here; Bukkit returns it from getDamager.
     */
    public EntityDamageByBlockEvent(Block damager, Entity damagee, DamageCause cause, double damage) { super(damagee, cause, damage); }
}
