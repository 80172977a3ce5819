package me.dradalia.aac.linkage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Material;
import org.junit.Test;

// Part 001's material table: every listed material of the running server gets its own fixed number (1..155).
public class Part001MaterialIdMapTest {

    @Test
    public void listedMaterialsGetDistinctNumbers() {
        Set<Integer> seen = new HashSet<>();
        for (int id : MaterialIdMap.materialIds) {
            if (id != 0) {
                assertTrue("number " + id + " given twice", seen.add(id));
                assertTrue(id >= 1 && id <= 155);
            }
        }
        assertEquals(MaterialIdMap.materialIds.length, Material.values().length);
        assertEquals(1, MaterialIdMap.materialIds[Material.BARRIER.ordinal()]);
    }
}
