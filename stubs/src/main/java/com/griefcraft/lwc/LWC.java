// Stand-in for LWC (no registry serves it): only the members the plug-in calls.
package com.griefcraft.lwc;

import com.griefcraft.sql.PhysDB;

public class LWC {
    private final PhysDB database = new PhysDB();

    public PhysDB getPhysicalDatabase() {
        return database;
    }
}
