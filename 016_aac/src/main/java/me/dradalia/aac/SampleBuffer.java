/*
 * Holds a fixed number of paired position and velocity rows that are filled one sample at a time
 * and read back at random or through an iterator. Each new sample becomes its two rows by invoking
 * two methods found by reflection. A packed long key picks a cache slot, decodeIndex turns that
 * slot's encoded text into a string, and resolveClass and resolveMethod parse the string into a
 * Class or Method, which then replaces the text in resolvedObjects. The static caches are filled
 * once when the class loads, so all instances share the resolved methods. Whether samples are
 * stored, and how fullness is judged, both depend on AesStringDecryptor.getKeyCache().
 */
package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.concurrent.ThreadLocalRandom;

public class SampleBuffer implements Iterable {
    /**
     * One row per sample slot. Each row has the width given to the constructor and starts as all
     * zeros.
     */
    private double[][] positions;
    private double[][] velocities;

    /**
     * Number of addSample calls that completed. It is also the index of the next row to write.
     */
    private int count = 0;
    private final int capacity;

    // Caches for decoded strings and the classes/methods resolved from them
    private static Object[] resolvedObjects;
    /**
     * Parallel to resolvedObjects. A slot stays null until decodeIndex first decodes that slot's
     * text.
     */
    private static String[] decodedStrings;

    static {
        initCaches();
    }

    /**
     * A negative size makes the array allocation throw. Each row's width is fixed here, so a later
     * sample whose array is longer than the row makes System.arraycopy throw.
     */
    public SampleBuffer(int capacity, int positionSize, int velocitySize) {
        positions = new double[capacity][positionSize];
        velocities = new double[capacity][velocitySize];

        this.capacity = capacity;
    }

    /**
     * When the key cache is null, the sample is stored in row count. In either case count is then
     * incremented.
     */
    public void addSample(ArrayPair p) {
        try {
            int[] keyCache = AesStringDecryptor.getKeyCache();

            if (keyCache == null) {
                // Refuse new samples once the buffer is full
                if (this.count >= this.capacity) {
                    throw new IllegalStateException();
                }

                // Add data to buffers
                try {
                    // The resolved method is called with p as its only argument. It runs twice per
                    // line, once for the source array and once for its length. The same holds for
                    // the velocity copy below.
                    System.arraycopy((double[]) resolveMethod(416625115083768L).invoke(null, toArgs(p)), 0, this.positions[this.count], 0, ((double[]) resolveMethod(416625115083768L).invoke(null, toArgs(p))).length);
                    System.arraycopy((double[]) resolveMethod(307885121389189L).invoke(null, toArgs(p)), 0, this.velocities[this.count], 0, ((double[]) resolveMethod(307885121389189L).invoke(null, toArgs(p))).length);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflective wrapper so that the caller sees the invoked method's
                    // own exception.
                    throw e.getTargetException();
                }
            }

            // Increment count
            this.count++;
        } catch (Throwable t) {
            // Passes the throwable on unchanged, including checked ones, without declaring it.
            throw sneakyThrow(t);
        }
    }

    public boolean isFull() {
        // With the key cache set, this returns true exactly for odd counts. Otherwise it returns
        // true once count reaches capacity.
        int[] keyCache = AesStringDecryptor.getKeyCache();
        if (keyCache != null) {
            return count % 2 != 0;
        }
        return count >= capacity;
    }

    public int getCapacity() {
        return this.capacity;
    }

    public ArrayPair randomSample() {
        // Draws from the whole capacity, not just the filled rows. Before the buffer is full, a
        // draw can therefore return rows that are still all zeros.
        int i = ThreadLocalRandom.current().nextInt(this.capacity);
        // The stored row arrays are handed to ArrayPair directly.
        return new ArrayPair(positions[i], velocities[i]);
    }

    @Override
    public Iterator iterator() {
        return new ReflectiveMatrixIterator(this);
    }

    /**
     * Returns the live field array itself, not a copy, so any writes through it change the buffer.
     */
    static double[][] getPositions(SampleBuffer buffer) {
        return buffer.positions;
    }

    static double[][] getVelocities(SampleBuffer buffer) {
        return buffer.velocities;
    }

