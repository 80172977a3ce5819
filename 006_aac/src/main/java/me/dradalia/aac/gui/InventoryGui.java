package me.dradalia.aac.gui;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.check.Check;
import me.dradalia.anticheat.Task;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;

/**
 * Define an inventory with an onclick event
 */
public abstract class InventoryGui implements Task, Listener {

    /**
     * The AAC plugin
     */
    protected AAC plugin;

    /**
     * The player the inventory is for
     */
    private Player player;

    /**
     * The inventory object
     */
    protected Inventory inventory;
    public static boolean disabled = false;

    /**
     * Constructor, creates an inventory
     * @param player The player
     * @param plugin AAC plugin
     * @param size Size of inventory
     * @param title Title of inventory
     */
    public InventoryGui(Player player, AAC plugin, int size, String title) {
        try {
            boolean disabled = InventoryGui.disabled;
            this.player = player;
            this.plugin = plugin;
            invoke(player, 44367339653857451L, ReflectionHelper.noArgs());

            // Create
            inventory = Bukkit.createInventory(null, size, title);

            // Hand this listener and the plugin to the plugin manager
            PluginManager pluginManager = Bukkit.getServer().getPluginManager();
            // This object now receives every inventory click on the server, not just its own,
            // which is why onInventoryClick filters by title and player.
            invoke(pluginManager, 64598936160115419L, ReflectionHelper.args(this, plugin));
            if (Check.count != 0) {
                InventoryGui.disabled = !disabled;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Put a copy of an item with the given lore, flag, number and name into a slot
     *
     * @param slot   Inventory slot number
     * @param item   Item to copy
     * @param amount Number stored on the item, handed back to onSlotClick
     * @param name   Item name
     * @param lore   Item lore
     */
    protected void setItem(int slot, ItemStack item, int amount, String name, List<String> lore) {
        try {
            boolean disabled = InventoryGui.disabled;
            // Copying first keeps the caller's item unchanged, so one template item can fill many
            // slots with different names and numbers.
            item = new ItemStack(item);
            ItemMeta itemMeta = (ItemMeta) invoke(item, 39697436164469676L, ReflectionHelper.noArgs());
            invoke(itemMeta, 40449859902371931L, ReflectionHelper.args(lore));
            invoke(itemMeta, 40132915341652505L, ReflectionHelper.args(new ItemFlag[]{(ItemFlag) ReflectionHelper.getField(40564899752612902L).get(null)}));
            // The number goes under the same field key that onInventoryClick reads back, so both
            // keys must change together. Example: setItem(3, item, 7, ...) makes a click on that
            // item call onSlotClick(7).
            invoke(itemMeta, 39105451583653127L, ReflectionHelper.args(ReflectionHelper.getField(39385448746793947L).get(null), amount, true));
            invoke(itemMeta, 40848676650062626L, ReflectionHelper.args(name));
            invoke(item, 38831769171778561L, ReflectionHelper.args(itemMeta));
            invoke(inventory, 39672768992924428L, ReflectionHelper.args(slot, item));
            if (disabled) {
                Check.count++;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Split a string into a list
     *
     * @param string String to split
     * @param regex  Regex to split with
     * @return List of the parts
     */
    protected List<String> split(String string, String regex) {
        boolean disabled = InventoryGui.disabled;
        List<String> result = new ArrayList<String>();
        // String.split treats regex as a pattern and drops trailing empty parts, so split("a;b;;",
        // ";") gives [a, b] and a bare "|" splits between every character.
        for (String part : string.split(regex)) {
            if (disabled) {
                return result;
            }
            result.add(part);
        }
        return result;
    }

    /**
     * Inventory click event
     * {@link InventoryClickEvent}
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        try {
            boolean disabled = InventoryGui.disabled;

            // Only handle clicks in an inventory titled like this one, made by this GUI's player
            Object clickedInventory = invoke(event, 48995456088429231L, ReflectionHelper.noArgs());
            // A null clicked inventory or title throws here and is rethrown from the handler.
            String clickedTitle = (String) invoke(clickedInventory, 48904019735968915L, ReflectionHelper.noArgs());
            String title = (String) invoke(inventory, 48904019735968915L, ReflectionHelper.noArgs());
            boolean matches = clickedTitle.equals(title);
            if (!disabled) {
                if (!matches) {
                    return;
                }
                // A matching title alone is not enough, since another player's copy of the same
                // GUI has the same title.
                Object clicker = invoke(event, 49704969124644154L, ReflectionHelper.noArgs());
                UUID clickerId = (UUID) invoke(clicker, 50333090304362141L, ReflectionHelper.noArgs());
                UUID playerId = (UUID) invoke(getPlayer(), 23288284961172764L, ReflectionHelper.noArgs());
                matches = clickerId.equals(playerId);
            }
            if (!matches) {
                return;
            }

            // Ignore clicks on empty or air slots
            ItemStack item = (ItemStack) invoke(event, 49828549566278485L, ReflectionHelper.noArgs());
            if (!disabled) {
                if (item == null) {
                    return;
                }
                item = (ItemStack) invoke(event, 49828549566278485L, ReflectionHelper.noArgs());
            }

            if (!disabled) {
                Material type = (Material) invoke(item, 49489539672339543L, ReflectionHelper.noArgs());
                if (type == Material.AIR) {
                    return;
                }
                // These steps run before onSlotClick, so the handler always runs with this GUI
                // already closed.
                invoke(event, 48658369623947574L, ReflectionHelper.args(true));
                // A click in the player's own inventory below stays cancelled and does nothing.
                if (event.getRawSlot() >= inventory.getSize()) {
                    return;
                }
                execute();
                item = (ItemStack) invoke(event, 49828549566278485L, ReflectionHelper.noArgs());
            }
            // The stored number, not the slot index, is passed on, and a null result fails when
            // the Integer is unboxed.
            this.onSlotClick((Integer) invoke(item, 50657020514678455L, ReflectionHelper.args(ReflectionHelper.getField(39385448746793947L).get(null))));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Inventory close event, stops listening once this GUI's inventory is closed
     * {@link InventoryCloseEvent}
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (inventory.equals(event.getInventory())) {
            HandlerList.unregisterAll(this);
        }
    }

    /**
     * Close the inventory
     */
    @Override
    public void execute() {
        try {
            // The null target means a static method is called, and it is handed this GUI.
            invoke(null, 44562140015835903L, ReflectionHelper.args(this));

            invoke(player, 44367339653857451L, ReflectionHelper.noArgs());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Get player that inventory is shown to
     *
     * @return player that inventory is shown to
     */
    public Player getPlayer() {
        return player;
    }

    /**
     * Called with the number that setItem stored on the clicked item
     *
     * @param slot Number stored on the clicked item
     */
    protected abstract void onSlotClick(int slot);

    /**
     * Invokes a looked-up method and rethrows whatever the method itself threw.
     */
    private static Object invoke(Object target, long methodId, Object[] args) throws Throwable {
        Method method = ReflectionHelper.getMethod(methodId);
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
