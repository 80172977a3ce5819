/*
 * Runnable that resets per-player movement state for online players: sneak and jump counts go to
 * zero and the listener's state flag becomes 1.
 */
package me.dradalia.aac.tasks;

import java.util.Collection;
import java.util.Iterator;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerStateInitTask implements Runnable {
    final MovementListener listener;

    PlayerStateInitTask(MovementListener listener) {
        this.listener = listener;
    }

	@Override
	public void run() {
		boolean flag = MovementListener.skipFlag;
		Collection<? extends Player> collection = Bukkit.getServer().getOnlinePlayers();
		Iterator itr = collection.iterator();
		while(itr.hasNext()) {
			Object o = itr.next();
			Player player = (Player) o;
			UUID uuid = player.getUniqueId();
			// Both counters are overwritten rather than added to, so a rerun starts players over
			// from zero.
			listener.getSneakCounts().put(uuid, 0);
			listener.getJumpCounts().put(uuid, 0);
			listener.setStateFlag(uuid, 1);
			if (flag) {
				break;
			}
		}
	}
}
