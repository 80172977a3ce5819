package me.dradalia.aac.checks.player;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.linkage.BlockUtils;

import org.bukkit.block.Block;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.util.BlockIterator;

class InventoryCloseTask implements Runnable {
    final PlayerInteractEvent event;
    final InteractCheck check;

    InventoryCloseTask(InteractCheck check, PlayerInteractEvent event) {
        this.check = check;
        this.event = event;
    }

    @Override
    public void run() {
        BlockIterator it = new BlockIterator(event.getPlayer(), 7);

        boolean //  Was no solid block found before the clicked block?
                can = true,
                //  Was the clicked block found along the line of sight?
                noBlock = false;

        // Loop through the blocks along the player's line of sight.
        while (it.hasNext()) {
            Block next = it.next();

            if (next.equals(event.getClickedBlock())) {
                noBlock = true;
            }

            if (BlockUtils.isSolid(next)) {
                if (!noBlock) {
                    can = false;
                }
            }
        }

        // If the line of sight to the clicked block is clear:
        if (can) {
            return;
        }

        // If the clicked block was not in the line of sight:
        if (!noBlock) {
            return;
        }

        // They have most likely interacted with a block through walls.
        if (InteractCheck.flagInteraction(check, event.getPlayer().getUniqueId(), 2, HackType.IMPOSSIBLEINTERACT,
                event.getPlayer().getName() + TextDecoder.decode(""))) {
            event.getPlayer().closeInventory();
        }
    }
}
