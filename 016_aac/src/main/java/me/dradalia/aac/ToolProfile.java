package me.dradalia.aac;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

public class ToolProfile {

    private ToolType toolType;
    private ToolTier materialTier;
    private int efficiency;

    public ToolProfile(ToolType toolType, ToolTier materialTier, int efficiency) {
        this.toolType = toolType;
        this.materialTier = materialTier;
        this.efficiency = efficiency;
    }

    public ToolProfile(ItemStack itemStack) {
        if(itemStack == null) itemStack = new ItemStack(Material.AIR);

        switch(itemStack.getType()) {
            case WOOD_PICKAXE:
            case STONE_PICKAXE:
            case IRON_PICKAXE:
            case GOLD_PICKAXE:
            case DIAMOND_PICKAXE:
                this.toolType = ToolType.PICKAXE;
                break;
            case WOOD_AXE:
            case STONE_AXE:
            case IRON_AXE:
            case GOLD_AXE:
            case DIAMOND_AXE:
                this.toolType = ToolType.AXE;
                break;
            case WOOD_SPADE:
            case STONE_SPADE:
            case IRON_SPADE:
            case GOLD_SPADE:
            case DIAMOND_SPADE:
                this.toolType = ToolType.SHOVEL;
                break;
            // Swords are grouped with shears
            case WOOD_SWORD:
            case STONE_SWORD:
            case IRON_SWORD:
            case GOLD_SWORD:
            case DIAMOND_SWORD:
                this.toolType = ToolType.SHEARS;
                break;
            case SHEARS:
                this.toolType = ToolType.SHEARS;
                break;
            default:
                this.toolType = ToolType.NONE;
        }

        switch(itemStack.getType()) {
            case WOOD_PICKAXE:
            case WOOD_AXE:
            case WOOD_SPADE:
            case WOOD_SWORD:
                this.materialTier = ToolTier.WOOD;
                break;
            case STONE_PICKAXE:
            case STONE_AXE:
            case STONE_SPADE:
            case STONE_SWORD:
                this.materialTier = ToolTier.STONE;
                break;
            case IRON_PICKAXE:
            case IRON_AXE:
            case IRON_SPADE:
            case IRON_SWORD:
                this.materialTier = ToolTier.IRON;
                break;
            case GOLD_PICKAXE:
            case GOLD_AXE:
            case GOLD_SPADE:
            case GOLD_SWORD:
                this.materialTier = ToolTier.GOLD;
                break;
            case DIAMOND_PICKAXE:
            case DIAMOND_AXE:
            case DIAMOND_SPADE:
            case DIAMOND_SWORD:
                this.materialTier = ToolTier.DIAMOND;
                break;
            default:
                this.materialTier = ToolTier.NA;
        }

        // Load efficiency level
        this.efficiency = itemStack.getEnchantmentLevel(Enchantment.DIG_SPEED);
    }

    public ToolType getToolType() {
        return toolType;
    }

    public ToolTier getMaterialTier() {
        return materialTier;
    }

    public int getEfficiency() {
        return efficiency;
    }
}
