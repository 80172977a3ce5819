/*
 * Resets to 0 the per-player counters kept by CheckState for players online when the task runs.
 * When CheckState.resetsAllPlayers() is false, only the first player in the server's iteration
 * order is reset. The bootstrap and decodeString pair mirrors PacketEntityTracker's, with its own
 * key table repeating every 20 bytes and its own constants.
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

class PlayerResetTask implements Runnable {
    /**
     * This is the CheckState whose counter map run writes to.
     */
    final CheckState owner;

    PlayerResetTask(final CheckState owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The flag is read once per run, so a change made during the loop takes effect on the next
        // run.
        boolean resetAll = CheckState.resetsAllPlayers();
        for (final Player player : Bukkit.getServer().getOnlinePlayers()) {
            CheckState.getCounters(owner).put(player.getUniqueId(), 0);
            // With the flag false, the loop stops after its first put. With no players online,
            // nothing is written.
            if (!resetAll) {
                break;
            }
        }
    }

    /**
     * Follows the same parse, lookup and ConstantCallSite steps as PacketEntityTracker.bootstrap,
     * resolved against this class's loader.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType mt, final String methodHandleString) {
        try {
            final String[] split = decodeString(methodHandleString, 987708014).split(decodeString("", 1644957609));
            final int int1 = Integer.valueOf(split[0]);
            final String cl = split[1];
            final String s2 = split[2];
            final String s3 = split[3];
            Method method = null;
            Object instance = null;
            try {
                final ClassLoader classLoader = PlayerResetTask.class.getClassLoader();
                final Class<?> forName = Class.forName(cl);
                final MethodType fromMethodDescriptorString = MethodType.fromMethodDescriptorString(s3, classLoader);
                MethodHandle methodHandle = null;
                // 182 and 185 use a virtual lookup and 184 a static one, while any other opcode
                // fails linking.
                switch (int1) {
                    case 182:
                    case 185: {
                        methodHandle = lookup.findVirtual(forName, s2, fromMethodDescriptorString);
                        break;
                    }
                    case 184: {
                        methodHandle = lookup.findStatic(forName, s2, fromMethodDescriptorString);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                final MethodHandle asType = methodHandle.asType(mt);
                // These classes are loaded by their decoded names. The first needs a public
                // constructor that takes one argument of the second type.
                final Class<?> forName2 = Class.forName(decodeString("", -716641857));
                final Class<?> forName3 = Class.forName(decodeString("", -2084029716));
                instance = forName2.getConstructor(forName3).newInstance(asType);
                forName2.getMethod(decodeString("", 2081677534), forName3).invoke(instance, asType);
            }
            catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            method = instance.getClass().getMethod(decodeString("", -1756060889));
            return new ConstantCallSite((MethodHandle)method.invoke(instance));
        }
        catch (Throwable t2) {
            throw new BootstrapMethodError();
        }
    }

    // XOR-decodes a hex string; the key also depends on the calling method's name
    private static String decodeString(final String s, int i) {
        final byte[] parseHexBinary = DatatypeConverter.parseHexBinary(s);
        // Because the key depends on the caller's name, moving a call into another method changes
        // its output.
        final int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int j = 0; j < parseHexBinary.length; ++j) {
            byte b = 0;
            switch (j % 20) {
                case 0: {
                    b = -117;
                    break;
                }
                case 1: {
                    b = 3;
                    break;
                }
                case 2: {
                    b = -85;
                    break;
                }
                case 3: {
                    b = -19;
                    break;
                }
                case 4: {
                    b = -36;
                    break;
                }
                case 5: {
                    b = 79;
                    break;
                }
                case 6: {
                    b = 113;
                    break;
                }
                case 7: {
                    b = -92;
                    break;
                }
                case 8: {
                    b = 112;
                    break;
                }
                case 9: {
                    b = 20;
                    break;
                }
                case 10: {
                    b = -68;
                    break;
                }
                case 11: {
                    b = -40;
                    break;
                }
                case 12: {
                    b = 18;
                    break;
                }
                case 13: {
                    b = 75;
                    break;
                }
                case 14: {
                    b = 79;
                    break;
                }
                case 15: {
                    b = 81;
                    break;
                }
                case 16: {
                    b = 124;
                    break;
                }
                case 17: {
                    b = 76;
                    break;
                }
                case 18: {
                    b = 81;
                    break;
                }
                case 19: {
                    b = -81;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            byte b2 = (byte)b;
            int n2 = 20;
            // Runs i % 3 rounds, and none when i is negative and the remainder is below 1.
            for (int k = 0; k < i % 3; ++k) {
                i ^= hashCode;
                // Rotates right by k bits, so the round with k = 0 leaves n2 unchanged.
                n2 = (n2 >>> k | n2 << -k);
                b2 = (byte)(b2 ^ n2 - 1);
                ++n2;
            }
            // The table byte is combined with the low byte of n2 ^ i.
            parseHexBinary[j] ^= (byte)(b2 ^ (byte)(n2 ^ i));
        }
        return new String(parseHexBinary);
    }
}
