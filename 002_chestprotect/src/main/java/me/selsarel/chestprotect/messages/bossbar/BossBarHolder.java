/*
 * Couples a BossBarGroup with the countdown Task that BossBarMessage schedules for it; dispose
 * clears the bars and cancels that task. setProgress sets running to false, after which the
 * countdown stops lowering progress. update only refreshes titles and colour.
 */
package me.selsarel.chestprotect.messages.bossbar;

import java.util.Collection;
import java.util.function.Function;
import java.util.function.Predicate;

import me.selsarel.chestprotect.core.api.task.base.Task;

import org.bukkit.boss.BarColor;
import org.jetbrains.annotations.Nullable;

public class BossBarHolder {

    public final BossBarGroup group;
    public Task task;
    protected boolean running = true;

    public BossBarHolder(String key, Collection players, Predicate predicate) {
        group = BossBarGroup.create(key, players, predicate);
    }

    public void dispose() {
        group.clearBars();
        if (task != null) {
            task.cancel();
        }
    }

    public void setProgress(double progress) {
        this.running = false;
        group.setProgress(progress);
    }

    public void update(String[] search, Function replacements, @Nullable BarColor color) {
        group.updateTitle(search, replacements, color);
    }
}
