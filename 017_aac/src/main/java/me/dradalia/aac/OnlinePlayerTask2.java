package me.dradalia.aac;

import java.util.Iterator;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.entity.Player;

class OnlinePlayerTask2 implements Runnable {
    final FightSpeedCheck plugin;

    static {
        JLDR.register();
    }

    OnlinePlayerTask2(FightSpeedCheck plugin) {
        super();
        this.plugin = plugin;
    }

    @Override
    public void run() {
        int[] guard = ArrayHolder.getArray();

        Iterator<? extends Player> iterator = FightSpeedCheck.getPlugin(plugin).getServer().getOnlinePlayers().iterator();
        while (iterator.hasNext()) {
            Player p = iterator.next();

            plugin.removeViolations(p.getUniqueId(), 1);

            if (guard == null) {
                break;
            }
        }
    }
}
