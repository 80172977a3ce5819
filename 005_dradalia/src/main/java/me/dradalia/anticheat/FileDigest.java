/*
 * Reads a file in 1024-byte chunks into a MessageDigest and turns digest bytes into a lowercase
 * hex string. The algorithm name and the reflective Method each public method calls are resolved
 * at runtime instead of being named directly. hashFile and hashHex each fetch an argument array
 * and a Method through helper methods, then invoke that Method statically. Each helper's body is a
 * call site built by bootstrap and cached in its own Linkage.cells slot. The entries and
 * decodedStrings arrays form a shared table: decodeString fills decodedStrings, and resolveClass
 * and resolveMethod overwrite String entries in place with the Class or Method they name.
 */
package me.dradalia.anticheat;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * Every member is static, and the class keeps state only in its static fields and in the Linkage
 * cell array.
 */
public class FileDigest {

    /**
     * Assigned once in the static initializer after the XOR pass; hashFile passes it through
     * keyArgs to build the argument array for the reflective call that yields the algorithm name.
     */
    private static final String key;
    /**
     * Per-index table slots that start as a String and are later overwritten with the Class
     * (resolveClass) or Method (resolveMethod) they name, so a repeat lookup skips parsing.
     */
    private static Object[] entries;
    /**
     * Cache filled by decodeString at the same index as entries; a non-null slot means that index
     * has already been decoded and is reused.
     */
    private static String[] decodedStrings;

