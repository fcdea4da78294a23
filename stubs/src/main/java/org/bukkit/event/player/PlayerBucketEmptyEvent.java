// Stand-in for the Minecraft server API (no registry serves a server): a player empties a bucket into a block.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class PlayerBucketEmptyEvent extends PlayerBucketEvent {
    public PlayerBucketEmptyEvent(Player who, Block block) { super(who, block); }
}