    /**
     * Key layout: bits 46 and up give the cache slot, bits 42 to 47 pick a shift in 0 to 63 from
     * the switch, and the low 42 bits hold six 7-bit fields. A slot that was already decoded is
     * returned at once.
     */
    private static int decodeIndex(long l) {
        int cacheIndex = (int)(l >>> 46);

        // If the string has already been decoded, return the cache index
        if (decodedStrings[cacheIndex] != null) return cacheIndex;

        // Get the data necessary to decode the string
        Object encoded = resolvedObjects[cacheIndex];
        int decryptionKey;
        switch ((int)(l >>> 42) & 63) {
            case 0:
                decryptionKey = 39;
                break;
            case 1:
                decryptionKey = 55;
                break;
            case 2:
                decryptionKey = 27;
                break;
            case 3:
                decryptionKey = 4;
                break;
            case 4:
                decryptionKey = 33;
                break;
            case 5:
                decryptionKey = 50;
                break;
            case 6:
                decryptionKey = 46;
                break;
            case 7:
                decryptionKey = 15;
                break;
            case 8:
                decryptionKey = 62;
                break;
            case 9:
                decryptionKey = 12;
                break;
            case 10:
                decryptionKey = 10;
                break;
            case 11:
                decryptionKey = 60;
                break;
            case 12:
                decryptionKey = 58;
                break;
            case 13:
                decryptionKey = 57;
                break;
            case 14:
                decryptionKey = 45;
                break;
            case 15:
                decryptionKey = 11;
                break;
            case 16:
                decryptionKey = 32;
                break;
            case 17:
                decryptionKey = 36;
                break;
            case 18:
                decryptionKey = 38;
                break;
            case 19:
                decryptionKey = 25;
                break;
            case 20:
                decryptionKey = 5;
                break;
            case 21:
                decryptionKey = 22;
                break;
            case 22:
                decryptionKey = 59;
                break;
            case 23:
                decryptionKey = 8;
                break;
            case 24:
                decryptionKey = 14;
                break;
            case 25:
                decryptionKey = 3;
                break;
            case 26:
                decryptionKey = 52;
                break;
            case 27:
                decryptionKey = 56;
                break;
            case 28:
                decryptionKey = 13;
                break;
            case 29:
                decryptionKey = 43;
                break;
            case 30:
                decryptionKey = 0;
                break;
            case 31:
                decryptionKey = 16;
                break;
            case 32:
                decryptionKey = 54;
                break;
            case 33:
                decryptionKey = 17;
                break;
            case 34:
                decryptionKey = 47;
                break;
            case 35:
                decryptionKey = 6;
                break;
            case 36:
                decryptionKey = 41;
                break;
            case 37:
                decryptionKey = 42;
                break;
            case 38:
                decryptionKey = 48;
                break;
            case 39:
                decryptionKey = 29;
                break;
            case 40:
                decryptionKey = 23;
                break;
            case 41:
                decryptionKey = 53;
                break;
            case 42:
                decryptionKey = 7;
                break;
            case 43:
                decryptionKey = 31;
                break;
            case 44:
                decryptionKey = 37;
                break;
            case 45:
                decryptionKey = 49;
                break;
            case 46:
                decryptionKey = 21;
                break;
            case 47:
                decryptionKey = 35;
                break;
            case 48:
                decryptionKey = 34;
                break;
            case 49:
                decryptionKey = 1;
                break;
            case 50:
                decryptionKey = 18;
                break;
            case 51:
                decryptionKey = 2;
                break;
            case 52:
                decryptionKey = 30;
                break;
            case 53:
                decryptionKey = 44;
                break;
            case 54:
                decryptionKey = 51;
                break;
            case 55:
                decryptionKey = 28;
                break;
            case 56:
                decryptionKey = 61;
                break;
            case 57:
                decryptionKey = 9;
                break;
            case 58:
                decryptionKey = 40;
                break;
            case 59:
                decryptionKey = 19;
                break;
            case 60:
                decryptionKey = 26;
                break;
            case 61:
                decryptionKey = 20;
                break;
            case 62:
                decryptionKey = 24;
                break;
            default:
                decryptionKey = 63;
                break;
        }

        // Derive the XOR key from the lookup value and decode the string
        char[] encrypted;
        {
            int[] buffer = new int[6];
            for (int i = 0; i < 6; i++) {
                // Each 7-bit field is lowered by the shift, modulo 128. For example, a field of 10
                // with a shift of 39 gives 10 - 39 = -29, plus 128 = 99.
                int k = (int)(l >>> (7 * (5 - i))) & 127;
                k = k - decryptionKey;
                if (k < 0) k += 128;
                buffer[i] = k;
            }

            encrypted = ((String) encoded).toCharArray();
            for (int i = 0; i < encrypted.length; i++) {
                // The six derived values are used in turn, repeating every six characters. A zero
                // value ends the loop, which leaves the remaining characters as they are.
                int k = buffer[i % buffer.length];
                if (k == 0) break;
                encrypted[i] ^= k;
            }
        }
        // The decoded text is stored before any caller replaces the resolvedObjects entry. This
        // matters because later calls return early and never read the encoded text again.
        decodedStrings[cacheIndex] = new String(encrypted);
        return cacheIndex;
    }

    /**
     * Six slots, so the slot bits of every key must give 0 to 5. Each resolvedObjects slot starts
     * as a String and later becomes a Class or Method.
     */
    private static void initCaches() {
        decodedStrings = new String[6];
        Object[] _tmp = new Object[6];
        resolvedObjects = _tmp;
        _tmp[0] = StringDecoder.decode("");
        _tmp[1] = StringDecoder.decode("");
        _tmp[2] = StringDecoder.decode("");
        _tmp[3] = StringDecoder.decode("");
        _tmp[4] = StringDecoder.decode("");
        _tmp[5] = StringDecoder.decode("");
    }

