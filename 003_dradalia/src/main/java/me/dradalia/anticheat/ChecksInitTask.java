/*
 * Writes zero break counts for online players into a FastBreakCheck's map, and also holds a
 * call-site bootstrap together with the byte decoder it uses. run first reads the config settings
 * array, then iterates the online players and stores 0 under their UUIDs through the static
 * FastBreakCheck.getBreakCounts accessor. __ decodes its data argument into four fields and
 * resolves a MethodHandle from them. It passes that handle through two reflectively loaded classes
 * and returns the handle they yield, fixed in a ConstantCallSite. decrypt derives part of its key
 * from the name of whichever method calls it.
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

class ChecksInitTask implements Runnable {
    /**
     * Check instance whose break-count map run writes into.
     */
    final FastBreakCheck violations;

    ChecksInitTask(FastBreakCheck violations) {
        this.violations = violations;
    }

    @Override
    public void run() {
        final String[] settings = ConfigHelper.getSettings();

        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            FastBreakCheck.getBreakCounts(violations).put(player.getUniqueId(), 0);
            if ( settings != null ) { break; }
        }
    }

    private static Object __(MethodHandles.Lookup lookup, String name, MethodType methodType, String data) {
        try {
            // The decoded data must split into at least four fields, or indexing below throws and
            // the outer catch turns it into BootstrapMethodError; keySeed 755268665 gives
            // 755268665 % 3 == 2, so the first byte enters the mixing loop.
            String[] splited = decrypt(data, 755268665).split(decrypt("", -1181418011));
            // A non-numeric first field throws NumberFormatException, which also surfaces as
            // BootstrapMethodError.
            int type = Integer.valueOf(splited[0]);
            String className = splited[1];
            String methodName = splited[2];
            String signature = splited[3];

            Object intrface = null;
            try {
                ClassLoader classLoader = ChecksInitTask.class.getClassLoader();
                // Class.forName here and the descriptor parse both resolve names through this
                // class's loader.
                Class objectClass = Class.forName(className);
                MethodType methodSignature = MethodType.fromMethodDescriptorString(signature, classLoader);

                MethodHandle handle;
                // Kind 184 resolves a static method, while 182 and 185 resolve an instance method
                // whose handle takes the receiver as its first argument; any other kind fails.
                switch (type) {
                    case 184: handle = lookup.findStatic(objectClass, methodName, methodSignature);
                        break;
                    case 182:
                    case 185: handle = lookup.findVirtual(objectClass, methodName, methodSignature);
                        break;
                    default: throw new BootstrapMethodError();
                }

                // Adapts the handle to the call site's type; an incompatible type throws and ends
                // as BootstrapMethodError.
                handle = handle.asType(methodType);

                Class auxiliar = Class.forName(decrypt("", 810066170));
                Class parameterClass = Class.forName(decrypt("", -386286804));

                // The loaded class needs a public constructor accepting parameterClass, and the
                // handle must be an instance of that parameter type.
                Constructor constructor = auxiliar.getConstructor(parameterClass);
                intrface = constructor.newInstance(handle);

                Method method = auxiliar.getMethod(decrypt("", -181107638), parameterClass);
                method.invoke(intrface, handle);
            } catch (Throwable ignored) { throw new BootstrapMethodError(); }

            Method method = intrface.getClass().getMethod(decrypt("", 671381064));

            // The cast requires the helper's no-argument method to return a MethodHandle, which
            // ConstantCallSite then fixes as the permanent target.
            return new ConstantCallSite((MethodHandle) method.invoke(intrface));
        } catch (Throwable ignored) { throw new BootstrapMethodError(); }
    }

    private static String decrypt(String data, int keySeed) {

        // Input must be even-length hex, otherwise parseHexBinary throws IllegalArgumentException.
        byte[] bytes = DatatypeConverter.parseHexBinary(data);
        // the calling method's name is part of the key
        String key = new Throwable().getStackTrace()[1].getMethodName();
        int keyIndex = 20;

        int seed = keySeed;
        int hash = key.hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte xorWithValue;
            // i is never negative, so i % 20 always lands on one of the 20 entries, and the table
            // repeats every 20 bytes.
            switch (i%keyIndex) {
                case 0: xorWithValue = (byte) 0x1E; break;
                case 1: xorWithValue = (byte) 0x54; break;
                case 2: xorWithValue = (byte) 0xEC; break;
                case 3: xorWithValue = (byte) 0x5A; break;
                case 4: xorWithValue = (byte) 0x0C; break;
                case 5: xorWithValue = (byte) 0xB6; break;
                case 6: xorWithValue = (byte) 0x27; break;
                case 7: xorWithValue = (byte) 0xDC; break;
                case 8: xorWithValue = (byte) 0x19; break;
                case 9: xorWithValue = (byte) 0x7F; break;
                case 10: xorWithValue = (byte) 0x61; break;
                case 11: xorWithValue = (byte) 0x15; break;
                case 12: xorWithValue = (byte) 0xB3; break;
                case 13: xorWithValue = (byte) 0x4C; break;
                case 14: xorWithValue = (byte) 0xF2; break;
                case 15: xorWithValue = (byte) 0x6E; break;
                case 16: xorWithValue = (byte) 0xD6; break;
                case 17: xorWithValue = (byte) 0xC5; break;
                case 18: xorWithValue = (byte) 0x98; break;
                case 19: xorWithValue = (byte) 0xBF; break;
                default: throw new BootstrapMethodError();
            }

            int mod = 20;
            // mod>>>j|mod<<-j rotates mod right by j, because Java masks shift distances to five
            // bits. From 20: j=0 keeps 20, XORs the table byte with 19, and makes mod 21; j=1
            // rotates 21 to 0x8000000A, XORs with low byte 9, and makes mod 0x8000000B. The bound
            // seed%3 is re-read after each seed^=hash, and seed carries into later bytes.
            for (int j = 0; j < seed%3; ++j) { seed^=hash; mod=mod>>>j|mod<<-j; xorWithValue^=mod-1; mod++; }
            // Only the low eight bits of the three-way XOR survive the cast.
            byte xor = (byte) (seed ^ mod ^ xorWithValue);

            bytes[i] ^= xor;
        }
        // Bytes become text with the platform default charset.
        return new String(bytes);
    }
}
