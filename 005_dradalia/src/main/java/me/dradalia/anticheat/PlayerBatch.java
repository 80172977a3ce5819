/*
 * Stores a Bukkit player with an int count and a raw list, exposed only through getters, and also
 * holds a private bootstrap for dynamic call sites along with the string decoder it uses. The
 * bootstrap decodes a descriptor and resolves a method handle from it. It then passes that handle
 * through a helper created by reflection and returns a constant call site around the handle the
 * helper gives back. The decoder mixes in the hash of its caller's method name, so the same input
 * decodes differently when called from any other method.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;

/**
 * Holds a player together with a count and a list of entries.
 */
public class PlayerBatch {
    private final Player player;
    private final int count;

    /**
     * Raw List, so element types are not checked; the constructor stores the caller's reference as
     * given and getEntries returns that same reference.
     */
    private final List entries;

    public PlayerBatch(Player player, int count, List entries) {
        this.player = player;
        this.count = count;
        this.entries = entries;
    }

    public Player getPlayer() {
        return player;
    }

    public int getCount() {
        return count;
    }

    public List getEntries() {
        return entries;
    }

    // Resolves a call site target from an encoded descriptor
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String descriptor) {
        try {
            // The descriptor decodes to fields joined by a separator that is also decoded; four
            // parts are read below, so a shorter result throws and ends as BootstrapMethodError.
            String[] parts = decrypt(descriptor, -401571392).split(decrypt("", 535341707));
            int invokeKind = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String methodDescriptor = parts[3];
            Object unused = null;
            Object instance;
            try {
                ClassLoader classLoader = PlayerBatch.class.getClassLoader();
                Class owner = Class.forName(ownerName);
                MethodType methodType = MethodType.fromMethodDescriptorString(methodDescriptor, classLoader);
                MethodHandle target;
                // 182 and 185 are the JVM opcode values for invokevirtual and invokeinterface,
                // both resolved as virtual lookups; 184 is invokestatic; any other kind fails
                // linking.
                switch (invokeKind) {
                    case 182:
                    case 185:
                        target = lookup.findVirtual(owner, methodName, methodType);
                        break;
                    case 184:
                        target = lookup.findStatic(owner, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapts the found handle to the call site's own type; a type that cannot be
                // converted throws here.
                MethodHandle adapted = target.asType(type);
                Class instanceClass = Class.forName(decrypt("",
                        806570505));
                Class parameterClass = Class.forName(decrypt("", -1371949052));
                // The helper class and its one-parameter constructor are named by decoded strings;
                // the adapted handle goes to the constructor and again to a one-argument method of
                // that class.
                instance = instanceClass.getConstructor(parameterClass).newInstance(adapted);
                instanceClass.getMethod(decrypt("", -532481214), parameterClass).invoke(instance, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            // A no-argument method of the helper supplies the MethodHandle that becomes the call
            // site's fixed target, never rebound afterwards.
            Method method = instance.getClass().getMethod(decrypt("", -814701614));
            return new ConstantCallSite((MethodHandle) method.invoke(instance));
        } catch (Throwable e) {
            // Every failure, including a malformed descriptor, surfaces as a BootstrapMethodError
            // with no cause attached.
            throw new BootstrapMethodError();
        }
    }

    // XOR decoding keyed by the calling method's name
    private static String decrypt(String data, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(data);
        // Frame 1 of a fresh stack trace is the direct caller, whose method name's hash feeds the
        // key schedule.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int index = 0; index < bytes.length; index++) {
            byte mask;
            // The base mask comes from a 23-entry table indexed by position, repeating every 23
            // bytes.
            switch (index % 23) {
                case 0:
                    mask = -94;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = -57;
                    break;
                case 3:
                    mask = 5;
                    break;
                case 4:
                    mask = 126;
                    break;
                case 5:
                    mask = 113;
                    break;
                case 6:
                    mask = 49;
                    break;
                case 7:
                    mask = -30;
                    break;
                case 8:
                    mask = 106;
                    break;
                case 9:
                    mask = -74;
                    break;
                case 10:
                    mask = -109;
                    break;
                case 11:
                    mask = 80;
                    break;
                case 12:
                    mask = -119;
                    break;
                case 13:
                    mask = -91;
                    break;
                case 14:
                    mask = -117;
                    break;
                case 15:
                    mask = -36;
                    break;
                case 16:
                    mask = 56;
                    break;
                case 17:
                    mask = -81;
                    break;
                case 18:
                    mask = 36;
                    break;
                case 19:
                    mask = -66;
                    break;
                case 20:
                    mask = -60;
                    break;
                case 21:
                    mask = 95;
                    break;
                case 22:
                    mask = 112;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int shift = 23;
            // Java's % keeps the sign, so a negative key or a multiple of 3 runs no rounds; key is
            // changed in place, so later bytes depend on earlier rounds.
            for (int round = 0; round < key % 3; round++) {
                key ^= callerHash;
                // shift restarts at 23 for each byte: round 0 rotates by zero, masks with 22 and
                // yields 24; round 1 turns 24 into 12, masks with 11 and yields 13.
                shift = shift >>> round | shift << -round;
                mask ^= shift - 1;
                shift++;
            }
            // The byte is XORed with mask ^ shift ^ key, keeping only the low 8 bits.
            bytes[index] ^= (byte) (mask ^ (shift ^ key));
        }
        // Converted with the platform default charset.
        return new String(bytes);
    }
}
