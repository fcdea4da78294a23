/*
 * Repeating task that, after the given delay and on every interval after that, asks the plugin's
 * chest store to save its cache.
 */
package me.selsarel.chestprotect.tasks;

import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.core.tasks.scheduling.RepeatingTask;
import me.selsarel.chestprotect.core.user.ServerUser;

public class CacheSaveTask extends RepeatingTask {
    final ServerUser cache;

    public CacheSaveTask(ServerUser cache, long delay, long interval) {
        super(delay, interval);
        this.cache = cache;
    }

    @Override
    public void run() {
        ChestProtect2.getInstance().getChestStore().saveCache();
    }
}
