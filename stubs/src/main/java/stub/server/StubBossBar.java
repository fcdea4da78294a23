// Stand-in for the Minecraft server's boss bars: shows the title to each added player as "[NAME] bossbar: TITLE".
package stub.server;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.NamespacedKey;
import org.bukkit.boss.*;
import org.bukkit.entity.Player;

public class StubBossBar implements KeyedBossBar {
    private final NamespacedKey key;
    private final List<Player> players = new ArrayList<>();
    private String title;
    private BarColor color;
    private BarStyle style;
    private double progress = 1.0;
    private boolean visible = true;

    StubBossBar(NamespacedKey key, String title, BarColor color, BarStyle style) {
        this.key = key;
        this.title = title;
        this.color = color;
        this.style = style;
    }

    /**
     * Unlike Bukkit, which draws the bar on screen, this stub sends the title as a chat line only
     * when a player is added, the title changes or the bar turns visible.
     */
    private void show(Player p) { if (visible && title != null && !title.isEmpty()) p.sendMessage("bossbar: " + title); }

    @Override public NamespacedKey getKey() { return key; }
    @Override public String getTitle() { return title; }
    @Override public void setTitle(String title) { this.title = title; players.forEach(this::show); }
    @Override public BarColor getColor() { return color; }
    @Override public void setColor(BarColor color) { this.color = color; }
    @Override public BarStyle getStyle() { return style; }
    @Override public void setStyle(BarStyle style) { this.style = style; }
    @Override public double getProgress() { return progress; }
    @Override public void setProgress(double progress) {
        if (progress < 0 || progress > 1) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        this.progress = progress;
    }
    @Override public boolean isVisible() { return visible; }
    @Override public void setVisible(boolean visible) {
        boolean shown = !this.visible && visible;
        this.visible = visible;
        if (shown) players.forEach(this::show);
    }
    @Override public void addPlayer(Player p) { if (!players.contains(p)) { players.add(p); show(p); } }
    @Override public void removePlayer(Player p) { players.remove(p); }
    @Override public void removeAll() { players.clear(); }
    @Override public List<Player> getPlayers() { return new ArrayList<>(players); }
}
