// Stand-in for the Bukkit API's BlockIterator. The stand-in world has no blocks to walk along a
// line of sight, so it yields none.
package org.bukkit.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;

public class BlockIterator implements Iterator<Block> {
    public BlockIterator(LivingEntity entity, int maxDistance) {
    }

    public boolean hasNext() {
        return false;
    }

    public Block next() {
        throw new NoSuchElementException();
    }
}
