// Stand-in for IridiumSkyblock 4 / IridiumTeams (no registry serves them): only the members the plug-in calls.
package com.iridium.iridiumskyblock.managers;

import java.util.ArrayList;
import java.util.List;

import com.iridium.iridiumskyblock.database.Island;
import com.iridium.iridiumskyblock.database.User;

public class TeamManager {
    public List<User> getMembersOnIsland(Island island) {
        List<User> users = new ArrayList<>();
        if (island != null) {
            island.members.forEach((uuid, rank) -> users.add(new User(uuid, rank)));
        }
        return users;
    }
}
