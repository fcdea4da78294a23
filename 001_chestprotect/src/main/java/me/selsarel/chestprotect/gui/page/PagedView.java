/*
 * Adds paging to MenuView for views that list entries over several pages. A subclass reports its
 * entry count through getItemCount; the default NO_PAGE turns paging off, and each paging step
 * checks for it first. The page field picks a window of pageSize entries: renderPage walks the
 * owner slot set and passes each slot with its global entry index to onSlotClick, while getTitle
 * and buildContent use the page count for title placeholders and navigation items. Subclasses that
 * use paging must override onSlotClick and addNavigationItems, since their defaults throw
 * UnsupportedOperationException.
 */
package me.selsarel.chestprotect.gui.page;

import java.util.concurrent.atomic.AtomicInteger;

import me.selsarel.chestprotect.internal.gui.form.element.Element;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.compat.intset.IntSet;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public abstract class PagedView extends MenuView {
    public static final int NO_PAGE = -1;
    protected int page;

    protected PagedView(final @NotNull String key, final @NotNull PlayerSession viewer) {
        this(key, viewer, viewer);
    }

    protected PagedView(final @NotNull String key, final @NotNull PlayerSession viewer, final @NotNull PlayerSession viewer2) {
        this(key, viewer, viewer2, true);
    }

    protected PagedView(final @NotNull String key, final @NotNull PlayerSession viewer, final @NotNull PlayerSession viewer2, boolean backButton) {
        super(key, viewer, viewer2, backButton);
    }

    public static void notImplemented() {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public final void open() {
        // onPageChanged runs before super.open, which refreshes, so page data can be reloaded
        // before any item is drawn.
        if (getItemCount() != NO_PAGE) {
            onPageChanged();
        }

        super.open();
    }

    protected final void refreshBase() {
        super.refresh();
    }

    protected void updateItems() {
        getSettings().getOwner().iterate(intElement -> {
            updateSlot(intElement);
            return true;
        });
    }

    protected void onPageChanged() {
        // should be implemented in descendants
    }

    protected final int getGlobalIndex(int slot) {
        if (slot < 0) {
            return -1;
        }

        // Returns -1 for a negative slot; otherwise the value is page times the page size plus the
        // owner's slot index, so on page 0 with slot index 3 the result is 3.
        return page * getSettings().getOwner().getPageSize() + getSettings().getOwner().getSlotIndex(slot);
    }

    protected int getItemCount() { // implement if using paged lists
        return NO_PAGE;
    }

    protected final int getPage() {
        return this.page;
    }

    protected final int getPageCount() {
        int items = getItemCount();
        int pageSize = getSettings().getOwner().getPageSize();

        // A count of zero or below, which includes NO_PAGE, or a page size of zero gives one page;
        // this also avoids dividing by zero.
        if (items < 1 || pageSize == 0) {
            return 1;
        }

        // Rounds up: 25 entries with a page size of 10 give (25 + 9) / 10 = 3 pages.
        return (items + pageSize - 1) / pageSize;
    }

    protected void addNavigationItems() {
        // NOT IMPLEMENTED
        // override in child classes
        notImplemented();
    }

    protected void afterBuild() {
        // should be implemented in descendants
    }

    @Override
    public @NotNull String getTitle() {
        // The page field is zero-based, so on page 0 of 3 the title shows "1" for {page} and "3"
        // for {pages}.
        return StringUtils.replaceEach(super.getTitle(),
                new String[]{"{page}", "{pages}"},
                new String[]{String.valueOf(page + 1), String.valueOf(getPageCount())});
    }

    @Override
    protected void refresh() {
        if (getItemCount() != NO_PAGE) {
            updateItems();
        }

        // The base refresh clears and reapplies the stored elements, and only then does renderPage
        // fill the entry slots.
        super.refresh();
        renderPage();
    }

    protected void onSlotClick(int slot, int element) {
        // method should be implemented in descendants
        notImplemented();
    }

    protected final void renderPage() {
        int items = getItemCount();
        if (items == NO_PAGE) {
            return;
        }

        updateItems();
        IntSet owner = getSettings().getOwner();
        int offset = owner.getPageSize() * page;
        // A lambda cannot change a local int, so the running index is kept in an AtomicInteger.
        // With page size 9, page 2 and 20 entries, the offset is 18, two slots get indices 18 and
        // 19, and then iteration stops.
        AtomicInteger atom = new AtomicInteger(offset);

        owner.iterate(slot -> {
            if (atom.get() >= items) {
                return false;
            }

            onSlotClick(slot, atom.getAndIncrement());
            return true;
        });
    }

    protected final boolean hasNextPage() {
        IntSet slots = getSettings().getOwner();
        int pageSize = slots.getPageSize();
        int offset = pageSize * page;
        // With page size 10, page 1 and 25 entries, 25 > 20, so a next page exists.
        return getItemCount() > (offset + pageSize);
    }

    protected void reloadPage() {
        if (getItemCount() != NO_PAGE) {
            onPageChanged();
        }

        refresh();
    }

    @Override
    protected void handleEvent(int slot, Element element) {
        switch (element.item.type) {
            case REFRESH:
                // Refresh buttons whose key starts with "page_" keep the current page; any other
                // refresh goes back to the first page.
                if (!element.item.key.startsWith("page_")) {
                    page = 0;
                }

                reloadPage();
                break;
            case ENTRY:
                reloadPage();
                break;
            default:
                super.handleEvent(slot, element);
        }
    }

    @Override
    protected void buildContent() {
        prepareContent();
        populateButtons();

        if (getItemCount() != NO_PAGE) {
            renderPage();

            // Navigation items are only added when there is more than one page.
            if (getPageCount() > 1) {
                addNavigationItems();
            }
        }

        if (showBackButton) {
            sendMessage(parent == null ? getMessages().getMessage("previous") : parent.getTitle().trim());
        }

        afterBuild();
    }
}