    static {
        // Runs before the key loop, so whatever this call site performs happens before key is
        // assigned; a linkage failure here escapes class initialization.
        staticInitSite();
        char[] chars = "".toCharArray();
        int length = chars.length;
        int i = 0;
        // XOR-decode the key with a 7-entry rotating mask
        do {
            int mask;
            // The mask cycles with period 7 over the character position, so positions 0 and 7
            // share the same mask.
            switch (i % 7) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 198;
                    break;
                case 2:
                    mask = 45;
                    break;
                case 3:
                    mask = 131;
                    break;
                case 4:
                    mask = 8;
                    break;
                case 5:
                    mask = 213;
                    break;
                default:
                    mask = 103;
                    break;
            }
            // Each char is flipped with 186 XOR the position's mask; because XOR is its own
            // inverse, running the same pass twice restores the input.
            chars[i] = (char) (chars[i] ^ (186 ^ mask));
            i++;
        } while (i < length);
        // intern() returns the pooled instance, so key is reference-identical to any equal string
        // literal.
        key = new String(chars).intern();
    }

    /**
     * Opens path and invokes the Method from algorithmMethod with key as the sole argument to get
     * the algorithm name. It then feeds the file through MessageDigest.update until read reports
     * end of stream and returns digest(). Any exception, checked or not, reaches the caller
     * unchanged through rethrow.
     */
    public static byte[] hashFile(String path) {

        InputStream os = null;
        try {
            os = new FileInputStream(path);
            // Read once before the loop and tested only at end of stream, where a non-zero value
            // makes the method return the digest.
            int flag = Flags.primary();

            // Reused for every read; update takes only the first numRead bytes, so stale bytes
            // left from an earlier, longer read are never hashed.
            byte[] buffer = new byte[1024];
            Object[] args = keyArgs(key);
            // The long argument goes straight to the linked call site; what it selects is decided
            // by that site's target, not here.
            Method method = algorithmMethod(367660420452376L);
            String algorithm;
            try {
                // Static invocation with a null receiver; the cast requires the resolved method to
                // return a String.
                algorithm = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                // Unwraps reflection's wrapper so the caller sees the exception the target itself
                // threw, which the outer catch then passes on as is.
                throw e.getTargetException();
            }
            // Throws NoSuchAlgorithmException if no installed provider knows the name; that also
            // leaves through rethrow.
            MessageDigest md = MessageDigest.getInstance(algorithm);
            int numRead;

            while (true) {
                // read returns the number of bytes placed in buffer, or -1 at end of stream.
                numRead = os.read(buffer);
                // A 2500-byte file read in full chunks is hashed as 1024, 1024 and 452 bytes
                // before -1 arrives.
                if (numRead > 0) {
                    md.update(buffer, 0, numRead);
                } else if (numRead == -1) {
                    // The stream is closed on the end-of-stream path, before flag decides whether
                    // the digest is returned.
                    os.close();
                    if (flag != 0) {
                        return md.digest();
                    }
                    md.update(buffer, 0, numRead);
                }
            }

        } catch (Throwable t) {
            // rethrow declares a RuntimeException return only so the compiler accepts throw here;
            // it never returns and throws t itself.
            throw rethrow(t);
        }
    }

    /**
     * Gets bytes by reflectively calling the Method from hashMethod with thirdPartyKey as the only
     * argument. It renders them as two lowercase hex digits per byte, so a 20-byte result becomes
     * 40 characters. Flags.secondary() is read once first; when it is non-zero the loop returns
     * after the first byte's two digits.
     */
    public static String hashHex(String thirdPartyKey) {

        try {
            Object[] args = stringArgs(thirdPartyKey);
            Method method = hashMethod(430685749518734L);
            byte[] b;
            try {
                b = (byte[]) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            int flag = Flags.secondary();
            // Starts empty, so an empty byte array yields an empty string.
            String result = "";
            for (int i = 0; i < b.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
                // keeping a leading zero: byte 0x0A gives 0x10A, then "10a", then "0a"; byte -1
                // masks to 255, gives 0x1FF, then "1ff", then "ff".
                String next = result
                        + Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
                if (flag != 0) {
                    return next;
                }
                result = next;
            }
            return result;

        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Decodes the table slot whose index is the top 18 bits of v, caches the result in
     * decodedStrings and returns that index. Bits 42 to 47 select an offset p from the table
     * below. The low 42 bits hold six 7-bit key values.
     */
    private static int decodeString(long v) {
        int i = (int) (v >>> 46);
        // A slot decoded earlier returns at once, without recomputing.
        if (decodedStrings[i] != null) {
            return i;
        }
        Object r = entries[i];
        int p;
        // The selector is six bits wide, so values 0 to 63 are possible; cases cover 0 to 62 and
        // the default handles 63 alone, each giving a p between 0 and 63.
        switch ((int) ((v >>> 42) & 63)) {
            case 0:
                p = 3;
                break;
            case 1:
                p = 55;
                break;
            case 2:
                p = 14;
                break;
            case 3:
                p = 49;
                break;
            case 4:
                p = 48;
                break;
            case 5:
                p = 33;
                break;
            case 6:
                p = 59;
                break;
            case 7:
                p = 34;
                break;
            case 8:
                p = 4;
                break;
            case 9:
                p = 60;
                break;
            case 10:
                p = 47;
                break;
            case 11:
                p = 50;
                break;
            case 12:
                p = 17;
                break;
            case 13:
                p = 12;
                break;
            case 14:
                p = 11;
                break;
            case 15:
                p = 20;
                break;
            case 16:
                p = 53;
                break;
            case 17:
                p = 54;
                break;
            case 18:
                p = 46;
                break;
            case 19:
                p = 25;
                break;
            case 20:
                p = 32;
                break;
            case 21:
                p = 28;
                break;
            case 22:
                p = 9;
                break;
            case 23:
                p = 6;
                break;
            case 24:
                p = 31;
                break;
            case 25:
                p = 35;
                break;
            case 26:
                p = 24;
                break;
            case 27:
                p = 7;
                break;
            case 28:
                p = 41;
                break;
            case 29:
                p = 5;
                break;
            case 30:
                p = 21;
                break;
            case 31:
                p = 1;
                break;
            case 32:
                p = 38;
                break;
            case 33:
                p = 40;
                break;
            case 34:
                p = 43;
                break;
            case 35:
                p = 30;
                break;
            case 36:
                p = 57;
                break;
            case 37:
                p = 44;
                break;
            case 38:
                p = 2;
                break;
            case 39:
                p = 10;
                break;
            case 40:
                p = 8;
                break;
            case 41:
                p = 42;
                break;
            case 42:
                p = 27;
                break;
            case 43:
                p = 0;
                break;
            case 44:
                p = 62;
                break;
            case 45:
                p = 22;
                break;
            case 46:
                p = 52;
                break;
            case 47:
                p = 58;
                break;
            case 48:
                p = 26;
                break;
            case 49:
                p = 39;
                break;
            case 50:
                p = 61;
                break;
            case 51:
                p = 29;
                break;
            case 52:
                p = 15;
                break;
            case 53:
                p = 23;
                break;
            case 54:
                p = 63;
                break;
            case 55:
                p = 19;
                break;
            case 56:
                p = 37;
                break;
            case 57:
                p = 36;
                break;
            case 58:
                p = 18;
                break;
            case 59:
                p = 16;
                break;
            case 60:
                p = 45;
                break;
            case 61:
                p = 51;
                break;
            case 62:
                p = 13;
                break;
            default:
                p = 56;
                break;
        }
        // the low 42 bits hold six 7-bit key values, offset by p
        int[] chr = new int[6];
        for (int j = 0; j < 6; j++) {
            // Field j sits at bit 7*(5-j), so j = 0 reads bits 35 to 41 and j = 5 reads bits 0 to
            // 6. p is subtracted with wraparound at 128: a field of 10 with p = 14 gives -4, which
            // becomes 124.
            chr[j] = ((int) ((v >>> (7 * (5 - j))) & 127)) - p;
            if (chr[j] < 0) {
                chr[j] = 128 - (-chr[j]);
            }
        }
        // Precondition: the slot must still hold its original String, since the cast would fail on
        // an entry already replaced by a Class or Method.
        char[] cs = ((String) r).toCharArray();
        for (int j = 0; j < cs.length; j++) {
            // Key values repeat every six chars; a zero value ends the pass early, leaving the
            // remaining chars as stored.
            int k = chr[j % chr.length];
            if (k == 0) {
                break;
            }
            cs[j] ^= k;
        }
        decodedStrings[i] = new String(cs);
        return i;
    }

    /**
     * Allocates both seven-slot tables together so that index i names the same slot in entries and
     * decodedStrings, the pairing that decodeString, resolveClass and resolveMethod rely on.
     */
    private static void initTables() {
        decodedStrings = new String[7];
        Object[] table = new Object[7];
        entries = table;
        table[0] = "";
        table[1] = "";
        table[2] = "";
        table[3] = "";
        table[4] = "";
        table[5] = "";
        table[6] = "";
    }

    /**
     * Turns a table slot into a Class, loading it by its decoded name on first use and storing the
     * Class back into entries so later calls return it directly. It relies on decodedStrings[ai]
     * already holding the name while the slot is still a String.
     */
    private static Class resolveClass(long v) {
        int ai = classIndex(v);
        Object entry = entries[ai];
        Class cls;
        try {
            if (entry instanceof String) {
                cls = Class.forName(decodedStrings[ai]);
                entries[ai] = cls;
                return cls;
            }
        } catch (Exception e) {
            // Loading failures such as ClassNotFoundException become an unchecked RuntimeException
            // carrying only the exception's toString, with no cause attached.
            throw new RuntimeException(e.toString());
        }
        // Any non-String slot is taken to be a Class stored by an earlier call.
        cls = (Class) entry;
        return cls;
    }

    /**
     * Packs one value into a one-element array, the shape Method.invoke expects for a
     * single-parameter method.
     */
    private static Object[] wrapArgument(Object arg) {
        return new Object[]{arg};
    }

    /**
     * Scans only cls's own declared methods for an exact name, the same return type and the same
     * parameter types in order, returning the first match or null. Types are compared with ==, so
     * a subtype or supertype never matches.
     */
    private static Method findDeclaredMethod(Class cls, String name, Class returnType, int count,
                                             Class[] parameterTypes) {
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getReturnType() == returnType) {
                Class[] types = m.getParameterTypes();
                if (types.length == count) {
                    int j = 0;
                    while (true) {
                        // Reaching count without a mismatch means every parameter matched; with
                        // count 0 the first method with the right name and return type is returned
                        // at once.
                        if (j >= count) {
                            return m;
                        }
                        // parameterTypes must have at least count entries, since it is indexed up
                        // to count - 1.
                        if (types[j] != parameterTypes[j]) {
                            break;
                        }
                        j++;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Asks declaredMethodLookup first, then each interface of cls in declaration order through
     * interfaceMethodLookup, returning the first non-null Method or null. Superclasses are not
     * visited here.
     */
    private static Method findMethod(Class cls, String name, Class returnType, int count,
                                     Class[] parameterTypes) {
        Method m = declaredMethodLookup(cls, name, returnType, count, parameterTypes);
        if (m != null) {
            return m;
        }
        Class[] interfaces = cls.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method found = interfaceMethodLookup(interfaces[i], name, returnType, count, parameterTypes);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds a Method from a spec string and caches it in entries on success. The spec is parsed,
     * then the owner's class chain is searched through hierarchyMethodLookup, then the interfaces
     * of each class in that chain through interfaceHierarchyLookup. If both searches fail, a
     * RuntimeException naming the owner, return type, method and parameters is thrown.
     */
    private static Method resolveMethod(long v) {
        int p = methodIndex(v);
        Object entry = entries[p];
        if (entry instanceof String) {
            // owner id, name, parameter type ids and return type id, each terminated by '\b'
            String spec = decodedStrings[p];
            int ownerEnd = spec.indexOf('\b');
            // The owner id is base-36 text; for example "zz" parses to 35*36+35 = 1295, which
            // classFromId maps to a Class.
            Class owner = classFromId(Long.parseLong(spec.substring(0, ownerEnd), 36));
            ownerEnd++;
            int nameEnd = spec.indexOf('\b', ownerEnd);
            String name = spec.substring(ownerEnd, nameEnd);
            // Counts the '\b' terminators after the name, stopping when indexOf returns -1. The
            // count starts at -1 so the name's own terminator is not counted: for name\bA\bB\bR\b
            // the counter ends at 3, one per type id.
            int typeCount = -1;
            int pos = nameEnd;
            do {
                typeCount++;
                pos++;
            } while ((pos = spec.indexOf('\b', pos)) > -1);
            int parameterCount;
            // The final type id is the return type, so the parameter count is typeCount - 1; in
            // the example above that is two parameters, A and B.
            Class[] parameterTypes = new Class[parameterCount = typeCount - 1];
            Class returnType = null;
            int start = nameEnd + 1;
            // Every id goes through paramClassFromId. returnType is overwritten on each pass, so
            // afterwards it holds the class of the last id, and only the first parameterCount
            // classes are kept as parameters.
            for (int j = 0; j < typeCount; j++) {
                int end = spec.indexOf('\b', start);
                returnType = paramClassFromId(Long.parseLong(spec.substring(start, end), 36));
                if (j < parameterCount) {
                    parameterTypes[j] = returnType;
                }
                start = end + 1;
            }
            Class current = owner;
            // Climbs from owner through getSuperclass, trying each class, and stops at a class
            // whose name equals the fixed name in the test.
            while (true) {
                Method m = hierarchyMethodLookup(current, name, returnType, parameterCount, parameterTypes);
                if (m != null) {
                    entries[p] = m;
                    return m;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searched = current;
                // getSuperclass is null for Object, interfaces and primitives; objectClass then
                // supplies a replacement, and if that is the class just searched the walk ends
                // instead of repeating it.
                if ((current = current.getSuperclass()) == null) {
                    current = objectClass(95929885837685L);
                    if (current == searched) {
                        break;
                    }
                }
            }
            // The second pass restarts at owner and queries every interface of each class in the
            // chain, so a method declared only on an interface is found after the class chain is
            // exhausted.
            current = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = current.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method m = interfaceHierarchyLookup(interfaces[i], name, returnType, parameterCount,
                                parameterTypes);
                        if (m != null) {
                            entries[p] = m;
                            return m;
                        }
                    }
                }
                if (current.getName().equals("")) {
                    break;
                }
                if ((current = current.getSuperclass()) == null) {
                    current = superclassFallback(95929885837685L);
                }
            }
            // Builds the failure message from the resolved types. Nothing is cached on this path,
            // so a later call parses the spec again.
            StringBuffer sb = new StringBuffer();
            sb.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(name).append('(');
            int i = 0;
            while (i < parameterCount) {
                sb.append(parameterTypes[i].getName());
                if (++i < parameterCount) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        // Any non-String slot is taken as a Method cached by an earlier call.
        return (Method) entry;
    }

    /**
     * Bootstrap for the call sites. It decodes spec and splits it into opcode, owner class name,
     * method name and descriptor, then finds the target through the supplied lookup and adapts it
     * to the call-site type. It returns a ConstantCallSite around the handle read back from a
     * holder object, so the site stays bound to that one target.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String spec) {
        try {
            String[] parts = decodeBootstrapString(spec, -437715188).split(decodeBootstrapString("", 830287709));
            // A non-numeric first field throws NumberFormatException, which like every failure
            // here surfaces as a bare BootstrapMethodError.
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object holder;
            try {
                ClassLoader classLoader = FileDigest.class.getClassLoader();
                Class ownerClass = Class.forName(owner);
                // The descriptor is resolved with FileDigest's loader; Class.forName(owner) also
                // uses the loader of its calling class, which is FileDigest.
                MethodType targetType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                // 182 invokevirtual, 185 invokeinterface, 184 invokestatic
                switch (opcode) {
                    // findVirtual also resolves interface methods, so the invokeinterface opcode
                    // shares this branch.
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(ownerClass, methodName, targetType);
                        break;
                    case 184:
                        handle = lookup.findStatic(ownerClass, methodName, targetType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType converts argument and return types to exactly the type the site was
                // requested with, which Linkage.site later checks by equality.
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decodeBootstrapString("",
                        -1827632087));
                Class handleClass = Class.forName(decodeBootstrapString("", -2137888886));
                // A holder class named by a decoded string is constructed around the adapted
                // handle, and a second decoded method on it is called with the same handle.
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decodeBootstrapString("", 715100236), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                // Every failure in this block, including the rejected opcode, is replaced by a new
                // BootstrapMethodError with no cause.
                throw new BootstrapMethodError();
            }
            Method method = holder.getClass().getMethod(decodeBootstrapString("", -1975325969));
            return new ConstantCallSite((MethodHandle) method.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // the key stream depends on the calling method's name
    private static String decodeBootstrapString(String hex, int seed) {
        // parseHexBinary turns each pair of hex digits into one byte, so 2n hex characters yield n
        // bytes; these are XORed in place and turned back into a String with the platform default
        // charset.
        byte[] bs = DatatypeConverter.parseHexBinary(hex);
        // Element 1 of the stack trace is the direct caller, so renaming the calling method
        // changes every result this method produces for it.
        int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bs.length; i++) {
            byte b;
            // The 28 fixed bytes cycle by position; i is never negative, so i % 28 is always 0 to
            // 27 and the default branch is unreachable.
            switch (i % 28) {
                case 0:
                    b = 111;
                    break;
                case 1:
                    b = -85;
                    break;
                case 2:
                    b = 71;
                    break;
                case 3:
                    b = 94;
                    break;
                case 4:
                    b = -98;
                    break;
                case 5:
                    b = 1;
                    break;
                case 6:
                    b = -25;
                    break;
                case 7:
                    b = 5;
                    break;
                case 8:
                    b = -46;
                    break;
                case 9:
                    b = 40;
                    break;
                case 10:
                    b = -41;
                    break;
                case 11:
                    b = 61;
                    break;
                case 12:
                    b = 75;
                    break;
                case 13:
                    b = -99;
                    break;
                case 14:
                    b = -22;
                    break;
                case 15:
                    b = 59;
                    break;
                case 16:
                    b = 36;
                    break;
                case 17:
                    b = -46;
                    break;
                case 18:
                    b = 97;
                    break;
                case 19:
                    b = -16;
                    break;
                case 20:
                    b = 10;
                    break;
                case 21:
                    b = -40;
                    break;
                case 22:
                    b = 18;
                    break;
                case 23:
                    b = 89;
                    break;
                case 24:
                    b = -63;
                    break;
                case 25:
                    b = 13;
                    break;
                case 26:
                    b = 98;
                    break;
                case 27:
                    b = 88;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // The inner loop runs seed % 3 times: 0 to 2 passes for a non-negative seed and none
            // for a negative one, where the remainder is 0, -1 or -2. With no passes rot stays 28.
            // Changes to seed persist into the next byte, so later bytes depend on earlier passes.
            int rot = 28;
            for (int j = 0; j < seed % 3; j++) {
                seed ^= hashCode;
                rot = rot >>> j | rot << -j;
                b ^= rot - 1;
                rot++;
            }
            // The XOR mixes the table byte, rot and the current seed; only the low eight bits
            // survive the cast to byte.
            bs[i] ^= (byte) (b ^ (rot ^ seed));
        }
        return new String(bs);
    }

    /**
     * The cast to T is erased at runtime, so a checked exception escapes undeclared and unwrapped;
     * the RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use with a no-argument void call-site type and then invokes its
     * target. A LinkageError during linking is stored in the cell, so every later call rethrows
     * that same error instead of linking again.
     */
    private static void staticInitSite() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // keep stores with compareAndSet, so when two threads link at once the first
                // stored Linkage wins and both use it.
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw without wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Finds a static method of FileDigest with the bootstrapType signature and caches the handle
     * in cell 1; every other call-site helper passes this handle to Linkage.site.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(FileDigest.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching LinkageError so the cell can
                // hold them like any other linkage failure.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's parameter list: lookup, name, call-site type and one extra String,
     * returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType voidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 2: returns the Object[] the linked target produces for value; hashFile passes that
     * array to Method.invoke.
     */
    private static Object[] keyArgs(Object value) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Has the same (Object)Object[] shape as wrapArgument and is used for cells 2 and 4.
     */
    private static MethodType wrapType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 3: maps a long id to a Method through its linked target; the site type is (long)Method.
     */
    private static Method algorithmMethod(long id) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType methodSiteType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 4 has the same type as cell 2 but is linked separately, so each has its own target.
     */
    private static Object[] stringArgs(Object value) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5 has the same (long)Method type as cell 3 with its own link; hashHex invokes the
     * result statically.
     */
    private static Method hashMethod(long id) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6: a (long)int site whose result resolveClass uses as an index into entries and
     * decodedStrings, so it must fall within the seven-slot table.
     */
    private static int classIndex(long id) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType indexType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 7: a (Object, Object, Object, int, Class[])Method site used as the first step of
     * findMethod; owner, name and return type are passed as Object to fit that type.
     */
    private static Method declaredMethodLookup(Object owner, Object name, Object returnType, int count,
                                               Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by cells 7, 8, 12 and 14.
     */
    private static MethodType lookupType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 8, queried by findMethod once per interface.
     */
    private static Method interfaceMethodLookup(Object owner, Object name, Object returnType, int count,
                                                Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9: a (long)int site whose result resolveMethod uses as its table index.
     */
    private static int methodIndex(long id) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10: gives the owner Class from the base-36 id parsed in resolveMethod.
     */
    private static Class classFromId(long id) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (long)Class type, shared by cells 10, 11, 13 and 15.
     */
    private static MethodType classType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Cell 11: resolves each parameter and return type id in resolveMethod.
     */
    private static Class paramClassFromId(long id) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12: tried once per class while resolveMethod climbs the superclass chain.
     */
    private static Method hierarchyMethodLookup(Object owner, Object name, Object returnType, int count,
                                                Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13: the replacement class used when getSuperclass returns null in the first walk.
     */
    private static Class objectClass(long id) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14: queried for each interface during resolveMethod's second walk.
     */
    private static Method interfaceHierarchyLookup(Object owner, Object name, Object returnType, int count,
                                                   Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15: plays the role of cell 13 in the second walk, linked separately.
     */
    private static Class superclassFallback(long id) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // lazily linked call sites, one cell per site
    private static final class Linkage {
        /**
         * Sixteen slots, one per helper, numbered 0 to 15; each slot is written at most once
         * because keep stores only into an empty slot.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        /**
         * When non-null, get throws it instead of returning value, so a failed link keeps failing
         * with the same error.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty cell and the method then returns whatever the
         * cell holds, so a thread that loses the race gets the winner's Linkage and its own is
         * discarded.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap handle with lookup, name, type and extra argument. The result is
         * accepted only if it is a CallSite whose target type equals arguments[2], the requested
         * type the helpers later rely on for invokeExact.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, runs it, and
         * passes the result through an identity handle of the class in arguments[2], which
         * converts the result to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps reflective exceptions to a LinkageError. A LinkageError cause is returned as is;
         * otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException become
         * their Error counterparts and any other type becomes IncompatibleClassChangeError. The
         * message is kept, and the cause, or the exception itself when it has none, is attached.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as rethrow, used by every call-site helper so checked
         * exceptions from a target reach callers unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
