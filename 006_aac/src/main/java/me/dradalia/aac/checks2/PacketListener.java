/*
 * Counts client FLYING packets per player and cancels the ones past an allowance that grows with
 * ping. TimerCheck registers this listener and owns the count map and tolerance, which are read
 * and written through its static accessors. Packets of the other registered types fall through
 * with no effect. While Config.guard is set, every FLYING packet just resets the player's count to
 * 1.
 */
package me.dradalia.aac.checks2;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.decoy.PingReader;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class PacketListener extends PacketAdapter {

    /**
     * The check whose packet counts and tolerance this listener uses.
     */
    final TimerCheck owner;

    PacketListener(TimerCheck timer, Plugin plugin, PacketType ... types) {
        super(plugin, types);
        owner = timer;
    }

    public void onPacketReceiving(PacketEvent event) {
        try {
            // Read once per packet, so every branch below sees the same value.
            boolean guard = Config.guard;
            if (event.getPacketType() == PacketType.Play.Client.FLYING) {
                Map counts = TimerCheck.getPacketCounts(owner);
                Player player = event.getPlayer();
                Object[] args = ReflectionHelper.emptyArgs();
                // The map key is the player's UUID, obtained by invoking a method found by id on
                // the player.
                Method method = ReflectionHelper.findMethod(23288284961172764L);
                UUID uuid;
                try {
                    uuid = (UUID) method.invoke(player, args);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                if (!guard) {
                    // A player without an entry, such as one not seeded by the join handler, falls
                    // through and is given a count of 1.
                    if (counts.containsKey(uuid)) {
                        // Count one more packet for this player
                        Map updatedCounts = TimerCheck.getPacketCounts(owner);
                        Player updatedPlayer = event.getPlayer();
                        Object[] updatedArgs = ReflectionHelper.emptyArgs();
                        Method updatedMethod = ReflectionHelper.findMethod(23288284961172764L);
                        UUID updatedKey;
                        try {
                            updatedKey = (UUID) updatedMethod.invoke(updatedPlayer, updatedArgs);
                        } catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        Map currentCounts = TimerCheck.getPacketCounts(owner);
                        Player currentPlayer = event.getPlayer();
                        Object[] currentArgs = ReflectionHelper.emptyArgs();
                        Method currentMethod = ReflectionHelper.findMethod(23288284961172764L);
                        UUID currentKey;
                        try {
                            currentKey = (UUID) currentMethod.invoke(currentPlayer, currentArgs);
                        } catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        // Writes the stored count plus one back under the same key; the cast
                        // expects the stored value to be an Integer.
                        updatedCounts.put(updatedKey, ((Integer) currentCounts.get(currentKey)).intValue() + 1);
                        if (!guard) {
                            Map checkedCounts = TimerCheck.getPacketCounts(owner);
                            Player checkedPlayer = event.getPlayer();
                            Object[] checkedArgs = ReflectionHelper.emptyArgs();
                            Method checkedMethod = ReflectionHelper.findMethod(23288284961172764L);
                            UUID checkedKey;
                            try {
                                checkedKey = (UUID) checkedMethod.invoke(checkedPlayer, checkedArgs);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            // Allowed packets grow with the player's ping
                            if (((Integer) checkedCounts.get(checkedKey)).intValue()
                                    <= TimerCheck.getTolerance(owner) + PingReader.getPing(event.getPlayer()) / 50) {
                                // The count is within the allowance, so the packet goes through.
                                return;
                            }
                            // Over the allowance. For example, tolerance 10 and ping 100 allow 10
                            // + 100 / 50 = 12, so the packets that raise the count to 13 and
                            // beyond are cancelled.
                            event.setCancelled(true);
                        }
                        // guard was false to reach this branch, so this always returns, and a
                        // known player never reaches the reset below.
                        if (!guard) {
                            return;
                        }
                    }
                    // New player: the map and the UUID are fetched again before the first count is
                    // stored.
                    counts = TimerCheck.getPacketCounts(owner);
                    Player newPlayer = event.getPlayer();
                    Object[] newArgs = ReflectionHelper.emptyArgs();
                    Method newMethod = ReflectionHelper.findMethod(23288284961172764L);
                    try {
                        uuid = (UUID) newMethod.invoke(newPlayer, newArgs);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                }
                // Reached for a player with no entry, or for any FLYING packet while guard is set;
                // in both cases the count restarts at 1.
                counts.put(uuid, 1);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
