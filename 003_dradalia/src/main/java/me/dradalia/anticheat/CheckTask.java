/*
 * Runs a player check by scheduling a ViolationRunnable on the Bukkit server thread, with several
 * internal calls routed through lazily linked call sites. Each helper such as toRuntime1 or
 * lookupMethod owns one slot of Linkage.cells. On first use it links a CallSite through
 * bootstrapHandle and bootstrap and stores it with compare-and-set, and after that it invokes the
 * site's target with invokeExact. The string and method helpers rebuild names from the parallel
 * constantPool and stringCache tables and cache what they resolve. The static initializer links
 * slot 0 as soon as the class loads, so a linking failure there surfaces at class initialization.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public class CheckTask extends CheckBase2 {
    /**
     * Set by the constructor to a new CheckHandler, or to the argument when the flow-state
     * condition holds. setCheck may later replace it with any value, including null.
     */
    private CheckData check;

    /**
     * Creates a task backed by a new {@link CheckHandler}, which the given
     * {@link CheckData} replaces when the flow state is set and it is not null.
     *
     * @param check {@link CheckData} to use instead, may be null
     */
    public CheckTask(CheckData check) {
        // The flow state is read before the handler is built, so the choice at the end uses the
        // value seen on entry even if building the handler changes it.
        boolean flag = FlowState.get();
        try {
            this.check = new CheckHandler(this);
        } catch (RuntimeException ex) {
            // A RuntimeException from the handler's constructor passes through three linked call
            // sites in turn, each taking the previous result, and whatever the last one returns is
            // thrown; the field then keeps its default null.
            throw toRuntime3(toRuntime2(toRuntime1(ex)));
        }
        if (flag && check != null) this.check = check;
    }

    // Schedules the check for the player on the server thread
    @Override
    public void onClick(Player player) {
        try {
            // The flow state is captured on entry and stored back inverted at the end, but only
            // when flowMarker is non-null, so a completed call toggles it relative to its starting
            // value.
            boolean flag = FlowState.get();
            CheckTask task = this;
            try {
                BukkitScheduler scheduler = Bukkit.getScheduler();
                Object[] args = constantObjects();
                // The plugin getter is a Method resolved through slot 6, invoked with the argument
                // array that slot 5 supplies.
                Method instanceGetter = lookupMethod(176151646191872L);
                AAC plugin;
                try {
                    // Passing null as the receiver means the resolved method must be static; for
                    // an instance method Method.invoke would throw NullPointerException.
                    plugin = (AAC) instanceGetter.invoke(null, args);
                } catch (InvocationTargetException ex) {
                    // The wrapped exception is rethrown as is, so callers see the getter's own
                    // failure rather than the reflective wrapper; this is why the outer catch
                    // takes Throwable.
                    throw ex.getTargetException();
                }
                // The same object is passed twice, as the check and as the task, and the runnable
                // runs later on the server's main thread, not inside this call.
                scheduler.runTask(plugin, new ViolationRunnable(this, player, task));
                // When flowMarker returns null the method returns before the flow state is
                // toggled.
                if (AAC.flowMarker() == null) {
                    return;
                }
            } catch (RuntimeException ex) {
                // Runtime failures pass through two call sites before being thrown; the result is
                // itself a RuntimeException, so it also reaches the outer catch, which rethrows it
                // unchanged.
                throw toRuntime5(toRuntime4(ex));
            }
            FlowState.set(!flag);
        } catch (Throwable t) {
            // rethrow lets checked throwables, such as one unwrapped from
            // InvocationTargetException, leave a method that declares none.
            throw rethrow(t);
        }
    }

    public CheckData getCheck() {
        return check;
    }

    /**
     * Returns this so calls can be chained; no null check is made.
     */
    public CheckTask setCheck(CheckData check) {
        this.check = check;
        return this;
    }

    /**
     * Static access to the field for callers holding a task; returns whatever the field holds,
     * including null.
     */
    static CheckData checkOf(CheckTask task) {
        return task.check;
    }
    /**
     * Each slot holds either encoded text or, after resolution, the Class or Method it resolved
     * to; indices match stringCache.
     */
    private static Object[] constantPool;
    /**
     * Decoded text per constantPool index; a non-null slot means decodeString has already run for
     * it.
     */
    private static String[] stringCache;

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException unwrap(RuntimeException ex) {
        return ex;
    }

    /**
     * Reads three fields from v: the bits from 46 up give the slot index, the six bits from 42
     * pick a key from the table below, and the low 42 bits hold six 7-bit groups, most significant
     * first. Each group minus the key, wrapped into 0 to 127, becomes one mask value; a group of
     * 10 with key 25, for example, gives 10 - 25 + 128 = 113.
     */
    private static int decodeString(long v) {
        int idx = (int) (v >>> 46);
        // A slot is decoded once; later calls only return the index and never rebuild the text.
        if (stringCache[idx] != null) {
            return idx;
        }
        Object entry = constantPool[idx];
        int key;
        // Every 6-bit value from 0 to 62 has its own case, and 63 takes the default.
        switch ((int) (v >>> 42 & 0x3F)) {
            case 0:  key = 25; break;
            case 1:  key = 20; break;
            case 2:  key = 55; break;
            case 3:  key = 56; break;
            case 4:  key = 00; break;
            case 5:  key = 57; break;
            case 6:  key = 32; break;
            case 7:  key = 50; break;
            case 8:  key = 35; break;
            case 9:  key = 49; break;
            case 10: key = 40; break;
            case 11: key = 44; break;
            case 12: key = 28; break;
            case 13: key = 34; break;
            case 14: key = 02; break;
            case 15: key = 43; break;
            case 16: key = 36; break;
            case 17: key = 63; break;
            case 18: key = 13; break;
            case 19: key = 21; break;
            case 20: key = 62; break;
            case 21: key = 06; break;
            case 22: key = 47; break;
            case 23: key = 33; break;
            case 24: key = 29; break;
            case 25: key = 11; break;
            case 26: key = 10; break;
            case 27: key = 39; break;
            case 28: key = 03; break;
            case 29: key = 27; break;
            case 30: key = 58; break;
            case 31: key = 05; break;
            case 32: key = 46; break;
            case 33: key = 52; break;
            case 34: key = 14; break;
            case 35: key = 48; break;
            case 36: key = 12; break;
            case 37: key = 61; break;
            case 38: key = 53; break;
            case 39: key = 19; break;
            case 40: key = 42; break;
            case 41: key = 07; break;
            case 42: key = 26; break;
            case 43: key = 24; break;
            case 44: key = 17; break;
            case 45: key = 54; break;
            case 46: key = 51; break;
            case 47: key = 60; break;
            case 48: key = 16; break;
            case 49: key = 59; break;
            case 50: key = 30; break;
            case 51: key = 22; break;
            case 52: key = 15; break;
            case 53: key = 9; break;
            case 54: key = 38; break;
            case 55: key = 41; break;
            case 56: key = 31; break;
            case 57: key = 37; break;
            case 58: key = 4; break;
            case 59: key = 18; break;
            case 60: key = 8; break;
            case 61: key = 45; break;
            case 62: key = 1; break;
            default: key = 23; break;
        }
        int[] mask = new int[6];
        for (int i = 0; i < 6; i++) {
            int r = (int) (v >>> (7 * (5 - i)) & 0x7F) - key;
            // Brings the difference back into 0 to 127 when the group is smaller than the key.
            if (r < 0) r += 128;
            mask[i] = r;
        }
        char[] buf = ((String) entry).toCharArray();
        // The six mask values repeat every six characters, and since each is at most 127 it flips
        // only the low seven bits of a character.
        for (int i = 0; i < buf.length; i++) {
            int m = mask[i % mask.length];
            // A zero mask value ends decoding, leaving this character and every later one
            // unchanged.
            if (m == 0) {
                break;
            }
            buf[i] ^= m;
        }
        stringCache[idx] = new String(buf);
        return idx;
    }

    /**
     * Both tables get three slots, so every index that decodeString or the index helpers produce
     * must be below three.
     */
    private static void initStringTables() {
        stringCache = new String[3];
        constantPool = new Object[3];
        constantPool[0] = "";
        constantPool[1] = "";
        constantPool[2] = "";
    }

    /**
     * Resolves a class by slot index. The first call loads it by the decoded name in stringCache
     * and replaces the slot's text with the Class, so later calls skip Class.forName. stringCache
     * must already hold the name, since this method does not decode.
     */
    private static Class loadClass(long v) {
        Class result;
        int idx = decodeIndex(v);
        Object entry = constantPool[idx];
        try {
            if (entry instanceof String) {
                result = Class.forName(stringCache[idx]);
                constantPool[idx] = result;
                return result;
            }
        } catch (Exception ex) {
            // Only the exception's text is kept; the original exception is not attached as a
            // cause.
            throw new RuntimeException(ex.toString());
        }
        result = (Class) entry;
        return result;
    }

    /**
     * Allocates a fresh zero-length array on each call.
     */
    private static Object[] emptyArgs() {
        return new Object[0];
    }

    /**
     * Matches only methods declared directly on clazz, comparing return and parameter types by
     * identity, so a subtype never counts as a match. The first match in getDeclaredMethods order
     * wins, an order the platform leaves unspecified, and null means none matched.
     */
    private static Method findDeclaredMethod(Class clazz, String name,
                                             Class returnType, int paramCount,
                                             Class[] params) {
        for (Method m : clazz.getDeclaredMethods()) {
            if (m.getName().equals(name) &&
                m.getReturnType() == returnType) {
                Class[] mParams = m.getParameterTypes();
                // Arity is checked first so the loop below never reads past either array; params
                // needs at least paramCount entries.
                if (mParams.length != paramCount) continue;

                boolean match = true;
                for (int i = 0; i < paramCount; i++) {
                    if (mParams[i] != params[i]) {
                        match = false;
                        break;
                    }
                }
                if (match) return m;
            }
        }
        return null;
    }

    /**
     * Tries clazz through findMethodSite, then each interface clazz implements directly, in
     * declaration order; superinterfaces and superclasses are not searched here.
     */
    private static Method findMethod8(Class clazz, String name,
                                      Class returnType, int paramCount,
                                      Class[] params) {
        Method m = findMethodSite(clazz, name, returnType,
                paramCount, params);
        if (m != null) return m;
        Class[] ifaces = clazz.getInterfaces();
        if (ifaces != null) {
            for (int i = 0; i < ifaces.length; i++) {
                m = findMethodInInterface(ifaces[i], name, returnType,
                        paramCount, params);
                if (m != null) return m;
            }
        }
        return null;
    }

    /**
     * Turns a slot's descriptor into a Method and caches it in constantPool. The descriptor is a
     * series of fields, each ending in character code 8: a base-36 class id, the method name, then
     * base-36 type ids. For example, an owner, a name and three type fields A, B and R give
     * typeCount 3, paramCount 2, params {A, B} and return type R.
     */
    private static Method resolveMethod11(long v) {
        int idx = decodeIndex2(v);
        Object entry = constantPool[idx];
        if (entry instanceof String) {
            String descriptor = stringCache[idx];
            // indexOf(int) searches for the character with code 8, the field delimiter.
            int pos = descriptor.indexOf(8);
            Class owner = resolveClassSite(Long.parseLong(descriptor.substring(0, pos), 36));
            pos++;
            int pos2 = descriptor.indexOf(8, pos);
            String name = descriptor.substring(pos, pos2);
            int typeCount = -1;
            int pos3 = pos2;
            // Counts the delimiters after the name, one per type field, so each type field, the
            // last one included, must end with a delimiter.
            do {
                typeCount++;
                pos3++;
            } while ((pos3 = descriptor.indexOf(8, pos3)) > -1);
            int paramCount = typeCount - 1;
            Class[] params = new Class[paramCount];
            // the last type of the descriptor is the return type
            Class returnType = null;
            pos = pos2 + 1;
            for (int i = 0; i < typeCount; i++) {
                pos2 = descriptor.indexOf(8, pos);
                long c = Long.parseLong(descriptor.substring(pos, pos2), 36);
                // Each resolved type is written to returnType, so after the loop it holds the last
                // one; the earlier types are also stored as parameters.
                returnType = resolveParamClass(c);
                if (i < paramCount) params[i] = returnType;
                pos = pos2 + 1;
            }
            Class clazz = owner;
            Method m;
            // Searches the owner and then each superclass. When the chain ends, the class from
            // classFallback is searched next, and the loop stops once that class is the one just
            // searched.
            while (true) {
                m = findMethodInClass(clazz, name, returnType,
                        paramCount, params);
                if (m != null) {
                    // Storing the Method in place of the descriptor sends later calls for this
                    // slot to the else branch.
                    constantPool[idx] = m;
                    return m;
                }
                if (clazz.getName().equals("")) {
                    break;
                }
                Class searched = clazz;
                if ((clazz = clazz.getSuperclass()) == null) {
                    clazz = classFallback(109614175517836L);
                    if (clazz == searched) {
                        break;
                    }
                }
            }
            clazz = owner;
            Class[] ifaces;
            // Second pass over the interfaces of the owner and of each superclass, with the same
            // end-of-chain fallback.
            while (true) {
                ifaces = clazz.getInterfaces();
                if (ifaces != null) {
                    for (int i = 0; i < ifaces.length; i++) {
                        m = findMethodInInterfaceAt(ifaces[i], name, returnType,
                                paramCount, params);
                        if (m != null) {
                            constantPool[idx] = m;
                            return m;
                        }
                    }
                }
                if (clazz.getName().equals("")) {
                    break;
                }
                if ((clazz = clazz.getSuperclass()) == null) {
                    clazz = classFallback2(109614175517836L);
                }
            }
            // With no match anywhere, the message lists owner, return type, name and parameter
            // types, and the slot stays uncached, so a later call searches again.
            StringBuffer ss = new StringBuffer();
            ss.append("")
                    .append(owner.getName())
                    .append(' ')
                    .append(returnType.getName())
                    .append(' ').append(name).append('(');
            int i = 0;
            while (i < paramCount) {
                ss.append(params[i].getName());
                if (++i < paramCount) ss.append("");
            }
            ss.append(')');
            throw new RuntimeException(ss.toString());
        } else {
            return (Method) entry;
        }
    }

    /**
     * Links a call site from a descriptor whose decoded text holds four fields: a kind number, a
     * class name, a member name and a method descriptor. The handle found is adapted to the call
     * site's type and handed to a helper object built by reflection, and the handle that object
     * returns becomes the target of a ConstantCallSite, whose target can never change.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name,
                                    MethodType type, String desc) {
        Object result = null;
        try {
            String[] data = decryptString(desc, -602932185)
                    .split(decryptString("", 9810838));
            // data needs at least four fields; fewer, or a non-numeric first field, throw here and
            // the outer catch turns that into BootstrapMethodError.
            int cv = Integer.valueOf(data[0]);
            String className = data[1];
            String methodName = data[2];
            String lookupDesc = data[3];
            try {
                ClassLoader loader = CheckTask.class.getClassLoader();
                // The class is loaded by name, while the descriptor's types resolve through this
                // class's loader.
                Class clazz = Class.forName(className);
                MethodType lookupType = MethodType
                        .fromMethodDescriptorString(lookupDesc, loader);
                MethodHandle methodHandle = null;
                // 184 selects a static lookup, and 182 or 185 a virtual one on the named class;
                // any other number fails linking.
                switch (cv) {
                    case 184:
                        methodHandle = caller.findStatic(clazz, methodName,
                                lookupType);
                        break;
                    case 182:
                    case 185:
                        methodHandle = caller.findVirtual(clazz, methodName,
                                lookupType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the handle to the exact type of the call site; if no conversion
                // exists it throws and linking fails.
                methodHandle = methodHandle.asType(type);
                Class inlineClass = Class.forName(decryptString("", 757550563));
                Class mhClazz = Class.forName(decryptString("", -96201319));
                Object inlineCache = inlineClass.getConstructor(mhClazz).newInstance(methodHandle);
                inlineClass.getMethod(decryptString("", 2142577179), mhClazz)
                        .invoke(inlineCache, methodHandle);
                Method targetMt = inlineCache.getClass().getMethod(decryptString("", -2117878061));
                MethodHandle targetMh = (MethodHandle) targetMt.invoke(inlineCache);
                ConstantCallSite result0 = new ConstantCallSite(targetMh);
                result = result0;
            } catch (Throwable ex) {
                // Any failure becomes a BootstrapMethodError that carries no cause; linkSite
                // rethrows it unchanged because it is an Error.
                throw new BootstrapMethodError();
            }
        } catch (Throwable ex) {
            throw new BootstrapMethodError();
        }
        return result;
    }

    /**
     * Hex text is parsed to bytes, and each byte is XORed with a value built from a 23-entry
     * table, the key and the hash of the calling method's name. The caller's name comes from the
     * stack trace, so the result changes if the calling method is renamed or the call moves into
     * another method.
     */
    private static String decryptString(String text, int key) {
        byte[] data = DatatypeConverter.parseHexBinary(text);
        String name = new Throwable().getStackTrace()[1].getMethodName();
        int mask = name.hashCode();
        for (int i = 0; i < data.length; i++) {
            byte keyByte;
            // The table repeats every 23 bytes; since i is never negative, i % 23 is always 0 to
            // 22 and the default case is not reached.
            switch (i % 23) {
                case 0:  keyByte = 67; break;
                case 1:  keyByte = 34; break;
                case 2:  keyByte = -37; break;
                case 3:  keyByte = 30; break;
                case 4:  keyByte = 104; break;
                case 5:  keyByte = 73; break;
                case 6:  keyByte = -34; break;
                case 7:  keyByte = -94; break;
                case 8:  keyByte = -65; break;
                case 9:  keyByte = -19; break;
                case 10: keyByte = -55; break;
                case 11: keyByte = -61; break;
                case 12: keyByte = 124; break;
                case 13: keyByte = 116; break;
                case 14: keyByte = -115; break;
                case 15: keyByte = -1; break;
                case 16: keyByte = 113; break;
                case 17: keyByte = -50; break;
                case 18: keyByte = 79; break;
                case 19: keyByte = 99; break;
                case 20: keyByte = -95; break;
                case 21: keyByte = 109; break;
                case 22: keyByte = 23; break;
                default: throw new BootstrapMethodError();
            }
            int b = 23;
            // The loop condition re-reads key, which each pass XORs with the mask, so the pass
            // count is not fixed in advance. Java's remainder keeps the sign of key, so a negative
            // key or a multiple of three skips the loop, leaving b at 23 and keyByte at its table
            // value.
            for (int j = 0; j < (key % 3); j++) {
                key ^= mask;
                // Rotates b by j bits; on the first pass j is 0 and b is unchanged.
                b = (b >>> j) | (b << -j);
                keyByte ^= (b - 1);
                b++;
            }
            // Only the low eight bits of the combined value change the byte.
            data[i] ^= (keyByte ^ (b ^ key));
        }
        // Bytes become text in the platform's default charset.
        return new String(data);
    }

    /**
     * Type erasure makes the cast have no effect at run time, so any Throwable, checked or not, is
     * thrown as is; the RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t)
            throws T {
        throw (T) t;
    }

    /**
     * Links slot 0 with a no-argument void type and invokes its target once. A LinkageError from
     * linking is stored in the slot, so it is thrown here and on every later read of that slot.
     */
    private static void initLinkage() {
        Linkage cur = Linkage.cells.get(0);
        if (cur == null) {
            try {
                cur = Linkage.keep(0,
                        Linkage.linkSite(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                initType(), ""), null);
            } catch (LinkageError err) {
                cur = Linkage.keep(0, null, err);
            }
        }
        // cur.get() throws the stored error when linking failed, before any target is invoked.
        try {
            ((CallSite) cur.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>passThrough(t);
        }
    }

    /**
     * Looks up this class's static bootstrap into slot 1, and every other slot links through this
     * one handle.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage cur = Linkage.cells.get(1);
        if (cur == null) {
            try {
                cur = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(
                                CheckTask.class, "",
                                bootstrapType()), null);
            } catch (ReflectiveOperationException roe) {
                // Reflective lookup failures are mapped to the matching LinkageError, so this slot
                // stores an error like any other failed slot.
                cur = Linkage.keep(1, null, Linkage.failure(roe));
            } catch (LinkageError err) {
                cur = Linkage.keep(1, null, err);
            }
        }
        return (MethodHandle) cur.get();
    }

    /**
     * The four parameters, lookup, name, type and descriptor, match the signature bootstrap
     * declares, with an Object result.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[] {
            MethodHandles.Lookup.class, String.class,
            MethodType.class, String.class };
        return MethodType.methodType(Object.class, params);
    }

    /**
     * A void, no-argument type used only by slot 0.
     */
    private static MethodType initType() {
        Class<?>[] params = new Class[] {};
        return MethodType.methodType(void.class, params);
    }

    /**
     * Slot 2, Object in and RuntimeException out. invokeExact needs the call's static types to
     * match runtimeType exactly, so the Object parameter and the cast on the result must stay as
     * written, or WrongMethodTypeException is thrown.
     */
    private static RuntimeException toRuntime1(Object v) {
        Linkage cur = Linkage.cells.get(2);
        if (cur == null) {
            try {
                cur = Linkage.keep(2,
                        Linkage.linkSite(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                runtimeType(), ""), null);
            } catch (LinkageError err) {
                cur = Linkage.keep(2, null, err);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cur.get()).getTarget()
                    .invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>passThrough(t);
        }
    }

    /**
     * Shared by slots 2, 3, 4, 7 and 8.
     */
    private static MethodType runtimeType() {
        Class<?>[] params = new Class[] { Object.class };
        return MethodType.methodType(RuntimeException.class, params);
    }

    /**
     * Slot 3, same type and pattern as toRuntime1.
     */
    private static RuntimeException toRuntime2(Object v) {
        Linkage cur = Linkage.cells.get(3);
        if (cur == null) {
            try {
                cur = Linkage.keep(3,
                        Linkage.linkSite(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                runtimeType(), ""), null);
            } catch (LinkageError err) {
                cur = Linkage.keep(3, null, err);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cur.get()).getTarget()
                    .invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>passThrough(t);
        }
    }

    /**
     * Slot 4, same type and pattern as toRuntime1.
     */
    private static RuntimeException toRuntime3(Object v) {
        Linkage cur = Linkage.cells.get(4);
        if (cur == null) {
            try {
                cur = Linkage.keep(4,
                        Linkage.linkSite(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                runtimeType(), ""), null);
            } catch (LinkageError err) {
                cur = Linkage.keep(4, null, err);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cur.get()).getTarget()
                    .invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>passThrough(t);
        }
    }

    /**
     * Slot 5 supplies the argument array that onClick passes to the reflective plugin getter.
     */
    private static Object[] constantObjects() {
        Linkage cur = Linkage.cells.get(5);
        if (cur == null) {
            try {
                cur = Linkage.keep(5,
                        Linkage.linkSite(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                objectArrayType(), ""), null);
            } catch (LinkageError err) {
                cur = Linkage.keep(5, null, err);
            }
        }
        try {
            return (Object[]) ((CallSite) cur.get()).getTarget()
                    .invokeExact();
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>passThrough(t);
        }
    }

    /**
     * Used only by slot 5.
     */
    private static MethodType objectArrayType() {
        Class<?>[] params = new Class[] {};
        return MethodType.methodType(Object[].class, params);
    }

    /**
     * Slot 6 maps a long to a Method; onClick uses it to reach the plugin getter.
     */
    private static Method lookupMethod(long v1) {
        Linkage cur = Linkage.cells.get(6);
        if (cur == null) {
            try {
                cur = Linkage.keep(6,
                        Linkage.linkSite(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                longToMethodType(), ""), null);
            } catch (LinkageError err) {
                cur = Linkage.keep(6, null, err);
            }
        }
        try {
            return (Method) ((CallSite) cur.get()).getTarget()
                    .invokeExact(v1);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>passThrough(t);
        }
    }

    private static MethodType longToMethodType() {
        Class<?>[] params = new Class[] { long.class };
        return MethodType.methodType(Method.class, params);
    }

    /**
     * Slot 7, applied first in onClick's runtime-failure chain.
     */
    private static RuntimeException toRuntime4(Object v) {
        Linkage cur = Linkage.cells.get(7);
        if (cur == null) {
            try {
                cur = Linkage.keep(7,
                        Linkage.linkSite(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                runtimeType(), ""), null);
            } catch (LinkageError err) {
                cur = Linkage.keep(7, null, err);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cur.get()).getTarget()
                    .invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>passThrough(t);
        }
    }

    /**
     * Slot 8, applied last in onClick's runtime-failure chain, to the result of slot 7.
     */
    private static RuntimeException toRuntime5(Object v) {
        Linkage cur = Linkage.cells.get(8);
        if (cur == null) {
            try {
                cur = Linkage.keep(8,
                        Linkage.linkSite(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                runtimeType(), ""), null);
            } catch (LinkageError err) {
                cur = Linkage.keep(8, null, err);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cur.get()).getTarget()
                    .invokeExact(v);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>passThrough(t);
        }
    }

    /**
     * Slot 9 maps a long to a table index; loadClass relies on it to find its entry.
     */
    private static int decodeIndex(long v1) {
        Linkage cur = Linkage.cells.get(9);
        if (cur == null) {
            try {
                cur = Linkage.keep(9,
                        Linkage.linkSite(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                longToIntType(), ""), null);
            } catch (LinkageError err) {
                cur = Linkage.keep(9, null, err);
            }
        }
        try {
            return (int) ((CallSite) cur.get()).getTarget()
                    .invokeExact(v1);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>passThrough(t);
        }
    }

    /**
     * Shared by slots 9 and 12.
     */
    private static MethodType longToIntType() {
        Class<?>[] params = new Class[] { long.class };
        return MethodType.methodType(int.class, params);
    }

    /**
     * Slot 10, findMethod8's first search. The arguments are typed Object, Object, Object, int,
     * Class[] to match methodLookupType exactly.
     */
    private static Method findMethodSite(Object v1, Object v2, Object v3,
                                         int v4, Class[] v5) {
        Linkage cur = Linkage.cells.get(10);
        if (cur == null) {
            try {
                cur = Linkage.keep(10,
                        Linkage.linkSite(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                methodLookupType(), ""), null);
            } catch (LinkageError err) {
                cur = Linkage.keep(10, null, err);
            }
        }
        try {
            return (Method) ((CallSite) cur.get()).getTarget()
                    .invokeExact(v1, v2, v3, v4, v5);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>passThrough(t);
        }
    }

    /**
     * Shared by slots 10, 11, 15 and 17.
     */
    private static MethodType methodLookupType() {
        Class<?>[] params = new Class[] {
            Object.class, Object.class, Object.class,
            int.class, Class[].class };
        return MethodType.methodType(Method.class, params);
    }

    /**
     * Slot 11, used by findMethod8 for each direct interface.
     */
    private static Method findMethodInInterface(Object v1, Object v2,
                                                Object v3, int v4,
                                                Class[] v5) {
        Linkage cur = Linkage.cells.get(11);
        if (cur == null) {
            try {
                cur = Linkage.keep(11,
                        Linkage.linkSite(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                methodLookupType(), ""), null);
            } catch (LinkageError err) {
                cur = Linkage.keep(11, null, err);
            }
        }
        try {
            return (Method) ((CallSite) cur.get()).getTarget()
                    .invokeExact(v1, v2, v3, v4, v5);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>passThrough(t);
        }
    }

    /**
     * Slot 12 gives resolveMethod11 its table index.
     */
    private static int decodeIndex2(long v1) {
        Linkage cur = Linkage.cells.get(12);
        if (cur == null) {
            try {
                cur = Linkage.keep(12,
                        Linkage.linkSite(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                longToIntType(), ""), null);
            } catch (LinkageError err) {
                cur = Linkage.keep(12, null, err);
            }
        }
        try {
            return (int) ((CallSite) cur.get()).getTarget()
                    .invokeExact(v1);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>passThrough(t);
        }
    }

    /**
     * Slot 13 resolves the owner class from the descriptor's first field.
     */
    private static Class resolveClassSite(long v1) {
        Linkage cur = Linkage.cells.get(13);
        if (cur == null) {
            try {
                cur = Linkage.keep(13,
                        Linkage.linkSite(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                longToClassType(), ""), null);
            } catch (LinkageError err) {
                cur = Linkage.keep(13, null, err);
            }
        }
        try {
            return (Class) ((CallSite) cur.get()).getTarget()
                    .invokeExact(v1);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>passThrough(t);
        }
    }

    /**
     * Shared by slots 13, 14, 16 and 18.
     */
    private static MethodType longToClassType() {
        Class<?>[] params = new Class[] { long.class };
        return MethodType.methodType(Class.class, params);
    }

    /**
     * Slot 14 resolves each parameter and return type id.
     */
    private static Class resolveParamClass(long v1) {
        Linkage cur = Linkage.cells.get(14);
        if (cur == null) {
            try {
                cur = Linkage.keep(14,
                        Linkage.linkSite(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                longToClassType(), ""), null);
            } catch (LinkageError err) {
                cur = Linkage.keep(14, null, err);
            }
        }
        try {
            return (Class) ((CallSite) cur.get()).getTarget()
                    .invokeExact(v1);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>passThrough(t);
        }
    }

    /**
     * Slot 15 runs the per-class search in resolveMethod11's superclass walk.
     */
    private static Method findMethodInClass(Object v1, Object v2,
                                            Object v3, int v4,
                                            Class[] v5) {
        Linkage cur = Linkage.cells.get(15);
        if (cur == null) {
            try {
                cur = Linkage.keep(15,
                        Linkage.linkSite(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                methodLookupType(), ""), null);
            } catch (LinkageError err) {
                cur = Linkage.keep(15, null, err);
            }
        }
        try {
            return (Method) ((CallSite) cur.get()).getTarget()
                    .invokeExact(v1, v2, v3, v4, v5);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>passThrough(t);
        }
    }

    /**
     * Slot 16 supplies the class searched after the superclass chain ends.
     */
    private static Class classFallback(long v1) {
        Linkage cur = Linkage.cells.get(16);
        if (cur == null) {
            try {
                cur = Linkage.keep(16,
                        Linkage.linkSite(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                longToClassType(), ""), null);
            } catch (LinkageError err) {
                cur = Linkage.keep(16, null, err);
            }
        }
        try {
            return (Class) ((CallSite) cur.get()).getTarget()
                    .invokeExact(v1);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>passThrough(t);
        }
    }

    /**
     * Slot 17 runs the per-interface search in resolveMethod11's second pass.
     */
    private static Method findMethodInInterfaceAt(Object v1, Object v2,
                                                  Object v3, int v4,
                                                  Class[] v5) {
        Linkage cur = Linkage.cells.get(17);
        if (cur == null) {
            try {
                cur = Linkage.keep(17,
                        Linkage.linkSite(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                methodLookupType(), ""), null);
            } catch (LinkageError err) {
                cur = Linkage.keep(17, null, err);
            }
        }
        try {
            return (Method) ((CallSite) cur.get()).getTarget()
                    .invokeExact(v1, v2, v3, v4, v5);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>passThrough(t);
        }
    }

    /**
     * Slot 18 supplies the end-of-chain class for the interface pass; it is called with the same
     * argument as classFallback but links its own call site.
     */
    private static Class classFallback2(long v1) {
        Linkage cur = Linkage.cells.get(18);
        if (cur == null) {
            try {
                cur = Linkage.keep(18,
                        Linkage.linkSite(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                longToClassType(), ""), null);
            } catch (LinkageError err) {
                cur = Linkage.keep(18, null, err);
            }
        }
        try {
            return (Class) ((CallSite) cur.get()).getTarget()
                    .invokeExact(v1);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>passThrough(t);
        }
    }

    static {
        // Runs when the class initializes. An exception escaping here makes initialization fail,
        // and later uses of CheckTask then fail with NoClassDefFoundError.
        CheckTask.initLinkage();
    }

    /**
     * Holds one linked result or one linking error per slot, shared by all threads.
     */
    private static final class Linkage {
        /**
         * Nineteen slots, 0 to 18, one per helper; a null slot means it is not linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells =
                new AtomicReferenceArray<Linkage>(19);
        final Object value;
        final LinkageError error;

        Linkage(Object v, LinkageError e) {
            value = v;
            error = e;
        }

        static Linkage keep(int idx, Object v,
                            LinkageError err) {
            // compareAndSet keeps the first value stored, so when two threads link the same slot
            // at once both return the winner's cell and the other result is dropped.
            cells.compareAndSet(idx, null, new Linkage(v, err));
            return cells.get(idx);
        }

        Object get() {
            // A failed slot throws the same stored error on every read, so linking is never
            // retried.
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name, type and descriptor, and accepts the result only
         * if it is a CallSite whose target type equals args[2], the type the helper later uses
         * with invokeExact.
         */
        static Object linkSite(MethodHandle boot, Object... args) {
            try {
                Object res = boot.invokeWithArguments(args);
                if (!(res instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) res).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return res;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Links a constant rather than a call site. The bootstrap must take at least two
         * parameters with a Lookup first, and its result is checked against the class in args[2]
         * by passing it through an identity handle of that type.
         */
        static Object linkConstant(MethodHandle boot,
                                   Object... args) {
            try {
                if (boot.type().parameterCount() < 2
                        || boot.type().parameterType(0)
                        != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(boot.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError subclass, defaulting to
         * IncompatibleClassChangeError; a LinkageError cause is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError) {
                return (LinkageError) roe.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) {
                e = new IllegalAccessError(roe.getMessage());
            }
            if (roe instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(roe.getMessage());
            }
            if (roe instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(roe.getMessage());
            }
            // The new error's cause is the reflective exception's own cause when it has one,
            // otherwise the exception itself.
            e.initCause(roe.getCause() == null ? roe : roe.getCause());
            return e;
        }

        /**
         * Same unchecked rethrow as the outer class's rethrow, used by every slot helper.
         */
        static <T extends Throwable> RuntimeException passThrough(
                Throwable t) throws T {
            throw (T) t;
        }
    }
}
