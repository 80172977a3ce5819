/*
 * Hooks a packet check into ProtocolLib for Bukkit players: the constructor builds a TimedCache
 * with a 3 ms expiration and registers a PacketCheckListener for five client packet types, and
 * disable removes that listener again. handleFlying, handlePosition and handleLook build an
 * argument array from a player and an int and invoke a reflectively found Method on the check.
 * Most internal calls go through linkSite wrappers, which link a CallSite on first use, keep it in
 * the shared CallSiteLinker.cells array and invoke its target. resolveClass and resolveMethod turn
 * packed long keys into table slots and replace cached names in resolvedValues with Class and
 * Method objects.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;

/**
 * Subclass of Check: the listener and cache belong to each instance, while the lookup tables and
 * the checks array are static and shared by every instance.
 */
public class PacketCheck extends Check
{
    private static final int THRESHOLD = 150;
    /**
     * Kept so disable can hand ProtocolLib the same listener object that the constructor added.
     */
    private PacketListener listener;
    /**
     * Private to the instance and read from outside only through the static getCache.
     */
    private TimedCache cache;

    /**
     * Shared by all instances; setChecks and getChecks pass the array reference itself, not a
     * copy.
     */
    private static AAC[] checks;

    /**
     * Six slots filled by initTables: each starts as a name String or a primitive Class and is
     * overwritten with the loaded Class or found Method the first time it is resolved.
     */
    private static Object[] resolvedValues;
    /**
     * Parallel to resolvedValues; a non-null slot means that name is already decoded, so
     * decodeString returns the index at once.
     */
    private static String[] decodedStrings;

    static {
        // Runs once at class initialisation, before any constructor; each linkSite call links its
        // call site the first time it is reached, so a link failure here makes class
        // initialisation fail.
        if (linkSite0() == null) {
            linkSite1(new AAC[4]);
        }
        linkSite2();
    }

    public PacketCheck(AAC aac)
    {
        super(aac, false);
        // The AAC[] this call returns is not used.
        linkSite3();
        try {
            // The cache is assigned before the listener exists, so anything the listener reaches
            // through getCache(this) already finds it set.
            cache = TimedCache.builder()
                    .expiration(3L, TimeUnit.MILLISECONDS)
                    .expirationPolicy(CacheEntryState.CREATED)
                    .build();

            // The listener receives this check and the plugin and is filtered to the flying,
            // position, position-look, use-entity and look client packets.
            listener = new PacketCheckListener(this, plugin,
                    new PacketType[]{PacketType.Play.Client.FLYING, PacketType.Play.Client.POSITION,
                    PacketType.Play.Client.POSITION_LOOK, PacketType.Play.Client.USE_ENTITY,
                    PacketType.Play.Client.LOOK});
            // From here on ProtocolLib delivers the chosen packets to the listener; disable
            // performs the matching removal.
            ProtocolLibrary.getProtocolManager().addPacketListener(listener);
            // AAC.getChecks is a static on the AAC class, not the setChecks and getChecks pair of
            // this class.
            if (AAC.getChecks() == null) {
                linkSite4(new AAC[5]);
            }
        } catch (RuntimeException e) {
            // Any RuntimeException from the setup goes to a call site of shape (Object) to
            // RuntimeException, and whatever it returns is thrown in its place.
            throw linkSite5(e);
        }
    }

    @Override
    public void disable() {
        // The parent is disabled first, then the packet listener is removed.
        super.disable();
        ProtocolLibrary.getProtocolManager().removePacketListener(listener);
    }

    /**
     * Static accessor taking the instance, which gives code outside the instance read access to
     * its private cache.
     */
    static TimedCache getCache(PacketCheck check) {
        return check.cache;
    }

    // Calls the reflectively resolved handler of the check with the player and the given value
    static void handleFlying(PacketCheck check, Player player, int flags) {
        try {
            // The player and the int become a two-element argument array; the call site has the
            // same shape as packArgs, (Object, int) to Object[].
            Object[] args = linkSite6(player, flags);
            // The long key goes to a call site of shape (long) to Method, the same shape as
            // resolveMethod; all three handlers pass the same key.
            Method method = linkSite7(393287357151605L);
            try {
                // The method is invoked on the given check, so the target must be an instance
                // method whose parameters accept the player and an int or Integer.
                method.invoke(check, args);
                return;
            } catch (InvocationTargetException e) {
                // Unwrapping InvocationTargetException lets callers see the handler's own
                // exception rather than the reflection wrapper.
                throw e.getTargetException();
            }
        } catch (Throwable undeclared) {
            // rethrow throws the Throwable unchanged without declaring it, so checked exceptions
            // from the handler escape this void method as they are.
            throw rethrow(undeclared);
        }
    }

