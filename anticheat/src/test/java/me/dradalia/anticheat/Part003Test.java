package me.dradalia.anticheat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import me.dradalia.aac.BlockData;
import me.dradalia.aac.ToolTier;
import me.dradalia.aac.blockdata.ToolType;
import org.bukkit.Material;
import org.junit.Test;

/** Part 003: where its classes stop when they are first used. */
public class Part003Test {

    @Test
    public void sampleStoreStopsAtHiddenBootstrapName() {
        // PlayerDataManager keeps the per-player samples of the angle and aim checks. Its static
        // initializer links its first call site through the bootstrap method, looked up by a name
        // that only a hidden string holds (""): the lookup fails.
        try {
            new PlayerDataManager(8);
            fail();
        } catch (NoSuchMethodError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("PlayerDataManager.(java.lang.invoke.MethodHandles$Lookup"));
        }
        try {
            new PlayerDataManager(8);
            fail();
        } catch (NoClassDefFoundError e) {
            // After that the class stays unusable for every later caller.
        }
    }

    @Test
    public void motionBoxShrinksByDragAndKeepsItsMinimum() {
        // Vector2D is the horizontal/vertical size the movement simulation works with: each tick's
        // drag keeps 98 %, and clampMin never lets either side fall under 0.2.
        Vector2D size = new Vector2D(0.5, 0.1).decay();
        assertEquals(0.49, size.getHorizontal(), 1e-9);
        assertEquals(0.098, size.getVertical(), 1e-9);
        Vector2D clamped = size.clampMin();
        assertEquals(0.49, clamped.getHorizontal(), 1e-9);
        assertEquals(0.2, clamped.getVertical(), 1e-9);
    }

    @Test
    public void blockTableGivesToolTierAndHardnessAndCountsUnlistedAsKnown() {
        // The fast-break check reads the block table (017's BlockData; 003's BlockHardnessTable is its
        // copy): obsidian takes a diamond pickaxe and has hardness 50; dirt is listed with its flag set;
        // a material the table does not list (a bow) has no tool, no tier and hardness 0, and counts as
        // having block data.
        assertEquals(ToolType.PICKAXE, BlockData.getTool(Material.OBSIDIAN));
        assertEquals(ToolTier.DIAMOND, BlockData.getToolMaterial(Material.OBSIDIAN));
        assertEquals(50.0, BlockData.getHardness(Material.OBSIDIAN), 0.0);
        assertFalse(BlockData.hasProperties(Material.OBSIDIAN));
        assertTrue(BlockData.hasProperties(Material.DIRT));
        assertEquals(ToolType.NONE, BlockData.getTool(Material.BOW));
        assertEquals(ToolTier.NA, BlockData.getToolMaterial(Material.BOW));
        assertEquals(0.0, BlockData.getHardness(Material.BOW), 0.0);
        assertTrue(BlockData.hasProperties(Material.BOW));
    }
}
