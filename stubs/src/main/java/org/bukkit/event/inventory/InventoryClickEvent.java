// Stand-in for the Bukkit API's InventoryClickEvent: a player clicked an item in an open inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private boolean cancel;
    private final HumanEntity whoClicked;
    private final ItemStack currentItem;
    private final int slot;
    private final int rawSlot;
    private final ClickType click;
    private final int hotbarButton;

    public InventoryClickEvent(Inventory inventory, HumanEntity whoClicked, ItemStack currentItem) {
        this(inventory, whoClicked, currentItem, -1, ClickType.LEFT, -1);
    }

    // A click in the top inventory, where the raw slot (the view's numbering: the top inventory's
    // slots first, then the player's own) and the slot are one number.
    public InventoryClickEvent(Inventory inventory, HumanEntity whoClicked, ItemStack currentItem, int slot, ClickType click, int hotbarButton) {
        super(inventory);
        this.whoClicked = whoClicked;
        this.currentItem = currentItem;
        this.slot = slot;
        this.rawSlot = slot;
        this.click = click;
        this.hotbarButton = hotbarButton;
    }

    public int getSlot() {
        return slot;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public ClickType getClick() {
        return click;
    }

    // The hotbar key (0-8) pressed with a NUMBER_KEY click, -1 otherwise.
    public int getHotbarButton() {
        return hotbarButton;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public ItemStack getCurrentItem() {
        return currentItem;
    }

    public boolean isCancelled() {
        return cancel;
    }

    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