    /**
     * Same flow as handleFlying, but through its own pair of call sites, which link and cache
     * separately.
     */
    static void handlePosition(PacketCheck check, Player player, int flags) {
        try {
            Object[] args = linkSite8(player, flags);
            Method method = linkSite9(393287357151605L);
            try {
                method.invoke(check, args);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Same flow as handleFlying and handlePosition, through a third pair of call sites.
     */
    static void handleLook(PacketCheck check, Player player, int flags) {
        try {
            Object[] args = linkSite10(player, flags);
            Method method = linkSite11(393287357151605L);
            try {
                method.invoke(check, args);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Replaces the array for every instance; the reference is stored as given, so later changes to
     * the caller's array are seen here.
     */
    public static void setChecks(AAC[] checks) {
        PacketCheck.checks = checks;
    }

    /**
     * Returns the stored reference, which is null until setChecks runs.
     */
    public static AAC[] getChecks() {
        return checks;
    }

    /**
     * Identity pass-through: the exception comes back unchanged.
     */
    private static RuntimeException unwrap(RuntimeException exception) {
        return exception;
    }

    // Decodes the table entry selected by the upper bits of the key, caching the result
    private static int decodeString(final long key) {
        // The top 18 bits select the table slot, so a key whose top bits hold 3 reads slot 3.
        // Slots 2 and 3 have preset decoded names and return here at once.
        final int i = (int) (key >>> 46);
        if (decodedStrings[i] != null) return i;
        final Object o = resolvedValues[i];
        int shift;
        // Bits 42 to 47 pick one of 64 shift amounts; bits 46 and 47 are shared with the slot
        // index, so slot and shift choice are linked. Selector 63 falls to the default shift of 9.
        switch ((int) (key >>> 42 & 0x3FL)) {
            case 0: shift = 57; break;
            case 1: shift = 15; break;
            case 2: shift = 32; break;
            case 3: shift = 23; break;
            case 4: shift = 29; break;
            case 5: shift = 49; break;
            case 6: shift = 12; break;
            case 7: shift = 58; break;
            case 8: shift = 5; break;
            case 9: shift = 56; break;
            case 10: shift = 1; break;
            case 11: shift = 45; break;
            case 12: shift = 24; break;
            case 13: shift = 38; break;
            case 14: shift = 63; break;
            case 15: shift = 20; break;
            case 16: shift = 33; break;
            case 17: shift = 19; break;
            case 18: shift = 39; break;
            case 19: shift = 18; break;
            case 20: shift = 40; break;
            case 21: shift = 25; break;
            case 22: shift = 43; break;
            case 23: shift = 14; break;
            case 24: shift = 26; break;
            case 25: shift = 27; break;
            case 26: shift = 55; break;
            case 27: shift = 52; break;
            case 28: shift = 8; break;
            case 29: shift = 42; break;
            case 30: shift = 10; break;
            case 31: shift = 22; break;
            case 32: shift = 35; break;
            case 33: shift = 54; break;
            case 34: shift = 16; break;
            case 35: shift = 30; break;
            case 36: shift = 34; break;
            case 37: shift = 51; break;
            case 38: shift = 3; break;
            case 39: shift = 61; break;
            case 40: shift = 7; break;
            case 41: shift = 4; break;
            case 42: shift = 62; break;
            case 43: shift = 46; break;
            case 44: shift = 6; break;
            case 45: shift = 41; break;
            case 46: shift = 13; break;
            case 47: shift = 47; break;
            case 48: shift = 17; break;
            case 49: shift = 48; break;
            case 50: shift = 60; break;
            case 51: shift = 21; break;
            case 52: shift = 11; break;
            case 53: shift = 28; break;
            case 54: shift = 37; break;
            case 55: shift = 36; break;
            case 56: shift = 0; break;
            case 57: shift = 31; break;
            case 58: shift = 50; break;
            case 59: shift = 2; break;
            case 60: shift = 59; break;
            case 61: shift = 53; break;
            case 62: shift = 44; break;
            default: shift = 9; break;
        }
        // Six 7-bit groups from the low 42 bits become the XOR keys, most significant group first;
        // each is reduced by the shift modulo 128, so a group of 10 with shift 12 gives -2,
        // corrected to 126.
        final int[] k = new int[6];
        for (int j = 0; j < k.length; ++j) {
            int x = (int) ((key >>> (7 * ((k.length - 1) - j)) & 0x7F)) - shift;
            if (x < 0) x += 128;
            k[j] = x;
        }
        // Characters are XORed with the six keys in turn, so character 6 uses the same key as
        // character 0.
        final char[] b = ((String) o).toCharArray();
        for (int j = 0; j < b.length; ++j) {
            final int ki = k[j % k.length];
            // A zero key stops decoding, leaving every later character as stored.
            if (ki == 0) break;
            b[j] ^= ki;
        }
        // Caching the decoded text means later calls with any key for this slot return the first
        // result, even if their shift bits differ.
        decodedStrings[i] = new String(b);
        return i;
    }

    private static void initTables() {
        // Must run before decodeString, resolveClass or resolveMethod, which index these arrays
        // without a null check.
        decodedStrings = new String[6];
        final Object[] r = new Object[6];
        resolvedValues = r;
        r[0] = "";
        r[1] = "";
        // Primitive slots hold a Class from the start and get a preset decoded name, so
        // decodeString returns early and resolveClass returns the Class unchanged.
        r[2] = int.class;
        decodedStrings[2] = "";
        r[3] = void.class;
        decodedStrings[3] = "";
        r[4] = "";
        r[5] = "";
    }

    private static Class resolveClass(final long key) {
        // The call site maps the key to a slot index, with the same (long) to int shape as
        // decodeString.
        final int i = linkSite12(key);
        final Object r = resolvedValues[i];
        try {
            // Only a String slot is loaded; after the first success the slot holds the Class, so
            // later calls skip Class.forName.
            if (r instanceof String) {
                final Class<?> c = Class.forName(decodedStrings[i]);
                resolvedValues[i] = c;
                return c;
            }
        }
        catch (Exception e) {
            // Only the exception's text survives; the original cause and its stack trace are
            // dropped.
            throw new RuntimeException(e.toString());
        }
        // Non-String slots, such as the primitive ones, are returned directly.
        return (Class<?>) r;
    }

    private static Object[] packArgs(final Object first, final int second) {
        // Exactly two slots: the object as given and the int boxed as an Integer, since
        // Method.invoke takes objects; packArgs(p, 5) yields {p, Integer 5}.
        final Object[] args = new Object[2];
        int arg_idx = 0;
        args[arg_idx++] = first;
        args[arg_idx++] = Integer.valueOf(second);

        return args;
    }

    /**
     * Matching is exact: same name, the identical return Class and identical parameter Classes in
     * order, with no subtype or boxing leniency. Only methods declared on c itself are seen, the
     * first match in getDeclaredMethods order wins, and null means no match. at must hold at least
     * np entries.
     */
    private static Method findDeclaredMethod(final Class c, final String name, final Class rt, final int np, final Class[] at) {
        for (final Method m : c.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getReturnType() == rt) {
                final Class[] mt = m.getParameterTypes();
                if (mt.length == np) {
                    boolean ok = true;
                    for (int i = 0; i < np; ++i) {
                        if (mt[i] != at[i]) {
                            ok = false;
                            break;
                        }
                    }
                    if (ok) return m;
                }
            }
        }
        return null;
    }

    /**
     * Checks c's own declared methods, then each interface c lists directly, through two call
     * sites with the declared-method search's shape; superclasses and inherited interfaces are not
     * visited here.
     */
    private static Method findMethod(final Class c, final String name, final Class rt, final int np, final Class[] at) {
        Method m = linkSite13(c, name, rt, np, at);
        if (m != null) return m;
        final Class[] inf = c.getInterfaces();
        if (inf != null) {
            for (int i = 0; i < inf.length; ++i) {
                m = linkSite14(inf[i], name, rt, np, at);
                if (m != null) return m;
            }
        }
        return null;
    }

    // The decoded entry holds the owner, the method name and the parameter and return types, each ended by char 8
    private static Method resolveMethod(final long key) {
        // Same key-to-slot step as resolveClass; a slot that already holds a Method skips all
        // parsing.
        final int i = linkSite15(key);
        final Object r = resolvedValues[i];
        if (r instanceof String) {
            final String d = decodedStrings[i];
            // The owner class key is written in base 36 before the first char 8; Long.parseLong
            // with radix 36 reads it back, so "z" gives 35.
            int v = d.indexOf(8);
            final Class c = linkSite16(Long.parseLong(d.substring(0, v), 36));
            ++v;
            final int nameEnd = d.indexOf(8, v);
            final String name = d.substring(v, nameEnd);
            // Counts the type entries after the name: for owner, name, then T1, T2 and R each
            // ended by char 8, the loop finds three separators, so count is 3 and np is 2, the
            // last entry being the return type. A method with no parameters gives count 1 and np
            // 0.
            int count = -1;
            int u = nameEnd;
            do {
                ++count;
                ++u;
            } while ((u = d.indexOf(8, u)) > -1);
            final int np = count - 1;
            final Class[] at = new Class[np];
            Class rt = null;
            v = nameEnd + 1;
            // Every entry is resolved into rt, so after the loop rt holds the last one, the return
            // type, while the earlier ones fill at.
            for (int j = 0; j < count; ++j) {
                final int a = d.indexOf(8, v);
                rt = linkSite17(Long.parseLong(d.substring(v, a), 36));
                if (j < np) {
                    at[j] = rt;
                }
                v = a + 1;
            }
            // First pass: searches declared methods on the owner and then up its superclass chain.
            Class tc = c;
            while (true) {
                final Method m = linkSite18(tc, name, rt, np, at);
                if (m != null) {
                    // Storing the Method in the slot makes later lookups with this key return it
                    // directly.
                    resolvedValues[i] = m;
                    return m;
                }
                if (tc.getName().equals("")) {
                    break;
                }
                Class searched = tc;
                if ((tc = tc.getSuperclass()) == null) {
                    // When the chain ends, the search continues from a class resolved from a fixed
                    // key; if that is the class just searched, the pass stops instead of looping.
                    tc = linkSite19(317273570129743L);
                    if (tc == searched) {
                        break;
                    }
                }
            }

            // Second pass, reached only when no declared method matched: checks the interfaces
            // each class in the chain lists directly.
            tc = c;
            while (true) {
                final Class[] interfaces = tc.getInterfaces();
                if (interfaces != null) {
                    for (int j = 0; j < interfaces.length; ++j) {
                        final Method m = linkSite20(interfaces[j], name, rt, np, at);
                        if (m != null) {
                            resolvedValues[i] = m;
                            return m;
                        }
                    }
                }
                if (tc.getName().equals("")) {
                    break;
                }
                if ((tc = tc.getSuperclass()) == null) {
                    tc = linkSite21(317273570129743L);
                }
            }
            // Nothing matched: the message carries owner, return type, name and parameter types,
            // and a RuntimeException is thrown.
            final StringBuffer sb = new StringBuffer();
            sb.append("").append(c.getName()).append(' ').append(rt.getName()).append(' ').append(name).append('(');
            int j = 0;
            while (j < np) {
                sb.append(at[j].getName());
                if (++j < np) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) r;
    }

    // Bootstrap for the linked call sites: the encoded name gives opcode, owner, name and descriptor
    private static Object bootstrap(final MethodHandles.Lookup caller_class, final String invokedName, final MethodType type, final String encname) {
        try {
            // The decoded name splits into four parts: a numeric invoke kind, the owner class, the
            // member name and a method descriptor.
            final String s2 = decryptString(encname, -1596168845);
            final String[] spl = s2.split(decryptString("", -1193602627));
            final int mem = Integer.valueOf(spl[0]);
            final String owner = spl[1];
            final String name = spl[2];
            final String desc = spl[3];
            Object co = null;
            try {
                final ClassLoader cl = PacketCheck.class.getClassLoader();
                final Class<?> clz = Class.forName(owner);
                final MethodType t = MethodType.fromMethodDescriptorString(desc, cl);
                // 184, 182 and 185 are the JVM opcodes invokestatic, invokevirtual and
                // invokeinterface; static ones use findStatic, the other two findVirtual, and any
                // other kind leaves mh null and fails.
                final MethodHandle mh = mem == 184 ? caller_class.findStatic(clz, name, t) : ((mem == 182 || mem == 185) ? caller_class.findVirtual(clz, name, t) : null);
                if (mh == null) throw new BootstrapMethodError();
                // asType adapts the handle to the exact type requested at the call site, which
                // CallSiteLinker.site later compares with equals.
                final MethodHandle mc = mh.asType(type);
                final Class<?> mcc = Class.forName(decryptString("", -1091006963));
                final Class<?> mtc = Class.forName(decryptString("", -1993762421));
                // Two classes are loaded by decoded name: an instance of the first is built with
                // the handle, then one of its methods taking the second type is called with the
                // same handle.
                co = mcc.getConstructor(mtc).newInstance(mc);
                mcc.getMethod(decryptString("", 1252862975), mtc).invoke(co, mc);
            }
            catch (Throwable inner) {
                // Any failure during lookup or adaptation becomes a BootstrapMethodError with no
                // cause attached, so the original reason is not kept.
                throw new BootstrapMethodError();
            }
            final Method bootstrap = co.getClass().getMethod(decryptString("", -961689850));
            // A no-argument method, chosen by decoded name, is called on that instance; its result
            // must be a MethodHandle, which is fixed for good in a ConstantCallSite.
            return new ConstantCallSite((MethodHandle)bootstrap.invoke(co));
        }
        catch (Throwable outer) {
            throw new BootstrapMethodError();
        }
    }

    // XOR-decodes hex data; the mask depends on the key and on the name of the calling method
    private static String decryptString(final String hex, int key) {
        // Input is hex text, two digits per byte; parseHexBinary throws on an odd length or a
        // non-hex digit.
        final byte[] b = DatatypeConverter.parseHexBinary(hex);
        // Index 1 of the stack trace is the method that called decryptString, so the result
        // depends on that caller's method name, and moving a call into another method changes the
        // output.
        final int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for (int i = 0; i < b.length; ++i) {
            byte mask;
            // The base mask cycles through 27 bytes by position, so byte 27 uses the same base as
            // byte 0.
            switch (i % 27) {
                case 0: mask = -120; break;
                case 1: mask = -98; break;
                case 2: mask = -103; break;
                case 3: mask = -123; break;
                case 4: mask = -73; break;
                case 5: mask = -84; break;
                case 6: mask = 82; break;
                case 7: mask = 41; break;
                case 8: mask = 65; break;
                case 9: mask = -14; break;
                case 10: mask = -10; break;
                case 11: mask = -31; break;
                case 12: mask = 31; break;
                case 13: mask = 127; break;
                case 14: mask = -23; break;
                case 15: mask = 60; break;
                case 16: mask = -58; break;
                case 17: mask = -69; break;
                case 18: mask = -53; break;
                case 19: mask = -34; break;
                case 20: mask = 119; break;
                case 21: mask = 74; break;
                case 22: mask = 25; break;
                case 23: mask = -117; break;
                case 24: mask = 60; break;
                case 25: mask = 28; break;
                case 26: mask = -103; break;
                default: throw new BootstrapMethodError();
            }
            int rotation = 27;
            // Java's % keeps the sign, so a negative key gives a remainder of 0, -1 or -2 and the
            // loop never runs; a positive key runs it up to twice, mixing in the caller hash each
            // time.
            for (int l = 0; l < key % 3; ++l) {
                key ^= callerHash;
                // Rotates right by l bits; on the first pass l is 0, so the value is unchanged.
                rotation = rotation >>> l | rotation << -l;
                mask ^= rotation - 1;
                ++rotation;
            }
            // Only the low byte of mask ^ (rotation ^ key) affects the result, since the cast
            // keeps eight bits.
            b[i] ^= (byte) (mask ^ (rotation ^ key));
        }
        // The bytes become text in the platform default charset.
        return new String(b);
    }

    /**
     * The unchecked cast to T is erased, so any Throwable, checked or not, is thrown as it is; the
     * RuntimeException return type only lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Pattern shared by every linkSite method: read this site's cell, link it through
     * bootstrapHandle0 and CallSiteLinker.site if empty, keep either the site or the LinkageError,
     * then invoke the target. A stored error is rethrown on every later call, so a site that
     * failed once never retries.
     */
    private static AAC[] linkSite0() {
        final int callsite_id = 0;
        CallSiteLinker cs = CallSiteLinker.cells.get(callsite_id);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(callsite_id,
                        CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", linkSiteType1(), ""),
                        null);
            }
            catch (LinkageError error) {
                cs = CallSiteLinker.keep(callsite_id, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to match linkSiteType1 exactly, no
            // arguments and an AAC[] result, so this cast must stay in step with that type.
            return (AAC[]) ((CallSite) cs.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown) {
            // pass throws whatever the target threw unchanged, including checked exceptions.
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle0() {
        // Cell 1 holds the bootstrap handle itself, shared by every linkSite method, so the lookup
        // runs once.
        final int id = 1;
        CallSiteLinker cs = CallSiteLinker.cells.get(id);
        if (cs == null) {
            try {
                // Looks up a static method of this class with the shape (Lookup, String,
                // MethodType, String) returning Object, as given by linkSiteType0, the same shape
                // as bootstrap.
                cs = CallSiteLinker.keep(id, MethodHandles.lookup().findStatic(PacketCheck.class, "", linkSiteType0()), null);
            }
            catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so the cell can
                // store them.
                cs = CallSiteLinker.keep(id, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError error) {
                cs = CallSiteLinker.keep(id, null, error);
            }
        }
        // Throws the stored error if the lookup failed.
        return (MethodHandle) cs.get();
    }

    private static MethodType linkSiteType0() {
        Class<?>[] pa = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, pa);
    }

    /**
     * Type for sites taking nothing and returning AAC[], used by linkSite0 and linkSite3.
     */
    private static MethodType linkSiteType1() {
        final Class<?>[] pa = {};
        return MethodType.methodType(AAC[].class, pa);
    }

    /**
     * Links cell 2 with linkSiteType2, (AAC[]) returning void, and passes the array through.
     */
    private static void linkSite1(AAC[] arg0) {
        final int callsite_id = 2;
        CallSiteLinker cs = CallSiteLinker.cells.get(callsite_id);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(callsite_id,
                        CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", linkSiteType2(), ""),
                        null);
            }
            catch (LinkageError error) {
                cs = CallSiteLinker.keep(callsite_id, null, error);
            }
        }
        try {
            ((CallSite) cs.get()).getTarget().invokeExact(arg0);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Used by linkSite1 and linkSite4; the void return means invokeExact must be called as a
     * statement with no cast.
     */
    private static MethodType linkSiteType2() {
        Class<?>[] pa = { AAC[].class };
        return MethodType.methodType(Void.TYPE, pa);
    }

    /**
     * Cell 3, of type () returning void; the static block calls it after the AAC[] check.
     */
    private static void linkSite2() {
        final int callsite_id = 3;
        CallSiteLinker cs = CallSiteLinker.cells.get(callsite_id);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(callsite_id,
                        CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", linkSiteType3(), ""),
                        null);
            }
            catch (LinkageError error) {
                cs = CallSiteLinker.keep(callsite_id, null, error);
            }
        }
        try {
            ((CallSite) cs.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType linkSiteType3() {
        final Class<?>[] pa = {};
        return MethodType.methodType(Void.TYPE, pa);
    }

    /**
     * Cell 4, same shape as linkSite0 but with its own cell, so the two link and fail
     * independently.
     */
    private static AAC[] linkSite3() {
        final int callsite_id = 4;
        CallSiteLinker cs = CallSiteLinker.cells.get(callsite_id);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(callsite_id,
                        CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", linkSiteType1(), ""),
                        null);
            }
            catch (LinkageError error) {
                cs = CallSiteLinker.keep(callsite_id, null, error);
            }
        }
        try {
            return (AAC[]) ((CallSite) cs.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 5, same shape as linkSite1; the constructor calls it when AAC.getChecks returns null.
     */
    private static void linkSite4(AAC[] arg0) {
        final int callsite_id = 5;
        CallSiteLinker cs = CallSiteLinker.cells.get(callsite_id);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(callsite_id,
                        CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", linkSiteType2(), ""),
                        null);
            }
            catch (LinkageError error) {
                cs = CallSiteLinker.keep(callsite_id, null, error);
            }
        }
        try {
            ((CallSite) cs.get()).getTarget().invokeExact(arg0);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 6, (Object) to RuntimeException; the constructor throws what it returns.
     */
    private static RuntimeException linkSite5(Object arg0) {
        final int callsite_id = 6;
        CallSiteLinker cs = CallSiteLinker.cells.get(callsite_id);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(callsite_id,
                        CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", linkSiteType4(), ""),
                        null);
            }
            catch (LinkageError error) {
                cs = CallSiteLinker.keep(callsite_id, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cs.get()).getTarget().invokeExact(arg0);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType linkSiteType4() {
        final Class<?>[] pa = { Object.class };
        return MethodType.methodType(RuntimeException.class, pa);
    }

    /**
     * Cell 7, (Object, int) to Object[]; the int stays primitive in the type, matching the int
     * argument passed to invokeExact.
     */
    private static Object[] linkSite6(Object arg0, int arg1) {
        final int callsite_id = 7;
        CallSiteLinker cs = CallSiteLinker.cells.get(callsite_id);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(callsite_id,
                        CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", linkSiteType5(), ""),
                        null);
            }
            catch (LinkageError error) {
                cs = CallSiteLinker.keep(callsite_id, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) cs.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Shared by the three argument-building sites in cells 7, 9 and 11.
     */
    private static MethodType linkSiteType5() {
        final Class<?>[] pa = { Object.class, Integer.TYPE };
        return MethodType.methodType(Object[].class, pa);
    }

    /**
     * Cell 8, (long) to Method, used by handleFlying.
     */
    private static Method linkSite7(long arg0) {
        final int callsite_id = 8;
        CallSiteLinker cs = CallSiteLinker.cells.get(callsite_id);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(callsite_id,
                        CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", linkSiteType6(), ""),
                        null);
            }
            catch (LinkageError error) {
                cs = CallSiteLinker.keep(callsite_id, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cs.get()).getTarget().invokeExact(arg0);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Shared by cells 8, 10 and 12, one per handler.
     */
    private static MethodType linkSiteType6() {
        final Class<?>[] pa = { Long.TYPE };
        return MethodType.methodType(Method.class, pa);
    }

    /**
     * Cell 9, the argument-building site used by handlePosition.
     */
    private static Object[] linkSite8(Object arg0, int arg1) {
        final int callsite_id = 9;
        CallSiteLinker cs = CallSiteLinker.cells.get(callsite_id);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(callsite_id,
                        CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", linkSiteType5(), ""),
                        null);
            }
            catch (LinkageError error) {
                cs = CallSiteLinker.keep(callsite_id, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) cs.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 10, the method-lookup site used by handlePosition.
     */
    private static Method linkSite9(long arg0) {
        final int callsite_id = 10;
        CallSiteLinker cs = CallSiteLinker.cells.get(callsite_id);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(callsite_id,
                        CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", linkSiteType6(), ""),
                        null);
            }
            catch (LinkageError error) {
                cs = CallSiteLinker.keep(callsite_id, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cs.get()).getTarget().invokeExact(arg0);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 11, the argument-building site used by handleLook.
     */
    private static Object[] linkSite10(Object arg0, int arg1) {
        final int callsite_id = 11;
        CallSiteLinker cs = CallSiteLinker.cells.get(callsite_id);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(callsite_id,
                        CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", linkSiteType5(), ""),
                        null);
            }
            catch (LinkageError error) {
                cs = CallSiteLinker.keep(callsite_id, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) cs.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 12, the method-lookup site used by handleLook.
     */
    private static Method linkSite11(long arg0) {
        final int callsite_id = 12;
        CallSiteLinker cs = CallSiteLinker.cells.get(callsite_id);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(callsite_id,
                        CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", linkSiteType6(), ""),
                        null);
            }
            catch (LinkageError error) {
                cs = CallSiteLinker.keep(callsite_id, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cs.get()).getTarget().invokeExact(arg0);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 13, (long) to int, used by resolveClass to turn a key into a slot.
     */
    private static int linkSite12(long arg0) {
        final int callsite_id = 13;
        CallSiteLinker cs = CallSiteLinker.cells.get(callsite_id);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(callsite_id,
                        CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", linkSiteType7(), ""),
                        null);
            }
            catch (LinkageError error) {
                cs = CallSiteLinker.keep(callsite_id, null, error);
            }
        }
        try {
            // The (int) cast fixes the result type for invokeExact; boxing to Integer here would
            // not match linkSiteType7.
            return (int) ((CallSite) cs.get()).getTarget().invokeExact(arg0);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType linkSiteType7() {
        final Class<?>[] pa = { Long.TYPE };
        return MethodType.methodType(Integer.TYPE, pa);
    }

    /**
     * Cell 14, the first search in findMethod; parameters are typed Object to match linkSiteType8.
     */
    private static Method linkSite13(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        final int callsite_id = 14;
        CallSiteLinker cs = CallSiteLinker.cells.get(callsite_id);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(callsite_id,
                        CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", linkSiteType8(), ""),
                        null);
            }
            catch (LinkageError error) {
                cs = CallSiteLinker.keep(callsite_id, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cs.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Owner, name and return type travel as Object, so one type serves cells 14, 15, 19 and 21.
     */
    private static MethodType linkSiteType8() {
        final Class<?>[] pa = { Object.class, Object.class, Object.class, Integer.TYPE, Class[].class };
        return MethodType.methodType(Method.class, pa);
    }

    /**
     * Cell 15, the per-interface search in findMethod.
     */
    private static Method linkSite14(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        final int callsite_id = 15;
        CallSiteLinker cs = CallSiteLinker.cells.get(callsite_id);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(callsite_id,
                        CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", linkSiteType8(), ""),
                        null);
            }
            catch (LinkageError error) {
                cs = CallSiteLinker.keep(callsite_id, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cs.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 16, resolveMethod's key-to-slot step.
     */
    private static int linkSite15(long arg0) {
        final int callsite_id = 16;
        CallSiteLinker cs = CallSiteLinker.cells.get(callsite_id);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(callsite_id,
                        CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", linkSiteType7(), ""),
                        null);
            }
            catch (LinkageError error) {
                cs = CallSiteLinker.keep(callsite_id, null, error);
            }
        }
        try {
            return (int) ((CallSite) cs.get()).getTarget().invokeExact(arg0);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 17, which turns the base-36 owner key into a Class in resolveMethod.
     */
    private static Class linkSite16(long arg0) {
        final int callsite_id = 17;
        CallSiteLinker cs = CallSiteLinker.cells.get(callsite_id);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(callsite_id,
                        CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", linkSiteType9(), ""),
                        null);
            }
            catch (LinkageError error) {
                cs = CallSiteLinker.keep(callsite_id, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cs.get()).getTarget().invokeExact(arg0);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Shared by cells 17, 18, 20 and 22.
     */
    private static MethodType linkSiteType9() {
        final Class<?>[] pa = { Long.TYPE };
        return MethodType.methodType(Class.class, pa);
    }

    /**
     * Cell 18, which resolves each parameter and the return type in resolveMethod.
     */
    private static Class linkSite17(long arg0) {
        final int callsite_id = 18;
        CallSiteLinker cs = CallSiteLinker.cells.get(callsite_id);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(callsite_id,
                        CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", linkSiteType9(), ""),
                        null);
            }
            catch (LinkageError error) {
                cs = CallSiteLinker.keep(callsite_id, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cs.get()).getTarget().invokeExact(arg0);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 19, the declared-method search along resolveMethod's superclass chain.
     */
    private static Method linkSite18(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        final int callsite_id = 19;
        CallSiteLinker cs = CallSiteLinker.cells.get(callsite_id);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(callsite_id,
                        CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", linkSiteType8(), ""),
                        null);
            }
            catch (LinkageError error) {
                cs = CallSiteLinker.keep(callsite_id, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cs.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 20, the fallback class when the superclass chain ends in the first pass.
     */
    private static Class linkSite19(long arg0) {
        final int callsite_id = 20;
        CallSiteLinker cs = CallSiteLinker.cells.get(callsite_id);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(callsite_id,
                        CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", linkSiteType9(), ""),
                        null);
            }
            catch (LinkageError error) {
                cs = CallSiteLinker.keep(callsite_id, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cs.get()).getTarget().invokeExact(arg0);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 21, the per-interface search in resolveMethod's second pass.
     */
    private static Method linkSite20(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        final int callsite_id = 21;
        CallSiteLinker cs = CallSiteLinker.cells.get(callsite_id);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(callsite_id,
                        CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", linkSiteType8(), ""),
                        null);
            }
            catch (LinkageError error) {
                cs = CallSiteLinker.keep(callsite_id, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cs.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 22, the fallback class in the second pass and the last of the 23 cells.
     */
    private static Class linkSite21(long arg0) {
        final int callsite_id = 22;
        CallSiteLinker cs = CallSiteLinker.cells.get(callsite_id);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(callsite_id,
                        CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", linkSiteType9(), ""),
                        null);
            }
            catch (LinkageError error) {
                cs = CallSiteLinker.keep(callsite_id, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cs.get()).getTarget().invokeExact(arg0);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Lazily links each call site once and remembers either the result or the linkage failure
    private static final class CallSiteLinker {
        /**
         * One cell per call-site id, 0 to 22; AtomicReferenceArray gives each slot an atomic
         * compare-and-set.
         */
        final static AtomicReferenceArray<CallSiteLinker> cells;
        /**
         * Only one of value and error is meaningful; get checks the error first.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(final Object v, final LinkageError e) {
            this.value = v;
            this.error = e;
        }

        static CallSiteLinker keep(final int i, final Object v, final LinkageError e) {
            // compareAndSet only fills an empty cell, so when threads race the first stored cell
            // wins and every thread returns that same cell, discarding its own result.
            cells.compareAndSet(i, null, new CallSiteLinker(v, e));
            return CallSiteLinker.cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                // Rethrows the same LinkageError object each time, so repeated calls fail
                // identically.
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                // args are (lookup, name, type, extra), so args[2] is the MethodType the site was
                // asked for.
                Object ans = bootstrap.invokeWithArguments(args);
                if (!(ans instanceof CallSite)) {
                    throw new ClassCastException();
                }
                final MethodType t = ((CallSite)ans).getTarget().type();
                // The target's type must equal the requested type exactly, which invokeExact in
                // the callers relies on.
                if (!t.equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return ans;
            }
            catch (Error e) {
                // Errors pass through unwrapped; other throwables, including the
                // ClassCastException and WrongMethodTypeException above, are wrapped in
                // BootstrapMethodError.
                throw e;
            }
            catch (Throwable e2) {
                throw new BootstrapMethodError(e2);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                // Accepts only a bootstrap whose first parameter is a Lookup and which takes at
                // least two arguments; any other fails with BootstrapMethodError.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    // An identity handle over the class in args[2] casts the bootstrap's result to
                    // that type and fails if it does not fit.
                    final MethodHandle mh = MethodHandles.identity((Class<?>)args[2]);
                    final Object ans = bootstrap.invokeWithArguments(args);
                    return (Object)mh.invoke(ans);
                }
                throw new BootstrapMethodError();
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e2) {
                throw new BootstrapMethodError(e2);
            }
        }

        static LinkageError failure(final ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is; otherwise the exception's kind picks the
            // error, defaulting to IncompatibleClassChangeError, so NoSuchMethodException becomes
            // NoSuchMethodError.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError e2 = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                e2 = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                e2 = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                e2 = new NoSuchFieldError(e.getMessage());
            }
            // Keeps the deeper cause if there is one, otherwise the reflective exception itself.
            e2.initCause((e.getCause() == null) ? e : e.getCause());
            return e2;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            // Same unchecked rethrow as PacketCheck.rethrow, used by every linkSite method when
            // its target throws.
            throw (T)t;
        }

        static {
            // 23 cells: ids 0 to 22, one for bootstrapHandle0 at id 1 and one for each of the 22
            // linkSite methods.
            cells = new AtomicReferenceArray<CallSiteLinker>(23);
        }
    }
}
