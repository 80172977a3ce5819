/*
 * Describes a held tool as a type, a tier and an Efficiency level. The values are either passed in
 * directly or derived from an ItemStack. For an ItemStack, the material's ToolIndex code picks the
 * type and tier, and the enchantment gives the level.
 */
package me.dradalia.aac.movement.tool;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

public class ToolInfo {
    private ToolType toolType;
    private ToolTier tier;
    private int efficiency;

    /**
     * Stores the given values unchecked.
     */
    public ToolInfo(ToolType toolType, ToolTier tier, int efficiency) {
        this.toolType = toolType;
        this.tier = tier;
        this.efficiency = efficiency;
    }

    public ToolInfo(ItemStack itemStack) {
        // Treat null as air
        if (itemStack == null) {
            // Air has code 0 in ToolIndex, so a null stack ends up as type NONE, tier NA and
            // efficiency 0.
            itemStack = new ItemStack(Material.AIR);
        }

        // The code's group of five picks the type. For example, IRON_AXE is code 9, which falls in
        // 6–10 and gives AXE.
        switch (ToolIndex.toolIndexes[itemStack.getType().ordinal()]) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                toolType = ToolType.PICKAXE;
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                toolType = ToolType.AXE;
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                toolType = ToolType.SHOVEL;
                break;
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                toolType = ToolType.SHEARS;
                break;
            case 21:
                toolType = ToolType.SHEARS;
                break;
            default:
                toolType = ToolType.NONE;
                break;
        }

        // The code's position within its group picks the tier. For example, GOLD_SPADE is code 12,
        // in the same column as 2, 7 and 17, so it gives GOLD. Shears (21) and non-tools (0) fall
        // to NA.
        switch (ToolIndex.toolIndexes[itemStack.getType().ordinal()]) {
            case 1:
            case 6:
            case 11:
            case 16:
                tier = ToolTier.WOOD;
                break;
            case 2:
            case 7:
            case 12:
            case 17:
                tier = ToolTier.GOLD;
                break;
            case 3:
            case 8:
            case 13:
            case 18:
                tier = ToolTier.STONE;
                break;
            case 4:
            case 9:
            case 14:
            case 19:
                tier = ToolTier.IRON;
                break;
            case 5:
            case 10:
            case 15:
            case 20:
                tier = ToolTier.DIAMOND;
                break;
            default:
                tier = ToolTier.NA;
                break;
        }

        // getEnchantmentLevel gives 0 when the item lacks Efficiency.
        efficiency = itemStack.getEnchantmentLevel(Enchantment.DIG_SPEED);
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
