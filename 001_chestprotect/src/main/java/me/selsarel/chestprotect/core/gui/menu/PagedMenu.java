package me.selsarel.chestprotect.core.gui.menu;

import me.selsarel.chestprotect.gui.page.PagedView;
import me.selsarel.chestprotect.internal.gui.form.element.Element;
import me.selsarel.chestprotect.internal.gui.items.base.ItemGroup;
import me.selsarel.chestprotect.player.PlayerSession;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Paged view with its layout looked up by key; the menus read the viewer and the other session
 * under their own names and use their own hook names, which are passed on here.
 */
public abstract class PagedMenu extends PagedView {

    protected ItemGroup layout;
    protected final PlayerSession session;
    protected final PlayerSession data;
    protected final PlayerSession otherSession;
    protected final PlayerSession playerData;

    protected PagedMenu(@NotNull String key, @NotNull PlayerSession viewer, @NotNull PlayerSession other, boolean backButton) {
        super(key, viewer, other, backButton);
        // The layout starts as the settings the parent loaded, and createLayout may replace it
        // later.
        this.layout = this.settings;
        this.session = viewer;
        this.data = other;
        this.otherSession = other;
        this.playerData = other;
    }

    /**
     * Fetches the layout again, so a reloaded GUI file takes effect, and loads the list data, so
     * the title and the first build can count it.
     */
    protected void createLayout() {
        // The layout is looked up again by key on every call.
        this.layout = getMessages().getMenu(this.key);
        onPageChanged();
    }

    public ItemGroup getRegistry() {
        return this.layout;
    }

    public @Nullable Element getItem(int slot) {
        return getElement(slot);
    }

    public @Nullable Element getButton(int slot) {
        return getElement(slot);
    }

    protected abstract void scheduleElement(int slot, Element element);

    @Override
    protected void performClick(int slot, Element element) {
        handleEvent(slot, element);
    }

    @Override
    protected void populateButtons() {
        // Buttons come from the addActions hook, which adds nothing unless a subclass overrides
        // it.
        addActions();
    }

    protected void addActions() {
    }

    @Override
    protected void onPageChanged() {
        // List data is reloaded through loadItems on every page change.
        loadItems();
    }

    protected void loadItems() {
    }

    @Override
    protected int getItemCount() {
        // The count comes from getSize, which gives NO_PAGE unless a subclass overrides it.
        return getSize();
    }

    protected int getSize() {
        return NO_PAGE;
    }

    @Override
    protected void onSlotClick(int slot, int index) {
        onClick(slot, index);
    }

    protected void onClick(int slot, int index) {
        // Menus whose slots take clicks override this; the default calls notImplemented.
        notImplemented();
    }
}
