// Stand-in for Towny (no registry serves it): only the members the plug-in calls.
package com.palmergames.bukkit.towny;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.palmergames.bukkit.towny.object.Resident;
import com.palmergames.bukkit.towny.object.Town;

public final class TownyAPI {
    private static TownyAPI instance = new TownyAPI();
    public final List<Town> towns = new ArrayList<>();

    public static TownyAPI getInstance() {
        return instance;
    }

    public static void reset() {
        instance = new TownyAPI();
    }

    /**
     * Never null here, unlike Towny, which gives null for a resident it does not know.
     */
    public Resident getResident(UUID uuid) {
        return new Resident(uuid);
    }
}
