/*
 * Listens for incoming arm-animation packets through ProtocolLib, measures each player's time
 * since their previous swing, records it in the swing-time tracker of an ArmSwingCheck and reports
 * the player through one of two dispatch calls. Helper steps such as building argument arrays,
 * finding reflective Methods and handling exceptions run through method handles. These are linked
 * lazily into a 29-cell table of call sites, each produced by a bootstrap method that reads an
 * encoded entry. Reflective lookups share two 9-slot static tables, one holding raw text or
 * resolved Class and Method objects, the other the decoded text.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.plugin.Plugin;

/**
 * Registered for the plugin and packet types passed to the constructor. All per-player state lives
 * in the ArmSwingCheck it holds, so the listener keeps no per-player fields of its own.
 */
class ArmAnimationListener extends PacketAdapter {

    /**
     * Owner of the per-player maps and tracker. Every lookup in onPacketReceiving goes through
     * ArmSwingCheck's static accessors with this instance, and both reflective level methods are
     * invoked on it as the receiver.
     */
    final ArmSwingCheck checker;
    /**
     * Slot-indexed together with stringTable. A slot starts as raw text or a primitive Class and
     * is overwritten in place with the Class or Method it resolves to, so a later lookup of the
     * same slot skips the work.
     */
    private static Object[] resolvedCache;
    /**
     * Decoded text per slot, filled lazily by decodeString. A non-null entry marks the slot as
     * done, which is why initTables pre-fills the slots whose cache entries are already Class
     * objects.
     */
    private static String[] stringTable;

    static {
        // Runs once when the class loads. If the call site in cell 0 cannot be linked or throws,
        // the error escapes class initialization, so the listener class cannot be used afterwards.
        linkInit();
    }

    /**
     * Hands the plugin and packet types straight to PacketAdapter. Only ARM_ANIMATION is acted on,
     * so any other type registered here is received and then ignored.
     */
    ArmAnimationListener(ArmSwingCheck checker, Plugin plugin, PacketType[] types) {
        super(plugin, types);
        this.checker = checker;
    }

