// Stand-in for the Bukkit API's ItemStack: a type and an amount.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    /** An item with a damage (data) value, e.g. a dye colour. */
    public ItemStack(Material type, int amount, short damage) {
        this(type, amount);
        this.durability = damage;
    }

    /** Same type, amount and damage value (the stand-in's items compare without their meta). */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ItemStack)) {
            return false;
        }
        ItemStack stack = (ItemStack) other;
        return type == stack.type && amount == stack.amount && durability == stack.durability;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(type, amount, durability);
    }

    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount, stack.durability);
        this.meta = stack.meta == null ? null : stack.meta.clone();
    }

    public ItemMeta getItemMeta() {
        return meta == null ? (type == Material.SKULL_ITEM ? new org.bukkit.inventory.meta.SkullMeta() : type.name().startsWith("LEATHER_") ? new org.bukkit.inventory.meta.LeatherArmorMeta() : new ItemMeta()) : meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        this.meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    /** Same type, durability and meta; the amount does not count. */
    public boolean isSimilar(ItemStack stack) {
        if (stack == null || stack.type != type || stack.durability != durability) {
            return false;
        }
        return meta == null ? stack.meta == null : stack.meta != null && meta.equals(stack.meta);
    }

    /** The level of the enchantment its meta holds, 0 without it. */
    public int getEnchantmentLevel(Enchantment ench) {
        return meta == null ? 0 : meta.getEnchantLevel(ench);
    }
}
