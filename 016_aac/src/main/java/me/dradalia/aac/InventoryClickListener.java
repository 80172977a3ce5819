package me.dradalia.aac;

import java.util.ArrayList;
import java.util.Iterator;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Routes inventory clicks to the items of the menu a player has open, looked up by the player's
 * unique id in InventoryMenu's shared open-menu map. With a session key, clicks outside that
 * menu's inventory are ignored. On that path, number-key presses go to the item bound to the
 * pressed hotbar button, and other clicks go to every item whose slot matches the clicked slot. An
 * enabled item cancels the click, and a locked menu cancels any click that no item took. Without a
 * session key, a shorter check on the first item decides cancellation.
 */
class InventoryClickListener implements Listener {

    /**
     * Set once at construction; the handler itself reads menus from the shared open-menu map, not
     * from this field.
     */
    final InventoryMenu menu;

    private InventoryClickListener(InventoryMenu menu) {
        this.menu = menu;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        String sessionKey = AbstractMenuItem.getSessionKey();
        if (sessionKey != null && !(event.getWhoClicked() instanceof Player)) {
            return;
        }
        Player player = (Player) event.getWhoClicked();
        if (sessionKey != null && !InventoryMenu.getOpenMenus().containsKey(player.getUniqueId())) {
            return;
        }
        InventoryMenu inventoryMenu = (InventoryMenu) InventoryMenu.getOpenMenus().get(player.getUniqueId());
        // Reused as a "handled" flag: first true when the click hit the open menu's own inventory,
        // then reset to false on the session-key path so that it later records whether some item
        // took the click.
        boolean isClose = event.getInventory().equals(inventoryMenu.getInventory());
        if (sessionKey != null) {
            if (!isClose) {
                return;
            }
            isClose = false;
        }
        if (sessionKey != null && event.getClick() == ClickType.NUMBER_KEY) {
            int buttonKey = event.getHotbarButton();
            AbstractMenuItem item = InventoryMenu.getHotbarItem(inventoryMenu, buttonKey);
            if (item != null) {
                isClose = true;
                item.onClick(player);
                if (item.isEnabled()) {
                    event.setCancelled(true);
                }
            }
            // A locked menu cancels number-key presses that no item claimed, so a hotbar swap
            // cannot move items into or out of it.
            if (!isClose && inventoryMenu.isLocked()) {
                event.setCancelled(true);
            }
            return;
        }
        ItemStack currentItem = event.getCurrentItem();
        if (currentItem == null) {
            return;
        }
        // Iterating over a copy means item click handlers that change the menu's item list cannot
        // disturb this loop.
        Iterator iterator = new ArrayList<>(inventoryMenu.getItems()).iterator();
        if (sessionKey == null) {
            // Without a session key only the first item's slot is checked
            if (iterator.hasNext()) {
                AbstractMenuItem first = (AbstractMenuItem) iterator.next();
                if (first.getSlot() != 0) {
                    event.setCancelled(true);
                }
            } else if (isClose) {
                event.setCancelled(true);
            }
            return;
        }
        while (iterator.hasNext()) {
            AbstractMenuItem item = (AbstractMenuItem) iterator.next();
            // The raw-slot bound limits matches to the menu's own top inventory, because getSlot
            // alone would also match the same index in the player's inventory.
            if (item.getSlot() == event.getSlot() && event.getRawSlot() < inventoryMenu.getInventory().getSize()) {
                isClose = true;
                item.onClick(player);
                if (item.isEnabled()) {
                    event.setCancelled(true);
                }
            }
        }
        if (!isClose && inventoryMenu.isLocked()) {
            event.setCancelled(true);
        }
    }

}
