/*
 * Base class for chest menus. The constructor closes the owner's current inventory, creates a new
 * one and registers the menu as a Bukkit listener; subclasses then fill it with setButton and open
 * it themselves. Each button stores its numeric id as a hidden Unbreaking enchantment level, so
 * onInventoryClick can read the id back from the clicked item, close the menu and pass the id to
 * the subclass's onButtonClick. The listener is removed either through close or when the owner
 * closes the inventory.
 */
package me.dradalia.aac.menu;

import java.util.ArrayList;
import java.util.List;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.gui.base.api.Closable;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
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

public abstract class InventoryMenu implements Closable,Listener {

    protected AAC plugin;
    private Player owner;
    protected Inventory inventory;
    /**
     * Static counter shared by all menus. It grows in the constructor only while Check.counter is
     * nonzero. A nonzero value makes setButton increment Check.counter and makes splitToList
     * return an empty list.
     */
    public static int menuCounter;

    /**
     * @param owner The player who owns this inventory
     * @param plugin the AAC plugin
     * @param size The size of the inventory
     * @param title The title of the inventory
     */
    public InventoryMenu(Player owner,AAC plugin,int size, String title){
        // Read on entry, so the later increment builds on the value at that moment.
        int count = menuCounter;
        this.owner = owner;
        this.plugin = plugin;
        owner.closeInventory();
        // The null holder ties the inventory to no block or entity; the title set here is what
        // onInventoryClick compares.
        this.inventory =Bukkit.createInventory(null,size,title);
        // Registration lets the click and close handlers fire. Every open menu receives every such
        // event, which is why both handlers filter by inventory and player.
        Bukkit.getPluginManager().registerEvents(this,plugin);
        if (Check.counter != 0) {
            menuCounter = count + 1;
        }
    }

    protected void setButton(int slot, ItemStack itemStack, int id, String title, List<String> lore) {
        int count = menuCounter;
        // Copies the template so the caller's stack is left unchanged.
        itemStack = new ItemStack(itemStack);
        ItemMeta meta = itemStack.getItemMeta();
        meta.setLore(lore);
        // HIDE_ENCHANTS keeps the id enchantment out of the tooltip, and the true argument to
        // addEnchant allows levels above the enchantment's normal maximum.
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        // the button id is stored as the enchantment level
        meta.addEnchant(Enchantment.DURABILITY, id, true);
        meta.setDisplayName(title);
        itemStack.setItemMeta(meta);
        inventory.setItem(slot, itemStack);
        if (count != 0) {
            Check.counter++;
        }
    }

    protected List<String> splitToList(String toSplit, String splitAt){
        int count = menuCounter;
        List<String> list = new ArrayList<>();
        // String.split takes a regular expression, and the empty pattern the menus pass splits
        // between characters.
        for(String string:toSplit.split(splitAt)){
            if (count != 0)
                return list;
            list.add(string);
        }
        return list;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Matching is by title alone, so any other inventory with the same title also passes this
        // test.
        if(!event.getInventory().getName().equals(inventory.getName()))
            return;
        if(!event.getWhoClicked().getUniqueId().equals(getPlayer().getUniqueId()))
            return;
        if(event.getCurrentItem() == null)
            return;
        if(event.getCurrentItem().getType() == Material.AIR)
            return;
        // Cancelling stops items moving, even for clicks in the player's own inventory. Those
        // clicks have raw slots at or beyond the menu size and are then ignored.
        event.setCancelled(true);
        if(event.getRawSlot() >= inventory.getSize())
            return;
        // The menu is closed and unregistered first, so onButtonClick can open a new menu for the
        // same player.
        close();
        // An item without the enchantment yields level 0.
        onButtonClick(event.getCurrentItem().getEnchantmentLevel(Enchantment.DURABILITY));
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // Unregisters only when the owner closes this menu's own inventory.
        if(event.getInventory().equals(inventory) && event.getPlayer().getUniqueId().equals(getPlayer().getUniqueId()))
            HandlerList.unregisterAll(this);
    }

    /**
     * Unregisters this menu's listeners and closes the owner's inventory
     */
    @Override
    public void close(){
        HandlerList.unregisterAll(this);
        owner.closeInventory();
    }



    /**
     * Receives the id read from the clicked item's enchantment level, after the menu has already
     * been closed.
     */
    abstract protected void onButtonClick(int buttonId);

    public Player getPlayer(){
        return this.owner;
    }
}
