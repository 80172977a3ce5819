/*
 * Menu action that keeps an InventoryMenu and marks it non-root when constructed. On a click it
 * runs the inherited handling, then asks the Bukkit scheduler to run a DeferredPlayerCheck for
 * that player on the next server tick.
 */
package me.dradalia.aac;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ScheduledCloseMenu extends DelayedPlayerCheck {
    private InventoryMenu menu;

    public ScheduledCloseMenu(InventoryMenu menu) {
        super(null);
        this.menu = menu;
        this.menu.setRoot(false);
    }

    @Override
    public void onClick(Player player) {
        super.onClick(player);

        // Register task
        Bukkit.getScheduler().runTask(AAC.getInstance(), new DeferredPlayerCheck(this, player));
    }

    public InventoryMenu getMenu() {
        return menu;
    }

    /**
     * Returns this so calls can be chained.
     */
    public ScheduledCloseMenu setMenu(InventoryMenu menu) {
        this.menu = menu;
        return this;
    }
}
