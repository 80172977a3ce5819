/*
 * Runs one pass of the violation check over every online player and every HackType, and when a
 * handler asks for it, queues a HackAlertTask on the server's main thread. For each pair, run
 * first asks, through a reflectively resolved field and method, whether the hack type is enabled.
 * It then reads the player's violation count from a ViolationTracker and gives that count to each
 * ViolationHandler listed for the type. Members and call targets are not named directly: each link
 * method builds a call site once through bootstrap, stores it in its own Linkage cell and reuses
 * it on later calls. The static helpers below keep per-index caches that turn stored text into
 * Class, Field and Method objects.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerCheckTask4 implements Runnable {
    /**
     * Owning plugin object; run hands it to CommandFormatter's static accessors to reach the AAC
     * instance and the handler map.
     */
    final CommandFormatter plugin;

    PlayerCheckTask4(CommandFormatter plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        try {
            // Read once per run; when true, the pass returns at the first hack type of the first
            // player, so nothing is checked or scheduled that time.
            boolean extraChecks = AlertManager.isFlagged();
            for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                for (HackType hackType : HackType.values()) {
                    if (extraChecks) {
                        return;
                    }

                    boolean enabled;
                    try {
                        // Whether the type is enabled comes from a reflective call: a field read
                        // from the AAC instance gives the target object, and the linked Method is
                        // invoked on it with an argument array built from hackType.
                        AAC aac = CommandFormatter.getPlugin(plugin);
                        Object checks = linkField(587447062832812L).get(aac);
                        Object[] args = linkArgs(hackType);
                        Method check = linkMethod(549254841318740L);
                        try {
                            // The cast expects the invoked method to return a Boolean; a null
                            // result would fail on unboxing here.
                            enabled = (Boolean) check.invoke(checks, args);
                        } catch (InvocationTargetException e) {
                            // Unwraps the reflective wrapper so the method's own exception
                            // propagates; it may be checked, which the outer catch at run's end
                            // lets through.
                            throw e.getTargetException();
                        }
                    } catch (RuntimeException e) {
                        // Runtime failures are passed through the linked converter in cell 5 and
                        // whatever it returns is thrown.
                        throw linkRuntime(e);
                    }

                    try {
                        if (!enabled) {
                            continue;
                        }
                    } catch (RuntimeException e) {
                        // These catch clauses only cover a boolean test, but the chain of
                        // converters still runs in order, innermost first, for any runtime
                        // exception that reaches it.
                        throw linkRuntimeB(linkRuntimeA(e));
                    }

                    int violationCount;
                    try {
                        AAC aac = CommandFormatter.getPlugin(plugin);
                        // Same field key as the enabled check, but read through a separate call
                        // site (cell 7) and then paired with a different Method key, so the
                        // tracker comes from another method on the same target object.
                        Object trackers = linkFieldB(587447062832812L).get(aac);
                        Object[] args = linkArgsB(hackType);
                        Method trackerGetter = linkMethodB(443924874881589L);
                        ViolationTracker tracker;
                        try {
                            tracker = (ViolationTracker) trackerGetter.invoke(trackers, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // The count is read once per player and hack type, before any handler
                        // runs, so all handlers of one type see the same value.
                        violationCount = tracker.getViolations(player);
                    } catch (RuntimeException e) {
                        throw linkRuntimeB(e);
                    }

                    Object handlers;
                    try {
                        // Handlers are looked up per hack type; a type with no map entry is
                        // skipped without touching any handler.
                        handlers = CommandFormatter.getHandlers(plugin).get(hackType);
                        // No handlers are configured for this hack type.
                        if (handlers == null) {
                            continue;
                        }
                    } catch (RuntimeException e) {
                        throw linkRuntimeE(linkRuntimeD(linkRuntimeC(e)));
                    }
                    try {
                        // Fetches the same entry again; the list used below is the one from this
                        // second lookup.
                        handlers = CommandFormatter.getHandlers(plugin).get(hackType);
                    } catch (RuntimeException e) {
                        throw linkRuntimeE(e);
                    }

                    // Unchecked cast: the map value is assumed to be a List of ViolationHandler,
                    // and a value of any other type fails here with ClassCastException.
                    for (ViolationHandler handler : (List<ViolationHandler>) handlers) {
                        // Each handler gets the current count; only a true result leads to an
                        // alert.
                        boolean async = handler.updateViolations(player, violationCount);
                        try {
                            if (!async) {
                                continue;
                            }
                        } catch (RuntimeException e) {
                            throw linkRuntimeH(linkRuntimeG(linkRuntimeF(e)));
                        }
                        try {
                            // scheduleSyncDelayedTask with no delay queues the alert to run on the
                            // main server thread, so HackAlertTask does not run inside this loop;
                            // it gets this task, the hack type, the handler and the player.
                            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(CommandFormatter.getPlugin(plugin), new HackAlertTask(this, hackType, handler, player));
                        } catch (RuntimeException e) {
                            throw linkRuntimeH(e);
                        }
                    }
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any throwable unchanged, checked ones included, even though Runnable.run
            // declares none; rethrow's return type only lets this line be written as a throw.
            throw rethrow(thrown);
        }
    }

    /**
     * Per-index slots shared by the lookup helpers: a slot starts as stored text (or a preset
     * Class) and is replaced by the resolved Class, Field or Method once one is found.
     */
    private static Object[] cache;
    /**
     * Decoded text for each cache slot; a non-null entry means that index needs no further
     * decoding.
     */
    private static String[] strings;

    static {
        // The static initializer depends on the call site in Linkage cell 0, so loading this class
        // fails if that site cannot be linked or its target throws.
        initSites();
    }

    /**
     * Identity helper: returns its argument unchanged.
     */
    private static RuntimeException passThrough(RuntimeException t) {
        return t;
    }

    /**
     * Decodes the text for one cache slot at most once and returns the slot index. The top bits of
     * su give the index, the next six bits pick a shift s, and the low 42 bits hold six 7-bit key
     * values. Slots whose strings entry is already set return at once.
     */
    private static int decodeString(long su) {
        // Bits 46 and up of the key select the slot; the index must lie within the 9 slots
        // allocated by initStrings.
        int i = (int) (su >>> 46);
        if (strings[i] != null) return i;
        Object v = cache[i];
        // A six-bit value, 0 to 63; 63 has no case of its own and falls to the default shift of
        // 23.
        int o = (int) ((su >>> 42) & 0x3F);
        int s = switch (o) {
            default -> 23;
            case 0 -> 38;
            case 1 -> 19;
            case 2 -> 53;
            case 3 -> 40;
            case 4 -> 54;
            case 5 -> 10;
            case 6 -> 6;
            case 7 -> 7;
            case 8 -> 52;
            case 9 -> 43;
            case 10 -> 34;
            case 11 -> 36;
            case 12 -> 17;
            case 13 -> 29;
            case 14 -> 56;
            case 15 -> 37;
            case 16 -> 44;
            case 17 -> 32;
            case 18 -> 28;
            case 19 -> 41;
            case 20 -> 4;
            case 21 -> 45;
            case 22 -> 42;
            case 23 -> 49;
            case 24 -> 27;
            case 25 -> 0;
            case 26 -> 24;
            case 27 -> 35;
            case 28 -> 25;
            case 29 -> 18;
            case 30 -> 31;
            case 31 -> 30;
            case 32 -> 20;
            case 33 -> 46;
            case 34 -> 14;
            case 35 -> 11;
            case 36 -> 15;
            case 37 -> 22;
            case 38 -> 48;
            case 39 -> 55;
            case 40 -> 39;
            case 41 -> 2;
            case 42 -> 26;
            case 43 -> 33;
            case 44 -> 63;
            case 45 -> 16;
            case 46 -> 21;
            case 47 -> 1;
            case 48 -> 62;
            case 49 -> 50;
            case 50 -> 13;
            case 51 -> 47;
            case 52 -> 5;
            case 53 -> 3;
            case 54 -> 12;
            case 55 -> 8;
            case 56 -> 9;
            case 57 -> 60;
            case 58 -> 59;
            case 59 -> 51;
            case 60 -> 58;
            case 61 -> 61;
            case 62 -> 57;
        };
        int[] k = new int[6];
        for (int j = 0; j < k.length; j++) {
            // Takes six 7-bit groups from the high group down: j = 0 reads bits 35 to 41, j = 5
            // reads bits 0 to 6.
            int c = (int) ((su >>> (7 * (5 - j))) & 0x7F);
            // Subtracts the shift modulo 128: a group of 5 with s = 10 gives -5, which wraps to
            // 123.
            if ((c -= s) < 0) c += 128;
            k[j] = c;
        }
        // The cache entry must still be a String here; a slot already turned into a Class or
        // member would throw ClassCastException.
        char[] a = ((String) v).toCharArray();
        for (int j = 0; j < a.length; j++) {
            // The six key values repeat every six characters, so character 7 uses k[1] again.
            int x = k[j % k.length];
            // A zero key value ends the loop, and every character from that position on is kept as
            // stored.
            if (x == 0) break;
            a[j] ^= x;
        }
        // Storing the result makes every later call for this index return at once, through the
        // check at the top.
        strings[i] = new String(a);
        return i;
    }

    /**
     * Allocates both nine-slot arrays and fills the cache with its initial values; it must run
     * before any decode or lookup, since those index straight into both arrays.
     */
    private static void initStrings() {
        strings = new String[9];
        Object[] a = new Object[9];
        cache = a;
        a[0] = "";
        a[1] = "";
        a[2] = "";
        // Slot 3 is preset to the primitive boolean class, and its strings entry is filled as
        // well, so decodeString skips it and resolveClass returns this class without loading
        // anything.
        a[3] = boolean.class;
        strings[3] = "";
        a[4] = "";
        a[5] = "";
        a[6] = "";
        a[7] = "";
        a[8] = "";
    }

    /**
     * Turns a slot's text into a Class on first use and stores the Class in the slot, so later
     * calls return the stored object without calling forName.
     */
    private static Class resolveClass(long su) {
        int index = linkIndex(su);
        Object v = cache[index];
        try {
            if (v instanceof String) {
                // Loads by the decoded text in strings, not by the raw cache value, so the slot
                // must already have been decoded.
                Class cl = Class.forName(strings[index]);
                cache[index] = cl;
                return cl;
            }
        } catch (Exception e) {
            // Any failure while loading becomes a RuntimeException carrying only the original
            // exception's toString text, not the exception itself as cause.
            throw new RuntimeException(e.toString());
        }
        return (Class) v;
    }

    /**
     * Looks only at fields declared directly on cl, and requires an exact type match by identity,
     * so a field of a subtype or supertype is not returned; gives null when nothing matches.
     */
    private static Field findDeclaredField(Class cl, String name, Class type) {
        Field[] fields = cl.getDeclaredFields();
        for (Field field : fields) {
            if (field.getName().equals(name) && field.getType() == type) return field;
        }
        return null;
    }

    /**
     * Checks the class itself and then each interface it directly implements, through the call
     * sites in cells 18 and 19, and stops at the first non-null Field; null if none match.
     */
    private static Field findField(Class cl, String name, Class type) {
        Field pf = linkFindField3(cl, name, type);
        if (pf != null) return pf;
        Class[] interfaces = cl.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Field f = linkFindFieldH(interfaces[i], name, type);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Resolves a Field from a slot whose text holds three parts split by backspace characters: a
     * base-36 class key, the field name, and a base-36 type key. The result is stored in the slot,
     * so later calls return it directly.
     */
    private static Field lookupField(long su) {
        int i = linkIndexB(su);
        Object v = cache[i];
        if (v instanceof String) {
            String ss = strings[i];
            int j = ss.indexOf('\b');
            // Each key is read as a base-36 long: the part "1f" would give 1 * 36 + 15 = 51, which
            // is passed to the class call site in cell 21.
            Class cl = linkClass(Long.parseLong(ss.substring(0, j), 36));
            int k = ss.indexOf('\b', ++j);
            String fn = ss.substring(j, k);
            Class ft = linkClassB(Long.parseLong(ss.substring(++k), 36));
            Class ccl = cl;
            while (true) {
                // The search on each class checks its own declared fields first, then its direct
                // interfaces, and only then moves to the superclass.
                Field x = linkFindFieldC(ccl, fn, ft);
                if (x != null) {
                    cache[i] = x;
                    return x;
                }

                Class[] interfaces = ccl.getInterfaces();
                if (interfaces != null) {
                    for (int j2 = 0; j2 < interfaces.length; j2++) {
                        Field f = linkFindFieldD(interfaces[j2], fn, ft);
                        if (f != null) {
                            cache[i] = f;
                            return f;
                        }
                    }
                }
                // This name test is the loop's only way out other than a match; when it holds, the
                // lookup fails with a message naming the class, type and field.
                if (ccl.getName().equals("")) {
                    /* Format diagnostic.
                     */
                    StringBuffer sb = new StringBuffer();
                    sb.append("").append(cl.getName());
                    sb.append(' ').append(ft.getName());
                    sb.append(' ').append(fn);
                    throw new RuntimeException(sb.toString());
                }
                // Climbs one level; when the chain runs out, the search carries on from the class
                // given by cell 25, so the name test above must be met by some class reached this
                // way or the loop does not end.
                ccl = ccl.getSuperclass();
                if (ccl == null) {
                    ccl = linkClassC(414206020417360L);
                }
            }
        }
        return (Field) v;
    }

    /**
     * Wraps one value into a new one-element array.
     */
    private static Object[] wrapArgs(Object o) {
        return new Object[] { o };
    }

    /**
     * Exact-signature search over cl's declared methods: name, return type and each parameter type
     * must match by identity, and the parameter count must equal psize. The labelled continue
     * abandons a candidate at its first differing parameter. Gives null when nothing matches.
     */
    private static Method findDeclaredMethod(Class cl, String name, Class type, int psize, Class[] ptypes) {
        Method[] methods = cl.getDeclaredMethods();
        methods:
        for (Method m : methods) {
            if (m.getName().equals(name) && m.getReturnType() == type) {
                Class[] args = m.getParameterTypes();
                if (args.length != psize) continue;
                for (int i = 0; i < psize; i++) {
                    if (args[i] != ptypes[i]) continue methods;
                }
                return m;
            }
        }
        return null;
    }

    /**
     * Same shape as findField: the class's own methods first through cell 26, then each directly
     * implemented interface through cell 27, returning the first non-null Method or null.
     */
    private static Method findMethod(Class cl, String name, Class type, int psize, Class[] ptypes) {
        Method m = linkFindMethodA(cl, name, type, psize, ptypes);
        if (m != null) return m;
        Class[] interfaces = cl.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method m2 = linkFindMethodB(interfaces[i], name, type, psize, ptypes);
                if (m2 != null) return m2;
            }
        }
        return null;
    }

    /**
     * Resolves a Method from a slot whose text holds a base-36 class key, the method name, then
     * one base-36 class key per parameter followed by the return type key, each ended by a
     * backspace. The result is stored in the slot for later calls.
     */
    private static Method lookupMethod(long su) {
        int i = linkIndexC(su);
        Object v = cache[i];
        if (v instanceof String) {
            String ss = strings[i];
            int j = ss.indexOf('\b');
            Class cl = linkClassD(Long.parseLong(ss.substring(0, j), 36));
            int k = ss.indexOf('\b', ++j);
            String fn = ss.substring(j, k);
            // Count the class ids that follow the name: parameter types, then the return type.
            int mc = -1;
            int scan = k;
            // Counts the terminators after the name: for "C\bn\bP\bR\b" the name ends at index 3,
            // the do-while finds terminators at 5 and 7, so mc is 2 and nargs is 1.
            do mc++; while ((scan = ss.indexOf('\b', ++scan)) > -1);
            int nargs = mc - 1;
            Class[] pt = new Class[nargs];
            Class rt = null;
            // Reads each key up to its terminator, so every key, the last one included, needs a
            // trailing backspace. The last key read stays in rt as the return type; the earlier
            // ones fill pt in order.
            for (int i2 = 0, k2 = k + 1; i2 < mc; i2++) {
                int end = ss.indexOf('\b', k2);
                rt = linkClassE(Long.parseLong(ss.substring(k2, end), 36));
                if (i2 < nargs) pt[i2] = rt;
                k2 = end + 1;
            }
            Class ccl = cl;
            // First pass walks the superclass chain using each class's declared methods only;
            // interfaces are left to the second pass.
            while (true) {
                Method m = linkFindMethodC(ccl, fn, rt, nargs, pt);
                if (m != null) {
                    cache[i] = m;
                    return m;
                }
                if (ccl.getName().equals("")) break;
                Class searched = ccl;
                if ((ccl = ccl.getSuperclass()) == null) {
                    ccl = linkClassF(414206020417360L);
                    // When the chain ends, the search switches to the class from cell 32; if that
                    // class was the one just searched, the pass stops instead of searching it
                    // again.
                    if (ccl == searched) break;
                }
            }
            Class ccl2 = cl;
            // Second pass climbs the same chain and searches the interfaces each class directly
            // implements, through cell 33.
            while (true) {
                Class[] interfaces = ccl2.getInterfaces();
                if (interfaces != null) {
                    for (int j2 = 0; j2 < interfaces.length; j2++) {
                        Method m = linkFindMethodD(interfaces[j2], fn, rt, nargs, pt);
                        if (m != null) {
                            cache[i] = m;
                            return m;
                        }
                    }
                }
                if (ccl2.getName().equals("")) break;
                // At the end of the chain this pass switches to the class from cell 34 without
                // checking whether that class was already searched.
                if ((ccl2 = ccl2.getSuperclass()) == null) {
                    ccl2 = linkClassG(414206020417360L);
                }
            }
            /* Format diagnostic.
             */
            StringBuffer sb = new StringBuffer();
            // Failure message lists the owner class, return type, method name and parameter types
            // of the method that was not found.
            sb.append("").append(cl.getName());
            sb.append(' ').append(rt.getName());
            sb.append(' ').append(fn).append('(');
            int j2 = 0;
            while (j2 < nargs) {
                sb.append(pt[j2].getName());
                if (++j2 < nargs) sb.append("");
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) v;
    }

    /**
     * Builds a call site from an encoded argument string. Once decoded, the string splits into an
     * opcode number, owner class name, member name and method descriptor. The matching handle is
     * adapted to the call site's type and passed through a helper object loaded by name, and the
     * handle it gives back is fixed in a ConstantCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lk, String methodName, MethodType type, String staticArgs) {
        CallSite cs;
        try {
            String decoded = decryptString(staticArgs, 1159788631);
            // Parts: invoke opcode, owner class, member name, descriptor.
            String[] clues = decoded.split(decryptString("", 538693187));
            int idx = Integer.valueOf(clues[0]).intValue();
            String opname = clues[1];
            String mname = clues[2];
            String desc = clues[3];
            Object site = null;
            try {
                MethodHandles.Lookup ln = lk;
                ClassLoader cl = PlayerCheckTask4.class.getClassLoader();
                Class owner = Class.forName(opname);
                // The descriptor is resolved with this class's loader, so every type named in it
                // must be visible from here.
                MethodType mt = MethodType.fromMethodDescriptorString(desc, cl);
                MethodHandle mh0;
                // 0xB6, 0xB8 and 0xB9 are the JVM opcodes invokevirtual, invokestatic and
                // invokeinterface. Virtual and interface calls both go through findVirtual, which
                // accepts interface methods as well; any other opcode fails.
                switch (idx) {
                case 0xB6:
                    mh0 = ln.findVirtual(owner, mname, mt);
                    break;
                case 0xB8:
                    mh0 = ln.findStatic(owner, mname, mt);
                    break;
                case 0xB9:
                    mh0 = ln.findVirtual(owner, mname, mt);
                    break;
                default:
                    throw new BootstrapMethodError();
                }
                // asType adapts the found handle to the exact type the call site was linked with;
                // if the types cannot be converted, the failure is reported as a
                // BootstrapMethodError.
                MethodHandle mh = mh0.asType(type);
                Class dht = Class.forName(decryptString("", -1034823356));
                Class mht = Class.forName(decryptString("", -1554558819));
                // The helper class is built with a constructor taking one argument of the second
                // loaded class, and that constructor is given the adapted handle.
                site = dht.getConstructor(mht).newInstance(mh);
                dht.getMethod(decryptString("", -1324913906), mht).invoke(site, mh);
            } catch (Throwable e) {
                // All lookup and helper failures collapse into a BootstrapMethodError with no
                // cause attached, so the original reason is not kept.
                throw new BootstrapMethodError();
            }
            Method m = site.getClass().getMethod(decryptString("", -827371578));
            // The no-argument method called on the helper must return a MethodHandle, which
            // becomes the call site's permanent target.
            cs = new ConstantCallSite((MethodHandle) m.invoke(site));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
        return cs;
    }

    /**
     * Decodes a hex string by XORing each byte with a value taken from a 29-entry table by
     * position, then mixing in the hash of the calling method's name. The same input therefore
     * decodes differently if the calling method is renamed or the call is moved into another
     * method.
     */
    private static String decryptString(String string, int idk) {
        byte[] encrypted = DatatypeConverter.parseHexBinary(string);
        // Stack frame 1 is the direct caller of this method, so its name sets the key k.
        int k = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int p = 0; p < encrypted.length; p++) {
            byte b;
            // The table entry is chosen by position, so it repeats every 29 bytes.
            switch (p % 29) {
                case 0: b = -54; break;
                case 1: b = -67; break;
                case 2: b = 122; break;
                case 3: b = -40; break;
                case 4: b = 46; break;
                case 5: b = -123; break;
                case 6: b = -76; break;
                case 7: b = -25; break;
                case 8: b = 50; break;
                case 9: b = -31; break;
                case 10: b = 28; break;
                case 11: b = -22; break;
                case 12: b = -97; break;
                case 13: b = -13; break;
                case 14: b = 118; break;
                case 15: b = -121; break;
                case 16: b = -11; break;
                case 17: b = -41; break;
                case 18: b = 50; break;
                case 19: b = 111; break;
                case 20: b = -78; break;
                case 21: b = 59; break;
                case 22: b = -70; break;
                case 23: b = -77; break;
                case 24: b = 86; break;
                case 25: b = 33; break;
                case 26: b = -116; break;
                case 27: b = -123; break;
                case 28: b = 105; break;
                default:
                    throw new BootstrapMethodError();
            }
            int s = 29;
            // The loop bound is read again after each round, and idk changes inside the loop, so
            // the number of rounds can differ from the first value of idk % 3. Zero or negative
            // idk % 3 means no rounds and s stays 29.
            for (int j = 0; j < idk % 3; j++) {
                idk ^= k;
                s = Integer.rotateRight(s, j);
                b ^= s - 1;
                s++;
            }
            // Each byte is XORed with the table value, the round counter s and the low byte of idk
            // after the rounds.
            encrypted[p] ^= (byte) (b ^ (s ^ idk));
        }
        // Bytes become text with the platform default charset, so non-ASCII output may differ
        // between machines.
        return new String(encrypted);
    }

    /**
     * Throws any throwable without wrapping it; the cast to T is erased, so checked exceptions
     * pass through with no declaration, and the declared return type lets callers write it after
     * throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Result holder for one link method: either the built value or the LinkageError raised while
     * building it, so a failed link keeps failing with the same error.
     */
    private static final class Linkage {
        /**
         * One cell per link method, 35 in all, indexed 0 to 34, with each link method using a
         * different index.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(35);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, so when threads race the first stored
         * result wins, and every caller gets that stored result, not necessarily the one it built.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so one failed link is not retried.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes the bootstrap handle and checks the outcome: it must be a CallSite whose target
         * type equals the MethodType passed as the third argument, which the link methods need for
         * their invokeExact calls. Errors pass unchanged; any other throwable is wrapped in a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with Lookup first, then runs it
         * and passes the result through an identity handle for the class in the third argument,
         * which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: a LinkageError cause is
         * returned as is; otherwise access, missing method and missing field exceptions get their
         * own error types and anything else becomes IncompatibleClassChangeError. The later tests
         * override the earlier ones.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) failure = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) failure = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) failure = new NoSuchFieldError(error.getMessage());
            // The new error's cause is the original exception's cause when there is one, else the
            // exception itself.
            failure.initCause(error.getCause() == null ? error : error.getCause());
            return failure;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, used by the link methods to let whatever
         * the call site target throws escape unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    /**
     * Called from the static initializer: links cell 0 with a no-argument, void call site type and
     * invokes its target once. A link failure is stored and rethrown, so later attempts fail the
     * same way.
     */
    private static void initSites() {
        Linkage link = Linkage.cells.get(0);
        if (link == null) {
            try {
                link = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidNoArgsType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Finds, once, a static method of this class with bootstrap's signature and keeps the handle
     * in cell 1; each link method calls this first, so a failure here is stored and breaks every
     * link method.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage link = Linkage.cells.get(1);
        if (link == null) {
            try {
                // Reflective lookup exceptions are turned into LinkageErrors by failure, so the
                // stored error always has a LinkageError type.
                link = Linkage.keep(1, MethodHandles.lookup().findStatic(PlayerCheckTask4.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                link = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                link = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) link.get();
    }

    /**
     * Lookup, name, MethodType and String argument, returning Object: the same shape as bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of the call site in cell 0: no parameters and no result.
     */
    private static MethodType voidNoArgsType() {
        Class<?>[] parameters = new Class<?>[] {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 2: turns a long key into a Field; run uses it for the first reflective read of the AAC
     * instance.
     */
    private static Field linkField(long p0) {
        Linkage link = Linkage.cells.get(2);
        if (link == null) {
            try {
                link = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(2, null, error);
            }
        }
        try {
            // invokeExact needs the target's type to be exactly (long)Field; the check in
            // Linkage.site rejects any other type before it is stored.
            return (Field) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Shared by linkField and linkFieldB.
     */
    private static MethodType longToFieldType() {
        Class<?>[] parameters = new Class<?>[] {long.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Cell 3: turns the hack type into the argument array for the enabled check's reflective call.
     */
    private static Object[] linkArgs(Object p0) {
        Linkage link = Linkage.cells.get(3);
        if (link == null) {
            try {
                link = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(3, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Shared by linkArgs and linkArgsB.
     */
    private static MethodType objectToArrayType() {
        Class<?>[] parameters = new Class<?>[] {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 4: turns a long key into the Method that run invokes for the enabled check.
     */
    private static Method linkMethod(long p0) {
        Linkage link = Linkage.cells.get(4);
        if (link == null) {
            try {
                link = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(4, null, error);
            }
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Shared by linkMethod and linkMethodB.
     */
    private static MethodType longToMethodType() {
        Class<?>[] parameters = new Class<?>[] {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 5: maps the runtime exception caught around the enabled check to the exception run
     * throws.
     */
    private static RuntimeException linkRuntime(Object p0) {
        Linkage link = Linkage.cells.get(5);
        if (link == null) {
            try {
                link = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(5, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Shared by the eight runtime-exception converters in cells 5, 6 and 10 to 16.
     */
    private static MethodType objectToRuntimeType() {
        Class<?>[] parameters = new Class<?>[] {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Cell 6: innermost converter of the chain applied after the enabled test; its result goes on
     * to cell 10.
     */
    private static RuntimeException linkRuntimeA(Object p0) {
        Linkage link = Linkage.cells.get(6);
        if (link == null) {
            try {
                link = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(6, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Cell 7: turns a long key into a Field for the tracker lookup, with its own call site
     * separate from cell 2.
     */
    private static Field linkFieldB(long p0) {
        Linkage link = Linkage.cells.get(7);
        if (link == null) {
            try {
                link = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(7, null, error);
            }
        }
        try {
            return (Field) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Cell 8: builds the argument array for the tracker getter from the hack type.
     */
    private static Object[] linkArgsB(Object p0) {
        Linkage link = Linkage.cells.get(8);
        if (link == null) {
            try {
                link = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(8, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Cell 9: turns a long key into the Method that returns the ViolationTracker.
     */
    private static Method linkMethodB(long p0) {
        Linkage link = Linkage.cells.get(9);
        if (link == null) {
            try {
                link = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(9, null, error);
            }
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Cell 10: converter used both after cell 6 and directly for failures while reading
     * violations.
     */
    private static RuntimeException linkRuntimeB(Object p0) {
        Linkage link = Linkage.cells.get(10);
        if (link == null) {
            try {
                link = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(10, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Cell 11: first converter of the chain guarding the handler lookup; its result goes to cell
     * 12, then cell 13.
     */
    private static RuntimeException linkRuntimeC(Object p0) {
        Linkage link = Linkage.cells.get(11);
        if (link == null) {
            try {
                link = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(11, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Cell 12: middle step of the handler lookup chain.
     */
    private static RuntimeException linkRuntimeD(Object p0) {
        Linkage link = Linkage.cells.get(12);
        if (link == null) {
            try {
                link = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(12, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Cell 13: last step of that chain, also used alone for failures in the second handler lookup.
     */
    private static RuntimeException linkRuntimeE(Object p0) {
        Linkage link = Linkage.cells.get(13);
        if (link == null) {
            try {
                link = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(13, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Cell 14: first converter guarding the handler's result test; its output passes through cells
     * 15 and 16.
     */
    private static RuntimeException linkRuntimeF(Object p0) {
        Linkage link = Linkage.cells.get(14);
        if (link == null) {
            try {
                link = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(14, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Cell 15: middle step of the handler result chain.
     */
    private static RuntimeException linkRuntimeG(Object p0) {
        Linkage link = Linkage.cells.get(15);
        if (link == null) {
            try {
                link = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(15, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Cell 16: last step of that chain, also used alone when scheduling the alert fails.
     */
    private static RuntimeException linkRuntimeH(Object p0) {
        Linkage link = Linkage.cells.get(16);
        if (link == null) {
            try {
                link = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(16, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Cell 17: turns a long key into a slot index for resolveClass.
     */
    private static int linkIndex(long p0) {
        Linkage link = Linkage.cells.get(17);
        if (link == null) {
            try {
                link = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(17, null, error);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Shared by the three index call sites in cells 17, 20 and 28.
     */
    private static MethodType longToIntType() {
        Class<?>[] parameters = new Class<?>[] {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 18: field search on the class itself within findField; called with a Class, a name and
     * a field type, all typed as Object.
     */
    private static Field linkFindField3(Object p0, Object p1, Object p2) {
        Linkage link = Linkage.cells.get(18);
        if (link == null) {
            try {
                link = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectFieldType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(18, null, error);
            }
        }
        try {
            return (Field) ((CallSite) link.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Three Object parameters returning a Field; shared by cells 18, 19, 23 and 24.
     */
    private static MethodType threeObjectFieldType() {
        Class<?>[] parameters = new Class<?>[] {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Cell 19: field search on each directly implemented interface within findField.
     */
    private static Field linkFindFieldH(Object p0, Object p1, Object p2) {
        Linkage link = Linkage.cells.get(19);
        if (link == null) {
            try {
                link = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectFieldType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(19, null, error);
            }
        }
        try {
            return (Field) ((CallSite) link.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Cell 20: turns a long key into the slot index used by lookupField.
     */
    private static int linkIndexB(long p0) {
        Linkage link = Linkage.cells.get(20);
        if (link == null) {
            try {
                link = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(20, null, error);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Cell 21: resolves the owner class key read from a field's text in lookupField.
     */
    private static Class linkClass(long p0) {
        Linkage link = Linkage.cells.get(21);
        if (link == null) {
            try {
                link = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(21, null, error);
            }
        }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Long key to Class; shared by the seven class call sites in cells 21, 22, 25, 29, 30, 32 and
     * 34.
     */
    private static MethodType longToClassType() {
        Class<?>[] parameters = new Class<?>[] {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Cell 22: resolves the field type key in lookupField.
     */
    private static Class linkClassB(long p0) {
        Linkage link = Linkage.cells.get(22);
        if (link == null) {
            try {
                link = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(22, null, error);
            }
        }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Cell 23: field search on each class of the chain in lookupField.
     */
    private static Field linkFindFieldC(Object p0, Object p1, Object p2) {
        Linkage link = Linkage.cells.get(23);
        if (link == null) {
            try {
                link = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectFieldType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(23, null, error);
            }
        }
        try {
            return (Field) ((CallSite) link.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Cell 24: field search on each directly implemented interface in lookupField.
     */
    private static Field linkFindFieldD(Object p0, Object p1, Object p2) {
        Linkage link = Linkage.cells.get(24);
        if (link == null) {
            try {
                link = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectFieldType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(24, null, error);
            }
        }
        try {
            return (Field) ((CallSite) link.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Cell 25: gives the class lookupField moves to when a superclass chain ends.
     */
    private static Class linkClassC(long p0) {
        Linkage link = Linkage.cells.get(25);
        if (link == null) {
            try {
                link = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(25, null, error);
            }
        }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Cell 26: method search on the class itself within findMethod.
     */
    private static Method linkFindMethodA(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        Linkage link = Linkage.cells.get(26);
        if (link == null) {
            try {
                link = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(26, null, error);
            }
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Class, name and return type as Object, then parameter count and types; shared by cells 26,
     * 27, 31 and 33.
     */
    private static MethodType methodLookupType() {
        Class<?>[] parameters = new Class<?>[] {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 27: method search on each directly implemented interface within findMethod.
     */
    private static Method linkFindMethodB(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        Linkage link = Linkage.cells.get(27);
        if (link == null) {
            try {
                link = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(27, null, error);
            }
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Cell 28: turns a long key into the slot index used by lookupMethod.
     */
    private static int linkIndexC(long p0) {
        Linkage link = Linkage.cells.get(28);
        if (link == null) {
            try {
                link = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(28, null, error);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Cell 29: resolves the owner class key in lookupMethod.
     */
    private static Class linkClassD(long p0) {
        Linkage link = Linkage.cells.get(29);
        if (link == null) {
            try {
                link = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(29, null, error);
            }
        }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Cell 30: resolves each parameter key and the return type key in lookupMethod.
     */
    private static Class linkClassE(long p0) {
        Linkage link = Linkage.cells.get(30);
        if (link == null) {
            try {
                link = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(30, null, error);
            }
        }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Cell 31: method search on each class during lookupMethod's first pass.
     */
    private static Method linkFindMethodC(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        Linkage link = Linkage.cells.get(31);
        if (link == null) {
            try {
                link = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(31, null, error);
            }
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Cell 32: gives the class lookupMethod's first pass moves to when a superclass chain ends.
     */
    private static Class linkClassF(long p0) {
        Linkage link = Linkage.cells.get(32);
        if (link == null) {
            try {
                link = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(32, null, error);
            }
        }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Cell 33: method search on each interface during lookupMethod's second pass.
     */
    private static Method linkFindMethodD(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        Linkage link = Linkage.cells.get(33);
        if (link == null) {
            try {
                link = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(33, null, error);
            }
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Cell 34: gives the class lookupMethod's second pass moves to when a superclass chain ends.
     */
    private static Class linkClassG(long p0) {
        Linkage link = Linkage.cells.get(34);
        if (link == null) {
            try {
                link = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                link = Linkage.keep(34, null, error);
            }
        }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }
}
