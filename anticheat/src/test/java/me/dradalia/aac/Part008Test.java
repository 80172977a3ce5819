package me.dradalia.aac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import me.dradalia.aac.blockdata.ToolProfile;
import me.dradalia.aac.blockdata.ToolType;
import me.dradalia.aac.environment.Numbers;
import me.dradalia.aac.environment.RandomNames;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.Test;

/** Part 008: the rules its checks rest on (the tool a block is broken with, 011's ToolProfile for its ToolInfo, the angle tolerance, the random names). */
public class Part008Test {

    @Test
    public void toolProfileReadsTypeTierAndEfficiencyOfTheItem() {
        ItemStack pickaxe = new ItemStack(Material.IRON_PICKAXE);
        ItemMeta meta = pickaxe.getItemMeta();
        meta.addEnchant(Enchantment.DIG_SPEED, 3, false);
        pickaxe.setItemMeta(meta);
        ToolProfile info = new ToolProfile(pickaxe);
        assertEquals(ToolType.PICKAXE, info.getTool());
        assertEquals(ToolTier.IRON, info.getMaterial());
        assertEquals(3, info.getDigSpeed());
    }

    @Test
    public void swordsCountAsShearsAndNoItemIsNoTool() {
        ToolProfile sword = new ToolProfile(new ItemStack(Material.DIAMOND_SWORD));
        assertEquals(ToolType.SHEARS, sword.getTool());
        assertEquals(ToolTier.DIAMOND, sword.getMaterial());
        ToolProfile hand = new ToolProfile((ItemStack) null);
        assertEquals(ToolType.NONE, hand.getTool());
        assertEquals(ToolTier.NA, hand.getMaterial());
    }

    @Test
    public void randomNamesAreThreeToSixLettersAndANumber() {
        String name = RandomNames.randomName();
        assertTrue(name, name.matches("[a-z]{3,6}[0-9]+"));
    }

    @Test
    public void toleranceWindowIsOpenOnBothSides() {
        assertTrue(Numbers.withinTolerance(0.95, 1, 0.1));
        assertTrue(Numbers.withinTolerance(1.05, 1, 0.1));
        assertFalse(Numbers.withinTolerance(0.8, 1, 0.1));
        assertFalse(Numbers.withinTolerance(1.2, 1, 0.1));
        assertFalse(Numbers.withinTolerance(1.5, 1, 0.5));
    }
}
