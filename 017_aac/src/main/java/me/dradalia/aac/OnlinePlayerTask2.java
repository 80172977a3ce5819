/*
 * Lowers the violations of online players by one each through the plugin's removeViolations.
 */
package me.dradalia.aac;

import java.util.Iterator;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.entity.Player;

public class OnlinePlayerTask2 implements Runnable {
    final LevelStepOwner plugin;

    static {
        JLDR.register();
    }

    public OnlinePlayerTask2(LevelStepOwner plugin) {
        super();
        this.plugin = plugin;
    }

    @Override
    public void run() {
        int[] guard = FlagStore.getFlags();

        Iterator<? extends Player> iterator = plugin.getAAC().getServer().getOnlinePlayers().iterator();
        while (iterator.hasNext()) {
            Player p = iterator.next();

            // Each call removes 1 from the violations of that player's UUID.
            plugin.removeViolations(p.getUniqueId(), 1);

            // When FlagStore.getFlags() returned null, the loop stops after the first player, so
            // only that player's violations are reduced.
            if (guard == null) {
                break;
            }
        }
    }
}
