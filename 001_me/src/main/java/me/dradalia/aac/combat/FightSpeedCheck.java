/*
 * Counts attacks per player and flags players who exceed a configurable number per second. A
 * UseEntityCounter packet listener, registered with ProtocolLibrary for entity-use and arm-swing
 * packets, is handed this check and fills attackCounts through getAttackCounts. The tick method
 * goes through every map entry once per 20 ticks, flags players over the limit or eases their
 * violations, and zeroes each count. Entries are added on join and removed on quit or kick.
 */
package me.dradalia.aac.combat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class FightSpeedCheck extends Check {
    private int maxAttacksPerSecond;
    private Map<UUID, Integer> attackCounts;

    public FightSpeedCheck(AAC plugin) {
        super(plugin);
        this.maxAttacksPerSecond = 12;
        this.attackCounts = new HashMap<>();
        // The default of 12 is replaced by the config value when one is set.
        this.maxAttacksPerSecond = this.plugin.getConfig().getInt(TextDecoder.decode(""), this.maxAttacksPerSecond);
        UseEntityCounter listener = new UseEntityCounter(this, this.plugin, PacketType.Play.Client.USE_ENTITY, PacketType.Play.Client.ARM_ANIMATION);
        // The listener is kept in listeners as well as being registered with the protocol manager.
        this.listeners.add(listener);
        ProtocolLibrary.getProtocolManager().addPacketListener(listener);
    }

    @Override
    public void tick(long tick) {
        super.tick(tick);
        // Evaluate and reset the counts every 20 ticks
        if (tick % 20L == 0L) {
            Iterator iterator = attackCounts.entrySet().iterator();

            while (iterator.hasNext()) {
                Entry entry = (Entry) iterator.next();
                // Excess attacks become the violation amount: 15 attacks with a maximum of 12 flag
                // 3. A count exactly at the maximum does not flag.
                if ((Integer) entry.getValue() > this.maxAttacksPerSecond) {
                    Player player = Bukkit.getPlayer((UUID) entry.getKey());
                    this.flag((UUID) entry.getKey(), (Integer) entry.getValue() - this.maxAttacksPerSecond, HackType.FIGHTSPEED, player.getName() + TextDecoder.decode("") + entry.getValue());
                } else {
                    // Players within the limit lose one violation per 20-tick window.
                    this.reduceViolations((UUID) entry.getKey(), 1);
                }
                // Replacing the value of an existing key is not a structural change to the
                // HashMap, so the iterator stays valid.
                this.attackCounts.put((UUID) entry.getKey(), 0);
            }

        }
    }

    @Override
    public void onJoin(PlayerJoinEvent event) {
        super.onJoin(event);
        this.attackCounts.put(event.getPlayer().getUniqueId(), 0);
    }

    @Override
    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        super.onQuit(event);
        this.attackCounts.remove(event.getPlayer().getUniqueId());
    }

    @Override
    @EventHandler(priority = EventPriority.MONITOR)
    public void onKick(PlayerKickEvent event) {
        super.onKick(event);
        // A kick removes the entry just as a quit does, so tick never evaluates a count for a
        // player who has left.
        this.attackCounts.remove(event.getPlayer().getUniqueId());
    }

    // The count map its listener UseEntityCounter fills.
    static Map<UUID, Integer> getAttackCounts(FightSpeedCheck check) {
        return check.attackCounts;
    }
}
