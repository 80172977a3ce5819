/*
 * Runnable that, when run, flags its player through PlayerFlagger; it keeps the CheckHandler and
 * Player given at construction. It also carries a linker method __, which decodes a packed member
 * reference with decryptString and returns a ConstantCallSite. decryptString XORs hex-decoded
 * bytes with a 29-entry mask table, a numeric key and the hash of its caller's method name.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;

class PlayerTask2 implements Runnable {
    /**
     * Both fields are set once in the constructor, and run reads only player.
     */
    final Player player;
    final CheckHandler handler;

    PlayerTask2(CheckHandler handler, Player player) {
        this.handler = handler;
        this.player = player;
    }

    @Override
    public void run() {
        PlayerFlagger.flag(player);
    }

    // The name of this method is part of the key used by decryptString, so it must not change.
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        // The decoded text must split into at least four parts: opcode, owner class name, member
        // name and descriptor. Missing parts or a non-numeric opcode end as a BootstrapMethodError
        // from the outer catch.
        try {
            String[] parts = decryptString(encoded, 41683454).split(decryptString("", -2137557736));
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String memberName = parts[2];
            String descriptor = parts[3];
            Object callSite = null;
            Object linkObj;
            try {
                ClassLoader classLoader = PlayerTask2.class.getClassLoader();
                Class owner = Class.forName(ownerName);
                MethodType descType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                // 184 is invokestatic, and 182 and 185 are invokevirtual and invokeinterface. The
                // instance forms resolve through findVirtual, which adds the receiver as the first
                // parameter.
                switch (opcode) {
                    case 184:
                        handle = lookup.findStatic(owner, memberName, descType);
                        break;
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, memberName, descType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Fits the found handle to the call site's type, casting or boxing as needed; a
                // mismatch throws here.
                MethodHandle adapted = handle.asType(type);
                // A helper class loaded by a decoded name is built with the adapted handle and
                // then receives the handle again through a one-argument method. A no-argument
                // method on that helper then supplies the final target.
                Class linkClass = Class.forName(decryptString("", 586913915));
                Class paramClass = Class.forName(decryptString("", 1484695507));
                linkObj = linkClass.getConstructor(paramClass).newInstance(adapted);
                linkClass.getMethod(decryptString("", 717064874), paramClass).invoke(linkObj, adapted);
            } catch (Throwable t) {
                // Any linking failure loses its cause here, and only a bare BootstrapMethodError
                // is thrown.
                throw new BootstrapMethodError();
            }
            Method method = linkObj.getClass().getMethod(decryptString("", -1426981970));
            return new ConstantCallSite((MethodHandle) method.invoke(linkObj));
        } catch (Throwable th) {
            throw new BootstrapMethodError();
        }
    }

    private static String decryptString(String encryptedString, int key) {
        // Two hex characters make one byte, and odd-length or non-hex input throws
        // IllegalArgumentException.
        byte[] encryptedChars = DatatypeConverter.parseHexBinary(encryptedString);
        // Frame 1 is the direct caller, so for calls from __ the hash mixed in is "__".hashCode(),
        // which is 95 * 31 + 95 = 3040.
        int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < encryptedChars.length; i++) {
            byte mask;
            // The mask bytes repeat every 29 positions. Because i is never negative, the default
            // branch is not taken.
            switch (i % 29) {
                case 0: {
                    mask = -116;
                    break;
                }
                case 1: {
                    mask = -48;
                    break;
                }
                case 2: {
                    mask = 48;
                    break;
                }
                case 3: {
                    mask = 24;
                    break;
                }
                case 4: {
                    mask = 117;
                    break;
                }
                case 5: {
                    mask = -102;
                    break;
                }
                case 6: {
                    mask = -49;
                    break;
                }
                case 7: {
                    mask = -46;
                    break;
                }
                case 8: {
                    mask = 114;
                    break;
                }
                case 9: {
                    mask = -68;
                    break;
                }
                case 10: {
                    mask = 110;
                    break;
                }
                case 11: {
                    mask = 91;
                    break;
                }
                case 12: {
                    mask = -111;
                    break;
                }
                case 13: {
                    mask = 9;
                    break;
                }
                case 14: {
                    mask = -123;
                    break;
                }
                case 15: {
                    mask = 85;
                    break;
                }
                case 16: {
                    mask = 26;
                    break;
                }
                case 17: {
                    mask = 3;
                    break;
                }
                case 18: {
                    mask = -124;
                    break;
                }
                case 19: {
                    mask = 8;
                    break;
                }
                case 20: {
                    mask = 10;
                    break;
                }
                case 21: {
                    mask = -52;
                    break;
                }
                case 22: {
                    mask = 100;
                    break;
                }
                case 23: {
                    mask = 97;
                    break;
                }
                case 24: {
                    mask = -28;
                    break;
                }
                case 25: {
                    mask = 37;
                    break;
                }
                case 26: {
                    mask = -93;
                    break;
                }
                case 27: {
                    mask = 65;
                    break;
                }
                case 28: {
                    mask = -40;
                    break;
                }
                default:
                    throw new BootstrapMethodError();
            }
            // k restarts at 29 for every byte, while key keeps earlier XORs and the bound key % 3
            // is re-read after each pass. For key 41683454 and hash 3040, key % 3 is 2, and the
            // first XOR gives 41681438, whose remainder is also 2. The second XOR restores
            // 41683454, so mask ends XORed with 28 ^ 14 = 18 and k ends at 16.
            int k = 29;
            for (int j = 0; j < key % 3; j++) {
                key ^= hashCode;
                // This rotates k right by j bits, since a shift by -j acts as a left shift by 32 -
                // j; with j = 1, 30 becomes 15.
                k = k >>> j | k << -j;
                mask ^= k - 1;
                k++;
            }
            // Only the low eight bits of the combined value reach the byte, so higher bits of key
            // matter only through the loop bound.
            encryptedChars[i] ^= (byte) (mask ^ (k ^ key));
        }
        // The platform default charset is used, so non-ASCII output may vary between JVMs.
        return new String(encryptedChars);
    }
}
