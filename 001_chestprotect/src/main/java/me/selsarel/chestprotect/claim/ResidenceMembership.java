package me.selsarel.chestprotect.claim;

import com.bekvon.bukkit.residence.containers.Flags;
import com.bekvon.bukkit.residence.protection.ClaimedResidence;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class ResidenceMembership extends Membership {
    final ClaimedResidence residence;
    final ResidenceHook hook;

    ResidenceMembership(ResidenceHook hook, ClaimedResidence residence) {
        this.hook = hook;
        this.residence = residence;
    }

    @Override
    public boolean isMember(UUID player) {
        Player p = Bukkit.getPlayer(player);
        // A player who is offline counts as a member; an online player counts only while holding
        // the residence's trusted flag.
        return p == null || residence.getPermissions().playerHas(p, Flags.trusted, false);
    }
}
