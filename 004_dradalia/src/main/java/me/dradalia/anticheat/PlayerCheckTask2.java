/*
 * A clickable item whose click schedules a PacketSendTask on the Bukkit scheduler, backed by
 * static helpers that resolve classes and methods from numeric keys and link call sites through a
 * bootstrap method. Nearly every helper follows one pattern: on first use it asks
 * CallSiteLinker.site to build a CallSite from bootstrapHandle(), stores it in its own slot of the
 * shared cells array, then invokes the site's target with invokeExact. The names and cache arrays
 * run in parallel by index: names holds decoded text, and cache holds a String placeholder until
 * resolveClass or resolveMethod replaces it with the resolved Class or Method. Static
 * initialisation links and runs slot 0 first, then sets logTag.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Keeps a PlayerCallback context and, on click, hands the player to a PacketSendTask run through
 * the scheduler.
 */
public class PlayerCheckTask2 extends ClickableItem {

    /**
     * Set by the constructor and setContext, read by getContext and contextOf; the constructor
     * always leaves it non-null.
     */
    private PlayerCallback context;

    public PlayerCheckTask2(PlayerCallback context) {
        // j is read once, before the PacketHandler is built, and tested only after that
        // assignment.
        String j = AbstractCheck.j();
        try {
            // The field first gets a fresh PacketHandler bound to this object, so it is non-null
            // even when the early returns below fire.
            this.context = new PacketHandler(this);
        } catch (RuntimeException e) {
            // A RuntimeException from the PacketHandler constructor passes through the slot 2, 3
            // and 4 helpers in that order, and whatever comes back is thrown.
            throw throwAsRuntimeThird(throwAsRuntimeSecond(throwAsRuntime(e)));
        }
        // When j is non-null the constructor stops here, keeping the PacketHandler and ignoring
        // the argument.
        if (j != null || j != null) return;
        // A null argument also keeps the PacketHandler, so only a non-null context replaces it.
        if (context == null) return;
        this.context = context;
    }

    @Override
    public void onClick(Player player) {
        // The outer catch takes every Throwable, including checked ones thrown by the reflective
        // call, and rethrows it through unchecked, so onClick needs no throws clause.
        try {
            String j = AbstractCheck.j();
            try {
                BukkitScheduler scheduler = Bukkit.getScheduler();
                // Both the argument array and the Method come from linked call sites (slots 5 and
                // 6); the Method is looked up by the fixed key.
                Object[] args = fetchObjectArray();
                Method method = findMethodByKey(197617376318759L);
                AAC plugin;
                try {
                    // The null receiver makes this a static call; its result is cast to AAC and
                    // used as the owning plugin for runTask.
                    plugin = (AAC) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    // Unwrapping rethrows the exception the invoked method really threw, not the
                    // reflective wrapper; the outer catch then passes it on unchanged.
                    throw e.getTargetException();
                }
                // runTask queues the PacketSendTask to run on the server's main thread on a later
                // tick rather than inline; this item is passed in two argument positions.
                scheduler.runTask(plugin, new PacketSendTask(this, player, this));
                // logTag is the value fixed once during static initialisation.
                if (AAC.b() == null) {
                    AbstractCheck.b(logTag);
                }
            } catch (RuntimeException e) {
                // Only RuntimeExceptions take the slot 7 helper; other Throwables skip it and go
                // to the outer catch.
                throw throwAsRuntimeFourth(e);
            }
        } catch (Throwable t) {
            throw unchecked(t);
        }
    }

    /**
     * Assigned once in the static initialiser, after initLinkage has run, so a linkage failure
     * there leaves it unset and the class unusable.
     */
    private static final String logTag;

    public PlayerCallback getContext() {
        return context;
    }

    /**
     * Unlike the constructor, this accepts null and stores it; returning this allows chained
     * calls.
     */
    public PlayerCheckTask2 setContext(PlayerCallback context) {
        this.context = context;
        return this;
    }

