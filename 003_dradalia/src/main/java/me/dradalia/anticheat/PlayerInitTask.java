/*
 * Stores a zero in the ProtocolFlags player map for online players, and also contains a call-site
 * bootstrap with its own keyed decoder. run fetches the static flags array, then iterates Bukkit's
 * online players and puts 0 under their UUIDs through ProtocolFlags.getPlayerMap. __ decodes a
 * descriptor naming a kind code, class, method and signature, and looks up the matching
 * MethodHandle. It runs the handle through a reflectively constructed helper and returns the
 * helper's resulting handle inside a ConstantCallSite. Every string __ decodes goes through
 * decrypt, whose key mixes a per-call seed with the caller's method name.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerInitTask implements Runnable {
    /**
     * ProtocolFlags instance whose player map run writes into.
     */
    final ProtocolFlags playerData;

    PlayerInitTask(ProtocolFlags playerData) {
        this.playerData = playerData;
    }

    @Override
    public void run() {
        final int[] flags = ProtocolFlags.getFlags();

        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            // Writes go through a static accessor that takes the ProtocolFlags instance rather
            // than through a method on it.
            ProtocolFlags.getPlayerMap(playerData).put(player.getUniqueId(), 0);
            if ( flags != null ) { break; }
        }
    }

    private static Object __(MethodHandles.Lookup lookup, String name, MethodType methodType, String data) {
        try {
            // keySeed -1081620925 leaves seed % 3 at or below zero, so decoding data never runs
            // decrypt's mixing loop; the result must then split into at least four fields.
            String[] splited = decrypt(data, -1081620925).split(decrypt("", -1691901716));
            // A first field that is not an integer throws and ends as BootstrapMethodError.
            int type = Integer.valueOf(splited[0]);
            String className = splited[1];
            String methodName = splited[2];
            String signature = splited[3];

            Object intrface = null;
            try {
                ClassLoader classLoader = PlayerInitTask.class.getClassLoader();
                // Class lookup and descriptor parsing both go through this class's loader.
                Class objectClass = Class.forName(className);
                MethodType methodSignature = MethodType.fromMethodDescriptorString(signature, classLoader);

                MethodHandle handle;
                // Kind 184 means a static lookup, and 182 or 185 means a virtual lookup whose
                // handle takes the receiver first; every other value fails the bootstrap.
                switch (type) {
                    case 184: handle = lookup.findStatic(objectClass, methodName, methodSignature);
                        break;
                    case 182:
                    case 185: handle = lookup.findVirtual(objectClass, methodName, methodSignature);
                        break;
                    default: throw new BootstrapMethodError();
                }

                // A handle whose type cannot be adapted to methodType throws here.
                handle = handle.asType(methodType);

                Class auxiliar = Class.forName(decrypt("", -1846099730));
                Class parameterClass = Class.forName(decrypt("", 1628955082));

                Constructor constructor = auxiliar.getConstructor(parameterClass);
                // The helper class must expose a public constructor whose parameter type accepts a
                // MethodHandle.
                intrface = constructor.newInstance(handle);

                Method method = auxiliar.getMethod(decrypt("", -936461960), parameterClass);
                method.invoke(intrface, handle);
            } catch (Throwable ignored) { throw new BootstrapMethodError(); }

            Method method = intrface.getClass().getMethod(decrypt("", -1249517417));

            // The no-argument method's result must be a MethodHandle, which becomes the fixed
            // target of the call site.
            return new ConstantCallSite((MethodHandle) method.invoke(intrface));
        } catch (Throwable ignored) { throw new BootstrapMethodError(); }
    }

    private static String decrypt(String data, int keySeed) {

        // parseHexBinary rejects input that is not even-length hex with IllegalArgumentException.
        byte[] bytes = DatatypeConverter.parseHexBinary(data);
        // the calling method's name is part of the key
        String key = new Throwable().getStackTrace()[1].getMethodName();
        int keyIndex = 29;

        int seed = keySeed;
        int hash = key.hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte xorWithValue;
            // i % 29 is always between 0 and 28, so one of the 29 entries is always chosen and the
            // pattern repeats every 29 bytes.
            switch (i%keyIndex) {
                case 0: xorWithValue = (byte) 0xB3; break;
                case 1: xorWithValue = (byte) 0x06; break;
                case 2: xorWithValue = (byte) 0x4E; break;
                case 3: xorWithValue = (byte) 0x8E; break;
                case 4: xorWithValue = (byte) 0xBD; break;
                case 5: xorWithValue = (byte) 0x6D; break;
                case 6: xorWithValue = (byte) 0x13; break;
                case 7: xorWithValue = (byte) 0xB0; break;
                case 8: xorWithValue = (byte) 0xBC; break;
                case 9: xorWithValue = (byte) 0xF6; break;
                case 10: xorWithValue = (byte) 0x31; break;
                case 11: xorWithValue = (byte) 0xE8; break;
                case 12: xorWithValue = (byte) 0xAC; break;
                case 13: xorWithValue = (byte) 0xDF; break;
                case 14: xorWithValue = (byte) 0xCE; break;
                case 15: xorWithValue = (byte) 0xC9; break;
                case 16: xorWithValue = (byte) 0x3B; break;
                case 17: xorWithValue = (byte) 0xE0; break;
                case 18: xorWithValue = (byte) 0x0B; break;
                case 19: xorWithValue = (byte) 0xAD; break;
                case 20: xorWithValue = (byte) 0x66; break;
                case 21: xorWithValue = (byte) 0x7D; break;
                case 22: xorWithValue = (byte) 0x0A; break;
                case 23: xorWithValue = (byte) 0xFC; break;
                case 24: xorWithValue = (byte) 0x1E; break;
                case 25: xorWithValue = (byte) 0x93; break;
                case 26: xorWithValue = (byte) 0x61; break;
                case 27: xorWithValue = (byte) 0x1F; break;
                case 28: xorWithValue = (byte) 0x25; break;
                default: throw new BootstrapMethodError();
            }

            int mod = 29;
            // Right rotation by j comes from pairing >>>j with <<-j, since Java keeps only five
            // bits of a shift distance. From 29: j=0 XORs the table byte with 28 and makes mod 30;
            // j=1 rotates 30 to 15 and XORs with 14. The bound is re-read after each seed^=hash.
            for (int j = 0; j < seed%3; ++j) { seed^=hash; mod=mod>>>j|mod<<-j; xorWithValue^=mod-1; mod++; }
            // Truncating to byte keeps only the low eight bits of seed, mod and the table byte
            // combined.
            byte xor = (byte) (seed ^ mod ^ xorWithValue);

            bytes[i] ^= xor;
        }
        // The resulting bytes are read with the platform default charset.
        return new String(bytes);
    }
}
