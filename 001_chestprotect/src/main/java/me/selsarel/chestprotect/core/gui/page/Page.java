package me.selsarel.chestprotect.core.gui.page;

import me.selsarel.chestprotect.gui.page.PagedView;
import me.selsarel.chestprotect.internal.gui.form.element.Element;
import me.selsarel.chestprotect.internal.gui.items.base.value.ValueItemGroup;
import me.selsarel.chestprotect.player.PlayerSession;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Paged view that is sent whole (a Bedrock form): its layout carries the form's text values.
 */
public abstract class Page extends PagedView {

    protected final ValueItemGroup group;

    protected Page(@NotNull String key, @NotNull PlayerSession viewer, @NotNull PlayerSession other, boolean backButton) {
        super(key, viewer, other, backButton);
        // The cast requires the layout under this key to be a ValueItemGroup; otherwise
        // construction throws ClassCastException.
        this.group = (ValueItemGroup) this.settings;
    }

    /**
     * Loads the list data before the content is built.
     */
    protected void prepareItems() {
        // Views without a list report NO_PAGE and load nothing.
        if (getItemCount() != NO_PAGE) {
            onPageChanged();
        }
    }

    protected void initialize() {
        buildContent();
    }

    protected void reset() {
        // Items are cleared first so the rebuild does not add to the old content.
        this.items.clear();
        buildContent();
    }

    protected void updateInventory() {
    }

    protected int getInitialIndex() {
        return 0;
    }

    /**
     * A closed or unanswered form ends the view.
     */
    public void handleCancel() {
        this.viewer.closeMenu();
    }

    @Override
    protected void performClick(int slot, Element element) {
        handleEvent(slot, element);
    }

    public @Nullable Element getButton(int slot) {
        return getElement(slot);
    }

    @Override
    protected void rebuildContent() {
        initialize();
    }
}