    /**
     * Package-level static accessor that reads the field directly, bypassing the getter.
     */
    static PlayerCallback contextOf(PlayerCheckTask2 task) {
        return task.context;
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException unwrap(RuntimeException ex) {
        return ex;
    }

    /**
     * Per index, a String placeholder until resolveClass or resolveMethod swaps in the resolved
     * Class or Method; the instanceof test on the String type tells the two states apart.
     */
    private static Object[] cache;
    /**
     * Decoded text per index; null until decodeNameIndex fills that slot.
     */
    private static String[] names;

    /**
     * Derives an index and an XOR key from the long: bits 46 and up give the index, bits 42–47
     * pick a shift, and the low 42 bits give six 7-bit key values. Each key value is reduced by
     * the shift modulo 128, and the resulting key repeats across the cached string's chars. The
     * result is stored in names, so each index is decoded only once.
     */
    private static int decodeNameIndex(long key) {
        // The unsigned shift leaves the top 18 bits, which must still be below names.length or the
        // lookup throws ArrayIndexOutOfBoundsException.
        int index = (int) (key >>> 46);
        String value = names[index];

        // A slot that is already filled returns at once, so later calls never XOR the text a
        // second time.
        if (value != null) return index;

        value = (String) cache[index];
        int multiplier;
        // The selector is 6 bits, 0 to 63; 0 to 62 each have a case, so only 63 reaches default.
        switch ((int) (key >>> 42 & 63)) {
            case 0: multiplier = 30; break;
            case 1: multiplier = 1; break;
            case 2: multiplier = 36; break;
            case 3: multiplier = 8; break;
            case 4: multiplier = 51; break;
            case 5: multiplier = 63; break;
            case 6: multiplier = 55; break;
            case 7: multiplier = 52; break;
            case 8: multiplier = 4; break;
            case 9: multiplier = 21; break;
            case 10: multiplier = 32; break;
            case 11: multiplier = 9; break;
            case 12: multiplier = 7; break;
            case 13: multiplier = 40; break;
            case 14: multiplier = 46; break;
            case 15: multiplier = 22; break;
            case 16: multiplier = 3; break;
            case 17: multiplier = 33; break;
            case 18: multiplier = 41; break;
            case 19: multiplier = 13; break;
            case 20: multiplier = 42; break;
            case 21: multiplier = 23; break;
            case 22: multiplier = 58; break;
            case 23: multiplier = 53; break;
            case 24: multiplier = 45; break;
            case 25: multiplier = 24; break;
            case 26: multiplier = 6; break;
            case 27: multiplier = 60; break;
            case 28: multiplier = 19; break;
            case 29: multiplier = 29; break;
            case 30: multiplier = 12; break;
            case 31: multiplier = 25; break;
            case 32: multiplier = 61; break;
            case 33: multiplier = 50; break;
            case 34: multiplier = 2; break;
            case 35: multiplier = 18; break;
            case 36: multiplier = 5; break;
            case 37: multiplier = 48; break;
            case 38: multiplier = 56; break;
            case 39: multiplier = 34; break;
            case 40: multiplier = 20; break;
            case 41: multiplier = 54; break;
            case 42: multiplier = 26; break;
            case 43: multiplier = 15; break;
            case 44: multiplier = 38; break;
            case 45: multiplier = 62; break;
            case 46: multiplier = 17; break;
            case 47: multiplier = 11; break;
            case 48: multiplier = 16; break;
            case 49: multiplier = 43; break;
            case 50: multiplier = 39; break;
            case 51: multiplier = 44; break;
            case 52: multiplier = 31; break;
            case 53: multiplier = 0; break;
            case 54: multiplier = 47; break;
            case 55: multiplier = 27; break;
            case 56: multiplier = 37; break;
            case 57: multiplier = 49; break;
            case 58: multiplier = 10; break;
            case 59: multiplier = 28; break;
            case 60: multiplier = 59; break;
            case 61: multiplier = 35; break;
            case 62: multiplier = 57; break;
            default: multiplier = 14; break;
        }
        int[] xor = new int[6];
        for (int i = 0; i < 6; i++) {
            // i = 0 reads bits 35–41 and i = 5 reads bits 0–6, so the key's highest field comes
            // first.
            int c = (int) (key >>> 7 * (5 - i) & 127);
            c -= multiplier;
            // Wraps into 0–127; for example a field of 5 with shift 30 gives 5 − 30 = −25, then
            // +128 = 103.
            if (c < 0) {
                c += 128;
            }
            xor[i] = c;
        }
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int c = xor[i % xor.length];
            // A zero key value ends the XOR for the rest of the string, even on a later pass round
            // the six values, and leaves the remaining chars as they are.
            if (c == 0) {
                break;
            }
            chars[i] ^= c;
        }
        names[index] = new String(chars);
        return index;
    }

