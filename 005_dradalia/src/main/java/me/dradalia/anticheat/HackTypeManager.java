/*
 * Builds, at construction, the set of HackType constants whose configuration flag is true, then
 * schedules a repeating CheckTask that is given this manager. For each constant, the config path
 * is a name followed by a suffix; both come from Method objects fetched at run time through lazily
 * linked call sites and then invoked reflectively. Each call site lives in one slot of the 20-slot
 * CallSiteLinkage table: a helper links its slot once through bootstrap, which decrypts its
 * descriptor with decryptString, and every later call reuses the stored target or rethrows the
 * stored linkage error. decodeName, resolveClass and resolveMethod share the decodedNames and
 * resolvedCache tables, turning stored entries into strings and then into Class or Method objects
 * that replace those entries. The static initializer links slot 0 before it builds configSuffix,
 * so that linkage must succeed before any manager can exist.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;

public class HackTypeManager {

    /**
     * Supplies the configuration read in the constructor and is the plugin the task is scheduled
     * under; getPlugin hands it out.
     */
    private AAC plugin;
    /**
     * Raw set of enabled HackType constants, filled only during construction; getEnabledTypes
     * returns this very object rather than a copy, so changes made through that reference show up
     * here.
     */
    private final Set enabledTypes;

    /**
     * Assigned once, in the static initializer after initLinkage; the second resolved method turns
     * it into the text appended to each type's name in the config path.
     */
    private static final String configSuffix;

    public HackTypeManager(AAC plugin) {
        try {
            // Read once and never reassigned; when it is zero the loop breaks before the first
            // type, so the set stays empty while the task is still scheduled below.
            int flow = FlowGuard.state();
            this.enabledTypes = new HashSet<>();
            this.plugin = plugin;
            HackType[] types = HackType.values();
            int index = 0;
            // Walks HackType.values() in array order, so the types are checked one at a time in
            // declaration order.
            while (index < types.length) {
                HackType type = types[index];
                if (flow == 0) {
                    break;
                }
                boolean enabled;
                try {
                    FileConfiguration config = this.plugin.getConfig();
                    StringBuilder key = new StringBuilder();
                    // The argument array comes from the slot-2 call site and is passed unchanged
                    // as the arguments of the name method.
                    Object[] nameArgs = loadArgs();
                    // Resolved through the slot-3 call site; because it is invoked with the
                    // current type as receiver, it must be an instance method that the type's
                    // class has or inherits, or Method.invoke rejects the call.
                    Method nameMethod = resolveFirstMethod(307505762613506L);
                    String name;
                    try {
                        name = (String) nameMethod.invoke(type, nameArgs);
                    } catch (InvocationTargetException e) {
                        // Unwrapping rethrows the exception the invoked method itself raised; a
                        // RuntimeException then reaches the catch block below, while any other
                        // throwable skips it and escapes to the outer catch.
                        throw e.getTargetException();
                    }
                    key.append(name);
                    // The suffix arguments are built through the slot-4 call site from
                    // configSuffix.
                    Object[] suffixArgs = wrapArgsLinked(configSuffix);
                    // Resolved through the slot-5 call site, separately from the name method, even
                    // though both use the same method type.
                    Method suffixMethod = resolveSecondMethod(372612392537078L);
                    String suffix;
                    try {
                        // The receiver is null, so the method must be static; for an instance
                        // method Method.invoke would throw NullPointerException.
                        suffix = (String) suffixMethod.invoke(null, suffixArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The path is the name followed directly by the suffix, so a name A and a
                    // suffix B give the path AB; the flag read there decides whether the type is
                    // kept.
                    enabled = config.getBoolean(key.append(suffix).toString());
                    if (flow == 0) {
                        return;
                    }
                } catch (RuntimeException e) {
                    // Pass the failure through each exception call site in turn
                    RuntimeException failure;
                    // Each step throws whatever its call site returns and catches it as the next
                    // input; if a step returns null, the throw raises NullPointerException, which
                    // is also a RuntimeException, so the chain carries on with that instead.
                    try {
                        throw castRuntime(e);
                    } catch (RuntimeException next) {
                        failure = next;
                    }
                    try {
                        throw castRuntimeAlt(failure);
                    } catch (RuntimeException next) {
                        failure = next;
                    }
                    try {
                        throw castRuntimeOther(failure);
                    } catch (RuntimeException next) {
                        failure = next;
                    }
                    // The fourth result leaves the loop and the outer catch rethrows it unchanged,
                    // so construction fails on the first type whose lookup throws.
                    throw castRuntimeLast(failure);
                }
                // enabled is definitely assigned here because the catch block above always throws.
                if (flow != 0 && enabled) {
                    try {
                        enabledTypes.add(type);
                    } catch (RuntimeException e) {
                        // A failure while adding passes only through the slot-9 call site, not the
                        // full chain of four.
                        throw castRuntimeLast(e);
                    }
                }
                index++;
            }
            // Runs only after every type has been checked, so the task is never scheduled by a
            // constructor that threw; its first run is 20 ticks later and it repeats every 13
            // ticks on the main thread.
            Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new CheckTask(this), 20L, 13L);
        } catch (Throwable thrown) {
            // rethrow throws the same object again, checked exceptions included, without wrapping
            // it, so callers see the original failure type.
            throw rethrow(thrown);
        }
    }

    /**
     * Static accessors that take the manager explicitly; both return the stored references
     * directly.
     */
    static Set getEnabledTypes(HackTypeManager manager) {
        return manager.enabledTypes;
    }

    static AAC getPlugin(HackTypeManager manager) {
        return manager.plugin;
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException passException(RuntimeException ex) {
        return ex;
    }

    /**
     * Decodes entry key >>> 46 into decodedNames once and returns its index; later calls with any
     * key for the same index return at once without recomputing.
     */
    private static int decodeName(long key) {
        // Extract the 18-bit array index from the top bits
        int index = (int)(key >>> 46L);

        //
        // This checks to see if we've already decoded/cached the string
        //
        String decoded = decodedNames[index];
        // Returning here also means the String cast further down is reached only while this entry
        // has not yet been decoded.
        if (null != decoded) {
            return index;
        }

        //
        // Retrieve the cached resolved value (either a String constant, runtime Class, or Method instance)
        //
        Object cachedValue = resolvedCache[index];

        // Extract the 6 bits that select the key offset
        int number = (int)((key >>> 42L) & 0x3f);

        // The 6-bit selector picks one offset from this table, and every value lies in 0..63; the
        // same offset is subtracted from all six key bytes below.
        int shifts = 0;
        switch (number) {
            case  0: shifts =  0x00000009; break;
            case  1: shifts =  0x00000033; break;
            case  2: shifts =  0x00000029; break;
            case  3: shifts =  0x0000002c; break;
            case  4: shifts =  0x00000036; break;
            case  5: shifts =  0x00000030; break;
            case  6: shifts =  0x0000003f; break;
            case  7: shifts =  0x0000003b; break;
            case  8: shifts =  0x00000015; break;
            case  9: shifts =  0x00000019; break;
            case 10: shifts =  0x00000037; break;
            case 11: shifts =  0x0000000f; break;
            case 12: shifts =  0x00000007; break;
            case 13: shifts =  0x00000038; break;
            case 14: shifts =  0x0000001c; break;
            case 15: shifts =  0x0000000b; break;
            case 16: shifts =  0x0000003e; break;
            case 17: shifts =  0x00000031; break;
            case 18: shifts =  0x00000025; break;
            case 19: shifts =  0x00000018; break;
            case 20: shifts =  0x00000021; break;
            case 21: shifts =  0x0000003c; break;
            case 22: shifts =  0x00000034; break;
            case 23: shifts =  0x00000006; break;
            case 24: shifts =  0x00000012; break;
            case 25: shifts =  0x0000001d; break;
            case 26: shifts =  0x0000002b; break;
            case 27: shifts =  0x0000001b; break;
            case 28: shifts =  0x0000002d; break;
            case 29: shifts =  0x00000016; break;
            case 30: shifts =  0x00000013; break;
            case 31: shifts =  0x0000000e; break;
            case 32: shifts =  0x00000024; break;
            case 33: shifts =  0x0000000c; break;
            case 34: shifts =  0x00000008; break;
            case 35: shifts =  0x00000027; break;
            case 36: shifts =  0x0000000a; break;
            case 37: shifts =  0x0000001e; break;
            case 38: shifts =  0x00000026; break;
            case 39: shifts =  0x00000003; break;
            case 40: shifts =  0x00000020; break;
            case 41: shifts =  0x00000001; break;
            case 42: shifts =  0x0000002f; break;
            case 43: shifts =  0x00000002; break;
            case 44: shifts =  0x0000000d; break;
            case 45: shifts =  0x0000001a; break;
            case 46: shifts =  0x00000023; break;
            case 47: shifts =  0x00000011; break;
            case 48: shifts =  0x00000014; break;
            case 49: shifts =  0x00000017; break;
            case 50: shifts =  0x0000002e; break;
            case 51: shifts =  0x00000028; break;
            case 52: shifts =  0x0000002a; break;
            case 53: shifts =  0x00000004; break;
            case 54: shifts =  0x00000005; break;
            case 55: shifts =  0x00000032; break;
            case 56: shifts =  0x00000010; break;
            case 57: shifts =  0x0000003d; break;
            case 58: shifts =  0x0000001f; break;
            case 59: shifts =  0x00000039; break;
            case 60: shifts =  0x00000035; break;
            case 61: shifts =  0x00000000; break;
            case 62: shifts =  0x0000003a; break;
            case 63: shifts =  0x00000022; break;
        }

        //
        // Split the low 42 bits into six 7-bit key bytes
        //
        int[] maskedShifts = new int[6];
        for (int i = 0; i < maskedShifts.length; ++i) {
            // Byte i takes bits 7*(5-i) to 7*(5-i)+6, so byte 0 comes from bits 35 to 41 and byte
            // 5 from bits 0 to 6; for example, a field value of 5 with an offset of 9 gives -4,
            // which the wrap below turns into 124.
            maskedShifts[i] = (int)((key >>> (7 * (5 - i))) & 0x7fL) - shifts;
            // A field is 0..127 and an offset 0..63, so the difference is -63..127; adding 128 to
            // a negative difference keeps every key byte in 0..127.
            if (maskedShifts[i] < 0) {
                maskedShifts[i] += 128;
            }
        }

        //
        // XOR the characters with the 7-bit key bytes; a zero key byte ends decoding
        //
        char[] chars = ((String)cachedValue).toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            // Key bytes repeat every six characters, so the character at position 6 uses the same
            // byte as position 0.
            int mask = maskedShifts[i % maskedShifts.length];
            // A zero key byte stops decoding, leaving that character and every later one as
            // stored; when all six bytes are nonzero, the whole string is processed.
            if (mask == 0) {
                break;
            }
            chars[i] ^= mask;
        }
        // Storing the result at the same index as the cache entry makes the early return above
        // apply from now on.
        decodedNames[index] = new String(chars);
        return index;
    }

    /**
     * Sizes both tables to six entries and puts a String in every cache slot, while decodedNames
     * stays all null, so each entry is decoded on its first use.
     */
    private static void initTables() {
        decodedNames = new String[6];
        resolvedCache = new Object[6];
        resolvedCache[0] = "";
        resolvedCache[1] = "";
        resolvedCache[2] = "";
        resolvedCache[3] = "";
        resolvedCache[4] = "";
        resolvedCache[5] = "";
    }

    /*
    Caches a Class instance for the specified entry.
     */
    private static Class resolveClass(long key) {
        // The index comes from the slot-10 call site rather than a direct call.
        int index = decodeIndex(key);

        //
        // Lookup the cached resolved value (either a String constant, runtime Class, or Method instance)
        //
        Object cachedValue = resolvedCache[index];

        //
        // If the cached value is a String constant, resolve/link the class via Class.forName
        // and cache the resolved value.
        //
        if (cachedValue instanceof String) {
            // On the first request the decoded name goes to Class.forName and the Class replaces
            // the String, so later requests skip the lookup.
            try {
                Class clazz = Class.forName(decodedNames[index]);
                resolvedCache[index] = clazz;
                return clazz;
            } catch (Exception ex) {
                // Only the exception's toString text survives; its stack trace and cause are not
                // attached to the new RuntimeException.
                throw new RuntimeException(ex.toString());
            }
        }

        // A slot that has already been resolved holds the Class itself, which is returned without
        // another lookup.
        return (Class)cachedValue;
    }

    /**
     * Build the argument arrays passed to Method.invoke: one with no elements and one holding the
     * single given value.
     */
    private static Object[] emptyArgs() {
        return new Object[0];
    }

    private static Object[] wrapArgs(Object arg0) {
        return new Object[] {arg0};
    }

    /**
     * Returns the first declared method, in getDeclaredMethods order, whose name is equal and
     * whose return type and parameter types are the identical Class objects; inherited methods are
     * not searched, and the result is null when nothing matches.
     */
    private static Method findDeclaredMethod(Class clazz, String name, Class returnType, int paramCount, Class[] paramClasses) {
        // Loop through all methods of the specified class
        for (Method method : clazz.getDeclaredMethods()) {

            // check name
            if (method.getName().equals(name)) {

                // check return type
                if (method.getReturnType() == returnType) {

                    // check parameter count
                    Class[] methodParams = method.getParameterTypes();
                    // paramClasses must hold at least paramCount entries, or the comparison loop
                    // below runs past its end.
                    if (methodParams.length == paramCount) {

                        // check parameters match
                        int i = 0;
                        while (true) {
                            if (i >= paramCount) {
                                // method with params matches!
                                return method;
                            }
                            // Identity comparison allows no subtype or boxing match, so a method
                            // declared with an Object parameter does not match a requested String
                            // parameter.
                            if (methodParams[i] != paramClasses[i]) {
                                break;
                            }
                            i++;
                        }
                    }
                }
            }
        }

        // Failed to find a method match!
        return null;
    }

    /**
     * Checks the class's own declared methods through the slot-11 call site, then each directly
     * listed interface through slot 12; superclasses and the interfaces' own superinterfaces are
     * not visited.
     */
    private static Method findMethodInHierarchy(Class clazz, String name, Class returnType, int paramCount, Class[] paramClasses) {
        Method m;

        // Try to find the method in the class itself
        m = findDeclaredLinked(clazz, name, returnType, paramCount, paramClasses);
        if (m != null) {
            return m;
        }

        // Lets see if the class implements any interfaces that declare the method
        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                m = findInterfaceLinked(interfaces[i], name, returnType, paramCount, paramClasses);
                if (m != null) {
                    return m;
                }
            }
        }

        return null;
    }

    /*
    Resolves and caches a Method for the specified entry.

    A decoded entry holds the owner class id, the method name, the parameter type ids and
    the return type id, each part ending with char 8; class ids are written in base 36.
     */
    private static Method resolveMethod(long key) {
        // Index from the slot-13 call site; the matching decodedNames entry supplies the text
        // parsed below.
        int index = decodeIndexAlt(key);

        // Extract the Method object or the still unresolved String entry
        Object methodOrClass = resolvedCache[index];

        if (methodOrClass instanceof String) {
            String classes = decodedNames[index];

            // Resolve the class the method belongs to
            int separator = classes.indexOf(8);
            // Ids are parsed in base 36, so the id text 1z yields 1*36+35 = 71, which the slot-14
            // call site turns into the owner class.
            Class clazz = classFromName(Long.parseLong(classes.substring(0, separator), 36));
            separator++;
            int nameEnd = classes.indexOf(8, separator);
            String methodName = classes.substring(separator, nameEnd);

            // Count the type ids that follow the method name
            int typeCount = -1;
            // typeCount ends equal to the number of char-8 terminators after the method name;
            // writing char 8 as ^, the entry k^run^x^y^ gives typeCount 2, so paramCount is 1 with
            // parameter id x and return id y.
            int position = nameEnd;
            do {
                typeCount++;
                position++;
            } while ((position = classes.indexOf(8, position)) > -1);

            // Resolve the parameter types; the last id is the return type
            int paramCount = typeCount - 1;
            Class[] paramClasses = new Class[paramCount];
            Class returnType = null;
            int start = nameEnd + 1;
            // Every id overwrites returnType, so after the loop it holds the class of the last id,
            // while the earlier ids have also been stored as parameters.
            for (int i = 0; i < typeCount; i++) {
                int end = classes.indexOf(8, start);
                returnType = classFromId(Long.parseLong(classes.substring(start, end), 36));
                if (i < paramCount) {
                    paramClasses[i] = returnType;
                }
                start = end + 1;
            }

            // Search the class and its superclasses
            Method m;
            // Walks up the superclass chain, trying each class's declared methods through the
            // slot-16 call site, and caches the first match.
            Class current = clazz;
            while (true) {
                m = findInClassLinked(current, methodName, returnType, paramCount, paramClasses);
                if (m != null) {
                    resolvedCache[index] = m;
                    return m;
                }
                // The walk ends once the current class's name equals the stored constant.
                if (current.getName().equals("")) {
                    break;
                }
                Class searched = current;
                if ((current = current.getSuperclass()) == null) {
                    // When getSuperclass returns null, the slot-17 call site supplies the next
                    // class; if that is the class just searched, the walk stops instead of
                    // repeating it.
                    current = failClass(216362342314545L);
                    if (current == searched) {
                        break;
                    }
                }
            }

            // Search the interfaces of the class and its superclasses
            Class inspected = clazz;
            while (true) {
                Class[] interfaces = inspected.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        m = findInInterfaceLinked(interfaces[i], methodName, returnType, paramCount, paramClasses);
                        if (m != null) {
                            resolvedCache[index] = m;
                            return m;
                        }
                    }
                }

                if (inspected.getName().equals("")) {
                    break;
                }

                if ((inspected = inspected.getSuperclass()) == null) {
                    inspected = loadSuperFallback(216362342314545L);
                }
            }

            // still haven't found it
            StringBuffer signature = new StringBuffer();
            // The message lists owner class, return type, method name and parameter types, so a
            // failed lookup shows the full signature that was sought.
            signature.append("");
            signature.append(clazz.getName());
            signature.append(' ');
            signature.append(returnType.getName());
            signature.append(' ');
            signature.append(methodName);
            signature.append('(');
            for (int i = 0; i < paramCount; i++) {
                signature.append(paramClasses[i].getName());
                if (i + 1 < paramCount) {
                    signature.append("");
                }
            }
            signature.append(')');
            throw new RuntimeException(signature.toString());
        }

        // A slot that has already been resolved holds the Method, which is returned without
        // parsing.
        return (Method)methodOrClass;
    }

    /**
     * Bootstrap for every call site in the table: it decrypts info into an opcode, owner class,
     * method name and descriptor, finds the matching handle, adapts it to the call-site type and
     * returns it inside a ConstantCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String info) {
        try {
            String concat = decryptString(info, 1672772812);
            String[] split = concat.split(decryptString("", -1734905533));
            // A non-numeric first field throws NumberFormatException, which the outer catch turns
            // into BootstrapMethodError.
            int mh = Integer.valueOf(split[0]);
            String ownerClassName = split[1];
            String methodInfoName = split[2];
            String methodDescName = split[3];

            MethodHandle handle;

            try {
                ClassLoader classLoader = HackTypeManager.class.getClassLoader();

                Class<?> ownerClass = Class.forName(ownerClassName);
                // The descriptor is resolved with this class's loader, so every type it names must
                // be visible to that loader.
                MethodType methodTrg = MethodType.fromMethodDescriptorString(methodDescName, classLoader);

                // mh holds the invoke opcode of the original call
                switch (mh) {
                    // invokestatic
                    case 184: {
                        handle = caller.findStatic(ownerClass, methodInfoName, methodTrg);
                        break;
                    }

                    // invokevirtual, invokeinterface
                    case 182:
                    case 185: {
                        handle = caller.findVirtual(ownerClass, methodInfoName, methodTrg);
                        break;
                    }

                    default:
                        throw new BootstrapMethodError();
                }

                // asType adapts the handle to the exact type the call site asked for, which
                // CallSiteLinkage.site checks again; a handle that cannot be adapted throws and
                // ends as BootstrapMethodError.
                handle = handle.asType(type);

                Class<?> holderClass = Class.forName(decryptString("", 1938377049));
                Class<?> handleType = Class.forName(decryptString("", -2097720715));
                // An object of a class named by a decrypted string is built around the handle,
                // given the handle once more, and its no-argument getter yields the handle that
                // becomes the fixed target.
                Object holder = holderClass.getConstructor(handleType).newInstance(handle);
                holderClass.getMethod(decryptString("", 738532299), handleType).invoke(holder, handle);
                Method targetGetter = holder.getClass().getMethod(decryptString("", -1760370430));
                return new ConstantCallSite((MethodHandle) targetGetter.invoke(holder));
            } catch (Throwable th) {
                // Every failure becomes a BootstrapMethodError with no cause or message, so the
                // underlying reason is not carried out of this method.
                throw new BootstrapMethodError();
            }
        } catch (Throwable th) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Turns hex text into bytes and XORs each byte with a table byte, a value derived from i and
     * the caller's method-name hash; the same input with a different caller or i gives different
     * bytes.
     */
    private static String decryptString(String encrypted, int i) {
        byte[] bytes = DatatypeConverter.parseHexBinary(encrypted);
        // Frame 1 is the calling method; every call in this class comes from bootstrap, so
        // renaming bootstrap changes every result.
        int methodHashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for (int j = 0; j < bytes.length; j++) {
            byte c = 0;

            // j % 27 is always 0..26 for the non-negative j used here, so one of the 27 table
            // bytes is chosen for each position and the default branch is never taken.
            switch (j % 27) {
                case 0:
                    c = 0x3F;
                    break;

                case 1:
                    c = (byte)0x8D;
                    break;

                case 2:
                    c = (byte)0xF9;
                    break;

                case 3:
                    c = (byte)0x89;
                    break;

                case 4:
                    c = 0x7E;
                    break;

                case 5:
                    c = 0x31;
                    break;

                case 6:
                    c = (byte)0xBC;
                    break;

                case 7:
                    c = 0x4B;
                    break;

                case 8:
                    c = 0x52;
                    break;

                case 9:
                    c = (byte)0x84;
                    break;

                case 10:
                    c = (byte)0xFB;
                    break;

                case 11:
                    c = 0x57;
                    break;

                case 12:
                    c = 0x40;
                    break;

                case 13:
                    c = (byte)0xEB;
                    break;

                case 14:
                    c = 0x44;
                    break;

                case 15:
                    c = 0x68;
                    break;

                case 16:
                    c = 0x57;
                    break;

                case 17:
                    c = 0x79;
                    break;

                case 18:
                    c = 0x5A;
                    break;

                case 19:
                    c = (byte)0xE2;
                    break;

                case 20:
                    c = (byte)0x9C;
                    break;

                case 21:
                    c = 0x67;
                    break;

                case 22:
                    c = 0x3;
                    break;

                case 23:
                    c = 0x64;
                    break;

                case 24:
                    c = (byte)0xD2;
                    break;

                case 25:
                    c = 0x17;
                    break;

                case 26:
                    c = 0x4D;
                    break;

                default:
                    throw new BootstrapMethodError();
            }

            int k = 0;
            int l = 27;

            // The bound i % 3 is re-read on each pass after i is changed, and i carries over to
            // later bytes; a negative i gives a remainder of zero or less, so the loop does not
            // run.
            for (; k < i % 3; k++) {
                i = i ^ methodHashCode;
                // For k = 0 the rotation leaves l at 27, c is XORed with 26 and l becomes 28; for
                // larger k this is a right rotation by k.
                l = (l >>> k) | (l << -k);
                c = (byte)(c ^ (l - 1));
                l = l + 1;
            }

            // Only the low 8 bits of i ^ l ^ c change the byte, since the result is cast back to
            // byte.
            bytes[j] = (byte)(bytes[j] ^ (i ^ l) ^ c);
        }

        // new String(byte[]) uses the platform default charset, so the text depends on that
        // setting.
        return new String(bytes);
    }

    /**
     * Declared to return RuntimeException so callers can write throw rethrow(t) and satisfy the
     * compiler, but it always throws t itself instead of returning.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    //
    // Method handle linkage support
    //

    private static void initLinkage() {
        // Slot 0 is linked on first use with the ()V type and its target is then run; a
        // LinkageError is stored in the slot, so later calls rethrow it instead of linking again.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if(linkage == null) {
            try {
                // The arguments become the lookup, name, method type and info passed to bootstrap;
                // site reads the method type at position 2.
                CallSite cs = (CallSite)CallSiteLinkage.site( bootstrapHandle(), MethodHandles.lookup(), "", initType() , "");
                linkage = CallSiteLinkage.keep(0, cs, null);
            }
            catch(LinkageError th) {
                linkage = CallSiteLinkage.keep(0, null, th);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch(Throwable th) {
            // Any throwable from the target, checked ones included, is rethrown unchanged.
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Slot 1 caches the handle of the bootstrap method itself, which every other slot needs before
     * it can link.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if(linkage == null) {
            try {
                // findStatic needs a static method on this class whose type is exactly
                // bootstrapType.
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(HackTypeManager.class, "", bootstrapType()), null);
            }
            catch(ReflectiveOperationException r) {
                // A reflective failure is converted into the matching LinkageError so it can be
                // stored and rethrown like the others.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(r));
            }
            catch(LinkageError th) {
                linkage = CallSiteLinkage.keep(1, null, th);
            }
        }
        return (MethodHandle)linkage.get();
    }

    /**
     * Matches bootstrap's declared signature of Lookup, String, MethodType, String returning
     * Object; any difference makes findStatic fail.
     */
    private static MethodType bootstrapType() {
        Class[] types = new Class[] {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class,
            String.class
        };
        return MethodType.methodType(Object.class, types);
    }

    /**
     * Type for the slot-0 target: no arguments and no result.
     */
    private static MethodType initType() {
        Class[] types = new Class[] {
        };
        return MethodType.methodType(void.class, types);
    }

    /**
     * The call-site types below must equal the declared static types of the matching invokeExact
     * calls, because site rejects a target of any other type and invokeExact needs an exact match.
     */
    private static MethodType loadArgsType() {
        Class[] types = new Class[] {
        };
        return MethodType.methodType(Object[].class, types);
    }

    private static MethodType resolveMethodType() {
        Class[] types = new Class[] {
            long.class
        };
        return MethodType.methodType(Method.class, types);
    }

    private static MethodType wrapArgsType() {
        Class[] types = new Class[] {
            Object.class
        };
        return MethodType.methodType(Object[].class, types);
    }

    /**
     * Shared by slots 6 to 9, which take an Object and return a RuntimeException.
     */
    private static MethodType castRuntimeType() {
        Class[] types = new Class[] {
            Object.class
        };
        return MethodType.methodType(RuntimeException.class, types);
    }

    private static MethodType decodeIndexType() {
        Class[] types = new Class[] {
            long.class
        };
        return MethodType.methodType(int.class, types);
    }

    /**
     * Five parameters matching the declared types Object, Object, Object, int and Class[] of the
     * four method-search helpers.
     */
    private static MethodType findMethodType() {
        Class[] types = new Class[] {
            Object.class,
            Object.class,
            Object.class,
            int.class,
            Class[].class
        };
        return MethodType.methodType(Method.class, types);
    }

    /**
     * Shared by slots 14, 15, 17 and 19: a long key in, a Class out.
     */
    private static MethodType classType() {
        Class[] types = new Class[] {
            long.class
        };
        return MethodType.methodType(Class.class, types);
    }

    //
    // Methods with indy semantics
    //

    private static Object[] loadArgs() {
        // Slot 2, linked on first use; keep lets the first stored result win a race, so every
        // thread uses the same call site or the same stored error.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if(linkage == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site( bootstrapHandle(), MethodHandles.lookup(), "", loadArgsType() , "");
                linkage = CallSiteLinkage.keep(2, cs, null);
            }
            catch(LinkageError th) {
                linkage = CallSiteLinkage.keep(2, null, th);
            }
        }
        try {
            // invokeExact takes its type from the static types here, an Object[] result and no
            // arguments; a different cast or argument type throws WrongMethodTypeException.
            return (Object[])((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch(Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Slot 3, type (long)Method; used for the method that yields each type's name.
     */
    private static Method resolveFirstMethod(long key1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if(linkage == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site( bootstrapHandle(), MethodHandles.lookup(), "", resolveMethodType() , "");
                linkage = CallSiteLinkage.keep(3, cs, null);
            }
            catch(LinkageError th) {
                linkage = CallSiteLinkage.keep(3, null, th);
            }
        }
        try {
            return (Method)((CallSite)linkage.get()).getTarget().invokeExact(key1);
        }
        catch(Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Slot 4, type (Object)Object[]; used to build the arguments for the suffix method.
     */
    private static Object[] wrapArgsLinked(Object key1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if(linkage == null) {
            // Lookup the method handle for this callsite
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site( bootstrapHandle(), MethodHandles.lookup(), "", wrapArgsType() , "");
                linkage = CallSiteLinkage.keep(4, cs, null);
            }
            catch(LinkageError th) {
                linkage = CallSiteLinkage.keep(4, null, th);
            }
        }

        // Call the method handle
        try {
            return (Object[])((CallSite)linkage.get()).getTarget().invokeExact(key1);
        }
        catch(Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Slot 5, with the same type as slot 3 but linked separately.
     */
    private static Method resolveSecondMethod(long key1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if(linkage == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site( bootstrapHandle(), MethodHandles.lookup(), "", resolveMethodType() , "");
                linkage = CallSiteLinkage.keep(5, cs, null);
            }
            catch(LinkageError th) {
                linkage = CallSiteLinkage.keep(5, null, th);
            }
        }
        try {
            return (Method)((CallSite)linkage.get()).getTarget().invokeExact(key1);
        }
        catch(Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Slots 6 to 9 share one type but each links its own call site, so the four steps of the
     * constructor's failure chain can have different targets.
     */
    private static RuntimeException castRuntime(Object key1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if(linkage == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site( bootstrapHandle(), MethodHandles.lookup(), "", castRuntimeType() , "");
                linkage = CallSiteLinkage.keep(6, cs, null);
            }
            catch(LinkageError th) {
                linkage = CallSiteLinkage.keep(6, null, th);
            }
        }
        try {
            return (RuntimeException)((CallSite)linkage.get()).getTarget().invokeExact(key1);
        }
        catch(Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    private static RuntimeException castRuntimeAlt(Object key1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if(linkage == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site( bootstrapHandle(), MethodHandles.lookup(), "", castRuntimeType() , "");
                linkage = CallSiteLinkage.keep(7, cs, null);
            }
            catch(LinkageError th) {
                linkage = CallSiteLinkage.keep(7, null, th);
            }
        }
        try {
            return (RuntimeException)((CallSite)linkage.get()).getTarget().invokeExact(key1);
        }
        catch(Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    private static RuntimeException castRuntimeOther(Object key1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if(linkage == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site( bootstrapHandle(), MethodHandles.lookup(), "", castRuntimeType() , "");
                linkage = CallSiteLinkage.keep(8, cs, null);
            }
            catch(LinkageError th) {
                linkage = CallSiteLinkage.keep(8, null, th);
            }
        }
        try {
            return (RuntimeException)((CallSite)linkage.get()).getTarget().invokeExact(key1);
        }
        catch(Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    private static RuntimeException castRuntimeLast(Object key1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if(linkage == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site( bootstrapHandle(), MethodHandles.lookup(), "", castRuntimeType() , "");
                linkage = CallSiteLinkage.keep(9, cs, null);
            }
            catch(LinkageError th) {
                linkage = CallSiteLinkage.keep(9, null, th);
            }
        }
        try {
            return (RuntimeException)((CallSite)linkage.get()).getTarget().invokeExact(key1);
        }
        catch(Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Slot 10, type (long)int; supplies the index used by resolveClass.
     */
    private static int decodeIndex(long key1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if(linkage == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site( bootstrapHandle(), MethodHandles.lookup(), "", decodeIndexType() , "");
                linkage = CallSiteLinkage.keep(10, cs, null);
            }
            catch(LinkageError th) {
                linkage = CallSiteLinkage.keep(10, null, th);
            }
        }
        try {
            return (int)((CallSite)linkage.get()).getTarget().invokeExact(key1);
        }
        catch(Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Slots 11, 12, 16 and 18 share the method-search type; the first two serve
     * findMethodInHierarchy and the last two serve resolveMethod.
     */
    private static Method findDeclaredLinked(Object clazz, Object name, Object returnType, int paramCount, Class[] paramClasses) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if(linkage == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site( bootstrapHandle(), MethodHandles.lookup(), "", findMethodType() , "");
                linkage = CallSiteLinkage.keep(11, cs, null);
            }
            catch(LinkageError th) {
                linkage = CallSiteLinkage.keep(11, null, th);
            }
        }
        try {
            return (Method)((CallSite)linkage.get()).getTarget().invokeExact(clazz, name, returnType, paramCount, paramClasses);
        }
        catch(Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    private static Method findInterfaceLinked(Object clazz, Object name, Object returnType, int paramCount, Class[] paramClasses) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if(linkage == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site( bootstrapHandle(), MethodHandles.lookup(), "", findMethodType() , "");
                linkage = CallSiteLinkage.keep(12, cs, null);
            }
            catch(LinkageError th) {
                linkage = CallSiteLinkage.keep(12, null, th);
            }
        }
        try {
            return (Method)((CallSite)linkage.get()).getTarget().invokeExact(clazz, name, returnType, paramCount, paramClasses);
        }
        catch(Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Slot 13, type (long)int; supplies the index used by resolveMethod.
     */
    private static int decodeIndexAlt(long key1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if(linkage == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site( bootstrapHandle(), MethodHandles.lookup(), "", decodeIndexType() , "");
                linkage = CallSiteLinkage.keep(13, cs, null);
            }
            catch(LinkageError th) {
                linkage = CallSiteLinkage.keep(13, null, th);
            }
        }
        try {
            return (int)((CallSite)linkage.get()).getTarget().invokeExact(key1);
        }
        catch(Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Slot 14 resolves the owner class id, while slot 15 below resolves parameter and return type
     * ids.
     */
    private static Class classFromName(long key1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if(linkage == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site( bootstrapHandle(), MethodHandles.lookup(), "", classType() , "");
                linkage = CallSiteLinkage.keep(14, cs, null);
            }
            catch(LinkageError th) {
                linkage = CallSiteLinkage.keep(14, null, th);
            }
        }
        try {
            return (Class)((CallSite)linkage.get()).getTarget().invokeExact(key1);
        }
        catch(Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    private static Class classFromId(long key1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if(linkage == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site( bootstrapHandle(), MethodHandles.lookup(), "", classType() , "");
                linkage = CallSiteLinkage.keep(15, cs, null);
            }
            catch(LinkageError th) {
                linkage = CallSiteLinkage.keep(15, null, th);
            }
        }
        try {
            return (Class)((CallSite)linkage.get()).getTarget().invokeExact(key1);
        }
        catch(Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    private static Method findInClassLinked(Object clazz, Object name, Object returnType, int paramCount, Class[] paramClasses) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if(linkage == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site( bootstrapHandle(), MethodHandles.lookup(), "", findMethodType() , "");
                linkage = CallSiteLinkage.keep(16, cs, null);
            }
            catch(LinkageError th) {
                linkage = CallSiteLinkage.keep(16, null, th);
            }
        }
        try {
            return (Method)((CallSite)linkage.get()).getTarget().invokeExact(clazz, name, returnType, paramCount, paramClasses);
        }
        catch(Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Slot 17 supplies the class tried in resolveMethod's superclass walk when getSuperclass
     * returns null.
     */
    private static Class failClass(long key1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if(linkage == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site( bootstrapHandle(), MethodHandles.lookup(), "", classType() , "");
                linkage = CallSiteLinkage.keep(17, cs, null);
            }
            catch(LinkageError th) {
                linkage = CallSiteLinkage.keep(17, null, th);
            }
        }
        try {
            return (Class)((CallSite)linkage.get()).getTarget().invokeExact(key1);
        }
        catch(Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    private static Method findInInterfaceLinked(Object clazz, Object name, Object returnType, int paramCount, Class[] paramClasses) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if(linkage == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site( bootstrapHandle(), MethodHandles.lookup(), "", findMethodType() , "");
                linkage = CallSiteLinkage.keep(18, cs, null);
            }
            catch(LinkageError th) {
                linkage = CallSiteLinkage.keep(18, null, th);
            }
        }
        try {
            return (Method)((CallSite)linkage.get()).getTarget().invokeExact(clazz, name, returnType, paramCount, paramClasses);
        }
        catch(Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Slot 19 supplies the class used in resolveMethod's interface walk when getSuperclass returns
     * null.
     */
    private static Class loadSuperFallback(long key1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if(linkage == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site( bootstrapHandle(), MethodHandles.lookup(), "", classType() , "");
                linkage = CallSiteLinkage.keep(19, cs, null);
            }
            catch(LinkageError th) {
                linkage = CallSiteLinkage.keep(19, null, th);
            }
        }
        try {
            return (Class)((CallSite)linkage.get()).getTarget().invokeExact(key1);
        }
        catch(Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    //
    // Call site cells
    //

    private static final class CallSiteLinkage {
        /**
         * Twenty slots: 0 for initLinkage, 1 for the bootstrap handle and 2 through 19 for the
         * helpers, each slot used by exactly one method.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(20);

        /**
         * Exactly one of value and error is set by each caller of keep; a stored error is never
         * cleared, so a failed link is not retried.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot, and reading the slot back returns whichever
         * entry won, which may be another thread's.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Throws the stored LinkageError on every call, otherwise returns the stored value.
         */
        Object get() {
            if(error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with the given arguments and checks that it returned a
         * CallSite whose target type equals args[2], the type requested.
         */
        static Object site( MethodHandle bsm, Object ... args) {
            Object obj5Internal;
            try {
                obj5Internal = (Object)bsm.invokeWithArguments(args);
                if(!(obj5Internal instanceof CallSite))
                    throw new ClassCastException();
                // The ClassCastException or WrongMethodTypeException thrown here is caught below
                // and wrapped in BootstrapMethodError, while an Error raised by bootstrap passes
                // through unwrapped.
                if(!((CallSite)obj5Internal).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
            }
            catch(Error err) {
                throw err;
            }
            catch(Throwable th) {
                throw new BootstrapMethodError(th);
            }
            return obj5Internal;
        }
        /**
         * Requires a bootstrap handle with at least two parameters whose first is Lookup, then
         * casts the bootstrap result to the Class in args[2] through an identity handle.
         */
        static Object constant(MethodHandle bsm, Object ... args) {
            try {
                if(bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Class cls = (Class)args[2];
                return MethodHandles.identity(cls).invoke(bsm.invokeWithArguments(args));
            }
            catch(Error err) {
                throw err;
            }
            catch(Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise IncompatibleClassChangeError is the
         * default, replaced by the access, method or field error that matches the exception type.
         */
        static LinkageError failure(ReflectiveOperationException r) {
            if(r.getCause() instanceof LinkageError) {
                return (LinkageError)r.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(r.getMessage());
            if(r instanceof IllegalAccessException) {
                err = new IllegalAccessError(r.getMessage());
            }
            if(r instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(r.getMessage());
            }
            if(r instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(r.getMessage());
            }
            // The new error's cause is the exception's own cause when there is one, otherwise the
            // exception itself, so the original reason stays reachable.
            err.initCause(r.getCause() == null ? r : r.getCause() );
            return err;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T)th;
        }
    }

    private static String[] decodedNames; // cache for decoded names
    private static Object[] resolvedCache; // cache for resolved classes or methods, starts as encoded strings and is then resolved on demand
    static {
        // Runs before configSuffix is built, so a linkage failure here stops class initialization
        // and no manager can be constructed.
        initLinkage();
        char[] chars = "".toCharArray();
        int k = 0;
        do {
            // Each character is XORed with 23 ^ v, where v is one of seven constants chosen by k %
            // 7, so the values repeat every seven characters.
            chars[k] = (char)(chars[k] ^ (23 ^ (k % 7 == 0 ? 160 :
                    (k % 7 == 1 ? 112 :
                    (k % 7 == 2 ? 231 :
                    (k % 7 == 3 ? 79 :
                    (k % 7 == 4 ? 95 :
                    (k % 7 == 5 ? 225 :
                    118))))))));
            k++;
        } while (k < chars.length);
        // Interning returns the canonical pooled copy, so equal text elsewhere is the same object.
        configSuffix = new String(chars).intern();
    }
}
