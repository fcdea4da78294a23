// Stand-in for Towny (no registry serves it): only the members the plug-in calls.
package com.palmergames.bukkit.towny.object;

import java.util.HashSet;
import java.util.Set;

public final class Town {
    private final String name;
    private final Resident mayor;
    public final Set<Resident> residents = new HashSet<>();
    public final Set<String> blocks = new HashSet<>();

    public Town(String name, Resident mayor) {
        this.name = name;
        this.mayor = mayor;
        residents.add(mayor);
    }

    public String getName() {
        return name;
    }

    public Resident getMayor() {
        return mayor;
    }

    public boolean hasResident(Resident resident) {
        return residents.contains(resident);
    }
}
