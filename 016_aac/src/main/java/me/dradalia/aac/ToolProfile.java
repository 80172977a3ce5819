/*
 * Describes a held item as a tool kind, a material tier and an efficiency enchantment level. The
 * values are either passed in directly or derived from an ItemStack, where two independent
 * switches over the item's Material pick the kind and the tier. The enchantment is then read from
 * the stack itself. Getters expose the result, and nothing here changes it after construction.
 */
package me.dradalia.aac;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

public class ToolProfile {

    private CheckType toolType;
    private CheckResult materialTier;
    private int efficiency;

    /**
     * Stores the three values as given, with no check that the tier matches the tool kind.
     */
    public ToolProfile(CheckType toolType, CheckResult materialTier, int efficiency) {
        this.toolType = toolType;
        this.materialTier = materialTier;
        this.efficiency = efficiency;
    }

    public ToolProfile(ItemStack itemStack) {
        // A null stack is handled as air, which falls to the defaults below: kind NONE, tier NA
        // and efficiency 0.
        if(itemStack == null) itemStack = new ItemStack(Material.AIR);

        switch(itemStack.getType()) {
            case WOOD_PICKAXE:
            case STONE_PICKAXE:
            case IRON_PICKAXE:
            case GOLD_PICKAXE:
            case DIAMOND_PICKAXE:
                this.toolType = CheckType.PICKAXE;
                break;
            case WOOD_AXE:
            case STONE_AXE:
            case IRON_AXE:
            case GOLD_AXE:
            case DIAMOND_AXE:
                this.toolType = CheckType.AXE;
                break;
            case WOOD_SPADE:
            case STONE_SPADE:
            case IRON_SPADE:
            case GOLD_SPADE:
            case DIAMOND_SPADE:
                this.toolType = CheckType.SHOVEL;
                break;
            // Swords are grouped with shears
            case WOOD_SWORD:
            case STONE_SWORD:
            case IRON_SWORD:
            case GOLD_SWORD:
            case DIAMOND_SWORD:
                this.toolType = CheckType.SHEARS;
                break;
            case SHEARS:
                this.toolType = CheckType.SHEARS;
                break;
            // Any material not listed, including air and every non-tool item, gets kind NONE.
            default:
                this.toolType = CheckType.NONE;
        }

        // Tier is chosen separately from kind, so swords get a real tier here even though their
        // kind is SHEARS.
        switch(itemStack.getType()) {
            case WOOD_PICKAXE:
            case WOOD_AXE:
            case WOOD_SPADE:
            case WOOD_SWORD:
                this.materialTier = CheckResult.WOOD;
                break;
            case STONE_PICKAXE:
            case STONE_AXE:
            case STONE_SPADE:
            case STONE_SWORD:
                this.materialTier = CheckResult.STONE;
                break;
            case IRON_PICKAXE:
            case IRON_AXE:
            case IRON_SPADE:
            case IRON_SWORD:
                this.materialTier = CheckResult.IRON;
                break;
            case GOLD_PICKAXE:
            case GOLD_AXE:
            case GOLD_SPADE:
            case GOLD_SWORD:
                this.materialTier = CheckResult.GOLD;
                break;
            case DIAMOND_PICKAXE:
            case DIAMOND_AXE:
            case DIAMOND_SPADE:
            case DIAMOND_SWORD:
                this.materialTier = CheckResult.DIAMOND;
                break;
            // Shears land here, so their tier is always NA, as is every non-tool item.
            default:
                this.materialTier = CheckResult.NA;
        }

        // Load efficiency level
        this.efficiency = itemStack.getEnchantmentLevel(Enchantment.DIG_SPEED);
    }

    public CheckType getToolType() {
        return toolType;
    }

    public CheckResult getMaterialTier() {
        return materialTier;
    }

    public int getEfficiency() {
        return efficiency;
    }
}
