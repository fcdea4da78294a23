// Stand-in for IridiumSkyblock 4 / IridiumTeams (no registry serves them): only the members the plug-in calls.
package com.iridium.iridiumskyblock.database;

import java.util.UUID;

import com.iridium.iridiumteams.database.IridiumUser;

public class User extends IridiumUser {
    private final int rank;

    public User(UUID uuid, int rank) {
        super(uuid);
        this.rank = rank;
    }

    public int getUserRank() {
        return rank;
    }
}
