/*
 * Describes a held tool as a type, a material tier and an efficiency level, either from given
 * values or by classifying an ItemStack's material. The item constructor first copies the shared
 * static Flags.bypassed into a local. With that local false, a null item is treated as air, each
 * switch case breaks right after its assignment, and each do-while body runs once. Any material
 * not listed ends as ToolType.NONE and ToolTier.NA. The efficiency is the item's Efficiency
 * (DIG_SPEED) enchantment level, which Bukkit reports as 0 when absent, so a plain diamond pickaxe
 * gives PICKAXE, DIAMOND, 0.
 */
package me.dradalia.aac.blockbreak;

import me.dradalia.aac.check.ViolationTracker;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

public class ToolInfo {
    private ToolType toolType;
    private ToolTier tier;
    private int efficiency;

    /**
     * Stores the three values without checking them; when ViolationTracker.hitCount is nonzero it
     * also sets the shared Flags.bypassed to the inverse of the value read on entry, so
     * constructing one changes that static state.
     */
    public ToolInfo(ToolType toolType, ToolTier tier, int efficiency) {
        boolean flag = Flags.bypassed;
        this.toolType = toolType;
        this.tier = tier;
        this.efficiency = efficiency;
        if (ViolationTracker.hitCount != 0) Flags.bypassed = !flag;
    }

    public ToolInfo(ItemStack item) {
        boolean flag = Flags.bypassed;
        // Replacing null with an AIR stack lets both switches call getType without a null check,
        // and air then reaches the default cases.
        if (!flag && item == null) {
            item = new ItemStack(Material.AIR);
        }
        // determine tool type

        do {
            // Pickaxes map to PICKAXE, axes to AXE and spades to SHOVEL; swords and shears both
            // map to SHEARS; every other material, air included, becomes NONE.
            switch (item.getType()) {
                case WOOD_PICKAXE:
                case GOLD_PICKAXE:
                case STONE_PICKAXE:
                case IRON_PICKAXE:
                case DIAMOND_PICKAXE:
                    this.toolType=ToolType.PICKAXE;
                    if (!flag) {
                        break;
                    }
                    ViolationTracker.hitCount++;
                case WOOD_AXE:
                case GOLD_AXE:
                case STONE_AXE:
                case IRON_AXE:
                case DIAMOND_AXE:
                    this.toolType=ToolType.AXE;
                    if (!flag) {
                        break;
                    }
                case WOOD_SPADE:
                case GOLD_SPADE:
                case STONE_SPADE:
                case IRON_SPADE:
                case DIAMOND_SPADE:
                    this.toolType=ToolType.SHOVEL;
                    if (!flag) {
                        break;
                    }
                case WOOD_SWORD:
                case GOLD_SWORD:
                case STONE_SWORD:
                case IRON_SWORD:
                case DIAMOND_SWORD:
                    this.toolType=ToolType.SHEARS;
                    if (!flag) {
                        break;
                    }
                case SHEARS:
                    this.toolType=ToolType.SHEARS;
                    if (!flag) {
                        break;
                    }
                default:
                    this.toolType=ToolType.NONE;
            }
        } while (flag);

        // determine tier

        do {
            // Each tier case covers the pickaxe, axe, spade and sword of one material; shears are
            // not listed, so they get NA like any non-tool material.
            switch (item.getType()) {
                case WOOD_PICKAXE:
                case WOOD_AXE:
                case WOOD_SPADE:
                case WOOD_SWORD:
                    this.tier=ToolTier.WOOD;
                    if (!flag) {
                        break;
                    }
                case GOLD_PICKAXE:
                case GOLD_AXE:
                case GOLD_SPADE:
                case GOLD_SWORD:
                    this.tier=ToolTier.GOLD;
                    if (!flag) {
                        break;
                    }
                case STONE_PICKAXE:
                case STONE_AXE:
                case STONE_SPADE:
                case STONE_SWORD:
                    this.tier=ToolTier.STONE;
                    if (!flag) {
                        break;
                    }
                case IRON_PICKAXE:
                case IRON_AXE:
                case IRON_SPADE:
                case IRON_SWORD:
                    this.tier=ToolTier.IRON;
                    if (!flag) {
                        break;
                    }
                case DIAMOND_PICKAXE:
                case DIAMOND_AXE:
                case DIAMOND_SPADE:
                case DIAMOND_SWORD:
                    this.tier=ToolTier.DIAMOND;
                    if (!flag) {
                        break;
                    }
                default:
                    this.tier=ToolTier.NA;
            }
        } while (flag);

        // Get efficiency

        efficiency = item.getEnchantmentLevel(Enchantment.DIG_SPEED);
    }

    public ToolType getToolType() {
        return toolType;
    }

    public ToolTier getTier() {
        return tier;
    }

    public int getEfficiency() {
        return efficiency;
    }
}
