/*
 * Walks the owning cache's sortedValues one entry at a time and remembers the entry last returned,
 * so removing it also drops its key from that cache through superRemove. Beside the iteration sit
 * a private invokedynamic bootstrap and the hex string decoder it depends on. The bootstrap turns
 * an encoded call description into a ConstantCallSite.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.Iterator;

import javax.xml.bind.DatatypeConverter;

abstract class CheckIterator {

    /**
     * Created once in the constructor and never replaced, so hasNext, next2 and remove all share
     * this one iterator and an instance makes a single pass.
     */
    private final Iterator<ScheduledEntry> iterator;
    /**
     * Entry most recently returned by next2. remove reads its key, so it stays null until next2
     * has run at least once.
     */
    protected ScheduledEntry current;
    final ObfuscatedCallSiteCache owner;


    CheckIterator(ObfuscatedCallSiteCache cache) {
        this.owner = cache;
        this.iterator = owner.sortedValues.iterator();
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    /**
     * If no entries remain, the underlying next throws before the assignment, so current keeps its
     * previous value.
     */
    public ScheduledEntry next2() {
        this.current = iterator.next();
        return this.current;
    }

    /**
     * Requires a prior next2, because with current still null the key lookup throws before
     * anything is removed. The owner's superRemove runs first and the iterator removal second, so
     * if the second step throws, the key is already gone from the owner.
     */
    public void remove() {
        ObfuscatedCallSiteCache.superRemove(this.owner, this.current.key);
        iterator.remove();
    }

    // Resolves an invokedynamic call site from an encoded "opcode:owner:name:descriptor" description.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String info) {
        try {
            // The info string is decoded with this call's key and split on a separator that is
            // decoded the same way. The first four pieces become opcode, owner class, method name
            // and descriptor. A result with fewer pieces fails at the indexing below and surfaces
            // as BootstrapMethodError.
            String[] infoParts = decryptString(info, 1635794566).split(decryptString("", -834858865));
            int op = Integer.valueOf(infoParts[0]);
            String owner = infoParts[1];
            String mtdName = infoParts[2];
            String mtdDesc = infoParts[3];
            Object mh;
            try {
                ClassLoader cl = CheckIterator.class.getClassLoader();
                // The one-argument Class.forName resolves the owner through this class's defining
                // loader, which is also the loader used to parse the descriptor.
                Class<?> ownerClazz = Class.forName(owner);
                MethodType handleType = MethodType.fromMethodDescriptorString(mtdDesc, cl);
                MethodHandle handle;
                // The cases follow JVM opcode numbers. invokevirtual (182) and invokeinterface
                // (185) share findVirtual, which accepts interface methods, and invokestatic (184)
                // uses findStatic. Any other opcode, for example invokespecial (183), is rejected.
                switch (op) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        handle = lookup.findVirtual(ownerClazz, mtdName, handleType);
                        break;
                    case 184: // invokestatic
                        handle = lookup.findStatic(ownerClazz, mtdName, handleType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the resolved handle to the exact type the call site declares and
                // throws if the two cannot be converted. The adapted handle is then given to a
                // constructor and a one-argument method of a class loaded by its decoded name.
                MethodHandle switchPoint = handle.asType(type);
                Class<?> swClazz = Class.forName(decryptString("", -1484504086));
                Class<?> mhClazz = Class.forName(decryptString("", -1567336023));
                Object sw = swClazz.getConstructor(mhClazz).newInstance(switchPoint);
                Method setup = swClazz.getMethod(decryptString("", -464747456), mhClazz);
                setup.invoke(sw, switchPoint);
                mh = sw;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            // A public no-argument method on the object built above must yield a MethodHandle. Its
            // result is fixed in a ConstantCallSite, so the link is made once and never
            // retargeted.
            Method fd = mh.getClass().getMethod(decryptString("", 1174777422));
            return new ConstantCallSite((MethodHandle) fd.invoke(mh));
        }
        catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string XORed with a rolling key derived from the key argument and the caller's method name.
    private static String decryptString(String str, int key) {
        // parseHexBinary throws IllegalArgumentException on odd-length or non-hex input.
        byte[] data = DatatypeConverter.parseHexBinary(str);
        // Frame 1 of a fresh stack trace is the method that called decryptString, so the same hex
        // and key decode differently from another calling method. Moving a call into a different
        // method changes its result.
        String methName = new Throwable().getStackTrace()[1].getMethodName();
        int seed = methName.hashCode();
        for (int i = 0; i < data.length; i++) {
            // Each byte takes its base key from a 22-entry table indexed by its position modulo
            // 22, so the table repeats every 22 bytes.
            int kMod = i % 22;
            byte newKey;
            switch (kMod) {
                case 0:
                    newKey = 112;
                    break;
                case 1:
                    newKey = -89;
                    break;
                case 2:
                    newKey = 6;
                    break;
                case 3:
                    newKey = 25;
                    break;
                case 4:
                    newKey = -9;
                    break;
                case 5:
                    newKey = 119;
                    break;
                case 6:
                    newKey = -61;
                    break;
                case 7:
                    newKey = -47;
                    break;
                case 8:
                    newKey = 52;
                    break;
                case 9:
                    newKey = -7;
                    break;
                case 10:
                    newKey = -27;
                    break;
                case 11:
                    newKey = 66;
                    break;
                case 12:
                    newKey = -104;
                    break;
                case 13:
                    newKey = 72;
                    break;
                case 14:
                    newKey = 66;
                    break;
                case 15:
                    newKey = 48;
                    break;
                case 16:
                    newKey = 97;
                    break;
                case 17:
                    newKey = -127;
                    break;
                case 18:
                    newKey = 85;
                    break;
                case 19:
                    newKey = -21;
                    break;
                case 20:
                    newKey = 100;
                    break;
                case 21:
                    newKey = 23;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // The extra rounds run key % 3 times. Java's remainder keeps the sign, so a negative
            // key such as -834858865 gives -1 and no round runs. Each round XORs key with seed,
            // and key is not reset between bytes, so the changed key alters both the next byte's
            // round count and its mask.
            int s = 22;
            for (int r = 0; r < (key % 3); r++) {
                key ^= seed;
                // With r = 0 both shifts are by zero, so the first round XORs newKey with 21 and
                // leaves s at 23. A second round would rotate s right by one bit.
                s = (s >>> r) | (s << -r);
                newKey ^= s - 1;
                s++;
            }
            // The compound XOR narrows back to a byte, so only the low eight bits of s and key
            // affect each output byte.
            data[i] ^= newKey ^ s ^ key;
        }
        // new String(byte[]) uses the platform default charset, so bytes outside ASCII can decode
        // differently between machines.
        return new String(data);
    }


}
