// Stand-in for the LWC plug-in (no registry serves it): protections in memory, added by the run with
// stand LWC protect OWNER WORLD X Y Z [PLAYER...]  (PLAYER: players with access)
package com.griefcraft.lwc;

import com.griefcraft.model.Permission;
import com.griefcraft.model.Protection;

import org.bukkit.plugin.java.JavaPlugin;

import standin.StandIn;

public class LWCPlugin extends JavaPlugin implements StandIn {
    private final LWC lwc = new LWC();

    public LWC getLWC() {
        return lwc;
    }

    @Override
    public String run(String[] a) {
        Protection protection = new Protection(a[1], a[2], Integer.parseInt(a[3]), Integer.parseInt(a[4]), Integer.parseInt(a[5]));
        for (int i = 6; i < a.length; i++) {
            protection.getPermissions().add(new Permission(Permission.Type.PLAYER, a[i]));
        }
        lwc.getPhysicalDatabase().protections.add(protection);
        return "protection of " + a[1] + " at " + a[3] + " " + a[4] + " " + a[5];
    }
}