    static {
        // Order matters: the slot 0 call site is linked and run before logTag is computed, and an
        // error thrown by either aborts class initialisation.
        initLinkage();
        logTag = decodeLogTag();
    }

    /**
     * XORs each char with 104 combined with one of seven constants chosen by the position mod 7,
     * then interns the result.
     */
    private static String decodeLogTag() {
        char[] chars = "".toCharArray();
        int key = 104;
        int i = 0;
        // As a do-while loop, the first char is processed before any length check, so the array
        // must hold at least one char.
        do {
            switch (i % 7) {
                case 0:
                    chars[i] ^= (char) (key ^ 234);
                    break;
                case 1:
                    chars[i] ^= (char) (key ^ 12);
                    break;
                case 2:
                    chars[i] ^= (char) (key ^ 253);
                    break;
                case 3:
                    chars[i] ^= (char) (key ^ 13);
                    break;
                case 4:
                    chars[i] ^= (char) (key ^ 138);
                    break;
                case 5:
                    chars[i] ^= (char) (key ^ 243);
                    break;
                default:
                    chars[i] ^= (char) (key ^ 159);
                    break;
            }
            i++;
        } while (i < chars.length);

        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

    /**
     * Sizes both parallel tables to three slots: every cache slot starts as a String placeholder
     * and every names slot starts null.
     */
    private static void initTables() {
        names = new String[3];
        cache = new Object[3];
        cache[0] = "";
        cache[1] = "";
        cache[2] = "";
    }

    /**
     * The index comes from the slot 8 call site. A String placeholder means the class is not
     * loaded yet, so it is loaded by the decoded name in names and cached; later calls return the
     * cached Class directly. names[index] must already be decoded when this runs.
     */
    private static Class resolveClass(long key) {
        int index = keyToIndex(key);
        Object value = cache[index];

        try {
            if (value instanceof String) {
                value = Class.forName(names[index]);
                cache[index] = value;
                return (Class) value;
            }
        } catch (Exception e) {
            // Only the exception's toString text survives; the original cause is not attached.
            throw new RuntimeException(e.toString());
        }

        return (Class) value;
    }

    private static java.lang.Object[] emptyArgs() {
        // Builds a new zero-length array on every call.
        return new Object[0];
    }

    /**
     * Returns the first declared method, in getDeclaredMethods order, that matches exactly: same
     * name, the identical return Class, the same parameter count and the identical Class at each
     * position. Subtypes do not count as matches, inherited methods are not searched, and the
     * method returns null when nothing matches.
     */
    private static Method findDeclaredMethod(Class clz, String name, Class rtype, int pcount, Class[] ptype) {
        Method[] methods = clz.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if (!method.getName().equals(name))
                continue;
            if (method.getReturnType() != rtype)
                continue;
            Class[] types = method.getParameterTypes();
            if (types.length != pcount)
                continue;
            // j stops at the first mismatched parameter, so j equals pcount only when every
            // position matched.
            int j = 0;
            while (j < pcount) {
                if (types[j] != ptype[j])
                    break;
                j++;
            }
            if (j != pcount)
                continue;
            return method;
        }
        return null;
    }

    /**
     * Tries the declared-method lookup (slot 9) first, then each directly implemented interface
     * (slot 10), in the order getInterfaces gives. Superclasses and the interfaces' own
     * superinterfaces are not searched here.
     */
    private static Method findMethod(Class clz, String name, Class rtype, int pcount, Class[] ptype) {
        Method result = lookupDeclaredMethod(clz, name, rtype, pcount, ptype);
        if (result != null)
            return result;
        Class[] ifaces = clz.getInterfaces();
        if (ifaces == null)
            return null;
        for (int i = 0; i < ifaces.length; i++) {
            result = lookupInterfaceMethod(ifaces[i], name, rtype, pcount, ptype);
            if (result != null)
                return result;
        }
        return null;
    }

