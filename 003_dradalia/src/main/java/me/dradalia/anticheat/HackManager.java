/*
 * Reads one boolean per HackType constant from the plugin configuration, collects the constants
 * whose value is true into a set, and then schedules a repeating synchronous server task that is
 * built from this manager. Each configuration key joins the string returned by a method called on
 * the constant with the string returned by a static method called with arguments built from
 * CONFIG_SUFFIX. Both methods are reached as reflective Method objects returned by lazily linked
 * call sites. Every call site is linked once through a bootstrap method and stored in a shared
 * table of cells, so later calls reuse the stored handle or rethrow the stored linkage error. Two
 * package-level static accessors hand the set and the plugin to other classes.
 */
package me.dradalia.anticheat;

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

/**
 * Keeps track of the hack types enabled in the configuration and schedules the repeating check task.
 */
public class HackManager {

    /**
     * Assigned at the start of the constructor, before the loop reads the configuration through
     * it. It is not final because the assignment sits inside the try block. getPlugin reads it.
     */
    private AAC plugin;
    /**
     * Filled only by the constructor. Being a HashSet, it holds each constant at most once.
     * getEnabledHacks returns this live set and not a copy, so changes made by callers are seen
     * here too.
     */
    private final Set<HackType> enabledHacks = new HashSet<>();

