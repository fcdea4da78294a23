// Stand-in for IridiumSkyblock 4 / IridiumTeams (no registry serves them): only the members the plug-in calls.
package com.iridium.iridiumteams;

public final class Permission {
    /** Lowest rank allowed by default. */
    private final int defaultRank;

    public Permission(int defaultRank) {
        this.defaultRank = defaultRank;
    }

    public int getDefaultRank() {
        return defaultRank;
    }
}
