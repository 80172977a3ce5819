/*
 * Runnable that writes a zero count for online players into the listener's player count map, keyed
 * by UUID, so later reads find an entry.
 */
package me.dradalia.aac.tasks;

import java.util.Collection;
import java.util.Iterator;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerCountInitTask implements Runnable {
    final MovementListener listener;

    PlayerCountInitTask(MovementListener listener) {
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
			// put overwrites any existing value, so a player who already had a count is reset to
			// zero.
			listener.getPlayerCountMap().put(uuid, 0);
			if (flag) {
				break;
			}
		}
	}
}