    private static Class resolveClass(long l) {
        int index = decodeIndex(l);
        Object cached = resolvedObjects[index];
        Class cls;
        try {
            // On first use the slot still holds text, so the class is loaded by the decoded name
            // and cached. Later calls cast the cached Class.
            if (cached instanceof String) {
                cls = Class.forName(decodedStrings[index]);
                resolvedObjects[index] = cls;
                return cls;
            }
        } catch (Exception e) {
            // A failed lookup is rethrown as a RuntimeException whose message is the original
            // exception's text.
            throw new RuntimeException(e.toString());
        }
        cls = (Class) cached;
        return cls;
    }

    private static Object[] toArgs(Object obj) {
        return new Object[] { obj };
    }

    /**
     * Matches by identical name, return type and parameter Class objects, among the owner's own
     * declared methods only. It returns the first match in getDeclaredMethods order, or null.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        for (Method declared : owner.getDeclaredMethods()) {
            if (declared.getName().equals(name) && declared.getReturnType() == returnType) {
                boolean matches = true;
                Class<?>[] parameterTypes = declared.getParameterTypes();
                if (parameterTypes.length == paramCount) {
                    for (int i = 0; i < paramCount; i++) {
                        if (parameterTypes[i] != paramTypes[i]) {
                            matches = false;
                            break;
                        }
                    }
                    if (matches) {
                        return declared;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search: first the owner, then each of its interfaces in declared order,
     * recursing into their own interfaces.
     */
    private static Method toMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method found = findDeclaredMethod(owner, name, returnType, paramCount, paramTypes);
        if (found != null) {
            return found;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method inherited = toMethod(interfaces[i], name, returnType, paramCount, paramTypes);
                if (inherited != null) {
                    return inherited;
                }
            }
        }
        return null;
    }

    private static Method resolveMethod(long key) {
        int index = decodeIndex(key);
        Object cached = resolvedObjects[index];
        if (cached instanceof String) {
            String str = decodedStrings[index];
            // The decoded string is split on character code 8. Its fields are the base-36 owner
            // key, the method name, then one base-36 key per type, each ending with that
            // separator.
            int ownerEnd = str.indexOf(8);
            Class ownerClass = resolveClass(Long.parseLong(str.substring(0, ownerEnd), 36));
            int nameStart = ownerEnd + 1;
            int nameEnd = str.indexOf(8, nameStart);
            String methodName = str.substring(nameStart, nameEnd);

            // Count the type entries following the method name
            int typeCount = -1;
            int pos = nameEnd;
            // Counts the separators after the name. For "A\bm\bX\bY\b", pos finds the separators
            // after X and after Y, then -1, which gives typeCount 2.
            do {
                typeCount++;
                pos++;
            } while ((pos = str.indexOf(8, pos)) > -1);

            // The last type entry is the return type, the ones before it are parameter types
            Class[] paramTypes = new Class[typeCount - 1];
            Class returnType = null;
            int start = nameEnd + 1;
            for (int i = 0; i < typeCount; i++) {
                int end = str.indexOf(8, start);
                returnType = resolveClass(Long.parseLong(str.substring(start, end), 36));
                if (i < paramTypes.length) {
                    paramTypes[i] = returnType;
                }
                start = end + 1;
            }

            Class searchClass = ownerClass;
            // Walks up the superclass chain. It stops at the class whose name matches
            // TextDecoder.decode, or when the class resolved from the fixed key equals the class
            // just searched.
            while (true) {
                Method found = findDeclaredMethod(searchClass, methodName, returnType, paramTypes.length, paramTypes);
                if (found != null) {
                    // The Method replaces the text in the shared slot, so later calls for this key
                    // skip parsing.
                    resolvedObjects[index] = found;
                    return found;
                }
                if (searchClass.getName().equals(TextDecoder.decode(""))) {
                    break;
                }
                Class searched = searchClass;
                if ((searchClass = searchClass.getSuperclass()) == null) {
                    searchClass = resolveClass(265942324374278L);
                    if (searchClass == searched) {
                        break;
                    }
                }
            }

            Class interfaceOwner = ownerClass;
            // If nothing was found on the class chain, each class's interfaces are searched
            // through toMethod, climbing the same chain.
            while (true) {
                Class[] interfaces = interfaceOwner.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method found = toMethod(interfaces[i], methodName, returnType, paramTypes.length, paramTypes);
                        if (found != null) {
                            resolvedObjects[index] = found;
                            return found;
                        }
                    }
                }
                if (interfaceOwner.getName().equals(TextDecoder.decode(""))) {
                    break;
                }
                if ((interfaceOwner = interfaceOwner.getSuperclass()) == null) {
                    interfaceOwner = resolveClass(265942324374278L);
                }
            }

            // Reaching this point means no match was found. The exception message lists the owner,
            // return type, name and parameter types.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(TextDecoder.decode("")).append(ownerClass.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
            for (int i = 0; i < paramTypes.length; i++) {
                stringBuffer.append(paramTypes[i].getName());
                if (i + 1 < paramTypes.length) {
                    stringBuffer.append(TextDecoder.decode(""));
                }
            }
            stringBuffer.append(')');
            throw new RuntimeException(stringBuffer.toString());
        }
        return (Method) cached;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