    /**
     * Records the time between arm animation packets and reports the player with one of two levels,
     * depending on whether every recorded interval is judged natural.
     *
     * @param event arm animation packet
     */
    @Override
    public void onPacketReceiving(PacketEvent event) {
        // Every throwable, including checked ones from Method.invoke, is caught at the end and
        // rethrown unchanged through sneakyThrow, so the override needs no throws clause.
        try {
            // Read once per packet. The flag decides whether a first swing only stores a
            // timestamp, whether every sample is examined, and which dispatch path ends the
            // method.
            boolean active = MovementCheck2.isActive();
            boolean skip;
            try {
                if (event.getPacketType() != PacketType.Play.Client.ARM_ANIMATION) {
                    return;
                }
                // Here skip means the player already has a stored swing time in the last-move map.
                skip = ArmSwingCheck.getLastMoves(checker).containsKey(event.getPlayer().getUniqueId());
            } catch (RuntimeException ex) {
                // The exception passes through the call sites in cells 2, 3 and 4, innermost
                // first, and whatever the last returns is thrown. Every catch below repeats this
                // pattern with other cells.
                throw wrapThird(wrapSecond(wrapFirst(ex)));
            }
            if (active) {
                if (!skip) {
                    // first swing: only remember its time
                    try {
                        ArmSwingCheck.getLastMoves(checker).put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
                    } catch (RuntimeException ex) {
                        throw wrapThird(ex);
                    }
                    // Without a stored time there is no interval to measure. Returning here keeps
                    // the code below from reading a missing entry, and the player's next packet
                    // produces the first interval.
                    return;
                }
                // Once a previous time exists, skip is reused to mean the player is in the exempt
                // set. Exempt players return before their stored time is refreshed.
                Set<UUID> exemptPlayers = ArmSwingCheck.getExemptPlayers(checker);
                skip = exemptPlayers.contains(event.getPlayer().getUniqueId());
            }
            if (skip) {
                return;
            }
            // Interval in milliseconds since the stored swing: a stored 1000 and a current 1250
            // give 250.0. The Long is unboxed, so the map entry must exist at this point.
            double armSwingTime = System.currentTimeMillis() - (Long) ArmSwingCheck.getLastMoves(checker).get(event.getPlayer().getUniqueId());
            SwingTimeTracker swingTimes;
            try {
                // The new time is stored before the interval is recorded. The next packet
                // therefore measures from this swing even if the tracker calls after it throw.
                ArmSwingCheck.getLastMoves(checker).put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
                ArmSwingCheck.getSwingTimes(checker).recordLevel(event.getPlayer().getUniqueId(), armSwingTime);
                swingTimes = ArmSwingCheck.getSwingTimes(checker);
            } catch (RuntimeException ex) {
                throw wrapSixth(wrapFifth(wrapFourth(ex)));
            }
            if (active) {
                try {
                    // While the tracker's isActive is false for this player, the interval is only
                    // recorded and nothing is reported.
                    if (!swingTimes.isActive(event.getPlayer().getUniqueId())) {
                        return;
                    }
                } catch (RuntimeException ex) {
                    throw wrapSixth(wrapFifth(ex));
                }
                try {
                    swingTimes = ArmSwingCheck.getSwingTimes(checker);
                } catch (RuntimeException ex) {
                    throw wrapSixth(ex);
                }
            }
            // Reference value for the sample loop, read from the tracker after recordLevel has run
            // for this packet.
            double average = swingTimes.getLevel(event.getPlayer().getUniqueId());
            boolean natural = true;
            // If the collection has no elements, the loop body never runs and natural stays true,
            // which leads to the first report branch.
            Iterator iterator = ArmSwingCheck.getSwingTimes(checker).getOrCreate(event.getPlayer().getUniqueId()).iterator();
            while (iterator.hasNext()) {
                double sample = (Double) iterator.next();
                boolean sampleNatural;
                try {
                    // Each sample, the reference value and 5.0 are packed by the call site in cell
                    // 8 into the argument array. The null receiver passed to invoke below means
                    // the resolved method is static.
                    Object[] args = invokePackDoubles(sample, average, 5.0);
                    // The method comes from the call site in cell 9 for this key constant. Its
                    // result is cast to Boolean, so the resolved method must return boolean or
                    // Boolean.
                    Method method = resolveMethodFirst(556520614259608L);
                    try {
                        sampleNatural = (Boolean) method.invoke(null, args);
                    } catch (InvocationTargetException ex) {
                        // Unwraps the reflective wrapper, so the outer handlers see the exception
                        // the target method itself threw.
                        throw ex.getTargetException();
                    }
                } catch (RuntimeException ex) {
                    throw wrapNinth(wrapEighth(wrapSeventh(ex)));
                }
                try {
                    // natural keeps the verdict of the last sample examined. With the flag set it
                    // ends false if any sample failed; without the flag only the first sample
                    // counts, because the check below breaks after it regardless.
                    natural = sampleNatural;
                    // stop at the first unnatural interval
                    if (!active || !natural) {
                        break;
                    }
                } catch (RuntimeException ex) {
                    throw wrapTenth(ex);
                }
            }
            // Starts at 0, but both paths below assign it before any dispatch.
            int level = 0;
            boolean reportNatural;
            try {
                if (!natural) {
                    reportNatural = false;
                } else {
                    // The player is packed by cell 14, and the method from cell 15 is invoked on
                    // checker. Its int result plus 139 becomes the level, so a result of 10 gives
                    // 149.
                    Object[] args = packObjectFirst(event.getPlayer());
                    Method method = resolveMethodSecond(606389186520617L);
                    try {
                        level = ((Integer) method.invoke(checker, args)).intValue() + 139;
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    reportNatural = true;
                }
            } catch (RuntimeException ex) {
                throw wrapEleventh(ex);
            }
            // The loop only switches between the two branches. With the flag set, exactly one of
            // the two dispatch calls runs and the method returns right after it.
            while (true) {
                if (reportNatural) {
                    // Natural path: dispatchOne receives the level computed above from the
                    // reflective result plus 139.
                    ArmSwingCheck.dispatchOne(checker, event.getPlayer(), level);
                    if (!active) {
                        reportNatural = false;
                        continue;
                    }
                    return;
                }
                // Unnatural path: the player is packed by cell 17, and the method from cell 18 is
                // invoked on checker. That resolve call receives the same key constant as the
                // natural path.
                Object[] args = packObjectSecond(event.getPlayer());
                Method method = resolveMethodThird(606389186520617L);
                int base;
                try {
                    base = (Integer) method.invoke(checker, args);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                // Scales the reflective result by 0.98, truncates toward zero and subtracts 15. A
                // result of 100 gives 98 - 15 = 83 and 50 gives 49 - 15 = 34, while small results
                // go negative: 10 gives 9 - 15 = -6.
                level = (int) (base * 0.98) - 15;
                if (active) {
                    ArmSwingCheck.dispatchTwo(checker, event.getPlayer(), level);
                    return;
                }
                reportNatural = true;
            }
        } catch (Throwable thrown) {
            // Rethrows whatever escaped, checked or not, without wrapping, so the caller sees the
            // original throwable.
            throw sneakyThrow(thrown);
        }
    }

    private static RuntimeException passThrough(RuntimeException ex) {
        return ex;
    }

    /**
     * Decodes one slot's text on first use and caches it in stringTable. It returns the slot index
     * taken from the top 18 bits of the key (key >>> 46), which must be below 9 or the array
     * access throws.
     */
    private static int decodeString(long key) {
        int index = (int) (key >>> 46);
        if (stringTable[index] != null) {
            return index;
        }
        Object value = resolvedCache[index];
        // Bits 42 to 47 of the key form a six-bit section number from 0 to 63 that picks an offset
        // from the switch. Section 63 falls to the default branch.
        int section = (int) ((key >>> 42) & 63L);
        int rotation;
        switch (section) {
            case 0: rotation = 14; break;
            case 1: rotation = 25; break;
            case 2: rotation = 55; break;
            case 3: rotation = 40; break;
            case 4: rotation = 52; break;
            case 5: rotation = 5; break;
            case 6: rotation = 3; break;
            case 7: rotation = 6; break;
            case 8: rotation = 62; break;
            case 9: rotation = 10; break;
            case 10: rotation = 9; break;
            case 11: rotation = 16; break;
            case 12: rotation = 42; break;
            case 13: rotation = 41; break;
            case 14: rotation = 18; break;
            case 15: rotation = 21; break;
            case 16: rotation = 26; break;
            case 17: rotation = 45; break;
            case 18: rotation = 49; break;
            case 19: rotation = 53; break;
            case 20: rotation = 34; break;
            case 21: rotation = 11; break;
            case 22: rotation = 7; break;
            case 23: rotation = 8; break;
            case 24: rotation = 28; break;
            case 25: rotation = 19; break;
            case 26: rotation = 27; break;
            case 27: rotation = 63; break;
            case 28: rotation = 39; break;
            case 29: rotation = 56; break;
            case 30: rotation = 47; break;
            case 31: rotation = 33; break;
            case 32: rotation = 2; break;
            case 33: rotation = 15; break;
            case 34: rotation = 12; break;
            case 35: rotation = 24; break;
            case 36: rotation = 46; break;
            case 37: rotation = 59; break;
            case 38: rotation = 23; break;
            case 39: rotation = 31; break;
            case 40: rotation = 50; break;
            case 41: rotation = 60; break;
            case 42: rotation = 1; break;
            case 43: rotation = 13; break;
            case 44: rotation = 37; break;
            case 45: rotation = 20; break;
            case 46: rotation = 17; break;
            case 47: rotation = 30; break;
            case 48: rotation = 61; break;
            case 49: rotation = 0; break;
            case 50: rotation = 36; break;
            case 51: rotation = 38; break;
            case 52: rotation = 32; break;
            case 53: rotation = 57; break;
            case 54: rotation = 29; break;
            case 55: rotation = 58; break;
            case 56: rotation = 43; break;
            case 57: rotation = 22; break;
            case 58: rotation = 48; break;
            case 59: rotation = 35; break;
            case 60: rotation = 54; break;
            case 61: rotation = 44; break;
            case 62: rotation = 51; break;
            default: rotation = 4; break;
        }
        int mask = rotation;
        int[] deltas = new int[6];
        for (int i = 0; i < deltas.length; i++) {
            // The low 42 bits hold six 7-bit fields, read from bits 35–41 down to bits 0–6. Each
            // field has the offset subtracted modulo 128: field 3 with offset 14 gives 3 - 14 =
            // -11, plus 128 = 117.
            int bits = (int) ((key >>> (7 * (5 - i))) & 127L);
            int delta = bits - mask;
            if (delta < 0) {
                delta += 128;
            }
            deltas[i] = delta;
        }
        // The slot must still hold a String here, or the cast throws. Pre-filled slots never reach
        // this point because their text is already set.
        char[] buffer = ((String) value).toCharArray();
        for (int i = 0; i < buffer.length; i++) {
            // Character i is XORed with delta i mod 6, so the six deltas repeat along the text. A
            // zero delta ends the loop, leaving that character and all later ones unchanged.
            int delta = deltas[i % deltas.length];
            if (delta == 0) {
                break;
            }
            buffer[i] ^= delta;
        }
        // Later calls that land on the same slot return at the top without decoding again, even if
        // the rest of their key bits differ.
        stringTable[index] = new String(buffer);
        return index;
    }

    /**
     * Both tables get 9 slots. Slots 1, 2 and 5 hold the primitive classes double, boolean and int
     * and get a non-null stringTable entry, so decodeString treats them as finished; the other
     * slots hold text still to be decoded.
     */
    private static void initTables() {
        stringTable = new String[9];
        resolvedCache = new Object[9];
        resolvedCache[0] = "";
        resolvedCache[1] = double.class;
        stringTable[1] = "";
        resolvedCache[2] = boolean.class;
        stringTable[2] = "";
        resolvedCache[3] = "";
        resolvedCache[4] = "";
        resolvedCache[5] = int.class;
        stringTable[5] = "";
        resolvedCache[6] = "";
        resolvedCache[7] = "";
        resolvedCache[8] = "";
    }

    /**
     * Returns the Class for a slot chosen by the call site in cell 19. The first time, the class
     * is resolved by name with Class.forName and stored back into resolvedCache. A lookup failure
     * becomes a RuntimeException carrying only the exception's toString text, without the original
     * as cause.
     */
    private static Class loadClass(long key) {
        Class cls;
        int index = decodeIndexFirst(key);
        Object value = resolvedCache[index];
        try {
            if (value instanceof String) {
                cls = Class.forName(stringTable[index]);
                resolvedCache[index] = cls;
                return cls;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        // Slots pre-filled with primitive classes, or already resolved earlier, are returned here
        // without a lookup.
        cls = (Class) value;
        return cls;
    }

    /**
     * Boxes the three doubles into a fresh array in argument order, the form Method.invoke
     * expects.
     */
    private static Object[] packDoubles(double a, double b, double c) {
        return new Object[]{a, b, c};
    }

    /**
     * Wraps one value in a one-element argument array.
     */
    private static Object[] packObject(Object value) {
        return new Object[]{value};
    }

    /**
     * Linear scan of cls's own declared methods, not inherited ones, for the first with this name,
     * the identical return type and identical parameter types compared by reference. Returns null
     * when none match; pt must have at least pc entries, since only the first pc are compared.
     */
    private static Method findDeclaredMethod(Class cls, String name, Class r, int pc, Class[] pt) {
        Method[] ml = cls.getDeclaredMethods();
        outer:
        for (int i = 0; i < ml.length; i++) {
            if (!ml[i].getName().equals(name) || ml[i].getReturnType() != r) {
                continue;
            }
            Class[] mpt = ml[i].getParameterTypes();
            if (mpt.length != pc) {
                continue;
            }
            for (int j = 0; j < pc; j++)
                if (mpt[j] != pt[j]) {
                    continue outer;
                }
            return ml[i];
        }
        return null;
    }

    /**
     * Checks cls itself through the call site in cell 20, then each directly implemented interface
     * through cell 21. Returns the first non-null result, or null when none matches.
     */
    private static Method findInterfaceMethod(Class cls, String name, Class r, int pc, Class[] pt) {
        Method match = findDeclaredMethodSite(cls, name, r, pc, pt);
        if (match != null) {
            return match;
        }
        Class[] ifaces = cls.getInterfaces();
        if (ifaces != null) {
            for (int i = 0; i < ifaces.length; i++) {
                match = findInterfaceMethodSite(ifaces[i], name, r, pc, pt);
                if (match != null) {
                    return match;
                }
            }
        }
        return null;
    }

    /**
     * Turns a key into a Method and caches it in the slot chosen by the call site in cell 22, so a
     * slot that resolves is searched only once.
     */
    private static Method resolveMethod(long key) {
        int index = decodeIndexSecond(key);
        Object value = resolvedCache[index];
        if (value instanceof String) {
            Method meth;
            int indexA = 0;
            // The slot text is a list of fields separated by the character with code 8. The first
            // is a class key written in base 36, the second the method name, and the rest are type
            // keys in base 36.
            String desc = stringTable[index];
            int indexB = desc.indexOf(8, indexA);
            Class cls = loadClassFirst(Long.parseLong(desc.substring(indexA, indexB), 36));
            indexA = (indexB + 1);
            indexB = desc.indexOf(8, indexA);
            String name = desc.substring(indexA, indexB);
            int pc = -1;
            int indexC = indexB;
            // Counts the separators after the name to size the type list. The last type read
            // becomes the return type and the ones before it the parameters, which is why ps is
            // one less than pc.
            do {
                ++pc;
                ++indexC;
            } while ((indexC = desc.indexOf(8, indexC)) > -1);
            int ps = pc - 1;
            Class[] pt = new Class[ps];
            Class r = null;
            indexA = (indexB + 1);
            // Each type key goes through the call site in cell 24. r keeps the last one read, so
            // after the loop it holds the return type.
            for (int i = 0; i < pc; i++) {
                indexB = desc.indexOf(8, indexA);
                r = loadClassSecond(Long.parseLong(desc.substring(indexA, indexB), 36));
                if (i < ps) {
                    pt[i] = r;
                }
                indexA = (indexB + 1);
            }
            Class c = cls;
            // First pass: searches the declared methods of the class and then each superclass
            // through cell 25. When the chain ends, cell 26 supplies a class for a fixed key, and
            // the pass stops if that is the class just searched. A class whose name equals the
            // literal also stops it.
            while (true) {
                meth = findDeclaredMethodSecond(c, name, r, ps, pt);
                if (meth != null) {
                    resolvedCache[index] = meth;
                    return meth;
                }
                if (c.getName().equals("")) {
                    break;
                }
                Class searched = c;
                if ((c = c.getSuperclass()) == null) {
                    c = loadClassThird(461552849115245L);
                    if (c == searched) {
                        break;
                    }
                }
            }
            // Second pass: the same walk up the hierarchy, this time checking every directly
            // implemented interface at each level through cell 27.
            c = cls;
            while (true) {
                Class[] ifaces;
                if ((ifaces = c.getInterfaces()) != null) {
                    for (int i = 0; i < ifaces.length; i++) {
                        meth = findInterfaceMethodSecond(ifaces[i], name, r, ps, pt);
                        if (meth != null) {
                            resolvedCache[index] = meth;
                            return meth;
                        }
                    }
                }
                if (c.getName().equals("")) {
                    break;
                }
                if ((c = c.getSuperclass()) == null) {
                    c = loadClassFourth(461552849115245L);
                }
            }
            // No match in either pass. The message names the owner class, return type, method name
            // and parameter types, and nothing is cached, so the next call with this key searches
            // again.
            StringBuffer buf = new StringBuffer();
            buf.append("").append(cls.getName()).append(' ').append(r.getName()).append(' ').append(name).append('(');
            for (int i = 0; i < ps; i++) {
                buf.append(pt[i].getName());
                if (i + 1 < ps)
                    buf.append("");
            }
            buf.append(')');
            String s = buf.toString();
            throw new RuntimeException(s);
        }
        // A slot that already holds a Method returns it without searching.
        return (Method) value;
    }

    /**
     * Bootstrap for the call sites. The entry is decoded and split into four fields: invocation
     * kind, owner class name, member name and method descriptor. A handle for that member is then
     * looked up in the owner class.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType, String entry) {
        try {
            String[] args = decodeBootstrapString(entry, 865365478).split(decodeBootstrapString("", -2059379461));
            int kind = Integer.valueOf(args[0]);
            String owner = args[1];
            String target = args[2];
            String signature = args[3];
            MethodHandle handle = null;
            Object site;
            try {
                ClassLoader loader = ArmAnimationListener.class.getClassLoader();
                Class cls = Class.forName(owner);
                MethodType type = MethodType.fromMethodDescriptorString(signature, loader);
                // 182 and 185 are the JVM invokevirtual and invokeinterface opcode values and both
                // use findVirtual, while 184 is invokestatic and uses findStatic. Any other kind
                // fails with BootstrapMethodError.
                switch (kind) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(cls, target, type);
                        break;
                    case 184:
                        handle = lookup.findStatic(cls, target, type);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the found handle to the call site's type. The member's exact types
                // may differ as long as they convert, such as a member returning a subtype of the
                // call site's return type.
                handle = handle.asType(methodType);
                // The adapted handle is passed to an instance of a class loaded by a decoded name,
                // through its constructor and then a one-argument method. A no-argument method of
                // that object then supplies the MethodHandle placed in the ConstantCallSite.
                Class indyCls = Class.forName(decodeBootstrapString((""), 1824230960));
                Class mhCls = Class.forName(decodeBootstrapString((""), -2112303720));
                Object proxy = indyCls.getConstructor(mhCls).newInstance(handle);
                indyCls.getMethod(decodeBootstrapString((""), -1298887239), mhCls).invoke(proxy, handle);
                site = proxy;
            } catch (Throwable ex) {
                throw new BootstrapMethodError();
            }
            Method m = site.getClass().getMethod(decodeBootstrapString((""), 553565768));
            return new ConstantCallSite((MethodHandle) m.invoke(site));
        } catch (Throwable ignored) {
        }
        // Every failure, from a badly decoded field to a missing member, ends here as a
        // BootstrapMethodError without a cause. The inner catch and the empty outer catch both
        // drop the original exception.
        throw new BootstrapMethodError();
    }

    // The key is mixed with the hash of the calling method's name
    private static String decodeBootstrapString(String input, int key) {
        // input is hex text, two digits per byte. The bytes are XORed in place and turned back
        // into text with the platform default charset.
        byte[] data = DatatypeConverter.parseHexBinary(input);
        int idx = 1;
        // Frame 1 of a fresh stack trace is this method's caller. Renaming that caller changes the
        // output whenever the mixing loop below runs at least once.
        int hash = (new Throwable()).getStackTrace()[idx].getMethodName().hashCode();
        for (int i = 0; i < data.length; i++) {
            // The byte table repeats every 21 bytes, chosen by position mod 21. The default branch
            // is never reached, because the position is always 0 to 20.
            int pos = i % 21;
            byte b;
            switch (pos) {
                case 0: b = -40; break;
                case 1: b = 115; break;
                case 2: b = -81; break;
                case 3: b = -25; break;
                case 4: b = -72; break;
                case 5: b = -47; break;
                case 6: b = 3; break;
                case 7: b = 21; break;
                case 8: b = 20; break;
                case 9: b = 94; break;
                case 10: b = 90; break;
                case 11: b = -10; break;
                case 12: b = 13; break;
                case 13: b = -52; break;
                case 14: b = 20; break;
                case 15: b = 88; break;
                case 16: b = 25; break;
                case 17: b = 79; break;
                case 18: b = -111; break;
                case 19: b = 6; break;
                case 20: b = -27; break;
                default: throw new BootstrapMethodError();
            }
            int r = 21;
            // The bound key % 3 is re-read after each pass, and each pass changes key, so the pass
            // count depends on the hash. A negative key such as -2059379461 gives -1 and no pass,
            // leaving r at 21. 865365478 gives 1, so a first pass runs: with j = 0 it XORs key
            // with the hash, keeps r at 21, XORs b with 20 and raises r to 22.
            for (int j = 0; j < key % 3; j++) {
                key ^= hash;
                r = (r >>> j) | (r << -j);
                b ^= (r - 1);
                r += 1;
            }
            // Each byte is XORed with the table byte, the final r and the low byte of key. r
            // restarts at 21 for every byte, but changes to key carry over from one byte to the
            // next.
            data[i] ^= (byte) (b ^ (r ^ key));
        }
        return new String(data);
    }

    /**
     * Casting to the erased type parameter lets a checked throwable leave without a throws clause.
     * It never returns, so callers write throw sneakyThrow(...) only to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static void linkInit() {
        // Cell 0 links a no-argument void call site on first use, and its target is then invoked.
        // A LinkageError hit while linking is stored in the cell, so it is rethrown here rather
        // than linked again.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(0, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), (""), (voidType()), ("")), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(0, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.propagate(thrown);
        }
    }

    /**
     * Returns the handle to this class's static method shaped (Lookup, String, MethodType, String)
     * to Object, cached in cell 1. Every other cell links through it, so a failure here gets
     * stored in each cell that tries to link afterwards.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(ArmAnimationListener.class, (""), (bootstrapType())), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.store(1, null, CallSiteLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Matches the argument order CallSiteLinkage.create passes on: lookup, name, call site type,
     * entry.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, args);
    }

    /**
     * Call site type for cell 0: no arguments and no result.
     */
    private static MethodType voidType() {
        Class<?>[] args = new Class<?>[]{};
        return MethodType.methodType(void.class, args);
    }

    /**
     * Pattern shared by every wrapper down to the end of the class. It links the call site for its
     * own cell, here 2, on first use and calls the target with invokeExact. The argument cast to
     * Object and the result cast to RuntimeException must match the linked type exactly, or
     * invokeExact throws WrongMethodTypeException.
     */
    private static RuntimeException wrapFirst(Object arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(2, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), (""), (objectToRuntimeType()), ("")), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(2, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact((Object) arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.propagate(thrown);
        }
    }

    /**
     * Type for every exception call site: one Object in, RuntimeException out. create checks each
     * linked target against it.
     */
    private static MethodType objectToRuntimeType() {
        Class<?>[] args = new Class<?>[]{Object.class};
        return MethodType.methodType(RuntimeException.class, args);
    }

    /**
     * Cell 3, the middle step of the three applied to the exception from the first catch in
     * onPacketReceiving.
     */
    private static RuntimeException wrapSecond(Object arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(3, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), (""), (objectToRuntimeType()), ("")), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(3, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact((Object) arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.propagate(thrown);
        }
    }

    /**
     * Cell 4, applied last in that first catch and used alone for failures while storing the first
     * swing time.
     */
    private static RuntimeException wrapThird(Object arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(4, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), (""), (objectToRuntimeType()), ("")), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact((Object) arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.propagate(thrown);
        }
    }

    /**
     * Cell 5, the first step applied to exceptions from storing and recording an interval.
     */
    private static RuntimeException wrapFourth(Object arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(5, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), (""), (objectToRuntimeType()), ("")), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(5, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact((Object) arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.propagate(thrown);
        }
    }

    /**
     * Cell 6, used in the recording catch and the tracker isActive check.
     */
    private static RuntimeException wrapFifth(Object arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(6, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), (""), (objectToRuntimeType()), ("")), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(6, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact((Object) arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.propagate(thrown);
        }
    }

    /**
     * Cell 7, the outermost step of the three catches that follow the interval recording.
     */
    private static RuntimeException wrapSixth(Object arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(7, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), (""), (objectToRuntimeType()), ("")), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(7, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact((Object) arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.propagate(thrown);
        }
    }

    /**
     * Cell 8, typed (double, double, double) to Object[]. The primitives go in unboxed, so any
     * boxing happens in the target.
     */
    private static Object[] invokePackDoubles(double arg1, double arg2, double arg3) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(8, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), (""), (triplesDoubleType()), ("")), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(8, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(arg1, arg2, arg3);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.propagate(thrown);
        }
    }

    /**
     * Call site type for cell 8: three doubles in, an argument array out.
     */
    private static MethodType triplesDoubleType() {
        Class<?>[] args = new Class<?>[]{double.class, double.class, double.class};
        return MethodType.methodType(Object[].class, args);
    }

    /**
     * Cell 9, typed long to Method. It supplies the static method used to judge each sample.
     */
    private static Method resolveMethodFirst(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(9, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), (""), (longToMethodType()), ("")), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(9, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact((long) key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.propagate(thrown);
        }
    }

    /**
     * Call site type shared by the three Method-resolving cells.
     */
    private static MethodType longToMethodType() {
        Class<?>[] args = new Class<?>[]{long.class};
        return MethodType.methodType(Method.class, args);
    }

    /**
     * Cell 10, the innermost step for exceptions from the per-sample reflective call.
     */
    private static RuntimeException wrapSeventh(Object arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(10, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), (""), (objectToRuntimeType()), ("")), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(10, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact((Object) arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.propagate(thrown);
        }
    }

    /**
     * Cell 11, the middle step for the per-sample exceptions.
     */
    private static RuntimeException wrapEighth(Object arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(11, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), (""), (objectToRuntimeType()), ("")), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(11, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact((Object) arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.propagate(thrown);
        }
    }

    /**
     * Cell 12, the outermost step for the per-sample exceptions.
     */
    private static RuntimeException wrapNinth(Object arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(12, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), (""), (objectToRuntimeType()), ("")), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(12, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact((Object) arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.propagate(thrown);
        }
    }

    /**
     * Cell 13, the only step for exceptions while storing a sample's verdict.
     */
    private static RuntimeException wrapTenth(Object arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(13, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), (""), (objectToRuntimeType()), ("")), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(13, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact((Object) arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.propagate(thrown);
        }
    }

    /**
     * Cell 14 packs the player for the natural-branch reflective call.
     */
    private static Object[] packObjectFirst(Object arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(14, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), (""), (objectToObjectArrayType()), ("")), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(14, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact((Object) arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.propagate(thrown);
        }
    }

    /**
     * Call site type for the two player-packing cells: one Object in, Object[] out.
     */
    private static MethodType objectToObjectArrayType() {
        Class<?>[] args = new Class<?>[]{Object.class};
        return MethodType.methodType(Object[].class, args);
    }

    /**
     * Cell 15 resolves the method whose result plus 139 becomes the natural-branch level.
     */
    private static Method resolveMethodSecond(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(15, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), (""), (longToMethodType()), ("")), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(15, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact((long) key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.propagate(thrown);
        }
    }

    /**
     * Cell 16, the only step for exceptions while computing the natural-branch level.
     */
    private static RuntimeException wrapEleventh(Object arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(16, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), (""), (objectToRuntimeType()), ("")), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(16, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact((Object) arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.propagate(thrown);
        }
    }

    /**
     * Cell 17 packs the player for the unnatural-branch reflective call.
     */
    private static Object[] packObjectSecond(Object arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(17, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), (""), (objectToObjectArrayType()), ("")), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(17, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact((Object) arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.propagate(thrown);
        }
    }

    /**
     * Cell 18 resolves the method whose scaled result becomes the unnatural-branch level.
     */
    private static Method resolveMethodThird(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(18, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), (""), (longToMethodType()), ("")), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(18, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact((long) key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.propagate(thrown);
        }
    }

    /**
     * Cell 19 maps a key to the slot index loadClass reads, so its result must be below 9.
     */
    private static int decodeIndexFirst(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(19, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), (""), (longToIntType()), ("")), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(19, null, error);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact((long) key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.propagate(thrown);
        }
    }

