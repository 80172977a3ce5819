/*
 * Walks the server's online players and records a violation count of 1 against their UUIDs in the
 * ChatFilterCheck it was given, through that class's static recordViolation method.
 */
package me.dradalia.aac;

import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class OnlinePlayerTask2 implements Runnable {
    final ChatFilterCheck target;

    OnlinePlayerTask2(final ChatFilterCheck target) {
        this.target = target;
    }

    @Override
    public void run() {
        final AAC[] log = ChatFilterCheck.getAacs();
        final Iterator<? extends Player> iterator = Bukkit.getServer().getOnlinePlayers().iterator();
        while (iterator.hasNext()) {
            final Player player = iterator.next();
            ChatFilterCheck.recordViolation(this.target, player.getUniqueId(), 1);
            if (log != null) {
                break;
            }
        }
    }
}
