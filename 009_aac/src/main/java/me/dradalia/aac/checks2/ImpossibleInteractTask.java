/*
 * Checks that a clicked block is actually visible: it walks up to 7 blocks along the player's view
 * and flags the player with weight 2 when a solid block lies in front of the clicked one.
 */
package me.dradalia.aac.checks2;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.util2.BlockUtils;

import org.bukkit.block.Block;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.util.BlockIterator;

class ImpossibleInteractTask implements Runnable {

	final ImpossibleInteractCheck check;
	final PlayerInteractEvent event;

	ImpossibleInteractTask(ImpossibleInteractCheck check, PlayerInteractEvent event) {
    	this.check = check;
    	this.event = event;
    }

	@Override public void run() {
		BlockIterator iterator = new BlockIterator(event.getPlayer(), 7);
		boolean ok = true;
		boolean foundEventBlock = false;

		while (iterator.hasNext()) {
			Block block = iterator.next();

			// The clicked block is marked found before the solid test, so the clicked block itself
			// never counts as an obstruction.
			if (block.equals(event.getClickedBlock())) {
				foundEventBlock = true;
			}

			// a solid block before the clicked one blocks the line of sight
			if (BlockUtils.isSolid(block) && !foundEventBlock) {
				ok = false;
			}
		}
		if (ok) { //PERFECTLY FINE
			return;
		}
		// If the traced line never reaches the clicked block, the task returns without flagging.
		if (foundEventBlock) {
			boolean cancel = ImpossibleInteractCheck.flagPlayer(check, event.getPlayer().getUniqueId(),
					2, HackType.IMPOSSIBLEINTERACT, event.getPlayer().getName() + Strings.get(""));
			if (cancel) { //FLAGGED
				event.getPlayer().closeInventory();
			}
		}
	}
}