    /**
     * Every Throwable raised here, checked ones from reflective targets included, leaves through
     * sneakyThrow unchanged, so the constructor needs no throws clause. The task is scheduled only
     * after the loop, so the runner is handed a manager whose set is already filled.
     */
    public HackManager(AAC plugin) {
        try {
            // When set, no hack types are read from the configuration
            boolean skip = FlowFlag.isSet();
            this.plugin = plugin;

            // Visits the constants in declaration order. The loop exits at once when skip is true,
            // which leaves the set empty.
            for (HackType type : HackType.values()) {
                if (skip) {
                    break;
                }
                // Declared outside the try so it is definitely assigned after it. Every path
                // through the catch ends in a throw, so control reaches the check below only when
                // the try finished normally.
                boolean enabled;
                try {
                    // Check if this HackType is enabled per configuration
                    FileConfiguration config = this.plugin.getConfig();
                    // The arguments come from a call site that takes no input, so the same
                    // argument shape is used for every constant.
                    Object[] typeArgs = callSite1();
                    // The packed key selects a table entry that resolves to the Method called on
                    // each constant below.
                    Method typeMethod = callSite2(TYPE_METHOD_KEY);
                    String path;
                    try {
                        // The constant is the receiver. A result that is not a String fails the
                        // cast with a ClassCastException, which then runs through the handler
                        // chain below.
                        path = (String) typeMethod.invoke(type, typeArgs);
                    } catch (InvocationTargetException e) {
                        // Unwrapping gives the callee's own exception. A RuntimeException goes to
                        // the handler chain; any other Throwable skips the chain and reaches the
                        // outer catch.
                        throw e.getTargetException();
                    }
                    // CONFIG_SUFFIX is passed as an Object, and this call site turns it into the
                    // argument array for the static method.
                    Object[] suffixArgs = callSite3(CONFIG_SUFFIX);
                    Method suffixMethod = callSite4(SUFFIX_METHOD_KEY);
                    String suffix;
                    try {
                        // A null receiver only works for a static method. If the resolved method
                        // were an instance method, invoke would throw a NullPointerException.
                        suffix = (String) suffixMethod.invoke(null, suffixArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // No separator is added between the two parts, so any path delimiter has to be
                    // inside one of the strings. Bukkit returns false for a missing key when no
                    // default is set, which leaves that type disabled.
                    enabled = config.getBoolean(path + suffix);
                    if (skip) {
                        return;
                    }
                } catch (RuntimeException e) {
                    // Pass the exception through the chain of handler call sites before rethrowing it
                    RuntimeException pending;
                    // The handler returns an exception instead of throwing it, so throwing and
                    // catching it here turns its result into the next pending value. If a handler
                    // throws a RuntimeException itself, that exception becomes the pending value
                    // instead.
                    try {
                        throw callSite5(e);
                    } catch (RuntimeException thrown) {
                        pending = thrown;
                    }
                    try {
                        throw callSite6(pending);
                    } catch (RuntimeException thrown) {
                        pending = thrown;
                    }
                    try {
                        throw callSite7(pending);
                    } catch (RuntimeException thrown) {
                        pending = thrown;
                    }
                    // Only the result of the last handler leaves the loop. An Error thrown by any
                    // handler skips the rest of the chain and reaches the outer catch.
                    throw callSite8(pending);
                }
                if (!skip && enabled) {
                    try {
                        enabledHacks.add(type);
                    } catch (RuntimeException e) {
                        // This uses the same final handler as the end of the chain above, so a
                        // failure while adding goes through the same last step.
                        throw callSite8(e);
                    }
                }
            }

            // Run the check task regularly
            Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new CheckRunner2(this), 20L, 13L);
        } catch (Throwable thrown) {
            // sneakyThrow does the throwing itself; the throw keyword only tells the compiler that
            // control ends here.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Static and package-private, taking the manager as a parameter. The live set is returned, so
     * callers see the same contents the constructor stored.
     */
    static Set<HackType> getEnabledHacks(HackManager manager) {
        return manager.enabledHacks;
    }

    /**
     * Returns the plugin given to the constructor, or null if the constructor failed before
     * assigning it.
     */
    static AAC getPlugin(HackManager manager) {
        return manager.plugin;
    }

    /**
     * Assigned once, at the end of the static initializer and after callSite0 has run. It is the
     * value passed as the argument for the suffix method.
     */
    private static final String CONFIG_SUFFIX;
    /**
     * Per-id cache shared by decryptString, loadClass and resolveMethod. A slot holds a String
     * until it is first resolved; loadClass then replaces it with a Class and resolveMethod with a
     * Method. The instanceof String test tells the two states apart.
     */
    private static Object[] resolved;
    /**
     * Decoded text per id. A slot stays null until decryptString fills it, and that null check is
     * what makes decoding happen only once.
     */
    private static String[] strings;
    /**
     * Packed keys: bits 46 and up give the table id, bits 42 to 45 plus bit 46 boundary feed the
     * offset switch in decryptString, and the low 42 bits hold six 7-bit values.
     */
    private static final long TYPE_METHOD_KEY = 336208286537223L;
    private static final long SUFFIX_METHOD_KEY = 405454791992450L;
    private static final long FALLBACK_CLASS_KEY = 269039191862868L;

    private static RuntimeException passThrough(final RuntimeException e) {
        return e;
    }

    /**
     * Returns the id, not the text. Callers read strings[id] afterwards. A key whose top bits hold
     * 2 gives id 2, and a second call with the same id returns at once without decoding again.
     */
    private static int decryptString(final long key) {
        final int id = (int)(key >>> 46);
        if (strings[id] != null) {
            return id;
        }
        final Object info = resolved[id];
        // The 6-bit field picks an offset. Values 0 to 62 each have their own case, and 63 falls
        // to the default.
        final int n = switch ((int)(key >>> 42 & 0x3FL)) {
            case 0 -> 48;
            case 1 -> 38;
            case 2 -> 20;
            case 3 -> 47;
            case 4 -> 62;
            case 5 -> 28;
            case 6 -> 27;
            case 7 -> 30;
            case 8 -> 10;
            case 9 -> 41;
            case 10 -> 9;
            case 11 -> 53;
            case 12 -> 42;
            case 13 -> 55;
            case 14 -> 40;
            case 15 -> 44;
            case 16 -> 7;
            case 17 -> 8;
            case 18 -> 24;
            case 19 -> 49;
            case 20 -> 5;
            case 21 -> 51;
            case 22 -> 32;
            case 23 -> 11;
            case 24 -> 50;
            case 25 -> 34;
            case 26 -> 56;
            case 27 -> 18;
            case 28 -> 0;
            case 29 -> 22;
            case 30 -> 16;
            case 31 -> 58;
            case 32 -> 43;
            case 33 -> 4;
            case 34 -> 36;
            case 35 -> 37;
            case 36 -> 17;
            case 37 -> 6;
            case 38 -> 19;
            case 39 -> 14;
            case 40 -> 54;
            case 41 -> 3;
            case 42 -> 46;
            case 43 -> 29;
            case 44 -> 13;
            case 45 -> 2;
            case 46 -> 52;
            case 47 -> 21;
            case 48 -> 60;
            case 49 -> 25;
            case 50 -> 26;
            case 51 -> 59;
            case 52 -> 33;
            case 53 -> 39;
            case 54 -> 63;
            case 55 -> 57;
            case 56 -> 45;
            case 57 -> 35;
            case 58 -> 12;
            case 59 -> 1;
            case 60 -> 15;
            case 61 -> 61;
            case 62 -> 31;
            default -> 23;
        };
        // Layer 0 reads key bits 35 to 41, and layer 5 reads bits 0 to 6, because the shift is 7
        // times (5 minus layer).
        final int[] frames = new int[6];
        for (int layer = 0; layer < 6; ++layer) {
            int shift = (int)(key >>> 7 * (5 - layer) & 0x7FL) - n;
            // Keeps each frame in the range 0 to 127. For example, a 7-bit field of 10 with an
            // offset of 48 gives -38, and adding 128 gives 90.
            if (shift < 0) {
                shift += 128;
            }
            frames[layer] = shift;
        }
        // This is reached only while the slot still holds its original String, because the
        // strings[id] check above returns first once a slot has been decoded.
        final char[] array = ((String)info).toCharArray();
        for (int i = 0; i < array.length; ++i) {
            final int shift2 = frames[i % frames.length];
            // A zero frame ends decoding, so that character and every later one keep their stored
            // values, even though the frames would otherwise repeat every six characters.
            if (shift2 == 0) {
                break;
            }
            // Frames are below 128, so XOR changes only the low seven bits of each character.
            array[i] ^= shift2;
        }
        strings[id] = new String(array);
        return id;
    }

    /**
     * Sizes both tables at six slots, so every id taken from a key has to be between 0 and 5.
     */
    private static void initStrings() {
        strings = new String[6];
        resolved = new Object[] { "", "", "", "", "", "" };
    }

    /**
     * Turns a packed key into a Class through callSite9's id. The first call loads the class by
     * its decoded name and caches it in resolved, so later calls return the cached Class without
     * loading it again.
     */
    private static Class loadClass(final long info) {
        final int id = callSite9(info);
        final Object resolved = HackManager.resolved[id];
        try {
            if (resolved instanceof String) {
                final Class resolvedClass = Class.forName(strings[id]);
                HackManager.resolved[id] = resolvedClass;
                return resolvedClass;
            }
        } catch (Exception e) {
            // Only the toString of the cause is kept, so the original stack trace is not chained
            // to the new exception.
            throw new RuntimeException(e.toString());
        }
        final Class resolvedClass = (Class)resolved;
        return resolvedClass;
    }

    /**
     * A new array is built on every call, so callers may change it freely.
     */
    private static Object[] emptyArgs() {
        return new Object[0];
    }

    private static Object[] wrapArgs(final Object singleArg) {
        return new Object[] { singleArg };
    }

    /**
     * Searches only methods declared by clazz itself, not inherited ones. The return type and each
     * parameter type must be the identical Class (compared with ==), so a subtype does not match.
     * The first match in getDeclaredMethods order is returned, or null if there is none. args must
     * hold at least len entries.
     */
    private static Method findDeclaredMethod(final Class clazz, final String name, final Class returnType, final int len, final Class[] args) {
        for (final Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                final Class[] params = method.getParameterTypes();
                if (params.length == len) {
                    int i = 0;
                    while (true) {
                        if (i >= len) {
                            return method;
                        }
                        if (params[i] != args[i]) {
                            break;
                        }
                        ++i;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Checks clazz first, then only its directly implemented interfaces. Interfaces that those
     * interfaces extend are not searched.
     */
    private static Method findMethod(final Class clazz, final String name, final Class returnType, final int len, final Class[] args) {
        final Method method = callSite10(clazz, name, returnType, len, args);
        if (method != null) {
            return method;
        }
        final Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                final Method method2 = callSite11(interfaces[i], name, returnType, len, args);
                if (method2 != null) {
                    return method2;
                }
            }
        }
        return null;
    }

    /**
     * Parses a spec whose fields are separated by character 8: an owner key in base 36, the method
     * name, then one base-36 class key per parameter with the return type last, each field
     * followed by a separator. For example, fields owner, name, x, y with separators after x and y
     * give length 2, so x is the single parameter and y is the return type. The found Method is
     * cached in resolved.
     */
    private static Method resolveMethod(final long info) {
        final int id = callSite12(info);
        final Object resolved = HackManager.resolved[id];
        if (resolved instanceof String) {
            final String spec = strings[id];
            final int p1 = spec.indexOf(8);
            // The base-36 text becomes a long key, which callSite13 turns into the owning Class.
            final Class clazz = callSite13(Long.parseLong(spec.substring(0, p1), 36));
            final int p2 = spec.indexOf(8, p1 + 1);
            final String methodName = spec.substring(p1 + 1, p2);
            int p3 = p2;
            int length = -1;
            // Counts the separators after the method name. That is the number of class fields,
            // because each class field ends with a separator.
            do {
                ++length;
            } while ((p3 = spec.indexOf(8, p3 + 1)) > -1);
            int p4 = p2;
            final Class[] args = new Class[length - 1];
            Class returnClazz = null;
            for (int i = 0; i < length; ++i) {
                // The trailing separator is required: without it indexOf returns -1 and substring
                // throws for the last field.
                final int end = spec.indexOf(8, p4 + 1);
                returnClazz = callSite14(Long.parseLong(spec.substring(p4 + 1, end), 36));
                // Every field except the last becomes a parameter type. The last one stays in
                // returnClazz as the required return type.
                if (i < length - 1) {
                    args[i] = returnClazz;
                }
                p4 = end;
            }
            // First pass: search the owner and then each superclass in turn for a declared method
            // matching exactly.
            Class lookup = clazz;
            while (true) {
                final Method method = callSite15(lookup, methodName, returnClazz, length - 1, args);
                if (method != null) {
                    HackManager.resolved[id] = method;
                    return method;
                }
                if (lookup.getName().equals("")) {
                    break;
                }
                Class searched = lookup;
                // When the chain ends, the walk moves on to the class given by FALLBACK_CLASS_KEY.
                // If that class is the one just searched, the walk stops so it does not repeat the
                // same class forever.
                if ((lookup = lookup.getSuperclass()) == null) {
                    lookup = callSite16(FALLBACK_CLASS_KEY);
                    if (lookup == searched) {
                        break;
                    }
                }
            }
            // Second pass: along the same chain, search the interfaces each class implements
            // directly.
            lookup = clazz;
            while (true) {
                final Class[] interfaces = lookup.getInterfaces();
                if (interfaces != null) {
                    for (int j = 0; j < interfaces.length; ++j) {
                        final Method method2 = callSite17(interfaces[j], methodName, returnClazz, length - 1, args);
                        if (method2 != null) {
                            HackManager.resolved[id] = method2;
                            return method2;
                        }
                    }
                }
                if (lookup.getName().equals("")) {
                    break;
                }
                if ((lookup = lookup.getSuperclass()) == null) {
                    lookup = callSite18(FALLBACK_CLASS_KEY);
                }
            }
            // Builds a message naming the owner, the return type, the method and the parameter
            // types, and throws it once both passes have found nothing.
            final StringBuffer sb = new StringBuffer();
            sb.append("").append(clazz.getName()).append(' ').append(returnClazz.getName()).append(' ').append(methodName).append('(');
            for (int k = 0; k < length - 1; ++k) {
                sb.append(args[k].getName());
                if (k + 1 < length - 1) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        // Later calls for the same id return the cached Method without parsing the spec again.
        return (Method)resolved;
    }

    /**
     * Its parameters (Lookup, String, MethodType, String) and Object result match bootstrapType,
     * which is what lets bootstrapHandle find it. The decoded descriptor is split into four parts:
     * an opcode number, an owner class name, a member name and a method descriptor. The resolved
     * handle is passed through a holder class that is loaded reflectively, and the handle returned
     * by the holder is wrapped in a ConstantCallSite, so the target never changes after linking.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType mt, final String desc) {
        try {
            final String[] parts = decodeString(-907409374, desc).split(decodeString(1829878411, ""));
            // A non-numeric first part throws NumberFormatException here, and the outer catch
            // turns it into BootstrapMethodError.
            final int type = Integer.valueOf(parts[0]);
            final String className = parts[1];
            final String memberName = parts[2];
            final String signatureString = parts[3];
            MethodHandle target = null;
            final Object holder;
            try {
                final ClassLoader cl = HackManager.class.getClassLoader();
                final Class<?> ownerClass = Class.forName(className);
                final MethodType signature = MethodType.fromMethodDescriptorString(signatureString, cl);
                // These are the JVM opcodes: invokevirtual (182) and invokeinterface (185) both
                // resolve through findVirtual, and invokestatic (184) through findStatic. Any
                // other opcode fails linking.
                switch (type) {
                    case 182:
                    case 185: {
                        target = lookup.findVirtual(ownerClass, memberName, signature);
                        break;
                    }
                    case 184: {
                        target = lookup.findStatic(ownerClass, memberName, signature);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // Adapts the handle to the exact call-site type, because the callers use
                // invokeExact. If the types cannot be converted, WrongMethodTypeException is
                // thrown and caught below.
                target = target.asType(mt);
                final Class<?> holderClass = Class.forName(decodeString(1131934107, ""));
                final Class<?> handleClass = Class.forName(decodeString(329078534, ""));
                holder = holderClass.getConstructor(handleClass).newInstance(target);
                holderClass.getMethod(decodeString(-1749378654, ""), handleClass).invoke(holder, target);
            }
            catch (Throwable throwable) {
                // The original throwable is dropped, so a linking failure carries no cause.
                throw new BootstrapMethodError();
            }
            final Method get = holder.getClass().getMethod(decodeString(69829235, ""));
            return new ConstantCallSite((MethodHandle)get.invoke(holder));
        }
        catch (Throwable throwable2) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Converts the hex text to bytes and XORs each byte with a key built from a 20-entry table,
     * the running seed and the hash of the calling method's name. seed is not reset between bytes,
     * so each byte's key depends on every earlier step.
     */
    private static String decodeString(final int reference, final String lump) {
        int seed = reference;
        final byte[] bytes = DatatypeConverter.parseHexBinary(lump);
        // The calling method's name takes part in the key
        final String method = new Throwable().getStackTrace()[1].getMethodName();
        final int hash = method.hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte b;
            switch (i % 20) {
                case 0:
                    b = 35;
                    break;
                case 1:
                    b = 33;
                    break;
                case 2:
                    b = 16;
                    break;
                case 3:
                    b = -8;
                    break;
                case 4:
                    b = -76;
                    break;
                case 5:
                    b = -55;
                    break;
                case 6:
                    b = -72;
                    break;
                case 7:
                    b = 88;
                    break;
                case 8:
                    b = -40;
                    break;
                case 9:
                    b = 66;
                    break;
                case 10:
                    b = -72;
                    break;
                case 11:
                    b = 87;
                    break;
                case 12:
                    b = 26;
                    break;
                case 13:
                    b = -46;
                    break;
                case 14:
                    b = -93;
                    break;
                case 15:
                    b = 50;
                    break;
                case 16:
                    b = -51;
                    break;
                case 17:
                    b = -50;
                    break;
                case 18:
                    b = 117;
                    break;
                case 19:
                    b = 90;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int c = 20;
            // The bound is read again after each seed ^= hash, so the number of rounds can change
            // while the loop runs. A negative seed gives a remainder of 0 or below, and then the
            // loop does not run at all. For example, -907409374 % 3 is -1, so that reference skips
            // the loop for the first byte.
            for (int j = 0; j < seed % 3; j++) {
                seed ^= hash;
                // This rotates c right by j bits. At j = 0 it leaves c as it was.
                c = (c >>> j | c << -j);
                b ^= c - 1;
                c++;
            }
            final int decoderKey = c ^ seed;
            bytes[i] ^= (byte)(b ^ decoderKey);
        }
        // Uses the platform default charset, so the decoded text can differ between platforms
        // whose charsets differ.
        return new String(bytes);
    }

    /**
     * At the call sites T is inferred as RuntimeException, so checked exceptions pass out without
     * a throws clause. The method never returns normally; the return type only lets callers write
     * throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Every call-site method follows this pattern: read its fixed cell, link on first use through
     * the bootstrap handle, then store the result or the LinkageError through keep. Later calls
     * either reuse the CallSite or rethrow the same error. This one uses cell 0, has type ()void,
     * and runs first in the static initializer.
     */
    private static void callSite0() {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(0);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType1(), ""), null);
            }
            catch (final LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(0, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)callSiteCell.get();
            callSite.getTarget().invokeExact();
        }
        catch (final Throwable throwable) {
            // pass rethrows the throwable unchanged, so the target's own exceptions reach the
            // caller as they are.
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the handle to the bootstrap method. A reflective failure is stored as the
     * matching LinkageError, so every later use fails the same way without a new lookup.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(1);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(HackManager.class, "", bootstrapType()), null);
            }
            catch (final ReflectiveOperationException err) {
                callSiteCell = CallSiteCell.keep(1, null, CallSiteCell.failure(err));
            }
            catch (final LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCell.get();
    }

    /**
     * Builds (Lookup, String, MethodType, String)Object, the shape of the bootstrap method.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] params = (Class<?>[])new Class[4];
        params[0] = MethodHandles.Lookup.class;
        params[1] = String.class;
        params[2] = MethodType.class;
        params[3] = String.class;
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType siteType1() {
        return MethodType.methodType(Void.TYPE, (Class<?>[])new Class[0]);
    }

    /**
     * Cell 2, of type ()Object[]. It supplies the argument array for the method called on each
     * constant.
     */
    private static Object[] callSite1() {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(2);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), ""), null);
            }
            catch (final LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(2, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)callSiteCell.get();
            return (Object[])callSite.getTarget().invokeExact();
        }
        catch (final Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType siteType2() {
        return MethodType.methodType(Object[].class, (Class<?>[])new Class[0]);
    }

    /**
     * Cell 3, of type (long)Method. It shares siteType3 with callSite4 but has its own cell, so
     * the two are linked separately.
     */
    private static Method callSite2(final long n) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(3);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
            }
            catch (final LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(3, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)callSiteCell.get();
            return (Method)callSite.getTarget().invokeExact(n);
        }
        catch (final Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType siteType3() {
        return MethodType.methodType(Method.class, (Class<?>[])new Class[] { Long.TYPE });
    }

    /**
     * Cell 4, of type (Object)Object[]. The constructor passes CONFIG_SUFFIX through it.
     */
    private static Object[] callSite3(final Object o) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(4);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""), null);
            }
            catch (final LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(4, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)callSiteCell.get();
            return (Object[])callSite.getTarget().invokeExact(o);
        }
        catch (final Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType siteType4() {
        return MethodType.methodType(Object[].class, (Class<?>[])new Class[] { Object.class });
    }

    /**
     * Cell 5. Its result is invoked with a null receiver in the constructor.
     */
    private static Method callSite4(final long n) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(5);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
            }
            catch (final LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(5, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)callSiteCell.get();
            return (Method)callSite.getTarget().invokeExact(n);
        }
        catch (final Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Cells 6 through 9 all have type (Object)RuntimeException. The constructor runs them in
     * order, and each receives the previous one's result.
     */
    private static RuntimeException callSite5(final Object o) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(6);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
            }
            catch (final LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(6, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)callSiteCell.get();
            return (RuntimeException)callSite.getTarget().invokeExact(o);
        }
        catch (final Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType siteType5() {
        return MethodType.methodType(RuntimeException.class, (Class<?>[])new Class[] { Object.class });
    }

    /**
     * Cell 7, the second handler step in the chain.
     */
    private static RuntimeException callSite6(final Object o) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(7);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
            }
            catch (final LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(7, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)callSiteCell.get();
            return (RuntimeException)callSite.getTarget().invokeExact(o);
        }
        catch (final Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Cell 8, the third handler step in the chain.
     */
    private static RuntimeException callSite7(final Object o) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(8);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
            }
            catch (final LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(8, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)callSiteCell.get();
            return (RuntimeException)callSite.getTarget().invokeExact(o);
        }
        catch (final Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Cell 9. It is the final handler, and the constructor also uses it on its own when adding to
     * the set fails.
     */
    private static RuntimeException callSite8(final Object o) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(9);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
            }
            catch (final LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(9, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)callSiteCell.get();
            return (RuntimeException)callSite.getTarget().invokeExact(o);
        }
        catch (final Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Cell 10, of type (long)int. loadClass uses it to turn a packed key into a table id.
     */
    private static int callSite9(final long n) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(10);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6(), ""), null);
            }
            catch (final LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(10, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)callSiteCell.get();
            return (int)callSite.getTarget().invokeExact(n);
        }
        catch (final Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType siteType6() {
        return MethodType.methodType(Integer.TYPE, (Class<?>[])new Class[] { Long.TYPE });
    }

    /**
     * Cell 11, of type (Object, Object, Object, int, Class[])Method. findMethod uses it for the
     * class itself.
     */
    private static Method callSite10(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(11);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType7(), ""), null);
            }
            catch (final LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(11, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)callSiteCell.get();
            return (Method)callSite.getTarget().invokeExact(o, o2, o3, n, array);
        }
        catch (final Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType siteType7() {
        return MethodType.methodType(Method.class, (Class<?>[])new Class[] { Object.class, Object.class, Object.class, Integer.TYPE, Class[].class });
    }

    /**
     * Cell 12, which findMethod uses for each direct interface.
     */
    private static Method callSite11(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(12);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType7(), ""), null);
            }
            catch (final LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(12, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)callSiteCell.get();
            return (Method)callSite.getTarget().invokeExact(o, o2, o3, n, array);
        }
        catch (final Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Cell 13. resolveMethod uses it to get its table id.
     */
    private static int callSite12(final long n) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(13);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6(), ""), null);
            }
            catch (final LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(13, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)callSiteCell.get();
            return (int)callSite.getTarget().invokeExact(n);
        }
        catch (final Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Cell 14. It turns the owner key parsed from the spec into a Class.
     */
    private static Class callSite13(final long n) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(14);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType8(), ""), null);
            }
            catch (final LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(14, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)callSiteCell.get();
            return (Class)callSite.getTarget().invokeExact(n);
        }
        catch (final Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType siteType8() {
        return MethodType.methodType(Class.class, (Class<?>[])new Class[] { Long.TYPE });
    }

    /**
     * Cell 15. It turns each parameter or return-type key into a Class.
     */
    private static Class callSite14(final long n) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(15);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType8(), ""), null);
            }
            catch (final LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(15, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)callSiteCell.get();
            return (Class)callSite.getTarget().invokeExact(n);
        }
        catch (final Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Cell 16, used by the superclass pass in resolveMethod.
     */
    private static Method callSite15(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(16);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType7(), ""), null);
            }
            catch (final LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(16, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)callSiteCell.get();
            return (Method)callSite.getTarget().invokeExact(o, o2, o3, n, array);
        }
        catch (final Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Cell 17. It gives the fallback class where the superclass chain ends in the first pass.
     */
    private static Class callSite16(final long n) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(17);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType8(), ""), null);
            }
            catch (final LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(17, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)callSiteCell.get();
            return (Class)callSite.getTarget().invokeExact(n);
        }
        catch (final Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Cell 18, used by the interface pass in resolveMethod.
     */
    private static Method callSite17(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(18);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType7(), ""), null);
            }
            catch (final LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(18, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)callSiteCell.get();
            return (Method)callSite.getTarget().invokeExact(o, o2, o3, n, array);
        }
        catch (final Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Cell 19. It gives the fallback class in the interface pass, which is the last of the 20
     * cells.
     */
    private static Class callSite18(final long n) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(19);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType8(), ""), null);
            }
            catch (final LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(19, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)callSiteCell.get();
            return (Class)callSite.getTarget().invokeExact(n);
        }
        catch (final Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    static {
        // Links and runs cell 0 before the suffix is built, so any linkage failure shows up while
        // the class is being initialized.
        callSite0();
        final char[] chars = "".toCharArray();
        int i = 0;
        // The first character is decoded before the length is checked
        do {
            // The mask cycles every seven characters. For example, i = 9 gives 9 % 7 = 2 and uses
            // case 2. Each character is XORed with 204 XOR that mask.
            final int mask = switch (i % 7) {
                case 0 -> 78;
                case 1 -> 247;
                case 2 -> 206;
                case 3 -> 142;
                case 4 -> 153;
                case 5 -> 34;
                default -> 157;
            };
            chars[i] = (char) (chars[i] ^ (204 ^ mask));
            ++i;
        } while (i < chars.length);
        // intern returns the canonical instance, so equal strings elsewhere share this object.
        CONFIG_SUFFIX = new String(chars).intern();
    }

    /**
     * An immutable pair that holds either a linked value or the LinkageError from linking. The
     * static cells table has one slot per index used by the call-site methods.
     */
    final private static class CallSiteCell
    {
        final static AtomicReferenceArray<CallSiteCell> cells;
        final Object value;
        final LinkageError error;

        CallSiteCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, and the slot is read back afterwards.
         * Threads that link at the same time therefore all end up with the first stored cell, and
         * a later result cannot overwrite it.
         */
        static CallSiteCell keep(final int id, final Object value, final LinkageError error) {
            CallSiteCell.cells.compareAndSet(id, null, new CallSiteCell(value, error));
            return CallSiteCell.cells.get(id);
        }

        /**
         * A stored error is thrown on every call, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with the lookup, name, type and descriptor. It then checks that the
         * result is a CallSite whose target type equals args[2] exactly, because the callers use
         * invokeExact. Errors pass through unchanged; any other throwable, including the two
         * thrown inside this try, is wrapped in BootstrapMethodError with that throwable as the
         * cause.
         */
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)site).getTarget().type().equals((MethodType)args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            }
            catch (final Error e) {
                throw e;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is Lookup. It converts the
         * bootstrap's result to the class in args[2] by invoking an identity handle for that
         * class.
         */
        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (final Error e) {
                throw e;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * If the cause is already a LinkageError, that cause is returned. Otherwise
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
         * matching errors, and any other exception becomes IncompatibleClassChangeError. The cause
         * is set to the original's cause when there is one, else to the exception itself.
         */
        static LinkageError failure(final ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause((e.getCause() == null) ? e : e.getCause());
            return error;
        }

        /**
         * This works like sneakyThrow: it rethrows any throwable without declaring it and never
         * returns.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }

        static {
            // Twenty slots cover indexes 0 to 19, the cells used by callSite0, bootstrapHandle and
            // callSite1 through callSite18.
            cells = new AtomicReferenceArray<>(20);
        }
    }
}
