/*
 * Describes an item as a tool through three values: a tool type, a material tier, and its
 * Efficiency enchantment level. The item constructor derives all three from the item alone, using
 * two independent switches over its material. The other constructor takes the values as given.
 * After construction the values are only exposed through getters.
 */
package me.dradalia.aac;

import me.dradalia.aac.blockdata.ToolType;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

public class ToolInfo {
    private ToolType type;
    private ToolTier tier;
    private int efficiency;

    static {
        JLDR.register();
    }

    public ToolInfo(ToolType type, ToolTier tier, int efficiency) {
        this.type = type;
        this.tier = tier;
        this.efficiency = efficiency;
        // Whenever AAC reports a flow state, this constructor hands FlowControl a fresh zeroed
        // five-element int array.
        if (AAC.getFlowState() != null)
            FlowControl.setState(new int[5]);
    }

    public ToolInfo(ItemStack item) {
        // A null item is treated as air, so it falls to every default: type NONE, tier NA and
        // efficiency 0.
        if (item == null) item = new ItemStack(Material.AIR);
        // Type and tier are chosen separately, so an iron axe gets AXE here and IRON in the next
        // switch. Any material not listed gets NONE and NA.
        switch (item.getType()) {
            case WOODEN_PICKAXE:
            case STONE_PICKAXE:
            case IRON_PICKAXE:
            case GOLDEN_PICKAXE:
            case DIAMOND_PICKAXE:
                this.type = ToolType.PICKAXE;
                break;
            case WOODEN_AXE:
            case STONE_AXE:
            case IRON_AXE:
            case GOLDEN_AXE:
            case DIAMOND_AXE:
                this.type = ToolType.AXE;
                break;
            case WOODEN_SHOVEL:
            case STONE_SHOVEL:
            case IRON_SHOVEL:
            case GOLDEN_SHOVEL:
            case DIAMOND_SHOVEL:
                this.type = ToolType.SHOVEL;
                break;
            case WOODEN_SWORD:
            case STONE_SWORD:
            case IRON_SWORD:
            case GOLDEN_SWORD:
            case DIAMOND_SWORD:
                this.type = ToolType.SHEARS;
                break;
            // Shears get a type here but appear in no tier case, so their tier stays NA.
            case SHEARS:
                this.type = ToolType.SHEARS;
                break;
            default:
                this.type = ToolType.NONE;
                break;
        }

        switch (item.getType()) {
            case WOODEN_PICKAXE:
            case WOODEN_AXE:
            case WOODEN_SHOVEL:
            case WOODEN_SWORD:
                this.tier = ToolTier.WOOD;
                break;
            case STONE_PICKAXE:
            case STONE_AXE:
            case STONE_SHOVEL:
            case STONE_SWORD:
                this.tier = ToolTier.STONE;
                break;
            case IRON_PICKAXE:
            case IRON_AXE:
            case IRON_SHOVEL:
            case IRON_SWORD:
                this.tier = ToolTier.IRON;
                break;
            case GOLDEN_PICKAXE:
            case GOLDEN_AXE:
            case GOLDEN_SHOVEL:
            case GOLDEN_SWORD:
                this.tier = ToolTier.GOLD;
                break;
            case DIAMOND_PICKAXE:
            case DIAMOND_AXE:
            case DIAMOND_SHOVEL:
            case DIAMOND_SWORD:
                this.tier = ToolTier.DIAMOND;
                break;
            default:
                this.tier = ToolTier.NA;
                break;
        }

        // Bukkit returns 0 when the enchantment is absent, so a plain tool has efficiency 0, while
        // Efficiency V gives 5.
        this.efficiency = item.getEnchantmentLevel(Enchantment.DIG_SPEED);
    }

    public ToolType getType() {
        return type;
    }

    public ToolTier getTier() {
        return tier;
    }

    public int getEfficiency() {
        return efficiency;
    }
}
