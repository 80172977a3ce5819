/*
 * Runnable that fills the listener's player map with zero for online players, keyed by UUID,
 * giving each player a starting entry before other code reads it.
 */
package me.dradalia.aac.tasks;

import java.util.Collection;
import java.util.Iterator;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerMapInitTask implements Runnable {
    final MovementListener listener;

    PlayerMapInitTask(MovementListener listener) {
        this.listener = listener;
    }

	@Override
	public void run() {
		boolean flag = MovementListener.skipFlag;
		Collection<? extends Player> collection = Bukkit.getServer().getOnlinePlayers();
		Collection localCollection =collection;
		Iterator itr = localCollection.iterator();
		while(itr.hasNext()) {
			Object o = itr.next();
			Player player = (Player) o;
			UUID	uuid = player.getUniqueId();
			// put replaces an existing entry, so running the task again resets those players to
			// zero.
			listener.getPlayerMap().put(uuid, 0);
			if (flag) {
				break;
			}
		}
	}
}
