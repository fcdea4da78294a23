/*
 * Base for view items that sit in one slot for a delay and then give way to the slot's content
 * again. display places the item and stores the scheduled task in pendingTask so cancelUpdate can
 * stop it.
 */
package me.selsarel.chestprotect.core.gui.menu.component.items;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import me.selsarel.chestprotect.core.api.task.base.Task;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.gui.menu.inventory.PagedInventoryMenu;
import me.selsarel.chestprotect.lib.heads.form.element.item.BaseItemElement;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TimedItem extends ViewItem {

    protected final int slot;
    /**
     * The delay grows with the element's provider size: one slot gives (int) 3.0 = 3 seconds, two
     * slots give (int) 4.5 = 4, because the cast truncates.
     */
    protected final int delaySeconds;
    protected Task pendingTask;

    public TimedItem(BaseItemElement element, @Nullable ItemStack stack, @Nullable String[] lines, Callable value, @Nullable String actualName, Callable nameValue, int slot) {
        // Timed items take no click filter, so the inherited handleClick returns false for them.
        super(null, element, stack, lines, value, actualName, nameValue);
        this.slot = slot;
        this.delaySeconds = (int) (1.5 + (element.getItemProvider().size() * 1.5)); // 1.5 seconds plus 1.5 seconds per slot
    }

    public void cancelUpdate(@Nullable PagedInventoryMenu menu) {
        if (pendingTask != null) {
            pendingTask.cancel();
        }
    }

    @Override
    public boolean isEnabled() {
        // Returns false without rebuilding the stack, unlike AbstractItem, which rebuilds it when
        // placeholders or a name are set.
        return false;
    }

    @Override
    protected void display(@NotNull PagedInventoryMenu menu) {
        menu.setButton(slot, this);
        @Nullable ViewItem current = (ViewItem) menu.getButton(slot);

        pendingTask = PluginCore.getTaskManager().schedule(() -> {
            // The task acts only if this item is still the button at its slot.
            if (equals(menu.getButton(slot))) {
                if (current != null) {
                    current.updateIf(menu, (Predicate<Integer>) ((BaseItemElement) item).getItemProvider()::containsSlot);
                } else {
                    updateAll(menu);
                }
            }
        }, delaySeconds, TimeUnit.SECONDS);
    }
}
