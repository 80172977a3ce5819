/*
 * Defines a check whose click handling runs the inherited handler and then closes the player's
 * inventory, plus a private linker that resolves encoded method references at run time. bootstrap
 * decrypts its spec with decryptString and splits it into an invocation tag, owner class, method
 * name and descriptor. It then finds the matching static or virtual handle, passes it through a
 * reflectively loaded helper object, and returns the handle that helper yields inside a
 * ConstantCallSite. decryptString turns hex text into bytes and XORs them against a repeating
 * 27-byte table mixed with the key and the caller's method-name hash.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;

public class BootstrapCheck extends AbstractCheck {
    public BootstrapCheck() {
        super(null);
    }

    @Override
    public void onClick(Player player) {
        // The inherited click handling runs first, so it happens before the inventory is closed.
        super.onClick(player);
        player.closeInventory();
    }

    /**
     * Any failure, including a malformed spec, an unknown tag or a failed lookup, surfaces as a
     * BootstrapMethodError with no cause attached.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String spec) {
        try {
            String[] parts = decryptString(spec, -199520432).split(decryptString("", -245317783));
            // parts must hold at least four fields. Fewer throws ArrayIndexOutOfBoundsException,
            // and a non-numeric tag throws NumberFormatException; the outer catch turns both into
            // BootstrapMethodError.
            int tag = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String methodName = parts[2];
            String methodType = parts[3];
            Class<?> clazz = null;
            Class<?> adapterClass;
            Class<?> handleClass;
            Object adapter;
            MethodHandle target;
            try {
                ClassLoader classLoader = BootstrapCheck.class.getClassLoader();
                // Class.forName without a loader argument uses the loader that defined this class;
                // the classLoader variable only resolves the types named in the descriptor.
                clazz = Class.forName(owner);
                MethodType descriptor = MethodType.fromMethodDescriptorString(methodType, classLoader);
                // The tags follow JVM invoke opcodes: 184 maps to findStatic, while 182 and 185
                // both map to findVirtual, which also resolves interface methods; any other tag
                // aborts linking.
                switch (tag) {
                    case 184: // INVOKESTATIC
                        target = lookup.findStatic(clazz, methodName, descriptor);
                        break;
                    case 182: // INVOKEVIRTUAL
                    case 185: // INVOKEINTERFACE
                        target = lookup.findVirtual(clazz, methodName, descriptor);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the found handle to the call site's declared type, for example a
                // receiver typed as the owner class becomes Object; a type that cannot be
                // converted throws WrongMethodTypeException, which the catch below turns into
                // BootstrapMethodError.
                MethodHandle adapted = target.asType(type);
                adapterClass = Class.forName(decryptString("", 780009244));
                handleClass = Class.forName(decryptString("", -1521407328));
                adapter = adapterClass.getConstructor(handleClass).newInstance(adapted);
                adapterClass.getMethod(decryptString("", -1356203568), handleClass).invoke(adapter, adapted);
            } catch (Throwable thrown) {
                throw new BootstrapMethodError();
            }
            // This runs outside the inner try, so only the outer catch handles its failures, and
            // the no-argument method's result must be a MethodHandle or the cast fails.
            Method method = adapter.getClass().getMethod(decryptString("", -1751888233));
            return new ConstantCallSite((MethodHandle) method.invoke(adapter));
        } catch (Throwable thrown) {
            throw new BootstrapMethodError();
        }
    }

    // The key stream also depends on the name of the calling method.
    private static String decryptString(String encoded, int key) {
        // Odd-length or non-hex input makes parseHexBinary throw IllegalArgumentException, while
        // empty input gives an empty buffer and an empty result.
        final byte[] buffer = DatatypeConverter.parseHexBinary(encoded);
        final Throwable t = new Throwable();
        // Frame 1 is whichever method called decryptString, and every call shown here sits in
        // bootstrap. Moving these calls into a helper would change the hash and every result.
        final int caller = t.getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < buffer.length; i++) {
            byte b = 0;
            // The table byte repeats every 27 positions, so position 27 reuses the value of
            // position 0.
            switch (i % 27) {
                case 0:
                    b = -7;
                    break;
                case 1:
                    b = -4;
                    break;
                case 2:
                    b = 31;
                    break;
                case 3:
                    b = 18;
                    break;
                case 4:
                    b = -22;
                    break;
                case 5:
                    b = -126;
                    break;
                case 6:
                    b = -121;
                    break;
                case 7:
                    b = 73;
                    break;
                case 8:
                    b = 35;
                    break;
                case 9:
                    b = -8;
                    break;
                case 10:
                    b = -51;
                    break;
                case 11:
                    b = 6;
                    break;
                case 12:
                    b = -104;
                    break;
                case 13:
                    b = 89;
                    break;
                case 14:
                    b = -53;
                    break;
                case 15:
                    b = 42;
                    break;
                case 16:
                    b = -109;
                    break;
                case 17:
                    b = 67;
                    break;
                case 18:
                    b = 11;
                    break;
                case 19:
                    b = -108;
                    break;
                case 20:
                    b = -37;
                    break;
                case 21:
                    b = -58;
                    break;
                case 22:
                    b = 4;
                    break;
                case 23:
                    b = 3;
                    break;
                case 24:
                    b = -73;
                    break;
                case 25:
                    b = -70;
                    break;
                case 26:
                    b = -33;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int e = 27;
            // Java's % keeps the sign of key, so a negative key gives a bound of 0 or less and the
            // loop is skipped: -199520432 % 3 is -2. With 780009244 % 3 = 1, one pass runs with j
            // = 0: key is XORed with the caller hash, e stays 27 because rotating by 0 changes
            // nothing, b is XORed with 26 and e becomes 28. A second pass runs only if the new key
            // % 3 is 2.
            for (int j = 0; j < key % 3; j++) {
                key ^= caller;
                e = (e >>> j) | (e << -j);
                b ^= (byte) (e - 1);
                e++;
            }
            // key is a parameter changed inside the inner loop, so the change carries to every
            // later byte; each byte is XORed with the low 8 bits of table byte, e and key
            // combined.
            buffer[i] ^= ((byte) (b ^ (e ^ key)));
        }
        // new String(byte[]) decodes with the platform default charset.
        return new String(buffer);
    }
}
