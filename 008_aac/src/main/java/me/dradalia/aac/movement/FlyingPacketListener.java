/*
 * Counts flying packets per player and, once a player's count goes over a limit widened by
 * latency, logs a report and cancels the packet. FlyCheck supplies the counter map and the limit
 * through reflective calls. CheckManager.flag decides whether the counting path or the reset path
 * inside the loop runs. Counts live in a Map keyed by player UUID, so an entry must exist before
 * it is incremented, and the first-packet branch makes sure of that.
 */
package me.dradalia.aac.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.combat.Settings;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class FlyingPacketListener extends PacketAdapter {
    /**
     * Check whose counter map and limit are read through reflective calls on every packet.
     */
    final FlyCheck owner;
    /**
     * Decoded strings: indexes 0 and 1 frame the report text, and index 2 is the argument of the
     * exemption call.
     */
    private static final String[] strings;

    // The strings are stored XOR-encoded with a five-value key
    static {
        String[] encoded = {"", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            // Each character is XORed with the key picked by its position modulo 5, so positions
            // 0, 5 and 10 share one key.
            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 89;
                        break;
                    case 1:
                        key = 47;
                        break;
                    case 2:
                        key = 111;
                        break;
                    case 3:
                        key = 102;
                        break;
                    default:
                        key = 10;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            // Results are interned and kept in the same order as the encoded array.
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    FlyingPacketListener(FlyCheck owner, Plugin plugin, PacketType... types) {
        super(plugin, types);
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    public void onPacketReceiving(PacketEvent event) {
        try {
            boolean flag = CheckManager.flag;
            // With flag unset, every packet type other than FLYING is ignored before any player
            // lookup.
            if (!flag && event.getPacketType() != PacketType.Play.Client.FLYING) {
                return;
            }
            Player player = event.getPlayer();
            // Boolean from a reflective call on the player with strings[2]; when it is true and
            // flag is unset, the packet is not counted.
            boolean exempt = (Boolean) ReflectionHelper.lookup(63925132918296801L).invoke(player, ReflectionHelper.args(strings[2]));
            if (!flag) {
                if (exempt) {
                    return;
                }
                Map counts = (Map) ReflectionHelper.lookup(91865972657420317L).invoke(null, ReflectionHelper.args(owner));
                UUID uuid = (UUID) ReflectionHelper.lookup(51508094895064768L).invoke(event.getPlayer(), ReflectionHelper.noArgs());
                // A player missing from the map is given count 1 and processing stops here, so the
                // increment below never unboxes a missing entry.
                if (!counts.containsKey(uuid)) {
                    // First counted packet of this player
                    ((Map) ReflectionHelper.lookup(91865972657420317L).invoke(null, ReflectionHelper.args(owner)))
                            .put((UUID) ReflectionHelper.lookup(51508094895064768L).invoke(event.getPlayer(), ReflectionHelper.noArgs()), 1);
                    return;
                }
            }

            boolean reportNow = false;
            // Adds one to the stored count, reading and writing the same UUID key through fresh
            // reflective calls.
            if (!flag || exempt) {
                ((Map) ReflectionHelper.lookup(91865972657420317L).invoke(null, ReflectionHelper.args(owner)))
                        .put((UUID) ReflectionHelper.lookup(51508094895064768L).invoke(event.getPlayer(), ReflectionHelper.noArgs()),
                                ((Integer) ((Map) ReflectionHelper.lookup(91865972657420317L).invoke(null, ReflectionHelper.args(owner)))
                                        .get((UUID) ReflectionHelper.lookup(51508094895064768L).invoke(event.getPlayer(), ReflectionHelper.noArgs()))).intValue() + 1);
                if (!flag) {
                    int count = (Integer) ((Map) ReflectionHelper.lookup(91865972657420317L).invoke(null, ReflectionHelper.args(owner)))
                            .get((UUID) ReflectionHelper.lookup(51508094895064768L).invoke(event.getPlayer(), ReflectionHelper.noArgs()));
                    int limit = (Integer) ReflectionHelper.lookup(166282739599750671L).invoke(null, ReflectionHelper.args(owner));
                    int latency = (Integer) ReflectionHelper.lookup(63865462595930292L).invoke(null, ReflectionHelper.args(event.getPlayer()));
                    // The threshold grows by one for every 50 ms of latency, using integer
                    // division: limit 20 and latency 120 give 20 + 2 = 22, so a count of 23 is the
                    // first one reported.
                    if (count <= limit + latency / 50) {
                        return;
                    }
                }
                reportNow = true;
            }

            // With flag unset, the loop body runs once, reports and returns.
            while (true) {
                if (reportNow) {
                    // The plugin is cast to AAC to reach its report logger.
                    Settings logger = ((AAC) plugin).reportLogger;
                    Player target = event.getPlayer();
                    // The report text is strings[0], then the limit, then strings[1], then the
                    // player's current count.
                    StringBuilder builder = new StringBuilder().append(strings[0]);
                    int limit = (Integer) ReflectionHelper.lookup(166282739599750671L).invoke(null, ReflectionHelper.args(owner));
                    builder.append(limit).append(strings[1]);
                    builder.append(((Map) ReflectionHelper.lookup(91865972657420317L).invoke(null, ReflectionHelper.args(owner)))
                            .get((UUID) ReflectionHelper.lookup(51508094895064768L).invoke(event.getPlayer(), ReflectionHelper.noArgs())));
                    ReflectionHelper.lookup(63389298688769865L).invoke(logger, ReflectionHelper.args(target, builder.append("").toString()));
                    // Cancelling drops the packet that pushed the count over the threshold.
                    event.setCancelled(true);
                    if (!flag) {
                        return;
                    }
                }
                // Map.put stores 1 and returns the previous count, which is tested against the
                // same latency-widened threshold; going over it sets reportNow so the next pass
                // reports.
                int count = (Integer) ((Map) ReflectionHelper.lookup(91865972657420317L).invoke(null, ReflectionHelper.args(owner)))
                        .put((UUID) ReflectionHelper.lookup(51508094895064768L).invoke(event.getPlayer(), ReflectionHelper.noArgs()), 1);
                int limit = (Integer) ReflectionHelper.lookup(166282739599750671L).invoke(null, ReflectionHelper.args(owner));
                int latency = (Integer) ReflectionHelper.lookup(63865462595930292L).invoke(null, ReflectionHelper.args(event.getPlayer()));
                if (count <= limit + latency / 50) {
                    return;
                }
                reportNow = true;
            }
        } catch (InvocationTargetException e) {
            throw rethrow(e.getTargetException());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchanged, checked or not
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime and T is inferred as an unchecked type at each call
        // site, so a checked exception escapes without a throws clause; callers write throw
        // rethrow(...) only so the compiler sees the method end.
        throw (T) thrown;
    }
}
