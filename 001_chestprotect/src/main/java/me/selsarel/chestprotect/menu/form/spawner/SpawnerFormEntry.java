package me.selsarel.chestprotect.menu.form.spawner;

import java.util.Map;

import me.selsarel.chestprotect.core.block.spawner.entity.Spawner;
import me.selsarel.chestprotect.internal.gui.form.element.base.SimpleFormElement;
import me.selsarel.chestprotect.core.gui.addon.data.spawner.SpawnerData;
import me.selsarel.chestprotect.form.SimpleFormMenu;
import me.selsarel.chestprotect.player.PlayerSession;

import org.bukkit.World;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Form menu listing spawners.
 */
public abstract class SpawnerFormEntry extends SimpleFormMenu {
    private final SpawnerData spawnerData;

    /**
     * Initializes the menu.
     *
     * @param title        menu title
     * @param viewer       viewer session
     * @param owner        owner session
     * @param world        menu world
     * @param availableMap the available spawners
     * @param placeholders additional placeholders
     */
    public SpawnerFormEntry(@NotNull String title, PlayerSession viewer, PlayerSession owner, @Nullable World world, Map availableMap, String[] placeholders) {
        super(title, viewer);
        this.spawnerData = new SpawnerData(viewer, owner, world, availableMap, placeholders);
    }

    @Override
    protected final void createLayout() {
        this.spawnerData.rebuild();
    }

    @Override
    protected final int getSize() {
        // The number of entries equals the number of spawners currently held in the data.
        return this.spawnerData.count();
    }

    /**
     * The text which should show when you click on an entry.
     *
     * @param spawner the spawner
     * @return the text.
     */
    @Nullable
    protected abstract String[] getLines(Spawner spawner);

    @Override
    public final void onShow() {
        // Spawners are rebuilt only when the data marks itself stale, so showing the menu again
        // without changes keeps the current list.
        if (this.spawnerData.needsRebuild()) {
            this.rebuildSpawners();
        }
    }

    /**
     * Set the page.
     *
     * @param page the page
     */
    protected final void setPage(int page) {
        this.spawnerData.setPage(page);
    }

    /**
     * Rebuild the list of spawners
     */
    protected abstract void rebuildSpawners();

    /**
     * Called when a spawner was selected
     *
     * @param optionIndex the entry index
     * @param spawner     the clicked spawner
     * @return the result of the selection.
     */
    protected abstract boolean onSelect(Integer optionIndex, Spawner spawner);

    @Override
    protected final void onSlotClick(int i, int index) {
        // The index refers to the position in the spawner entries, not to the slot passed as the
        // first argument.
        Spawner spawner = (Spawner) this.spawnerData.entries.get(index);
        SimpleFormElement.create(this, "spawner", this.spawnerData.placeholders, () -> {
            return this.spawnerData.formatLines(spawner, this.getLines(spawner));
        }, response -> {
            Integer integer = this.spawnerData.getOptionIndex(spawner);
            return integer != null ? this.onSelect(integer, spawner) : false;
        });
    }
}