    /**
     * Call site type shared by the two index-mapping cells.
     */
    private static MethodType longToIntType() {
        Class<?>[] args = new Class<?>[]{long.class};
        return MethodType.methodType(int.class, args);
    }

    /**
     * Cell 20, given the same five arguments as findDeclaredMethod: class, name, return type,
     * parameter count and parameter types. The first three are declared as Object, so the linked
     * target must accept that type after asType.
     */
    private static Method findDeclaredMethodSite(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(20, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), (""), (fiveArgMethodType()), ("")), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(20, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact((Object) arg1, (Object) arg2, (Object) arg3, (int) arg4, (Class[]) arg5);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.propagate(thrown);
        }
    }

    /**
     * Call site type for the four method-search cells: three Objects, an int count and a Class
     * array in, a Method out.
     */
    private static MethodType fiveArgMethodType() {
        Class<?>[] args = new Class<?>[]{Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, args);
    }

    /**
     * Cell 21, called once for each direct interface of the class being searched.
     */
    private static Method findInterfaceMethodSite(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(21, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), (""), (fiveArgMethodType()), ("")), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(21, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact((Object) arg1, (Object) arg2, (Object) arg3, (int) arg4, (Class[]) arg5);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.propagate(thrown);
        }
    }

    /**
     * Cell 22 maps a key to the slot index resolveMethod reads and caches into.
     */
    private static int decodeIndexSecond(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(22, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), (""), (longToIntType()), ("")), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(22, null, error);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact((long) key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.propagate(thrown);
        }
    }

    /**
     * Cell 23 turns the owner-class key parsed from a descriptor into a Class.
     */
    private static Class loadClassFirst(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(23, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), (""), (longToClassType()), ("")), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(23, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact((long) key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.propagate(thrown);
        }
    }

    /**
     * Call site type shared by the four class-loading cells.
     */
    private static MethodType longToClassType() {
        Class<?>[] args = new Class<?>[]{long.class};
        return MethodType.methodType(Class.class, args);
    }

    /**
     * Cell 24 turns each parsed type key into a Class, including the final return type.
     */
    private static Class loadClassSecond(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(24, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), (""), (longToClassType()), ("")), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(24, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact((long) key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.propagate(thrown);
        }
    }

    /**
     * Cell 25 searches one class level during the first pass of resolveMethod.
     */
    private static Method findDeclaredMethodSecond(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(25, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), (""), (fiveArgMethodType()), ("")), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(25, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact((Object) arg1, (Object) arg2, (Object) arg3, (int) arg4, (Class[]) arg5);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.propagate(thrown);
        }
    }

    /**
     * Cell 26 supplies the class used once the superclass chain of the first pass runs out.
     */
    private static Class loadClassThird(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(26, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), (""), (longToClassType()), ("")), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(26, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact((long) key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.propagate(thrown);
        }
    }

    /**
     * Cell 27 searches each interface during the second pass of resolveMethod.
     */
    private static Method findInterfaceMethodSecond(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(27, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), (""), (fiveArgMethodType()), ("")), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(27, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact((Object) arg1, (Object) arg2, (Object) arg3, (int) arg4, (Class[]) arg5);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.propagate(thrown);
        }
    }

    /**
     * Cell 28 supplies the class used once the superclass chain of the second pass runs out.
     */
    private static Class loadClassFourth(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(28, CallSiteLinkage.create(bootstrapHandle(), MethodHandles.lookup(), (""), (longToClassType()), ("")), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(28, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact((long) key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.propagate(thrown);
        }
    }

    /**
     * Outcome of linking one cell: either the linked object or the LinkageError hit while linking.
     * Once stored, a record is never replaced, so a cell is not linked again.
     */
    private static final class CallSiteLinkage {
        /**
         * Cells 0 to 28, one per linking method, and each method must keep its own index. A cell
         * shared by call sites of different types would give one of them a target that fails
         * invokeExact.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(29);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage store(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first record stored when two threads link at once. Both then
            // read back the same winner, and the losing thread's freshly linked site is discarded.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored linking error on every call, so a cell that failed to link fails the
         * same way each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args are lookup, name, call site type and entry. args[2] must be the MethodType the
         * caller will use with invokeExact, so a site whose target type differs is rejected here
         * instead of failing later.
         */
        static Object create(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Variant of create for a bootstrap that yields a constant. It requires at least two
         * parameters with a Lookup first, and passes the result through the identity handle for
         * the class in args[2], which fails unless the result is an instance of that class.
         */
        static Object createConstant(MethodHandle bootstrap, Object... args) {
            try {
                if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException error) {
            // A LinkageError cause is returned as it is. Otherwise IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException map to IllegalAccessError,
            // NoSuchMethodError and NoSuchFieldError, and anything else to
            // IncompatibleClassChangeError.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            // Attaches the original's own cause when it has one, or else the original exception
            // itself.
            result.initCause((error.getCause() == null) ? error : error.getCause());
            return result;
        }

        /**
         * The same unchecked rethrow as sneakyThrow, used by every cell wrapper to pass on
         * whatever the linked target threw.
         */
        static <T extends Throwable> RuntimeException propagate(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
