/*
 * A ProtocolLib listener that, for each outgoing packet read as an entity-velocity packet, checks
 * whether its entity id matches the receiving player. When it does, it stores the absolute X and Z
 * velocity components as a Vector2D in the Settings velocity map, keyed by the player's UUID. The
 * Settings instance comes from the constructor and is handed to the static Settings.getVelocities
 * accessor on each packet. A bootstrap method resolves a method handle from a decoded descriptor
 * string and returns it as a constant call site, using the decode helper for every string it
 * needs.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.plugin.Plugin;

class PlayerPositionListener extends PacketAdapter {

    /**
     * Settings instance whose velocity map is updated; it is passed to the static accessor rather
     * than read through its own members.
     */
    final Settings tracker;

    /**
     * The packet types go to PacketAdapter and decide which outgoing packets reach
     * onPacketSending, where every packet is read as an entity-velocity packet.
     */
    PlayerPositionListener(Settings tracker, Plugin plugin, PacketType[] types) {
        super(plugin, types);
        this.tracker = tracker;
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        EntityVelocityPacket packet = new EntityVelocityPacket(event.getPacket());
        // Velocity packets for other entities are ignored, so only motion sent about the receiving
        // player itself is recorded.
        if (packet.getEntityId() == event.getPlayer().getEntityId()) {
            // Signs are dropped per axis before inflate() is applied, e.g. X = -0.4 and Z = 0.3
            // become (0.4, 0.3).
            Vector2D vector3 = new Vector2D(Math.abs(packet.getVelocityX()), Math.abs(packet.getVelocityZ())).inflate();
            // Remove, put and touch act on the same UUID key in this order, replacing any earlier
            // vector for this player with the newest one.
            Settings.getVelocities(tracker).remove(event.getPlayer().getUniqueId());
            Settings.getVelocities(tracker).put(event.getPlayer().getUniqueId(), vector3);
            Settings.getVelocities(tracker).touch(event.getPlayer().getUniqueId());
        }
    }

    /**
     * Splits the decoded descriptor into an invoke code, owner class, method name and method type
     * descriptor, then looks the method up through the caller's lookup. The handle is passed
     * through a holder object built and read by reflection and returned as a ConstantCallSite
     * whose target never changes. Any failure is reported as a BootstrapMethodError without a
     * cause, including a split with fewer than four fields, a bad number or an unknown class.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            String[] split = decode(encoded, 1376476037).split(decode("", -728118170));
            int invoke = Integer.valueOf(split[0]);
            String owner = split[1];
            String targetName = split[2];
            String methodType = split[3];

            MethodHandle target = null;
            try {
                ClassLoader classLoader = PlayerPositionListener.class.getClassLoader();
                Class<?> targetClazz = Class.forName(owner);
                MethodType methodTypeType = MethodType.fromMethodDescriptorString(methodType, classLoader);

                // Create target
                switch(invoke) {
                    // The codes match the JVM opcodes invokestatic (184), invokevirtual (182) and
                    // invokeinterface (185); virtual and interface calls both resolve through
                    // findVirtual, and any other code fails.
                    case 184: target = lookup.findStatic(targetClazz, targetName, methodTypeType); break;
                    case 182:
                    case 185: target = lookup.findVirtual(targetClazz, targetName, methodTypeType); break;
                    default: throw new BootstrapMethodError();
                }

                // Cast target
                target = target.asType(type);

                // Both class names come from decode; the holder is built with the target, has it
                // set again through the setter, and the getter's result is what the call site
                // finally uses.
                Class<?> holderClazz = Class.forName(decode("",
                        706251567));
                Class<?> argumentClazz = Class.forName(decode("", -1156895032));
                Constructor<?> constructor = holderClazz.getConstructor(argumentClazz);
                Object holder = constructor.newInstance(target);
                Method setter = holderClazz.getMethod(decode("", 1612095029), argumentClazz);
                setter.invoke(holder, target);

                Method getter = holder.getClass().getMethod(decode("", 421007978));
                MethodHandle methodHandle = (MethodHandle) getter.invoke(holder);

                return new ConstantCallSite(methodHandle);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string; the key also depends on the calling method's name.
    private static String decode(String encoded, int key) {
        // Since stack[1] is the caller's frame, renaming bootstrap or any other caller changes
        // every byte this produces for the same input and key.
        byte[] data = DatatypeConverter.parseHexBinary(encoded);
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String name = stack[1].getMethodName();
        int hash = name.hashCode();

        for (int i = 0; i < data.length; i++) {
            byte b;
            switch(i % 29) {
                case 0: b = (byte) 219; break;
                case 1: b = (byte) 113; break;
                case 2: b = (byte) 147; break;
                case 3: b = (byte) 86; break;
                case 4: b = (byte) 241; break;
                case 5: b = (byte) 68; break;
                case 6: b = (byte) 28; break;
                case 7: b = (byte) 254; break;
                case 8: b = (byte) 26; break;
                case 9: b = (byte) 33; break;
                case 10: b = (byte) 135; break;
                case 11: b = (byte) 167; break;
                case 12: b = (byte) 58; break;
                case 13: b = (byte) 133; break;
                case 14: b = (byte) 241; break;
                case 15: b = (byte) 217; break;
                case 16: b = (byte) 242; break;
                case 17: b = (byte) 3; break;
                case 18: b = (byte) 244; break;
                case 19: b = (byte) 167; break;
                case 20: b = (byte) 129; break;
                case 21: b = (byte) 232; break;
                case 22: b = (byte) 110; break;
                case 23: b = (byte) 154; break;
                case 24: b = (byte) 160; break;
                case 25: b = (byte) 129; break;
                case 26: b = (byte) 0; break;
                case 27: b = (byte) 56; break;
                case 28: b = (byte) 76; break;
                default: throw new BootstrapMethodError();
            }
            int shift = 29;
            // The bound key % 3 is recomputed after each key ^= hash, so the round count depends
            // on both values; a negative remainder ends the loop at once.
            for (int j = 0; j < key % 3; j++) {
                key ^= hash;
                // With j = 0 the value is unchanged; otherwise it is rotated right by j bits, e.g.
                // the first round leaves shift at 29, XORs b with 28 and then makes shift 30.
                shift = shift >>> j | shift << -j;
                b ^= shift - 1;
                shift++;
            }

            data[i] ^= (byte) (b ^ (shift ^ key));
        }

        // Bytes are turned into text with the platform default charset.
        return new String(data);
    }

}
