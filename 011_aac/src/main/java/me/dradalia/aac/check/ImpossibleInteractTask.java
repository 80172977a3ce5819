package me.dradalia.aac.check;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.linkage2.CallSites;

import org.bukkit.block.Block;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.util.BlockIterator;

class ImpossibleInteractTask implements Runnable {

    final PlayerInteractEvent clickEvent;
    final ImpossibleInteractCheck check;

    ImpossibleInteractTask(ImpossibleInteractCheck check, PlayerInteractEvent clickEvent) {
        this.check = check;
        this.clickEvent = clickEvent;
    }

    @Override
    public void run() {
		// Stays true unless a solid block lies on the ray before the clicked block
		boolean flag;
		boolean found;

		BlockIterator iterator;
		try {
			iterator = new BlockIterator(clickEvent.getPlayer(), 7);
			flag = true;
			found = false;
		} catch (IllegalStateException ex) {
			return;
		}
		while (iterator.hasNext()) {
			Block block = iterator.next();
			if (block.equals(clickEvent.getClickedBlock())) {
				found = true;
			}

			// Solid block passed before reaching the clicked block
			if (CallSites.isSolid(block) && !found) {
				flag = false;
			}
		}
		if (flag)
			return;

		// The clicked block was not on the ray at all
		if (!found)
			return;

		if (ImpossibleInteractCheck.flagViolationOf(check, clickEvent.getPlayer().getUniqueId(), 2, HackType.IMPOSSIBLEINTERACT, clickEvent.getPlayer().getName() + StringDecryptor.decrypt(""))) {
			clickEvent.getPlayer().closeInventory();
		}
    }

}