    /**
     * Resolves and caches a Method for the index from the slot 11 call site. The decoded text in
     * names holds char-8-separated fields: a base-36 class key, the method name, then parameter
     * type keys, then the return type key, each ended by char 8. A failed lookup throws and leaves
     * the placeholder, so the next call retries.
     */
    private static Method resolveMethod(long key) {
        int index = keyToIndexAlt(key);
        Object value = cache[index];
        if (value instanceof String) {
            String signature = names[index];
            // indexOf(int) searches for the char with code 8, the field separator.
            int sep = signature.indexOf(8);
            // The class key is the text before the first separator, parsed as a base-36 long.
            Class clz = resolveClassKey(Long.parseLong(signature.substring(0, sep), 36));
            sep++;
            int nameEnd = signature.indexOf(8, sep);
            String name = signature.substring(sep, nameEnd);
            // after the name, each token ends with char 8: the parameter types, then the return type
            int tokens = -1;
            int pos = nameEnd;
            do {
                tokens++;
                pos++;
            } while ((pos = signature.indexOf(8, pos)) > -1);
            // The last token is the return type, so at least one token must follow the name; none
            // would make pcount −1 and the array creation would throw.
            int pcount = tokens - 1;
            Class[] ptypes = new Class[pcount];
            Class rtype = null;
            int start = nameEnd + 1;
            for (int i = 0; i < tokens; i++) {
                int end = signature.indexOf(8, start);
                // Every token is resolved into rtype, but only the last one stays there as the
                // return type.
                rtype = resolveClassKeyAlt(Long.parseLong(signature.substring(start, end), 36));
                if (i < pcount)
                    ptypes[i] = rtype;
                start = end + 1;
            }
            // The first pass walks up the superclass chain, looking each class up through slot 14.
            // When getSuperclass returns null, slot 15 supplies the next class, and the pass stops
            // when that is the class just searched or when the name check ends it.
            Class tp = clz;
            while (true) {
                Method result = lookupMethodInClass(tp, name, rtype, pcount, ptypes);
                if (result != null) {
                    cache[index] = result;
                    return result;
                }
                if (tp.getName().equals(""))
                    break;
                Class searched = tp;
                if ((tp = tp.getSuperclass()) == null) {
                    tp = resolveSuperKey(134932385660746L);
                    if (tp == searched)
                        break;
                }
            }
            // The second pass checks the directly implemented interfaces of each class on the same
            // chain (slot 16), with slot 17 standing in for a null superclass; it ends on a match
            // or when the name check ends it.
            tp = clz;
            while (true) {
                Class[] interfaces = tp.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method result = lookupMethodInInterface(interfaces[i], name, rtype, pcount, ptypes);
                        if (result != null) {
                            cache[index] = result;
                            return result;
                        }
                    }
                }
                if (tp.getName().equals(""))
                    break;
                if ((tp = tp.getSuperclass()) == null)
                    tp = resolveSuperKeyAlt(134932385660746L);
            }
            // When neither pass finds a match, the message lists the class, the return type, the
            // name and the parameter type names, and a RuntimeException is thrown without caching
            // anything.
            StringBuffer buf = new StringBuffer();
            buf.append("");
            buf.append(clz.getName());
            buf.append(' ');
            buf.append(rtype.getName());
            buf.append(' ');
            buf.append(name);
            buf.append('(');
            for (int i = 0; i < ptypes.length; i++) {
                buf.append(ptypes[i].getName());
                if (i + 1 < ptypes.length)
                    buf.append("");
            }
            buf.append(')');
            throw new RuntimeException(buf.toString());
        }
        // A slot that already holds a Method is returned without any further lookup.
        return (Method) value;
    }

    /**
     * Bootstrap for the linked call sites. The decoded extra argument splits into an opcode, an
     * owner class name, a member name and a method descriptor. The handle is then passed into an
     * adapter class loaded by name, through its constructor and a setter. The MethodHandle
     * returned by the adapter's factory method becomes the target of a ConstantCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup l, String name, MethodType mt, String decryptionKey) {
        try {
            // decryptString folds the name of the calling method into its key, so these calls
            // decode as if made from bootstrap.
            String[] parts = decryptString(decryptionKey, 27999511).split(decryptString("", -652400609));
            // A first field that is not a number throws NumberFormatException, which the outer
            // catch turns into BootstrapMethodError.
            int opcode = Integer.valueOf(parts[0]);
            String classname = parts[1];
            String target = parts[2];
            String targetDescriptor = parts[3];

            MethodHandle mh;
            Object adapter;
            try {
                ClassLoader cl = PlayerCheckTask2.class.getClassLoader();
                Class owner = Class.forName(classname);
                MethodType handleMT = MethodType.fromMethodDescriptorString(targetDescriptor, cl);
                // These are the JVM invoke opcodes: 184 is invokestatic and takes findStatic; 182
                // (invokevirtual) and 185 (invokeinterface) both take findVirtual; anything else
                // fails linking.
                switch (opcode) {
                    case 184:
                        mh = l.findStatic(owner, target, handleMT);
                        break;
                    case 185:
                    case 182:
                        mh = l.findVirtual(owner, target, handleMT);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the handle to the exact call-site type, which CallSiteLinker.site
                // later checks for equality and which invokeExact at each call site requires.
                mh = mh.asType(mt);
                String adapterName = decryptString("", -335056071);
                Class adapterClz = Class.forName(adapterName);
                String mhName = decryptString("", -1957449428);
                Class mhClz = Class.forName(mhName);
                Constructor ctor = adapterClz.getConstructor(mhClz);
                adapter = ctor.newInstance(mh);
                Method setter = adapterClz.getMethod(decryptString("", -667952432), mhClz);
                setter.invoke(adapter, mh);
            } catch (Throwable ex) {
                // Any failure while building the handle or the adapter becomes a
                // BootstrapMethodError with no cause attached.
                throw new BootstrapMethodError();
            }

            Method callsiteFactory = adapter.getClass().getMethod(decryptString("", -61589884));
            return new ConstantCallSite((MethodHandle) callsiteFactory.invoke(adapter));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Parses the hex text to bytes, then XORs each byte with a mask from a 27-entry table, with a
     * rotating value flip and with the running key. The key picks up the caller's name hash inside
     * the inner loop and carries that change on to later bytes.
     */
    private static String decryptString(String value, int key) {
        byte[] rnd = DatatypeConverter.parseHexBinary(value);

        // the calling method's name is part of the key
        int caller = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < rnd.length; i++) {
            byte mask;
            switch (i % 27) {
                case 0:
                    mask = -61;
                    break;
                case 1:
                    mask = -108;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 69;
                    break;
                case 4:
                    mask = 65;
                    break;
                case 5:
                    mask = 68;
                    break;
                case 6:
                    mask = 75;
                    break;
                case 7:
                    mask = -25;
                    break;
                case 8:
                    mask = 125;
                    break;
                case 9:
                    mask = -33;
                    break;
                case 10:
                    mask = -39;
                    break;
                case 11:
                    mask = 44;
                    break;
                case 12:
                    mask = -79;
                    break;
                case 13:
                    mask = 97;
                    break;
                case 14:
                    mask = 12;
                    break;
                case 15:
                    mask = 24;
                    break;
                case 16:
                    mask = -25;
                    break;
                case 17:
                    mask = 39;
                    break;
                case 18:
                    mask = 48;
                    break;
                case 19:
                    mask = 12;
                    break;
                case 20:
                    mask = -54;
                    break;
                case 21:
                    mask = 15;
                    break;
                case 22:
                    mask = -52;
                    break;
                case 23:
                    mask = 41;
                    break;
                case 24:
                    mask = -63;
                    break;
                case 25:
                    mask = 11;
                    break;
                case 26:
                    mask = -50;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int flip = 27;
            // key % 3 keeps the sign of key, so a negative key never runs this loop: −652400609 %
            // 3 = −2. For 27999511, whose remainder is 1, it runs once on the first byte.
            for (int j = 0; j < key % 3; j++) {
                key ^= caller;
                // At j = 0 the shift distance 32 is taken mod 32 as 0, so flip stays 27, the mask
                // is XORed with 26 and flip becomes 28.
                flip = flip >>> j | flip << 32 - j;
                mask ^= flip - 1;
                flip++;
            }
            // The compound assignment keeps only the low 8 bits of the combined int value.
            rnd[i] ^= mask ^ flip ^ key;
        }
        // The bytes become chars using the platform default charset.
        return new String(rnd);
    }

    /**
     * The cast to the type variable is erased, so any Throwable, checked or not, is thrown
     * unchanged; the declared return type only lets callers write throw unchecked(t).
     */
    private static <T extends Throwable> RuntimeException unchecked(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Slot 0 is linked with type ()void and its target is invoked once. A LinkageError from
     * linking is stored in the cell, so any later get() on that slot rethrows the same error.
     */
    private static void initLinkage() {
        CallSiteLinker result = CallSiteLinker.cells.get(0);
        if (result == null) {
            try {
                result = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError je) {
                result = CallSiteLinker.keep(0, null, je);
            }
        }
        try {
            (((CallSite) result.get()).getTarget()).invokeExact();
        } catch (Throwable $t) {
            throw CallSiteLinker.pass($t);
        }
    }

    /**
     * Slot 1 caches a static handle of bootstrapType() found on this class. A
     * ReflectiveOperationException is mapped to a LinkageError by failure, and either kind of
     * error is stored and thrown from get().
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker $handle = CallSiteLinker.cells.get(1);
        if ($handle == null) {
            try {
                $handle = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PlayerCheckTask2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException je) {
                $handle = CallSiteLinker.keep(1, null, CallSiteLinker.failure(je));
            } catch (LinkageError je) {
                $handle = CallSiteLinker.keep(1, null, je);
            }
        }
        return (MethodHandle) $handle.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's parameters (Lookup, String, MethodType, String) with an Object
        // result.
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType voidType() {
        Class<?>[] args = {};
        return MethodType.methodType(void.class, args);
    }

    /**
     * Slot 2; the pattern here repeats in every helper below, each with its own slot. The first
     * caller builds and stores the site, and if two threads race, keep makes both use the stored
     * cell.
     */
    private static RuntimeException throwAsRuntime(Object assertionError) {
        CallSiteLinker invokebootstrap = CallSiteLinker.cells.get(2);
        if (invokebootstrap == null) {
            try {
                invokebootstrap = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError je) {
                invokebootstrap = CallSiteLinker.keep(2, null, je);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (Object)RuntimeException,
            // which the Object parameter and the cast on the result provide.
            return (RuntimeException) (((CallSite) invokebootstrap.get()).getTarget()).invokeExact(assertionError);
        } catch (Throwable $t) {
            // pass rethrows any Throwable from the target unchanged, checked exceptions included.
            throw CallSiteLinker.pass($t);
        }
    }

    private static MethodType objectToRuntimeType() {
        Class<?>[] args = {Object.class};
        return MethodType.methodType(RuntimeException.class, args);
    }

    /**
     * Slot 3, same (Object)RuntimeException shape as the slot 2 helper.
     */
    private static RuntimeException throwAsRuntimeSecond(Object error) {
        CallSiteLinker invokebootstrap = CallSiteLinker.cells.get(3);
        if (invokebootstrap == null) {
            try {
                invokebootstrap = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError je) {
                invokebootstrap = CallSiteLinker.keep(3, null, je);
            }
        }
        try {
            return (RuntimeException) (((CallSite) invokebootstrap.get()).getTarget()).invokeExact(error);
        } catch (Throwable $t) {
            throw CallSiteLinker.pass($t);
        }
    }

    /**
     * Slot 4, the third helper in the constructor's chain.
     */
    private static RuntimeException throwAsRuntimeThird(Object error) {
        CallSiteLinker invokebootstrap = CallSiteLinker.cells.get(4);
        if (invokebootstrap == null) {
            try {
                invokebootstrap = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError je) {
                invokebootstrap = CallSiteLinker.keep(4, null, je);
            }
        }
        try {
            return (RuntimeException) (((CallSite) invokebootstrap.get()).getTarget()).invokeExact(error);
        } catch (Throwable $t) {
            throw CallSiteLinker.pass($t);
        }
    }

    /**
     * Slot 5, with a ()Object[] call type.
     */
    private static Object[] fetchObjectArray() {
        CallSiteLinker result = CallSiteLinker.cells.get(5);
        if (result == null) {
            try {
                result = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError je) {
                result = CallSiteLinker.keep(5, null, je);
            }
        }
        try {
            return (Object[]) (((CallSite) result.get()).getTarget()).invokeExact();
        } catch (Throwable $t) {
            throw CallSiteLinker.pass($t);
        }
    }

    private static MethodType objectArrayType() {
        Class<?>[] args = {};
        return MethodType.methodType(Object[].class, args);
    }

    /**
     * Slot 6 maps a long key to a Method; onClick invokes the Method it returns.
     */
    private static Method findMethodByKey(long key) {
        CallSiteLinker invokebootstrap = CallSiteLinker.cells.get(6);
        if (invokebootstrap == null) {
            try {
                invokebootstrap = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError je) {
                invokebootstrap = CallSiteLinker.keep(6, null, je);
            }
        }
        try {
            return (Method) (((CallSite) invokebootstrap.get()).getTarget()).invokeExact(key);
        } catch (Throwable $t) {
            throw CallSiteLinker.pass($t);
        }
    }

    private static MethodType longToMethodType() {
        Class<?>[] args = {long.class};
        return MethodType.methodType(Method.class, args);
    }

    /**
     * Slot 7, used by onClick for RuntimeExceptions.
     */
    private static RuntimeException throwAsRuntimeFourth(Object e) {
        CallSiteLinker invokebootstrap = CallSiteLinker.cells.get(7);
        if (invokebootstrap == null) {
            try {
                invokebootstrap = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError je) {
                invokebootstrap = CallSiteLinker.keep(7, null, je);
            }
        }
        try {
            return (RuntimeException) (((CallSite) invokebootstrap.get()).getTarget()).invokeExact(e);
        } catch (Throwable $t) {
            throw CallSiteLinker.pass($t);
        }
    }

    /**
     * Slot 8 maps a key to a table index for resolveClass.
     */
    private static int keyToIndex(long key) {
        CallSiteLinker invokebootstrap = CallSiteLinker.cells.get(8);
        if (invokebootstrap == null) {
            try {
                invokebootstrap = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError je) {
                invokebootstrap = CallSiteLinker.keep(8, null, je);
            }
        }
        try {
            // The (int) cast makes the invokeExact return type int, matching longToIntType.
            return (int) (((CallSite) invokebootstrap.get()).getTarget()).invokeExact(key);
        } catch (Throwable $t) {
            throw CallSiteLinker.pass($t);
        }
    }

    private static MethodType longToIntType() {
        Class<?>[] args = {long.class};
        return MethodType.methodType(int.class, args);
    }

    /**
     * Slot 9. The parameters are typed Object so the call descriptor matches lookupType exactly;
     * the Class and String arguments from findMethod widen to Object at the call.
     */
    private static Method lookupDeclaredMethod(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteLinker invokebootstrap = CallSiteLinker.cells.get(9);
        if (invokebootstrap == null) {
            try {
                invokebootstrap = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType(), ""), null);
            } catch (LinkageError je) {
                invokebootstrap = CallSiteLinker.keep(9, null, je);
            }
        }
        try {
            return (Method) (((CallSite) invokebootstrap.get()).getTarget()).invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable $t) {
            throw CallSiteLinker.pass($t);
        }
    }

    private static MethodType lookupType() {
        // Same five-slot shape shared by the slot 9, 10, 14 and 16 lookups.
        MethodType type = MethodType.methodType(Method.class, Object.class, Object.class, Object.class, int.class, Class[].class);
        return type;
    }

    /**
     * Slot 10, the per-interface lookup used by findMethod.
     */
    private static Method lookupInterfaceMethod(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteLinker invokebootstrap = CallSiteLinker.cells.get(10);
        if (invokebootstrap == null) {
            try {
                invokebootstrap = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType(), ""), null);
            } catch (LinkageError je) {
                invokebootstrap = CallSiteLinker.keep(10, null, je);
            }
        }
        try {
            return (Method) (((CallSite) invokebootstrap.get()).getTarget()).invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable $t) {
            throw CallSiteLinker.pass($t);
        }
    }

    /**
     * Slot 11 maps a key to a table index for resolveMethod.
     */
    private static int keyToIndexAlt(long key) {
        CallSiteLinker invokebootstrap = CallSiteLinker.cells.get(11);
        if (invokebootstrap == null) {
            try {
                invokebootstrap = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError je) {
                invokebootstrap = CallSiteLinker.keep(11, null, je);
            }
        }
        try {
            return (int) (((CallSite) invokebootstrap.get()).getTarget()).invokeExact(key);
        } catch (Throwable $t) {
            throw CallSiteLinker.pass($t);
        }
    }

    /**
     * Slot 12 turns the parsed owner key into the Class to search.
     */
    private static Class resolveClassKey(long key) {
        CallSiteLinker invokebootstrap = CallSiteLinker.cells.get(12);
        if (invokebootstrap == null) {
            try {
                invokebootstrap = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError je) {
                invokebootstrap = CallSiteLinker.keep(12, null, je);
            }
        }
        try {
            return (Class) (((CallSite) invokebootstrap.get()).getTarget()).invokeExact(key);
        } catch (Throwable $t) {
            throw CallSiteLinker.pass($t);
        }
    }

    private static MethodType longToClassType() {
        Class<?>[] args = {long.class};
        return MethodType.methodType(Class.class, args);
    }

    /**
     * Slot 13 turns each parameter or return type key into a Class.
     */
    private static Class resolveClassKeyAlt(long key) {
        CallSiteLinker invokebootstrap = CallSiteLinker.cells.get(13);
        if (invokebootstrap == null) {
            try {
                invokebootstrap = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError je) {
                invokebootstrap = CallSiteLinker.keep(13, null, je);
            }
        }
        try {
            return (Class) (((CallSite) invokebootstrap.get()).getTarget()).invokeExact(key);
        } catch (Throwable $t) {
            throw CallSiteLinker.pass($t);
        }
    }

    /**
     * Slot 14, the per-class lookup in resolveMethod's first pass.
     */
    private static Method lookupMethodInClass(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteLinker invokebootstrap = CallSiteLinker.cells.get(14);
        if (invokebootstrap == null) {
            try {
                invokebootstrap = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType(), ""), null);
            } catch (LinkageError je) {
                invokebootstrap = CallSiteLinker.keep(14, null, je);
            }
        }
        try {
            return (Method) (((CallSite) invokebootstrap.get()).getTarget()).invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable $t) {
            throw CallSiteLinker.pass($t);
        }
    }

    /**
     * Slot 15 supplies the next class when the first pass reaches a null superclass.
     */
    private static Class resolveSuperKey(long key) {
        CallSiteLinker invokebootstrap = CallSiteLinker.cells.get(15);
        if (invokebootstrap == null) {
            try {
                invokebootstrap = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError je) {
                invokebootstrap = CallSiteLinker.keep(15, null, je);
            }
        }
        try {
            return (Class) (((CallSite) invokebootstrap.get()).getTarget()).invokeExact(key);
        } catch (Throwable $t) {
            throw CallSiteLinker.pass($t);
        }
    }

    /**
     * Slot 16, the per-interface lookup in resolveMethod's second pass.
     */
    private static Method lookupMethodInInterface(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteLinker invokebootstrap = CallSiteLinker.cells.get(16);
        if (invokebootstrap == null) {
            try {
                invokebootstrap = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType(), ""), null);
            } catch (LinkageError je) {
                invokebootstrap = CallSiteLinker.keep(16, null, je);
            }
        }
        try {
            return (Method) (((CallSite) invokebootstrap.get()).getTarget()).invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable $t) {
            throw CallSiteLinker.pass($t);
        }
    }

    /**
     * Slot 17 supplies the next class when the second pass reaches a null superclass.
     */
    private static Class resolveSuperKeyAlt(long key) {
        CallSiteLinker invokebootstrap = CallSiteLinker.cells.get(17);
        if (invokebootstrap == null) {
            try {
                invokebootstrap = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError je) {
                invokebootstrap = CallSiteLinker.keep(17, null, je);
            }
        }
        try {
            return (Class) (((CallSite) invokebootstrap.get()).getTarget()).invokeExact(key);
        } catch (Throwable $t) {
            throw CallSiteLinker.pass($t);
        }
    }

    /**
     * Write-once holder for linked values: each cell keeps either a value or the LinkageError
     * raised while producing it.
     */
    private static final class CallSiteLinker {
        /**
         * 18 cells, indices 0 to 17, one per slot used above.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(18);
        final Object value;
        final LinkageError error;
        CallSiteLinker(Object x, LinkageError e) {
            this.value = x;
            this.error = e;
        }
        static CallSiteLinker keep(int cellno, Object x, LinkageError error) {
            // compareAndSet lets only the first writer store; a losing thread's object is
            // discarded, and every caller gets back whatever the cell now holds.
            cells.compareAndSet(cellno, null, new CallSiteLinker(x, error));
            return cells.get(cellno);
        }
        Object get() {
            // A cached failure is thrown again on every get, so a slot that failed to link keeps
            // failing the same way.
            if (error != null) throw error;
            return value;
        }
        /**
         * args are (lookup, name, type, extra), so args[2] is the requested MethodType. The result
         * must be a CallSite whose target type equals it exactly.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first; the result
                // is then passed through an identity handle for the Class given in args[2].
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        /**
         * Prefers an existing LinkageError cause. Otherwise it maps the exception type to the
         * matching error, falling back to IncompatibleClassChangeError; for example,
         * NoSuchMethodException becomes NoSuchMethodError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError exc = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) exc = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) exc = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) exc = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the original cause when there is one, else the exception
            // itself.
            exc.initCause(e.getCause() != null ? e.getCause() : e);
            return exc;
        }
        /**
         * Same erased-cast rethrow as unchecked, letting any Throwable leave the call sites above
         * undeclared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

}
