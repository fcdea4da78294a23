// Stand-in for the Lands API (no registry serves it): only the members the plug-in calls.
package me.selsarel.lands.api.flags.type;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import me.selsarel.lands.api.LandsIntegration;
import me.selsarel.lands.api.exceptions.FlagConflictException;
import me.selsarel.lands.api.flags.enums.FlagTarget;
import me.selsarel.lands.api.flags.enums.RoleFlagCategory;
import me.selsarel.lands.api.flags.type.parent.Flag;
import me.selsarel.lands.api.role.Role;

import org.bukkit.inventory.ItemStack;

public class RoleFlag extends Flag {
    /** Every registered role flag by name. */
    public static final Map<String, RoleFlag> REGISTERED = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    private final FlagTarget target;
    private final RoleFlagCategory category;
    private Predicate<Role> updatePredicate = role -> true;
    private ItemStack icon;

    RoleFlag(String name, FlagTarget target, RoleFlagCategory category) {
        super(name);
        this.target = target;
        this.category = category;
    }

    public static RoleFlag of(LandsIntegration integration, FlagTarget target, RoleFlagCategory category, String name) {
        if (REGISTERED.containsKey(name)) {
            throw new FlagConflictException("Flag " + name + " exists already");
        }
        RoleFlag flag = new RoleFlag(name, target, category);
        REGISTERED.put(name, flag);
        return flag;
    }

    public FlagTarget getTarget() {
        return target;
    }

    public RoleFlag setUpdatePredicate(Predicate<Role> predicate) {
        this.updatePredicate = predicate;
        return this;
    }

    public ItemStack getIcon() {
        return icon;
    }

    public RoleFlag setIcon(ItemStack icon) {
        this.icon = icon;
        return this;
    }
}
