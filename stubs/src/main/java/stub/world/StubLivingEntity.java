// Stand-in for the Minecraft server's living entities (no registry serves a server): mobs, armor stands, and the base of players.
package stub.world;

import java.util.UUID;
import com.destroystokyo.paper.entity.Pathfinder;
import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;

public class StubLivingEntity extends StubEntity implements LivingEntity {
    private boolean ai = true;

    public StubLivingEntity(EntityType type, Location location) { super(type, location); }
    public StubLivingEntity(EntityType type, Location location, UUID uuid) { super(type, location, uuid); }

    public void setAI(boolean ai) { this.ai = ai; }

    /** An armor stand. */
    public static class Stand extends StubLivingEntity implements ArmorStand {
        public Stand(Location location) { super(EntityType.ARMOR_STAND, location); }
    }

    /** Any mob (animal, monster, villager...). */
    public static class MobEntity extends StubLivingEntity implements Mob, Pathfinder {
        private boolean aware = true, pickup = true;

        public MobEntity(EntityType type, Location location) { super(type, location); }
        public void setAware(boolean aware) { this.aware = aware; }
        public void setCanPickupItems(boolean pickup) { this.pickup = pickup; }
        public Pathfinder getPathfinder() { return this; }
        public void stopPathfinding() { } // the stand-in's mobs never walk anywhere
    }
}
