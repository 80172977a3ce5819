/*
 * Records, for each player, the horizontal speed of velocity packets the server sends about that
 * player's own entity, and carries the same kind of call-site bootstrap and decoder seen beside
 * it. onPacketSending wraps the outgoing packet in a VelocityPacket and compares its entity id
 * with the receiver's. On a match it stores a widened Vector2D of the absolute X and Z velocities
 * in the ProtocolFlags velocity map, keyed by UUID. __ turns an encoded descriptor into a
 * MethodHandle wrapped in a ConstantCallSite, using decrypt for every string it needs.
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

class EntityPositionPacketListener extends PacketAdapter {
    /**
     * Shared ProtocolFlags holder whose velocity map this listener updates.
     */
    final ProtocolFlags playerData;

    EntityPositionPacketListener(ProtocolFlags playerData, Plugin plugin, PacketType[] listenedPackets) {
        // PacketAdapter receives the owning plugin and the packet types that trigger
        // onPacketSending.
        super(plugin, listenedPackets);
        this.playerData = playerData;
    }

    public void onPacketSending(PacketEvent event) {
        VelocityPacket packet = new VelocityPacket(event.getPacket());
        // Only packets about the receiving player's own entity are kept; velocity sent about other
        // entities is ignored.
        if (packet.getEntityId() == event.getPlayer().getEntityId()) {
            // Direction is dropped by taking absolute values, so velocities (-0.4, 0.2) and (0.4,
            // -0.2) store the same vector before widen is applied.
            Vector2D vel = new Vector2D(Math.abs(packet.getVelocityX()), Math.abs(packet.getVelocityZ())).widen();
            // The old entry is removed, the new one put, and then touch is called on the same key,
            // in that order.
            ProtocolFlags.getVelocities(playerData).remove(event.getPlayer().getUniqueId());
            ProtocolFlags.getVelocities(playerData).put(event.getPlayer().getUniqueId(), vel);
            ProtocolFlags.getVelocities(playerData).touch(event.getPlayer().getUniqueId());
        }

    }

    private static Object __(MethodHandles.Lookup lookup, String name, MethodType methodType, String data) {
        try {
            // With keySeed -1060443946, seed % 3 is not positive, so decrypt never enters its
            // mixing loop and seed stays fixed for every byte of data.
            String[] splited = decrypt(data, -1060443946).split(decrypt("", -1066775971));
            int type = Integer.valueOf(splited[0]);
            String className = splited[1];
            String methodName = splited[2];
            String signature = splited[3];

            Object intrface = null;
            try {
                ClassLoader classLoader = EntityPositionPacketListener.class.getClassLoader();
                // The class named in the second field must be visible to this class's loader.
                Class objectClass = Class.forName(className);
                MethodType methodSignature = MethodType.fromMethodDescriptorString(signature, classLoader);

                MethodHandle handle;
                // 184 selects findStatic, 182 and 185 select findVirtual, and any other code
                // aborts the bootstrap.
                switch (type) {
                    case 184: handle = lookup.findStatic(objectClass, methodName, methodSignature);
                        break;
                    case 182:
                    case 185: handle = lookup.findVirtual(objectClass, methodName, methodSignature);
                        break;
                    default: throw new BootstrapMethodError();
                }

                // asType converts the resolved handle to the exact type the call site expects.
                handle = handle.asType(methodType);

                Class auxiliar = Class.forName(decrypt("", 569574196));
                Class parameterClass = Class.forName(decrypt("", 308042823));

                Constructor constructor = auxiliar.getConstructor(parameterClass);
                // The helper object is built around the handle and then given the handle again
                // through a one-parameter method.
                intrface = constructor.newInstance(handle);

                Method method = auxiliar.getMethod(decrypt("", 1244757724), parameterClass);
                method.invoke(intrface, handle);
            } catch (Throwable ignored) { throw new BootstrapMethodError(); }

            Method method = intrface.getClass().getMethod(decrypt("", 415360334));

            // The target returned by the helper's no-argument method is bound permanently.
            return new ConstantCallSite((MethodHandle) method.invoke(intrface));
        } catch (Throwable ignored) { throw new BootstrapMethodError(); }
    }

    private static String decrypt(String data, int keySeed) {

        // Odd-length or non-hex input makes parseHexBinary throw IllegalArgumentException.
        byte[] bytes = DatatypeConverter.parseHexBinary(data);
        // the calling method's name is part of the key
        String key = new Throwable().getStackTrace()[1].getMethodName();
        int keyIndex = 21;

        int seed = keySeed;
        int hash = key.hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte xorWithValue;
            // Because i starts at 0 and only grows, i % 21 selects one of the 21 table bytes on
            // every pass.
            switch (i%keyIndex) {
                case 0: xorWithValue = (byte) 0x2C; break;
                case 1: xorWithValue = (byte) 0x4C; break;
                case 2: xorWithValue = (byte) 0xD1; break;
                case 3: xorWithValue = (byte) 0x7E; break;
                case 4: xorWithValue = (byte) 0x9F; break;
                case 5: xorWithValue = (byte) 0x29; break;
                case 6: xorWithValue = (byte) 0xFF; break;
                case 7: xorWithValue = (byte) 0xC8; break;
                case 8: xorWithValue = (byte) 0x10; break;
                case 9: xorWithValue = (byte) 0x5C; break;
                case 10: xorWithValue = (byte) 0xE4; break;
                case 11: xorWithValue = (byte) 0xCE; break;
                case 12: xorWithValue = (byte) 0x35; break;
                case 13: xorWithValue = (byte) 0xC2; break;
                case 14: xorWithValue = (byte) 0x0C; break;
                case 15: xorWithValue = (byte) 0x82; break;
                case 16: xorWithValue = (byte) 0xC3; break;
                case 17: xorWithValue = (byte) 0xBC; break;
                case 18: xorWithValue = (byte) 0x97; break;
                case 19: xorWithValue = (byte) 0x40; break;
                case 20: xorWithValue = (byte) 0x47; break;
                default: throw new BootstrapMethodError();
            }

            int mod = 21;
            // When the loop does run, mod>>>j|mod<<-j is a right rotation by j, because shifts use
            // only five bits. The loop count seed%3 is re-evaluated after each seed^=hash, and any
            // change to seed persists into the next byte. For a negative starting seed the count
            // is at most zero, so nothing runs and mod stays 21.
            for (int j = 0; j < seed%3; ++j) { seed^=hash; mod=mod>>>j|mod<<-j; xorWithValue^=mod-1; mod++; }
            // Only the low byte matters; with the loop skipped each byte is XORed with (seed ^ 21
            // ^ table byte) truncated to eight bits.
            byte xor = (byte) (seed ^ mod ^ xorWithValue);

            bytes[i] ^= xor;
        }
        // Decoding to text uses the platform default charset.
        return new String(bytes);
    }
}
