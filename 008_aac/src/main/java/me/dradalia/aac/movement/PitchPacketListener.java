/*
 * Cancels look packets whose pitch lies outside a slightly widened vertical range and reports the
 * player to RotationCheck as HEADROLL. Each LOOK or POSITION_LOOK packet first passes a reflective
 * exemption call on the player. Its pitch float is then tested. A violation goes to a reflective
 * call that takes the owner, the player's UUID, the value 1, the hack type and a message.
 */
package me.dradalia.aac.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.reflect.InvocationTargetException;

import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;

import org.bukkit.plugin.Plugin;

class PitchPacketListener extends PacketAdapter {
    final RotationCheck owner;
    /**
     * Decoded strings: index 0 is the exemption call's argument, and index 1 sits between the
     * player name and the pitch in the report.
     */
    private static final String[] err;

    // The strings are stored XOR-encoded with a five-value key
    static {
        String[] encoded = {"", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            // Each character is XORed with the key chosen by its position modulo 5, and the
            // interned results keep the encoded order.
            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 69;
                        break;
                    case 1:
                        key = 32;
                        break;
                    case 2:
                        key = 94;
                        break;
                    case 3:
                        key = 8;
                        break;
                    default:
                        key = 83;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        err = decoded;
    }

    PitchPacketListener(RotationCheck owner, Plugin plugin, PacketType... types) {
        super(plugin, types);
        this.owner = owner;
    }

    public void onPacketReceiving(PacketEvent event) {
        try {
            boolean flag = CheckManager.flag;
            if (!flag && event.getPacketType() != PacketType.Play.Client.LOOK
                    && event.getPacketType() != PacketType.Play.Client.POSITION_LOOK) {
                return;
            }
            // value holds the Player until the packet's pitch replaces it.
            Object value = event.getPlayer();
            if (!flag) {
                boolean exempt = (Boolean) ReflectionHelper.lookup(63925132918296801L).invoke(value, ReflectionHelper.args(err[0]));
                if (exempt) {
                    return;
                }
                // Reads the second float field of the packet, which this listener treats as pitch.
                value = event.getPacket().getFloat().read(1);
            }
            float pitch = (Float) value;
            // Allows 0.1 beyond ±90: a pitch of 90.05 passes, while 90.2 or -90.2 cancels the
            // packet and reports.
            if (!flag && (pitch > 90.1F || pitch < -90.1F)) {
                event.setCancelled(true);
                Object uuid = ReflectionHelper.lookup(51508094895064768L).invoke(event.getPlayer(), ReflectionHelper.noArgs());
                HackType type = HackType.HEADROLL;
                StringBuilder builder = new StringBuilder();
                // The report message is the player name, then err[1], then the pitch value.
                String name = (String) ReflectionHelper.lookup(66152051670460634L).invoke(event.getPlayer(), ReflectionHelper.noArgs());
                ReflectionHelper.lookup(108134407996060569L).invoke(null, ReflectionHelper.args(owner, uuid, 1, type,
                        builder.append(name).append(err[1]).append(pitch).append("").toString()));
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
        throw (T) thrown;
    }
}
