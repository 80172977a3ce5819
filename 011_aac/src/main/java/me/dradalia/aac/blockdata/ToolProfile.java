/*
 * Classifies a held item for block-breaking checks as a tool kind, a tool tier and its efficiency
 * enchantment level. The item constructor runs two independent switches over the same material,
 * one for kind and one for tier, so each result falls back on its own default. The three values
 * are fixed at construction, since no setters exist.
 */
package me.dradalia.aac.blockdata;

import me.dradalia.aac.ToolTier;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

public class ToolProfile {
    private ToolType tool;
    private ToolTier material;
    private int digSpeed;

    public ToolProfile(final ToolType tool, final ToolTier material, final int digSpeed) {
        this.tool = tool;
        this.material = material;
        this.digSpeed = digSpeed;
    }

    /**
     * A null item is replaced by air, which falls into both defaults, giving NONE, NA and an
     * efficiency level taken from an empty stack.
     */
    public ToolProfile(ItemStack item) {
        if (item == null) item = new ItemStack(Material.AIR);
        switch (item.getType()) {
            case DIAMOND_PICKAXE:
            case GOLD_PICKAXE:
            case IRON_PICKAXE:
            case STONE_PICKAXE:
            case WOOD_PICKAXE:
                this.tool = ToolType.PICKAXE;
                break;
            case DIAMOND_AXE:
            case GOLD_AXE:
            case IRON_AXE:
            case STONE_AXE:
            case WOOD_AXE:

                this.tool = ToolType.AXE;
                break;
            case DIAMOND_SPADE:
            case GOLD_SPADE:
            case IRON_SPADE:
            case STONE_SPADE:
            case WOOD_SPADE: {

                this.tool = ToolType.SHOVEL;
                break;
            }
            // swords are treated the same as shears
            case DIAMOND_SWORD:
            case GOLD_SWORD:
            case IRON_SWORD:
            case STONE_SWORD:
            case WOOD_SWORD:
            // Shears sit in this group but have no case in the tier switch, so they get kind
            // SHEARS with tier NA, while a wooden sword gets SHEARS with WOOD.
            case SHEARS: {

                this.tool = ToolType.SHEARS;
                break;
            }
            default: {

                this.tool = ToolType.NONE;
                break;
            }
        }
        switch (item.getType()) {
            case DIAMOND_AXE:
            case DIAMOND_PICKAXE:
            case DIAMOND_SPADE:
            case DIAMOND_SWORD: {

                this.material = ToolTier.DIAMOND;
                break;
            }
            case GOLD_AXE:
            case GOLD_PICKAXE:
            case GOLD_SPADE:
            case GOLD_SWORD: {

                this.material = ToolTier.GOLD;
                break;
            }
            case IRON_AXE:
            case IRON_PICKAXE:
            case IRON_SPADE:
            case IRON_SWORD: {

                this.material = ToolTier.IRON;
                break;
            }
            case STONE_AXE:
            case STONE_PICKAXE:
            case STONE_SPADE:
            case STONE_SWORD: {

                this.material = ToolTier.STONE;
                break;
            }
            case WOOD_AXE:
            case WOOD_PICKAXE:
            case WOOD_SPADE:
            case WOOD_SWORD: {

                this.material = ToolTier.WOOD;
                break;
            }
            // Any material not listed above, including tools whose kind is set in the first
            // switch, such as shears, lands here.
            default:
                this.material = ToolTier.NA;
                break;
        }
        // The enchantment level reads as 0 when the item lacks efficiency, so a plain iron pickaxe
        // yields PICKAXE, IRON, 0.
        this.digSpeed = item.getEnchantmentLevel(Enchantment.DIG_SPEED);
    }

    public ToolType getTool() {
        return this.tool;
    }

    public ToolTier getMaterial() {
        return this.material;
    }

    public int getDigSpeed() {
        return this.digSpeed;
    }
}
