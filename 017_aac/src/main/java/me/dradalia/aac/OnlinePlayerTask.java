package me.dradalia.aac;

import java.util.Iterator;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class OnlinePlayerTask implements Runnable {

    final PlayerMap owner; //Our current player map

    //Constructor
    OnlinePlayerTask(PlayerMap owner) {
        this.owner = owner;
    }

    static {
        JLDR.register();
    }

    /*
                Puts every online player into the owner's map with the value 0.
     */
    @Override
    public void run() {
        int[] guard = FlagStore.getFlags();
        Iterator iterator = Bukkit.getServer().getOnlinePlayers().iterator();
        while (iterator.hasNext()) {
            Player player = (Player) iterator.next();
            PlayerMap.getMap(this.owner).put(player.getUniqueId(), 0);
            if (guard == null)
                break;
        }
    }
}
