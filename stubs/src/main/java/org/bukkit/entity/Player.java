// Stand-in for the Minecraft server API (no registry serves a server): a player online on the server (stub.server.StubPlayer).
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.Locale;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;

public interface Player extends HumanEntity, org.bukkit.OfflinePlayer {
    @Override String getName();
    String getDisplayName();
    void setDisplayName(String name);
    <T> void spawnParticle(Particle particle, double x, double y, double z, int count, T data);
    <T> void spawnParticle(Particle particle, Location location, int count, T data);
    void spawnParticle(Particle particle, Location location, int count);
    float getExp();
    void setExp(float exp);
    int getLevel();
    void setLevel(int level);
    float getFallDistance();
    void setFallDistance(float distance);
    boolean isSneaking();
    void setSneaking(boolean sneak);
    boolean canSee(Player player);
    Locale locale();
    String getLocale();
    boolean performCommand(String command);
    void chat(String message);
    void playSound(Location location, Sound sound, float volume, float pitch);
    void sendActionBar(BaseComponent... components);
    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);
    void closeInventory();
    void updateInventory();
    void kickPlayer(String message);
    InetSocketAddress getAddress();
    @Override Player.Spigot spigot();

    /** Component messages, flattened to legacy text and sent to the player as a plain message. */
    class Spigot extends Entity.Spigot {
        private final Player player;

        public Spigot(Player player) { this.player = player; }

        /**
         * The API class's own body throws UnsupportedOperationException, and the server sends the
         * components with their formatting instead of as one legacy string.
         */
        @Override public void sendMessage(BaseComponent... components) { player.sendMessage(BaseComponent.toLegacyText(components)); }
        /**
         * Only ACTION_BAR is routed apart; CHAT and SYSTEM both end as the same plain message.
         */
        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            if (position == ChatMessageType.ACTION_BAR) player.sendActionBar(components);
            else sendMessage(components);
        }
    }
}
