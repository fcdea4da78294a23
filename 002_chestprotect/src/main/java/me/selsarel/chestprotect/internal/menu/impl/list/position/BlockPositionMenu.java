/*
 * Base for list menus that show block positions, keeping their state in a BlockPositionData built
 * from the constructor arguments and handing preparation, row count and slot updates to it.
 * onClick places one button for a listed position. Clicking that button finds the slot holding an
 * equal position. A right click then validates the position against the subclass's cost type and
 * cost, while any other click goes first to getClickResult and otherwise to onItemClick. onConfirm
 * calls onAccept only when the data reports that it is confirmed.
 */
package me.selsarel.chestprotect.internal.menu.impl.list.position;

import java.util.Map;

import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.internal.chat.ChatMessage;
import me.selsarel.chestprotect.internal.menu.item.button.factory.MenuButtons;
import me.selsarel.chestprotect.internal.menu.item.button.factory.MenuFactory;
import me.selsarel.chestprotect.internal.menu.view.list.AbstractMenu;
import me.selsarel.chestprotect.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.chestprotect.api.framework.exceptions.menu.UnhandledItemResponseException;

import org.bukkit.World;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BlockPositionMenu extends AbstractMenu {

    protected final BlockPositionData data;

    public BlockPositionMenu(@NotNull String key, ChatMessage title, ChatMessage message, @Nullable World radiusWorld, Map<Integer, BlockPosition> positions, String[] toggle) {
        super(key, title, message);
        data = new BlockPositionData(title, message, radiusWorld, positions, toggle);
    }

    @Override
    protected final void prepare() {
        data.prepare();
    }

    @Override
    protected int getRows() {
        return data.getRows();
    }

    protected abstract double getCost();

    @Nullable
    protected abstract String[] getMessageArgs(BlockPosition position);

    protected abstract void onItemClick(Integer slot, BlockPosition position, InventoryClickEvent event);

    protected final void updateSlot(int slot) {
        data.updateSlot(slot);
    }

    protected abstract void onAccept();

    @Override
    public void onConfirm() {
        if (data.isConfirmed()) {
            onAccept();
        }
    }

    /**
     * The default reports the click as not handled, so every non-right click reaches onItemClick
     * unless a subclass overrides this.
     */
    protected ClickResult getClickResult(Integer slot, BlockPosition position, ClickType type) {
        return new ClickResult(false, false);
    }

    protected abstract Enum<?> getCostType();

    @Override
    protected void onClick(int slot, int index) {
        // The position is looked up by list index, while the button is placed at the given slot.
        BlockPosition position = data.positions.get(index);

        // The supplier sets the data's current position together with the subclass's message
        // arguments; the last lambda handles clicks on the button and returns a boolean.
        MenuButtons.addButton(this, "object",
                slot,
                null,
                data.owner,
                () -> data.set(position, getMessageArgs(position)),
                null,
                null,
                event -> {
                    // Searches data.slots by value for the first slot whose position equals the
                    // clicked one; if none matches, the click is ignored and false is returned.
                    Integer slotListed = null;

                    for (Map.Entry<Integer, BlockPosition> entry2 : data.slots.entrySet()) {
                        if (entry2.getValue().equals(position)) {
                            slotListed = entry2.getKey();
                            break;
                        }
                    }

                    if (slotListed != null) {
                        // Right click teleports to the position
                        if (event.getClick() == ClickType.RIGHT) {
                            // Permission and cost failures open a failure menu at this slot with
                            // {permission} or {cost} filled in, and success closes this menu.
                            switch (BlockPositionData.validate(getCostType(), message, position, getCost())) {
                                case FAILURE_PERMISSION:
                                    MenuFactory.create(this,
                                            "failure_permission",
                                            slot,
                                            new String[]{"{permission}"},
                                            () -> {
                                                // The permission shown is the language's
                                                // getInstances() value with ".teleport" appended.
                                                return new String[]{ChestProtect2.getLanguage().getInstances() + ".teleport"};
                                            },
                                            null,
                                            null
                                    );
                                    break;
                                case FAILURE_COST:
                                    MenuFactory.create(this,
                                            "failure_cost",
                                            slot,
                                            new String[]{"{cost}"},
                                            () -> {
                                                // For example, a cost of 2.5 fills {cost} with
                                                // "2.5".
                                                return new String[]{String.valueOf(getCost())};
                                            },
                                            null,
                                            null
                                    );
                                    break;
                                case SUCCESS:
                                    close();
                                    break;
                                default:
                                    // Any other validation result throws, so a new result value
                                    // needs its own case here.
                                    throw new UnhandledItemResponseException();
                            }
                        } else {
                            // The subclass receives the listed slot rather than the clicked one; a
                            // handled result returns its own value, otherwise onItemClick runs and
                            // false is returned.
                            ClickResult result = getClickResult(slotListed, position, event.getClick());

                            if (result.handled) {
                                return result.result;
                            } else {
                                onItemClick(slotListed, position, event);
                            }
                        }
                    }

                    return false;
                });
    }
}
