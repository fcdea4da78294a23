/*
 * Backs a paged menu with a Bukkit inventory whose buttons are ViewItem objects kept in the
 * inherited items map, keyed by slot. rebuildContent builds the layout and a fresh inventory, then
 * lets the parent rebuild; buttons arrive through applyItem and setButton, which store them, write
 * their stack into the inventory and, for enabled elements, refresh placeholders on the menu's
 * executor. Clicks in the top inventory go to the button's handleClick, then to handleEvent. The
 * navigation buttons move the page field and show a failure item when there is no page in that
 * direction.
 */
package me.selsarel.chestprotect.core.gui.menu.inventory;

import java.util.concurrent.CompletableFuture;

import me.selsarel.chestprotect.lib.heads.form.element.MenuElement;
import me.selsarel.chestprotect.gui.menu.Menu;
import me.selsarel.chestprotect.core.gui.menu.component.items.ClickItem;
import me.selsarel.chestprotect.core.gui.menu.component.items.StackItem;
import me.selsarel.chestprotect.core.gui.menu.component.items.TimedItem;
import me.selsarel.chestprotect.core.gui.menu.component.items.ViewItem;
import me.selsarel.chestprotect.lib.heads.form.element.item.ItemElement;
import me.selsarel.chestprotect.lib.heads.form.element.item.BaseItemElement;
import me.selsarel.chestprotect.internal.gui.form.element.Element;
import me.selsarel.chestprotect.gui.config.GuiConfig;
import me.selsarel.chestprotect.core.gui.menu.PagedMenu;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.player.PlayerSession;

import org.bukkit.Bukkit;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * Paged inventory menu.
 */
public abstract class PagedInventoryMenu extends PagedMenu {
    /**
     * Null until rebuildContent runs, and setItem, updateSlot and onUpdate dereference it, so
     * rebuildContent has to come first.
     */
    protected Inventory inventory;
    /**
     * Only set for clicks that land on a registered button in the top inventory; other clicks
     * leave the previous value.
     */
    private int clickedSlot;

    /**
     * Initializes the menu.
     *
     * @param name   menu name
     * @param viewer player session used as viewer and owner
     */
    public PagedInventoryMenu(@NotNull String name, @NotNull PlayerSession viewer) {
        // The single session serves as both viewer and owner, with tasks enabled.
        this(name, viewer, viewer, true);
    }

    /**
     * Initializes the menu.
     *
     * @param name   menu name
     * @param viewer viewer session
     * @param owner  owner session
     */
    public PagedInventoryMenu(@NotNull String name, @NotNull PlayerSession viewer, @NotNull PlayerSession owner) {
        this(name, viewer, owner, true);
    }

    /**
     * Initializes the menu.
     *
     * @param name        menu name
     * @param viewer      viewer session
     * @param owner       owner session
     * @param enableTasks passed on to the parent menu
     */
    public PagedInventoryMenu(@NotNull String name, @NotNull PlayerSession viewer, @NotNull PlayerSession owner, boolean enableTasks) {
        super(name, viewer, owner, enableTasks);
    }

    @Override
    protected void addNavigationItems() {
        // Placeholders show 1-based numbers: on page index 0 of 3 pages they render current 1,
        // next 2, pages 3. On the last page, next shows the "value.none" message.
        StackItem.create(this, "page_next", null, new String[]{"{current}", "{next}", "{pages}"}, () -> {
            int current = this.getPage();
            return new String[]{String.valueOf(current + 1), this.hasNextPage() ? String.valueOf(current + 2) : this.getManager().getMessage("value.none"), String.valueOf(this.getPageCount())};
        }, null, null, event -> {
            // Returns true only after the page has advanced; otherwise it shows the failure item
            // and returns false.
            if (this.hasNextPage()) {
                this.page++;
                return true;
            } else {
                ClickItem.create(this, "failure_page_next", event);
                return false;
            }
        });
        StackItem.create(this, "page_previous", null, new String[]{"{current}", "{previous}", "{pages}"}, () -> {
            int current = this.getPage();
            // The previous page number, shown 1-based, equals the zero-based current index. On
            // index 2 this gives current 3 and previous 2, and on index 0 it gives the
            // "value.none" message.
            return new String[]{String.valueOf(current + 1), current > 0 ? String.valueOf(current) : this.getManager().getMessage("value.none"), String.valueOf(this.getPageCount())};
        }, null, null, event -> {
            if (this.getPage() > 0) {
                this.page--;
                return true;
            } else {
                ClickItem.create(this, "failure_page_previous", event);
                return false;
            }
        });
    }

    @Override
    public void prepareContent() {
        // Each dynamic layout element is cast to BaseItemElement, so a dynamic element of another
        // type throws ClassCastException here.
        this.layout.getAllItems().stream().filter(MenuElement::isDynamic).forEach(element -> {
            StackItem.create(this, (BaseItemElement) element, null, null, null, null, null, null);
        });
    }

    public final Inventory getInventory() {
        return this.inventory;
    }

    @Override
    protected void sendMessage(@NotNull String message) {
        // The message is shown through the {back} placeholder of the back button rather than sent
        // to chat; clicking that button returns to the parent menu.
        StackItem.create(this, "back", null, new String[]{"{back}"}, () -> {
            return new String[]{message};
        }, null, null, event -> {
            this.returnToParent();
            return false;
        });
    }

