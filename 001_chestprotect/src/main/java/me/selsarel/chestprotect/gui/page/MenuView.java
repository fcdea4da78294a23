package me.selsarel.chestprotect.gui.page;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.internal.gui.form.element.Element;
import me.selsarel.chestprotect.gui.menu.Menu;
import me.selsarel.chestprotect.lib.heads.form.element.ElementType;
import me.selsarel.chestprotect.internal.gui.items.base.ItemGroup;
import me.selsarel.chestprotect.form.AbstractForm;
import me.selsarel.chestprotect.core.gui.menu.inventory.PagedInventoryMenu;
import me.selsarel.chestprotect.player.PlayerSession;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MenuView {
    /**
     * A single thread, so tasks given to this executor run one at a time in the order they were
     * sent.
     */
    protected static final Executor executor = Executors.newSingleThreadExecutor();

    public final PlayerSession viewer;
    public final PlayerSession secondaryViewer;
    protected final Map<Integer, Element> items = new HashMap<>();
    protected final ItemGroup settings;
    protected final String key;
    protected boolean hidden;
    protected final boolean showBackButton;
    protected MenuView parent;
    protected ViewState state;

    public MenuView(final @NotNull String key, final @NotNull PlayerSession viewer) {
        this(key, viewer, viewer, true);
    }

    public MenuView(final @NotNull String key, final @NotNull PlayerSession viewer, final @NotNull PlayerSession viewer2) {
        this(key, viewer, viewer2, true);
    }

    public MenuView(final @NotNull String key, final @NotNull PlayerSession viewer, final @NotNull PlayerSession viewer2, boolean backButton) {
        this.viewer = viewer;
        this.secondaryViewer = viewer2;
        // settings is looked up by key through getMessages(), so a subclass's getMessages() must
        // already work while this constructor is running.
        this.key = key;
        this.settings = getMessages().getMenu(key);
        // The parent is whatever menu the viewer had when this view was built, so going back
        // returns to the menu the player came from.
        this.parent = viewer.getMenu();
        this.showBackButton = backButton;
    }

    public final void closeInventory() {
        viewer.getPlayer().getOpenInventory().close();
    }

    /**
     * Gets the {@link Element} in a given slot.
     *
     * @param slot The slot we want the item from.
     * @return Item or {@code null} if it doesn't exit in the slot.
     */
    public final @Nullable Element getElement(int slot) {
        return items.get(slot);
    }

    public final @Nullable MenuView getParent() {
        return parent;
    }

    public final void setParent(@Nullable MenuView parent) {
        this.parent = parent;
    }

    public final @NotNull ViewState getState() {
        return this.state;
    }

    public final void setState(@NotNull ViewState state) {
        this.state = state;
    }

    public @NotNull ItemGroup getSettings() {
        return this.settings;
    }

    public @NotNull String getTitle() {
        return this.settings.title;
    }

    public final boolean isOpening() {
        return this.state == ViewState.OPENING;
    }

    public void onShow() {
        // Should be overridden for specific implementations
        onClose();
    }

    /**
     * Called once when the viewer closes this view (the session calls {@link #onShow()}).
     */
    public void onClose() {
    }

    /**
     * Hides the view (e.g. while the viewer types an input) without ending it; {@link #open()}
     * shows it again.
     */
    public void onHide() {
        this.hidden = true;
        closeInventory();
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    /**
     * Closes the view and ends it for the viewer.
     */
    public void close() {
        closeInventory();
        viewer.closeMenu();
    }

    public final void closeMenu() {
        close();
    }

    public final void execute() {
        open();
    }

    public final void create() {
        open();
    }

    public final void refreshMenu() {
        refresh();
    }

    /**
     * Opens the view asynchronous to the given player.
     */
    public CompletableFuture<?> openAsync() {
        return PluginCore.getInstance().runForPlayer(viewer.getPlayer(), () -> viewer.openMenu(this), null);
    }

    /**
     * Opens the view to the player.
     */
    public void open() {
        // Items are refreshed before the menu is opened for the player, so the first frame already
        // shows current content.
        this.hidden = false;
        refresh();
        openAsync();
    }

    /**
     * Updates the given slot index.
     *
     * @param slot The slot index.
     */
    public abstract void updateSlot(int slot);

    /**
     * Applies the generated item in given slot.
     *
     * @param slot    The slot where to place the item.
     * @param element The generated element.
     */
    public abstract void applyItem(int slot, Element element);

    /**
     * Whether this view can be closed or not.
     *
     * @return Whether closing is allowed.
     */
    public boolean canClose() {
        return true;
    }

    /**
     * Returns to the parent view.
     */
    protected final void returnToParent() {
        openView(this.parent);
    }


    /**
     * Navigates up to a specific level in the parent hierarchy.
     * Level 1 means going back to the immediate parent, level 2 means skipping one parent, etc.
     *
     * @param level The level to navigate up (must be a positive integer).
     */
    public final void navigateUp(int level) {
        openView(getAncestor(level));
    }

    private @Nullable MenuView getAncestor(int level) {
        if (getParent() == null) {
            return null; // No parent exists
        }

        // A level of 0 or less never enters the loop, so it also returns the immediate parent.
        if (level == 1) {
            return getParent();
        }

        MenuView ancestor = getParent();
        // Walks up level - 1 more parents past the immediate one and stops early at a null parent;
        // a level deeper than the chain gives null, which closes the inventory.
        for (int i = 0; i < level - 1 && ancestor != null; i++) {
            ancestor = ancestor.getParent();
        }

        return ancestor; // This will be null if the level exceeds the hierarchy
    }

    /**
     * Opens the given view or closes the current view if view is null.
     *
     * @param view The view to open.
     */
    private void openView(MenuView view) {
        if (view != null) {
            // Going from an inventory menu to a form closes the inventory first and opens the form
            // after a 500 ms delay, instead of opening it at once as other views are.
            if (this instanceof PagedInventoryMenu && view instanceof AbstractForm) {
                // close the current inventory first and open the target after a short delay
                this.closeInventory();
                PluginCore.getInstance().runForPlayer(viewer.getPlayer(), view::open, null, 500L, TimeUnit.MILLISECONDS);
            } else {
                view.open();
            }
        } else {
            // When there is no target view, the current view is closed and ended for the viewer.
            close();
        }
    }

    protected abstract void sendMessage(final @NotNull String message);

    /**
     * Configures the view before applying items.
     */
    protected abstract void prepareContent();

    /**
     * Builds the view. Creates all view elements and decorates them.
     */
    protected void buildContent() {
        prepareContent();
        populateButtons();

        if (showBackButton) {
            sendMessage(parent == null ? getMessages().getMessage("previous") : parent.getTitle().trim());
        }
    }

    protected void handleEvent(final int slot, final Element element) {
        // REFRESH elements always refresh the view, whether or not they are enabled.
        if (element.item.type == ElementType.REFRESH) {
            refresh();
        } else if (element.isEnabled()) {
            applyItem(slot, element);
        }
    }

    /**
     * Refreshes the view with current items and data.
     */
    protected void refresh() {
        clearItems();
        updateAllItems();
    }

    protected void rebuild() {
        // Clears the rendered items before the map, then builds again from an empty state.
        clearItems();
        items.clear();
        buildContent();
    }

    /**
     * Reopens the view.
     */
    protected final void reopen() {
        openAsync();
    }

    protected void rebuildContent() {
        buildContent();
    }

    protected void updateAllItems() {
        Set<Element> done = new HashSet<>();

        this.items.forEach((slot, item) -> {
            // The first element met is drawn only when it is enabled; a later slot holding the
            // same element is drawn either way.
            boolean shouldRender = done.contains(item) || item.isEnabled();

            if (shouldRender) {
                applyItem(slot, item);
            }

            if (!done.contains(item)) {
                done.add(item);
            }
        });
    }

    protected abstract void onUpdate();

    protected abstract void clearItems();

    protected abstract void populateButtons();

    public abstract @NotNull Menu getMessages();

    protected abstract void performClick(int slot, Element element);
}
