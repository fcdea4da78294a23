package me.selsarel.chestprotect.tasks;

import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.core.tasks.scheduling.RepeatingTask;

/**
 * Saves the data manager's cache on its own schedule; the held updater is not used by run.
 */
class CacheSaveTask extends RepeatingTask {
    final PlayerNameUpdater cache;

    CacheSaveTask(PlayerNameUpdater cache, long delay, long interval) {
        super(delay, interval);
        this.cache = cache;
    }

    @Override
    public void run() {
        ChestProtect2.getInstance().getDataManager().saveCache();
    }
}
