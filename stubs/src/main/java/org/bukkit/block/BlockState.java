// Stand-in for the Bukkit API's BlockState interface.
package org.bukkit.block;

public interface BlockState {
    Block getBlock();
}
