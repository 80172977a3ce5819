/*
 * Holds one player together with the PlayerCheckTask2 assigned to it. Both are set by the
 * constructor and afterwards only read through the two getters, since nothing in the class
 * reassigns them. The class also carries a private call-site bootstrap and a hex decoder built the
 * same way as in its package neighbours. They differ only in the decoder's 21-entry table, its
 * starting j of 21, and the keys passed in.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;

public class PlayerEntry {
    private Player player;
    private PlayerCheckTask2 check;

    /**
     * Stores both references as given, with no null check, so each getter returns exactly what was
     * passed, null included.
     */
    public PlayerEntry(Player player, PlayerCheckTask2 check) {
        this.player = player;
        this.check = check;
    }

    public Player getPlayer() {
        return player;
    }

    public PlayerCheckTask2 getCheck() {
        return check;
    }

    /**
     * Decodes data into a tag, class name, method name and descriptor, then looks up a virtual or
     * static handle through caller and adapts it to the call site type. It passes that handle
     * through a reflectively built helper object and returns the handle the object yields, wrapped
     * in a ConstantCallSite. Every failure becomes a BootstrapMethodError.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String data) {
        try {
            // The decoded result depends on both this key and this method's name, because
            // decryptString hashes its caller's method name.
            String[] parts = decryptString(data, 874671490).split(decryptString("", -817670657));
            int tag = Integer.valueOf(parts[0]);
            String className = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];

            Object proxy = null;
            try {
                ClassLoader loader = PlayerEntry.class.getClassLoader();
                Class<?> clazz = Class.forName(className);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
                MethodHandle mh;
                // Tags 182 and 185 share the virtual lookup, 184 uses the static lookup, and
                // anything else aborts.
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
                // Fits the handle to the exact type of the call site, boxing or casting only as
                // MethodHandle conversion rules allow.
                mh = mh.asType(type);

                Class<?> proxyClass = Class.forName(decryptString("", 1595005138));
                Class<?> methodHandleClass = Class.forName(decryptString("", 1254701506));
                proxy = proxyClass.getConstructor(methodHandleClass).newInstance(mh);
                proxyClass.getMethod(decryptString("", -578117616), methodHandleClass).invoke(proxy, mh);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }

            // The call site gets whatever handle the helper returns from a no-argument method,
            // which need not be the same object as mh.
            Method getMh = proxy.getClass().getMethod(decryptString("", 1404165638));
            MethodHandle mh = (MethodHandle) getMh.invoke(proxy);
            return new ConstantCallSite(mh);
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Uses the same scheme as the other decoders here, with a table that repeats every 21 bytes.
     * Byte i is XORed with table entry i % 21, the loop value j and the running key, so byte 42,
     * for example, takes entry 0.
     */
    private static String decryptString(String hex, int key) {
        byte[] data = DatatypeConverter.parseHexBinary(hex);

        // Because m comes from the caller's method name, the same arguments give different output
        // when the call comes from a method with another name.
        int m = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < data.length; i++) {
            byte b;
            switch (i % 21) {
                case 0:
                    b = 108;
                    break;
                case 1:
                    b = -98;
                    break;
                case 2:
                    b = -26;
                    break;
                case 3:
                    b = -95;
                    break;
                case 4:
                    b = 53;
                    break;
                case 5:
                    b = -72;
                    break;
                case 6:
                    b = -115;
                    break;
                case 7:
                    b = -28;
                    break;
                case 8:
                    b = -52;
                    break;
                case 9:
                    b = 74;
                    break;
                case 10:
                    b = -51;
                    break;
                case 11:
                    b = 27;
                    break;
                case 12:
                    b = 122;
                    break;
                case 13:
                    b = 11;
                    break;
                case 14:
                    b = -39;
                    break;
                case 15:
                    b = -4;
                    break;
                case 16:
                    b = 118;
                    break;
                case 17:
                    b = 59;
                    break;
                case 18:
                    b = 25;
                    break;
                case 19:
                    b = -8;
                    break;
                case 20:
                    b = -43;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int j = 21;
            // For keys whose remainder mod 3 is zero or negative, this loop does not run: j stays
            // 21 and key is unchanged for every byte.
            for (int k = 0; k < key % 3; k++) {
                key ^= m;
                j = j << (-k) | j >>> k;
                b ^= j - 1;
                ++j;
            }
            // The compound XOR assignment narrows the int mask to its low byte.
            data[i] ^= b ^ j ^ key;
        }

        return new String(data);
    }
}
