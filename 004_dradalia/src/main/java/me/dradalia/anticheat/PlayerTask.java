/*
 * A Runnable that walks the server's online players on each run. For each player it passes the
 * shared tracker given at construction, the player's UUID and a count of 1 to
 * EntityDamageCheck.logViolation. When BuildFlags.isDebug() returns true, only the first player in
 * the collection is handled per run. Like its package neighbours, the class also has a private
 * call-site bootstrap and a hex decoder, here with a 20-entry table.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerTask implements Runnable {
    /**
     * The single EntityDamageCheck that every run reports into; set once by the constructor.
     */
    final EntityDamageCheck tracker;

    PlayerTask(EntityDamageCheck tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        // Read once per run, before the loop, so a change to the flag takes effect from the next
        // run.
        boolean unused = BuildFlags.isDebug();
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            // Every visited player is passed with the value 1; how that count is used is decided
            // inside logViolation.
            EntityDamageCheck.logViolation(tracker, p.getUniqueId(), 1);
            // The break comes after the call, so the first player is still handled when the flag
            // is true. With no players online, nothing is called at all.
            if (unused) break;
        }
    }

    /**
     * Resolves a call-site target from an encoded description. The decoded data gives the opcode
     * tag, the owner class, the method name and the descriptor. The handle found is adapted to
     * type and routed through a helper object, and whatever the helper returns is fixed in a
     * ConstantCallSite. Every failure becomes a BootstrapMethodError.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String data) {
        try {
            // A decoded string with fewer than four fields makes the parts index fail, which also
            // surfaces as BootstrapMethodError.
            String[] parts = decryptString(data, -892990006).split(decryptString("", -763309296));
            int tag = Integer.valueOf(parts[0]);
            String className = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];

            Object proxy = null;
            try {
                ClassLoader loader = PlayerTask.class.getClassLoader();
                Class<?> clazz = Class.forName(className);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
                MethodHandle mh;
                // 182 and 185 map to findVirtual, which covers interface methods too; 184 maps to
                // findStatic; any other tag aborts.
                switch (tag) {
                    case 182 /*Opcodes.INVOKEVIRTUAL*/:
                    case 185 /*Opcodes.INVOKEINTERFACE*/:
                        mh = caller.findVirtual(clazz, methodName, methodType);
                        break;
                    case 184 /*Opcodes.INVOKESTATIC*/:
                        mh = caller.findStatic(clazz, methodName, methodType);
                        break;
                    default:
                        // Not happening
                        throw new BootstrapMethodError();
                }
                // Adapts the handle's type to the call site's exact type; an incompatible type
                // throws here and ends in BootstrapMethodError.
                mh = mh.asType(type);

                // The helper class and the handle type are loaded by decoded names. The helper is
                // built with mh, and then its one-argument method is invoked with mh again.
                Class<?> proxyClass = Class.forName(decryptString("", 773673278));
                Class<?> methodHandleClass = Class.forName(decryptString("", 964888799));
                proxy = proxyClass.getConstructor(methodHandleClass).newInstance(mh);
                proxyClass.getMethod(decryptString("", -907837105), methodHandleClass).invoke(proxy, mh);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }

            // The returned call site wraps the handle fetched back from the helper through a
            // no-argument method.
            Method getMh = proxy.getClass().getMethod(decryptString("", 1922751194));
            MethodHandle mh = (MethodHandle) getMh.invoke(proxy);
            return new ConstantCallSite(mh);
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Table entries here repeat every 20 bytes; byte 45, for example, takes entry 5. Each byte is
     * XORed with that entry, the loop value j (starting at 20) and the running key, and the result
     * is decoded with the default charset.
     */
    private static String decryptString(String hex, int key) {
        byte[] data = DatatypeConverter.parseHexBinary(hex);

        // The hash of the caller's method name feeds into the key, so identical arguments decode
        // differently when called from a differently named method.
        int m = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < data.length; i++) {
            byte b;
            switch (i % 20) {
                case 0:
                    b = -28;
                    break;
                case 1:
                    b = 31;
                    break;
                case 2:
                    b = -83;
                    break;
                case 3:
                    b = 64;
                    break;
                case 4:
                    b = -45;
                    break;
                case 5:
                    b = 94;
                    break;
                case 6:
                    b = -22;
                    break;
                case 7:
                    b = -108;
                    break;
                case 8:
                    b = -7;
                    break;
                case 9:
                    b = -100;
                    break;
                case 10:
                    b = 107;
                    break;
                case 11:
                    b = -94;
                    break;
                case 12:
                    b = -122;
                    break;
                case 13:
                    b = -58;
                    break;
                case 14:
                    b = -97;
                    break;
                case 15:
                    b = 32;
                    break;
                case 16:
                    b = -55;
                    break;
                case 17:
                    b = 59;
                    break;
                case 18:
                    b = 26;
                    break;
                case 19:
                    b = 81;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int j = 20;
            // Java's remainder keeps the sign of key, so for zero or negative remainders the loop
            // is skipped and j stays 20. Otherwise the loop runs once or twice, and the XOR into
            // key persists for all later bytes.
            for (int k = 0; k < key % 3; k++) {
                key ^= m;
                // With k = 1 the shift j << -1 becomes j << 31, since int shifts use only the low
                // five bits of the count.
                j = j << (-k) | j >>> k;
                b ^= j - 1;
                ++j;
            }
            // Only the low eight bits of the int mask reach the byte, through the compound
            // assignment's narrowing cast.
            data[i] ^= b ^ j ^ key;
        }

        return new String(data);
    }
}
