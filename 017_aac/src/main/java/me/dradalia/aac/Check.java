package me.dradalia.aac;

import java.util.function.Consumer;

import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Written from its subclasses' calls: the base of 002's RotationCheck. Part 017's checks extend 012's
 * check.Check, which this class was under another name. 002's checks report through an alert consumer, and
 * their onPacket/onMove/onDamage are called with the tick; a flag of their obfuscated flow that no file holds
 * is unset (null) until the code sets it (016's ReflectiveMatrixIterator reads it too). Their CheckData is 016's, built as
 * 017's KnockbackInfo.
 */
public abstract class Check implements Listener {
    protected Consumer<AlertMessage> alertConsumer;
    private static int[] state;

    public Check(Consumer<AlertMessage> alertConsumer, KnockbackInfo checkData) {
        this.alertConsumer = alertConsumer;
    }

    static int[] getState() {
        return state;
    }

    public void onPacket(PacketEvent event, long currentTick, char violations, long ping) {
    }

    public void onMove(PlayerMoveEvent event, char violations, int vl, int cancelScore, long tick) {
    }

    public void onDamage(EntityDamageByEntityEvent event, long currentTick) {
    }
}
