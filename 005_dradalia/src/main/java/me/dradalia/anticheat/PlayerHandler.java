/*
 * Defines a menu button that does nothing when clicked, plus a call-site bootstrap and a string
 * decoder. The bootstrap decodes its last argument into four delimited parts: an opcode number, an
 * owner class, a method name and a method descriptor. It looks up a virtual or static handle,
 * adapts it to the requested type, passes it through reflectively built objects and returns it in
 * a fixed ConstantCallSite. The decoder's output depends on a per-call seed and on the name of the
 * calling method.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;

public class PlayerHandler extends MenuButton {
    /**
     * The click handler is empty, so pressing this button changes nothing for the player.
     */
    @Override
    public void onClick(Player player) {

    }

    // Bootstrap for invokedynamic call sites: resolves the encoded target method into a constant call site
    private static Object bootstrap(MethodHandles.Lookup lookup, String getMethodName, java.lang.invoke.MethodType getMethodType, String getProperties) {
        try {
            // A decoded value with fewer than four delimited parts fails on indexing, and that
            // failure is reported as a BootstrapMethodError.
            String str = decryptString(getProperties, 1485976891);
            String[] strings = str.split(decryptString("", -737226349));
            int id = Integer.valueOf(strings[0]);
            String owner = strings[1];
            String name = strings[2];
            String descriptor = strings[3];
            Object callSite = null;
            try {
                ClassLoader cl = PlayerHandler.class.getClassLoader();
                Class cls = Class.forName(owner);
                MethodType type = MethodType.fromMethodDescriptorString(descriptor, cl);
                MethodHandle methodHandle;
                // Opcodes 182 and 185 both resolve through findVirtual, 184 through findStatic,
                // and any other number fails linking.
                switch (id) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        methodHandle = lookup.findVirtual(cls, name, type);
                        break;
                    case 184: // invokestatic
                        methodHandle = lookup.findStatic(cls, name, type);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType fails if the found handle cannot be converted to the call site's type,
                // and that failure also becomes a BootstrapMethodError.
                MethodHandle adapted = methodHandle.asType(getMethodType);
                Class<?> constantCallSite = Class.forName(decryptString("", 1461541789));
                Class<?> methodHandleClass = Class.forName(decryptString("", -1707292456));
                // The class and method names used in this reflective step are produced by
                // decryptString, so they change if the seeds or the caller's name change.
                callSite = constantCallSite.getConstructor(methodHandleClass).newInstance(adapted);
                constantCallSite.getMethod(decryptString("", 606228652), methodHandleClass).invoke(callSite, adapted);
            } catch (Throwable t) {
                // The original exception is dropped here, so linking failures give no cause to
                // trace.
                throw new BootstrapMethodError();
            }
            Method getTarget = callSite.getClass().getMethod(decryptString("", 886216441));
            // The returned call site is constant, so once linked, its target stays the same for
            // the life of the class.
            return new ConstantCallSite((MethodHandle) getTarget.invoke(callSite));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // XOR-decodes a hex string; the key also depends on the calling method's name
    private static String decryptString(String input, int seed) {
        byte[] bytes = DatatypeConverter.parseHexBinary(input);
        // Because the caller's method name feeds the key, moving a decryptString call into another
        // method changes its output.
        int hash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte key1;
            // The key table repeats every 28 bytes; the modulus keeps the index within 0..27, so
            // the default case is never reached.
            switch (i % 28) {
                case 0:
                    key1 = 15;
                    break;
                case 1:
                    key1 = 70;
                    break;
                case 2:
                    key1 = -70;
                    break;
                case 3:
                    key1 = -72;
                    break;
                case 4:
                    key1 = 75;
                    break;
                case 5:
                    key1 = 101;
                    break;
                case 6:
                    key1 = 39;
                    break;
                case 7:
                    key1 = 17;
                    break;
                case 8:
                    key1 = -24;
                    break;
                case 9:
                    key1 = 119;
                    break;
                case 10:
                    key1 = -37;
                    break;
                case 11:
                    key1 = -30;
                    break;
                case 12:
                    key1 = -116;
                    break;
                case 13:
                    key1 = -50;
                    break;
                case 14:
                    key1 = 83;
                    break;
                case 15:
                    key1 = 50;
                    break;
                case 16:
                    key1 = -3;
                    break;
                case 17:
                    key1 = 32;
                    break;
                case 18:
                    key1 = 2;
                    break;
                case 19:
                    key1 = -101;
                    break;
                case 20:
                    key1 = -62;
                    break;
                case 21:
                    key1 = -1;
                    break;
                case 22:
                    key1 = -19;
                    break;
                case 23:
                    key1 = -61;
                    break;
                case 24:
                    key1 = -74;
                    break;
                case 25:
                    key1 = 7;
                    break;
                case 26:
                    key1 = -60;
                    break;
                case 27:
                    key1 = 124;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int key2 = 28;
            // The loop runs only for positive seeds: seed 5 gives 2 rounds and seed 7 gives 1.
            // Every negative seed or multiple of 3 gives 0 rounds, leaving key2 at 28 and seed
            // unchanged.
            for (int j = 0; j < seed % 3; j++) {
                seed ^= hash;
                // This is a right rotation by j bits, since Java masks the negative shift
                // distance; in the first round j is 0, so key2 stays the same.
                key2 = (key2 >>> j) | (key2 << (-j));
                key1 ^= key2 - 1;
                key2++;
            }
            // The XOR is computed as an int and then cut to a byte, so the upper bits of key2 and
            // seed are ignored.
            bytes[i] ^= key1 ^ key2 ^ seed;
        }
        return new String(bytes);
    }
}
