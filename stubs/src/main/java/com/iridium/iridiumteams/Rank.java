// Stand-in for IridiumSkyblock 4 / IridiumTeams (no registry serves them): only the members the plug-in calls.
package com.iridium.iridiumteams;

public enum Rank {
    VISITOR(0), MEMBER(1), MODERATOR(2), CO_OWNER(3), OWNER(4);

    private final int id;

    Rank(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