    @NotNull
    public final GuiConfig getManager() {
        return PluginCore.getInstance().getGuiManager();
    }

    /**
     * Set the button.
     *
     * @param slot   position of the item.
     * @param button the button.
     */
    public void setButton(int slot, ViewItem button) {
        // put returns the button that held the slot, so a replaced TimedItem has its updates
        // cancelled before the new button takes over.
        ViewItem oldViewItem = (ViewItem) this.items.put(slot, button);
        if (oldViewItem != null && oldViewItem instanceof TimedItem) {
            ((TimedItem) oldViewItem).cancelUpdate((PagedInventoryMenu) null);
        }

        // The raw stack is written at once; scheduleUpdate may later overwrite it with the
        // placeholder-resolved stack.
        this.setItem(slot, button);
        this.scheduleUpdate(slot, button);
    }

    /**
     * @return The last slot which was clicked.
     */
    public int getClickedSlot() {
        return this.clickedSlot;
    }

    /**
     * Called when an item of the menu is clicked.
     *
     * @param event clicking
     */
    public void onClick(@NotNull InventoryClickEvent event) {
        // Clicks in the player's own inventory are ignored; only the menu's top inventory reacts.
        // A click outside any inventory is ignored as well.
        Inventory clickedInventory = event.getClickedInventory();
        if (clickedInventory == null || clickedInventory.getType() == InventoryType.PLAYER) {
            return;
        }

        // An empty slot ends handling here, before clickedSlot is touched.
        ViewItem viewItem = (ViewItem) this.getItem(event.getSlot());
        if (viewItem == null) {
            return;
        }

        this.clickedSlot = event.getSlot();
        // handleEvent runs only when the button's own handler returns true.
        if (viewItem.handleClick(event)) {
            this.handleEvent(event.getSlot(), viewItem);
        }
    }

    /**
     * Update the stack of an existing item in the slot
     *
     * @param slot  position of the item
     * @param stack used ItemStack
     */
    public void setItemStack(int slot, ItemStack stack) {
        // The stack is changed on the stored button first, then the menu is reopened so the viewer
        // sees it.
        this.updateStack(slot, stack);
        this.reopen();
    }

    @Override
    protected void clearItems() {
        // Only timed updates are cancelled here; entries stay in items and the inventory is not
        // cleared.
        this.items.values().forEach(element -> {
            if (element instanceof TimedItem) {
                ((TimedItem) element).cancelUpdate(this);
            }

        });
    }

    protected final void updateStack(int slot, ItemStack stack) {
        // Assumes a button is registered in the slot; an empty slot makes setStack throw
        // NullPointerException.
        ViewItem viewItem = (ViewItem) this.items.get(slot);
        viewItem.setStack(stack);
        viewItem.show(this);
    }

    /**
     * Confirms a player has a permission.
     *
     * @param permission the permission
     * @param event      the click event
     * @return true if the player has the permission.
     */
    public final boolean checkPermission(String permission, InventoryClickEvent event) {
        // A missing permission shows the failure item, with the permission name filled into
        // {permission}.
        if (!this.viewer.getPlayer().hasPermission(permission)) {
            ClickItem.create(this, "failure_permission", event, new String[]{"{permission}"}, () -> new String[]{permission}, null, null);
            return false;
        } else {
            return true;
        }
    }

    protected final void setItem(int slot, ViewItem button) {
        this.inventory.setItem(slot, button.getStack());
    }

    @Override
    protected final void onUpdate() {
        // Only empties the Bukkit inventory; the items map keeps its buttons.
        this.inventory.clear();
    }

    protected void scheduleUpdate(int slot, ViewItem button) {
        // A disabled element keeps its initial stack and gets no asynchronous refresh.
        if (((ItemElement) button.item).enabled) {
            CompletableFuture.runAsync(() -> {
                button.updatePlaceholders(this.viewer.getPlayer());
                // Writes the refreshed stack back only if this button still holds the slot, so a
                // button replaced or removed while the task ran is not put back over its
                // successor.
                if (button.equals(this.items.get(slot))) {
                    this.setItem(slot, button);
                }

            }, this.executor);
        }

    }

    @Override
    protected void rebuildContent() {
        this.createLayout();
        // createLayout runs first because the inventory size comes from layout.index; the title
        // has its placeholders resolved for the viewing player.
        this.inventory = Bukkit.createInventory(null, this.layout.index, PluginCore.getInstance().getPlaceholderParser().parse(this.viewer.getPlayer(), this.getTitle()));
        super.rebuildContent();
    }

    @Override
    public final void updateSlot(int slot) {
        // The inventory slot is cleared only if a button was registered there.
        if (this.items.remove(slot) != null) {
            this.inventory.setItem(slot, null);
        }

    }

    @Override
    public void applyItem(int slot, Element item) {
        // Every element applied here must be a ViewItem, or the cast throws.
        this.setButton(slot, (ViewItem) item);
    }

    @Override
    @NotNull
    public Menu getMessages() {
        return this.getManager();
    }

    @Override
    protected void scheduleElement(int slot, Element element) {
        this.scheduleUpdate(slot, (ViewItem) element);
    }
}
