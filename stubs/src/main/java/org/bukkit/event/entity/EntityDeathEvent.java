// Stand-in for the Minecraft server API (no registry serves a server): a living entity dies.
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

public class EntityDeathEvent extends EntityEvent {
    /**
     * Drops are ignored here; Bukkit's getDrops returns that list.
     */
    public EntityDeathEvent(LivingEntity entity, List<ItemStack> drops) { super(entity); }

    @Override public LivingEntity getEntity() { return (LivingEntity) entity; }
}
