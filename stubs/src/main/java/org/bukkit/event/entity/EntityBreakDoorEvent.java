// Stand-in for the Minecraft server API (no registry serves a server): a mob breaks a door.
package org.bukkit.event.entity;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;

public class EntityBreakDoorEvent extends EntityChangeBlockEvent {
    public EntityBreakDoorEvent(LivingEntity entity, Block target) { super(entity, target, new stub.world.StubBlockData(Material.AIR)); }
}
