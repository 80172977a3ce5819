/*
 * Flags a player whose view turns sharply while the entity they face has moved, keeping each
 * player's last yaw and the entity's last position in two maps keyed by player UUID. checkRotation
 * seeds both maps on a player's first call. Later calls compare the yaw change against 27 degrees
 * and the entity's movement against 0.5. Most helper calls go through call sites linked lazily
 * into the shared Linkage.cells table, each through bootstrapHandle and Linkage.site. The static
 * initializer runs linkInit before it builds label, so cell 0 is linked before checkRotation can
 * run.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class AimCheck {

    /**
     * Last accepted yaw for each player UUID, stored as a boxed Float; checkRotation casts entries
     * back to Float when it reads them.
     */
    private final Map yaws = new HashMap();
    /**
     * Last recorded position vector of the target entity for each player UUID; it is compared
     * against the entity's current position once a large turn is seen.
     */
    private final Map locations = new HashMap();
    /**
     * Interned string that checkRotation passes to FlowKey.set when it flags a player and
     * AAC.getFlowKey() returns null.
     */
    private static final String label;
    /**
     * Per-index table whose slots hold either an encoded String or the Class or Method it resolves
     * to; resolveClass and resolveMethod swap the String for the result on first use.
     */
    private static Object[] resolved;
    /**
     * Decoded text for each index of resolved, filled by decodeString and read by resolveClass and
     * resolveMethod; a non-null slot means that index is already decoded.
     */
    private static String[] decodedStrings;

    static {
        // Linked and invoked before label is built, so call-site cell 0 exists before any instance
        // method runs.
        linkInit();
        char[] chars = "".toCharArray();
        int pos = 0;
        // xor every char with 42 and a 7-entry rolling key
        do {
            int mask;
            switch (pos % 7) {
                case 0: mask = 149; break;
                case 1: mask = 116; break;
                case 2: mask = 103; break;
                case 3: mask = 242; break;
                case 4: mask = 229; break;
                case 5: mask = 59; break;
                default: mask = 163; break;
            }
            // The two masks combine into one value per position, so a position of 8 uses the same
            // mask as position 1 (8 % 7 == 1).
            chars[pos] = (char) (chars[pos] ^ (42 ^ mask));
            pos++;
        } while (pos < chars.length);
        // Interning makes this the canonical instance, so any other equal interned string is the
        // same reference.
        label = new String(chars).intern();
    }

    /**
     * Returns true only when the yaw change is at least 27 degrees and the target has moved at
     * least 0.5 from its stored position; every other path returns false or updates state. Any
     * Throwable, checked ones included, leaves through rethrow without being declared.
     */
    public boolean checkRotation(Player player, LivingEntity entity) {
        try {
            // Read once per call and reused by every branch below, so a change made during the
            // call does not alter the path taken.
            String flowKey = FlowKey.get();
            Map target;
            UUID playerId;
            int step;
            try {
                try {
                    target = this.yaws;
                    playerId = player.getUniqueId();
                    // Chooses the entry state: -1 for a player seen for the first time, 2 for a
                    // known player, 1 when a flow key is present.
                    if (flowKey != null) {
                        step = 1;
                    } else if (target.containsKey(playerId)) {
                        step = 2;
                    } else {
                        step = -1;
                    }
                } catch (RuntimeException e) {
                    throw wrapException(e);
                }
                // First call for this player: the current yaw is stored before anything reads the
                // yaws map, so the Float cast further down finds an entry.
                if (step == -1) {
                    this.yaws.put(player.getUniqueId(), player.getLocation().getYaw());
                    step = 0;
                }
            } catch (RuntimeException e) {
                throw wrapError(e);
            }

            // Small state machine: 0 selects the locations map, 1 stores the entity position into
            // the selected map, and any other value runs the rotation test.
            while (true) {
                switch (step) {
                    case 0: {
                        // Leaves step at 1 so the next pass stores the entity's current position
                        // under this player.
                        target = this.locations;
                        playerId = player.getUniqueId();
                        step = 1;
                        continue;
                    }
                    case 1: {
                        // Seeds the target position that the 0.5 movement test later compares
                        // against.
                        target.put(playerId, entity.getLocation().toVector());
                        step = 2;
                        continue;
                    }
                    default: {
                        // Signed difference from the stored yaw, for example 50 now against 10
                        // stored gives 40. On the first call it is 0, because the yaw was stored
                        // moments earlier in the same call.
                        double yawDelta = player.getLocation().getYaw() - (Float) this.yaws.get(player.getUniqueId());
                        if (flowKey == null) {
                            int comparison;
                            try {
                                try {
                                    double absDelta = Math.abs(yawDelta);
                                    // Three-way comparison of the absolute delta with 27: -1
                                    // below, 0 equal, 1 above. A delta of -30 has an absolute
                                    // value of 30 and yields 1.
                                    comparison = absDelta < 27.0D ? -1 : absDelta == 27.0D ? 0 : 1;
                                } catch (RuntimeException e) {
                                    throw wrapCheck(e);
                                }

                                if (comparison < 0) {
                                    // small turn: store the adjusted yaw and report no violation
                                    Map yawMap = this.yaws;
                                    UUID id = player.getUniqueId();
                                    // The stored yaw plus the delta is boxed as the single
                                    // argument for the static method looked up on the next line.
                                    Object[] args = boxArgsLink(((Float) this.yaws.get(player.getUniqueId())).floatValue() + yawDelta);
                                    // The Method comes from the call site in cell 6 for this fixed
                                    // key and is invoked statically, so it must take one double
                                    // and return a Double.
                                    Method method = methodForKey(258676839635078L);
                                    double adjusted;
                                    try {
                                        adjusted = (Double) method.invoke(null, args);
                                    } catch (InvocationTargetException e) {
                                        // Unwraps the reflective wrapper so the invoked method's
                                        // own Throwable reaches the outer handler and is rethrown
                                        // unchanged.
                                        throw e.getTargetException();
                                    }
                                    // The Double result is narrowed to float so the map keeps
                                    // holding Float values, which the cast on the delta line
                                    // requires.
                                    yawMap.put(id, (float) adjusted);
                                    return false;
                                }
                            } catch (RuntimeException e) {
                                throw wrapLookup(e);
                            }

                            // Reached only when the turn is 27 degrees or more. The straight-line
                            // distance from the stored target position to the entity's current
                            // position decides the outcome.
                            double distance = ((Vector) this.locations.get(player.getUniqueId())).distance(entity.getLocation().toVector());
                            comparison = distance < 0.5D ? -1 : distance == 0.5D ? 0 : 1;
                            try {
                                // Below 0.5 the method returns false and leaves both maps
                                // untouched, so the old yaw stays the baseline for the next call.
                                // With 10 stored and 40 now, a target that moved 0.3 returns false
                                // and keeps 10.
                                if (comparison < 0) {
                                    return false;
                                }
                            } catch (RuntimeException e) {
                                throw wrapStore(e);
                            }

                            // A flag resets both baselines to the current values, so the next call
                            // measures from this turn instead of the earlier one.
                            this.locations.put(player.getUniqueId(), entity.getLocation().toVector());
                            this.yaws.put(player.getUniqueId(), player.getLocation().getYaw());
                            comparison = 1;

                            try {
                                // The label is published only when AAC reports no flow key, so an
                                // existing key is not replaced.
                                if (AAC.getFlowKey() == null) {
                                    FlowKey.set(label);
                                }
                                // comparison was just set to 1, so this path always returns true.
                                return comparison != 0;
                            } catch (RuntimeException e) {
                                throw wrapPut(e);
                            }
                        }
                        // Reached only when a flow key was present; it returns the loop to state
                        // 0.
                        step = 0;
                        continue;
                    }
                }
            }
        } catch (Throwable t) {
            // The generic rethrow lets checked exceptions, such as the target exception unwrapped
            // above, escape without a throws clause.
            throw rethrow(t);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException passThrough( RuntimeException x) {
        return x;
    }

    /**
     * Decodes the string for one index of resolved and caches it in decodedStrings, returning the
     * index. Bits 46 and up select the slot, bits 42 to 47 pick an offset from the table below,
     * and six 7-bit groups under bit 42 form the XOR key.
     */
    private static int decodeString( long handle) {
        // Unsigned shift, so the index cannot be negative; it must still be below the table length
        // of 4.
        int index = (int)(handle >>> 46);
        // An already decoded index returns at once, so each slot is decoded at most once.
        if (decodedStrings[index] != null) return index;

        Object value = resolved[index];

        int ival = 0;
        switch ((int)(handle >>> 42) & 63) {
            case  0: ival = 53; break;
            case  1: ival = 42; break;
            case  2: ival = 19; break;
            case  3: ival = 51; break;
            case  4: ival = 49; break;
            case  5: ival = 63; break;
            case  6: ival = 34; break;
            case  7: ival = 30; break;
            case  8: ival = 40; break;
            case  9: ival = 16; break;
            case 10: ival = 10; break;
            case 11: ival = 52; break;
            case 12: ival = 11; break;
            case 13: ival = 0; break;
            case 14: ival = 60; break;
            case 15: ival = 57; break;
            case 16: ival = 62; break;
            case 17: ival = 2; break;
            case 18: ival = 32; break;
            case 19: ival = 23; break;
            case 20: ival = 58; break;
            case 21: ival = 28; break;
            case 22: ival = 9; break;
            case 23: ival = 26; break;
            case 24: ival = 7; break;
            case 25: ival = 6; break;
            case 26: ival = 18; break;
            case 27: ival = 39; break;
            case 28: ival = 24; break;
            case 29: ival = 50; break;
            case 30: ival = 29; break;
            case 31: ival = 54; break;
            case 32: ival = 35; break;
            case 33: ival = 4; break;
            case 34: ival = 61; break;
            case 35: ival = 5; break;
            case 36: ival = 31; break;
            case 37: ival = 21; break;
            case 38: ival = 44; break;
            case 39: ival = 56; break;
            case 40: ival = 3; break;
            case 41: ival = 33; break;
            case 42: ival = 41; break;
            case 43: ival = 25; break;
            case 44: ival = 8; break;
            case 45: ival = 48; break;
            case 46: ival = 12; break;
            case 47: ival = 27; break;
            case 48: ival = 22; break;
            case 49: ival = 46; break;
            case 50: ival = 43; break;
            case 51: ival = 55; break;
            case 52: ival = 13; break;
            case 53: ival = 1; break;
            case 54: ival = 59; break;
            case 55: ival = 37; break;
            case 56: ival = 15; break;
            case 57: ival = 45; break;
            case 58: ival = 47; break;
            case 59: ival = 38; break;
            case 60: ival = 14; break;
            case 61: ival = 20; break;
            case 62: ival = 36; break;
            default: ival = 17; break;
        }

        int[] key = new int[6];
        for (int i = 0; i < 6; ++i) {
            // Group i is read at shift 35 for i=0, then 28, 21, 14, 7 and 0, each masked to 7
            // bits.
            int k = (int)(handle >>> (42 - (7 * (i + 1)))) & 127;
            k -= ival;
            // Subtraction wraps modulo 128: a group of 10 with an offset of 30 gives 10 - 30 + 128
            // = 108.
            if (k < 0) k += 128;
            key[i] = k;
        }
        char[] arr = ((String)value).toCharArray();
        for (int i = 0; i < arr.length; ++i) {
            int k = key[i % key.length];
            // A zero key value ends decoding at that position, so the rest of the string is kept
            // as it was.
            if (k == 0) break;
            arr[i] ^= k;
        }
        // The cached result is what resolveClass and resolveMethod read by index.
        decodedStrings[index] = new String(arr);
        return index;
    }

    /**
     * Allocates both 4-slot tables and fills them. Slot 1 is already a Class and has its decoded
     * text set, so nothing needs to be decoded for it.
     */
    private static void initTables( ) {
        decodedStrings = new String[4];

        Object[] resolved = new Object[4];
        AimCheck.resolved = resolved;
        resolved[0] = "";
        // Holds a Class rather than a String, so resolveClass returns it without loading anything.
        resolved[1] = double.class;
        decodedStrings[1] = "";
        resolved[2] = "";
        resolved[3] = "";
    }

    /**
     * Loads the class named by a slot's decoded text the first time and caches the Class in
     * resolved; later calls return the cached Class directly.
     */
    private static Class resolveClass( long handle) {
        int idx = decodeIndex(handle);
        Object clazz = resolved[idx];
        try {
            if (clazz instanceof String) {
                resolved[idx] = clazz = Class.forName(decodedStrings[idx]);
            }
        } catch (Exception e) {
            // Any loading failure becomes an unchecked RuntimeException carrying only the original
            // exception's text, not the exception itself as a cause.
            throw new RuntimeException(e.toString());
        }
        return (Class)clazz;
    }

    /**
     * Autoboxes the double into a one-element argument array for reflective invocation.
     */
    private static Object[] boxArgs( double d) {
        return new Object[] { d };
    }

    /**
     * Scans only methods declared directly on clazz and returns the first whose name, return type
     * and every parameter type match exactly, or null. types must have at least params entries.
     */
    private static Method findDeclaredMethod( Class<?> clazz,  String name,  Class<?> ret, int params,  Class<?>[] types) {
        Method[] arr = clazz.getDeclaredMethods();
        for (Method m : arr) {
            if (!m.getName().equals(name)) continue;
            // Compared by identity, so a subtype or a boxed type does not count as a match.
            if (m.getReturnType() != ret) continue;

            Class<?>[] ptypes = m.getParameterTypes();
            if (ptypes.length != params) continue;

            boolean paramsMatch = true;
            for (int i = 0; i < params; ++i) {
                if (ptypes[i] == types[i]) continue;
                paramsMatch = false;
                break;
            }
            if (paramsMatch) return m;
        }
        return null;
    }

    /**
     * Tries clazz through the call site in cell 11, then each interface clazz directly implements
     * through cell 12, returning the first non-null result or null.
     */
    private static Method findMethod( Class<?> clazz,  String name,  Class<?> ret, int params,  Class<?>[] types) {
        Method m = findMethodLink(clazz, name, ret, params, types);
        if (m != null) {
            return m;
        }

        // Only direct interfaces are searched here; interfaces those interfaces extend are not
        // visited.
        Class<?>[] ifaces = clazz.getInterfaces();
        if (ifaces != null) {
            for (int i = 0; i < ifaces.length; ++i) {
                m = findInterfaceLink(ifaces[i], name, ret, params, types);
                if (m != null) {
                    return m;
                }
            }
        }

        return null;
    }

    /**
     * Resolves a slot's encoded method description to a Method and caches it in resolved. It
     * searches declared methods up the superclass chain, then the interfaces of each class on that
     * chain, and throws if neither search finds a match.
     */
    private static Method resolveMethod( long handle) {
        int idx = decodeIndexTwo(handle);
        Object method = resolved[idx];
        if (method instanceof String) {
            String encoded = decodedStrings[idx];

            // The text is fields each followed by a backspace character: a base-36 class handle,
            // the method name, then base-36 handles for each parameter type and finally the return
            // type.
            int idx0 = encoded.indexOf('\b');
            Class<?> declCls = decodeClassLink(Long.parseLong(encoded.substring(0, idx0), 36));
            int idx1 = idx0 + 1;
            idx1 = encoded.indexOf('\b', idx1);
            String name = encoded.substring(idx0 + 1, idx1);
            int idx2 = idx1;
            int params = -1;
            // Counts the fields after the name. For class, name, one parameter and return, each
            // followed by a separator, params ends at 2, so types has length 1.
            do {
                ++params;
                ++idx2;
                idx2 = encoded.indexOf('\b', idx2);
            } while (idx2 > -1);

            Class<?>[] types = new Class[params - 1];
            Class<?> retCls = null;
            // Every field is decoded into retCls in turn; only the first params-1 fields go into
            // types, so the last field remains the return type.
            for (int i = 0, index = idx1 + 1; i < params; i = (int)(i + 1)) {
                idx2 = encoded.indexOf('\b', index);
                retCls = decodeClassArg(Long.parseLong(encoded.substring(index, idx2), 36));
                if (i < types.length) {
                    types[i] = retCls;
                }
                index = idx2 + 1;
            }

            // Walks from the declaring class up through its superclasses, checking declared
            // methods at each level and caching the first match.
            Class<?> clz = declCls;
            do {
                method = findDeclaredMethodLink(clz, name, retCls, types.length, types);
                if (method != null) {
                    resolved[idx] = method;
                    return (Method)method;
                }

                String clzName = clz.getName();

                // The walk ends when the class name matches the stop name.
                if (clzName.equals("")) {
                    break;
                }

                Class<?> searched = clz;
                clz = clz.getSuperclass();
                if (clz == null) {
                    // Past the top of the hierarchy the walk continues at a class obtained from
                    // the call site in cell 17; it stops if that class is the one just searched.
                    clz = superClassFallback(197755811330675L);
                    if (clz == searched) {
                        break;
                    }
                }
            } while (true);

            // Second pass: the direct interfaces of every class on the same chain are checked
            // through cell 18.
            clz = declCls;
            do {
                Class<?>[] ifaces = clz.getInterfaces();
                if (ifaces != null) {
                    for (int i = 0; i < ifaces.length; ++i) {
                        Class<?> iface = ifaces[i];
                        method = findInterfaceMethodLink(iface, name, retCls, types.length, types);
                        if (method != null) {
                            resolved[idx] = method;
                            return (Method)method;
                        }
                    }
                }

                String clzName = clz.getName();
                if (clzName.equals("")) {
                    break;
                }

                clz = clz.getSuperclass();
                if (clz == null) {
                    clz = fallbackClass(197755811330675L);
                }
            } while (true);

            // Neither pass matched, so the exception message lists the declaring class, the return
            // type, the name and the parameter types.
            StringBuffer buf = new StringBuffer();
            buf.append("").append(declCls.getName()).append(' ');
            buf.append(retCls.getName()).append(' ');
            buf.append(name).append('(');
            int i = 0;
            while (i < types.length) {
                buf.append(types[i].getName());
                if (++i < types.length) {
                    buf.append("");
                }
            }
            buf.append(')');

            throw new RuntimeException(buf.toString());
        }
        return (Method)method;
    }

    /**
     * Builds a call site from an encoded string. The decrypted text splits into an opcode, an
     * owner class, a method name and a descriptor. The handle found is adapted to the requested
     * type, handed to an instance of a class loaded by name, and that instance's zero-argument
     * method supplies the handle for a ConstantCallSite.
     */
    private static Object bootstrap( MethodHandles.Lookup lookup,  String bootstrap,  MethodType type,  String encoded) {
        try {
            String[] data = decryptString(encoded, 734367622).split(decryptString("", 1669933970));
            // The first field is parsed as a decimal integer; a non-numeric value fails and is
            // reported as BootstrapMethodError by the outer catch.
            int op = Integer.valueOf(data[0]);
            String owner = data[1];
            String name = data[2];
            String signature = data[3];
            Object inst;
            try {
                ClassLoader loader = AimCheck.class.getClassLoader();
                Class<?> clazz = Class.forName(owner);
                MethodType methodType = MethodType.fromMethodDescriptorString(signature, loader);
                MethodHandle handler;
                // These are the JVM opcodes invokestatic (184), invokevirtual (182) and
                // invokeinterface (185); interface calls resolve the same way as virtual ones, and
                // any other opcode fails.
                switch (op) {
                    case 184:
                        handler = lookup.findStatic(clazz, name, methodType);
                        break;
                    case 185:
                    case 182:
                        handler = lookup.findVirtual(clazz, name, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the handle to the exact type the call site was requested with, so
                // invokeExact callers see their declared signature.
                MethodHandle result = handler.asType(type);
                Class<?> unwrapClass = Class.forName(decryptString("", 715097274));
                Class<?> unwrapType = Class.forName(decryptString("", -1370236726));
                // The constructor and callback are looked up by one parameter type, and the
                // adapted handle is passed to both.
                Constructor<?> constructor = unwrapClass.getConstructor(unwrapType);
                inst = constructor.newInstance(result);
                Method callback = unwrapClass.getMethod(decryptString("", 1226210359), unwrapType);
                callback.invoke(inst, result);
            } catch (Throwable t) {
                // Every failure in this block becomes a BootstrapMethodError with no cause
                // attached.
                BootstrapMethodError error = new BootstrapMethodError();
                throw error;
            }
            // The zero-argument method's result must be a MethodHandle; it becomes the fixed
            // target of the returned call site.
            Method callback = inst.getClass().getMethod(decryptString("", 188820927));
            return new ConstantCallSite((MethodHandle)callback.invoke(inst));
        } catch (Throwable t) {
            BootstrapMethodError error = new BootstrapMethodError();
            throw error;
        }
    }

    /**
     * Decodes hex text by XORing each byte with a 28-byte cycling key mixed with the seed and the
     * caller's method-name hash. The result therefore depends on which method calls it.
     */
    private static String decryptString( String input,  int seed) {
        byte[] data = DatatypeConverter.parseHexBinary(input);
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // the calling method's name is mixed into the key
        int hash = stack[1].getMethodName().hashCode();
        for (int i = 0; i < data.length; ++i) {
            byte key = 0;
            switch (i % 28) {
                case  0: key = -87; break;
                case  1: key = 17; break;
                case  2: key = 25; break;
                case  3: key = -15; break;
                case  4: key = -36; break;
                case  5: key = 109; break;
                case  6: key = 15; break;
                case  7: key = 17; break;
                case  8: key = -55; break;
                case  9: key = 10; break;
                case 10: key = -112; break;
                case 11: key = 105; break;
                case 12: key = 108; break;
                case 13: key = 3; break;
                case 14: key = 44; break;
                case 15: key = 13; break;
                case 16: key = -32; break;
                case 17: key = 32; break;
                case 18: key = 36; break;
                case 19: key = 108; break;
                case 20: key = -82; break;
                case 21: key = -97; break;
                case 22: key = -124; break;
                case 23: key = -91; break;
                case 24: key = -6; break;
                case 25: key = -24; break;
                case 26: key = -38; break;
                case 27: key = 34; break;
                default: throw new BootstrapMethodError();
            }
            int ii = 28;
            // The round count is seed % 3, which is 0 for a negative seed. The seed is XORed with
            // the hash on each round and stays changed for later bytes, so one byte's rounds alter
            // the next byte's count.
            for (int j = 0; j < seed % 3; ++j) {
                seed ^= hash;
                // Rotates ii right by j bits; when j is 0 both shifts leave ii unchanged.
                ii = ii >>> j | ii << -j;
                key = (byte)(key ^ (byte)(ii - 1));
                ++ii;
            }
            // The final mask combines the table key, the rotated counter and the current seed.
            data[i] = (byte)(data[i] ^ (byte)(key ^ (byte)(ii ^ seed)));
        }
        // Bytes become text with the platform default charset.
        return new String(data);
    }

    /**
     * Unchecked cast to a type variable lets any Throwable be thrown from a method that declares
     * none; the return type exists only so callers can write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow( Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Links cell 0 as a no-argument void call site on first use and invokes it on every call; a
     * stored LinkageError is rethrown on each later call.
     */
    private static void linkInit() {
        Linkage<?> linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType()
                        , ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact();
        } catch (Throwable x) {
            throw Linkage.sneakyThrow(x);
        }
    }

    /**
     * Caches in cell 1 the handle of this class's static method with the bootstrap type, and every
     * other call-site helper uses it.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage<?> linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(AimCheck.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflection failures become the matching LinkageError through Linkage.failure, so
                // get() can rethrow them later.
                linkage = Linkage.keep(1, null, Linkage.failure(error));
            } catch ( LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linkage.get();
    }

    /**
     * (Lookup, String, MethodType, String) returning Object, matching the parameters of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{ MethodHandles.Lookup.class, String.class, MethodType.class
                , String.class};
        return MethodType.methodType((Class<?>)Object.class, parameters);
    }

    /**
     * No parameters and a void return, the type of the call site invoked by linkInit.
     */
    private static MethodType voidType() {
        Class<?>[] parameters = new Class<?>[]{};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Each call-site helper owns one fixed cell index. It links on first use, caches either the
     * site or the LinkageError, and later calls reuse the cell. This one passes its argument to
     * cell 2 and returns the RuntimeException it produces.
     */
    private static RuntimeException wrapException( Object object) {
        Linkage<?> linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType()
                        , ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }
        try {
            // invokeExact requires the call's static types to match the site type exactly, hence
            // the cast of the argument to Object and of the result to RuntimeException.
            return (RuntimeException) ((CallSite)linkage.get()).getTarget().invokeExact((Object)object);
        } catch (Throwable x) {
            throw Linkage.sneakyThrow(x);
        }
    }

    /**
     * (Object) returning RuntimeException, shared by every exception-wrapping call site.
     */
    private static MethodType exceptionType() {
        Class<?>[] parameters = new Class<?>[]{ Object.class};
        return MethodType.methodType((Class<?>)RuntimeException.class, parameters);
    }

    /**
     * Same pattern as wrapException, using cell 3.
     */
    private static RuntimeException wrapError( Object object) {
        Linkage<?> linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType()
                        , ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(3, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite)linkage.get()).getTarget().invokeExact((Object)object);
        } catch (Throwable x) {
            throw Linkage.sneakyThrow(x);
        }
    }

    /**
     * Same pattern, using cell 4.
     */
    private static RuntimeException wrapCheck( Object object) {
        Linkage<?> linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType()
                        , ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite)linkage.get()).getTarget().invokeExact((Object)object);
        } catch (Throwable x) {
            throw Linkage.sneakyThrow(x);
        }
    }

    /**
     * Cell 5 call site taking a double and returning an Object[]; checkRotation uses its result as
     * reflective arguments.
     */
    private static Object[] boxArgsLink( double d) {
        Linkage<?> linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType(), "")
                        , null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(5, null, error);
            }
        }
        try {
            // The primitive double is passed as is, matching boxType exactly.
            return (Object[]) ((CallSite)linkage.get()).getTarget().invokeExact(d);
        } catch (Throwable x) {
            throw Linkage.sneakyThrow(x);
        }
    }

    /**
     * (double) returning Object[].
     */
    private static MethodType boxType() {
        Class<?>[] parameters = new Class<?>[]{ double.class};
        return MethodType.methodType((Class<?>)Object[].class, parameters);
    }

    /**
     * Cell 6 call site that maps a long key to a Method.
     */
    private static Method methodForKey( long key) {
        Linkage<?> linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodReturnType()
                        , ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(6, null, error);
            }
        }
        try {
            return (Method) ((CallSite)linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable x) {
            throw Linkage.sneakyThrow(x);
        }
    }

    /**
     * (long) returning Method.
     */
    private static MethodType methodReturnType() {
        Class<?>[] parameters = new Class<?>[]{ long.class};
        return MethodType.methodType((Class<?>)Method.class, parameters);
    }

    /**
     * Same pattern, using cell 7.
     */
    private static RuntimeException wrapLookup( Object object) {
        Linkage<?> linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType()
                        , ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(7, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite)linkage.get()).getTarget().invokeExact((Object)object);
        } catch (Throwable x) {
            throw Linkage.sneakyThrow(x);
        }
    }

    /**
     * Same pattern, using cell 8.
     */
    private static RuntimeException wrapStore( Object object) {
        Linkage<?> linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType()
                        , ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(8, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite)linkage.get()).getTarget().invokeExact((Object)object);
        } catch (Throwable x) {
            throw Linkage.sneakyThrow(x);
        }
    }

    /**
     * Same pattern, using cell 9.
     */
    private static RuntimeException wrapPut( Object object) {
        Linkage<?> linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType()
                        , ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(9, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite)linkage.get()).getTarget().invokeExact((Object)object);
        } catch (Throwable x) {
            throw Linkage.sneakyThrow(x);
        }
    }

    /**
     * Cell 10 call site mapping a long handle to an int index; resolveClass uses it to find its
     * slot.
     */
    private static int decodeIndex( long handle) {
        Linkage<?> linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType()
                        , ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(10, null, error);
            }
        }
        try {
            return (int) ((CallSite)linkage.get()).getTarget().invokeExact(handle);
        } catch (Throwable x) {
            throw Linkage.sneakyThrow(x);
        }
    }

    /**
     * (long) returning int.
     */
    private static MethodType longToIntType() {
        Class<?>[] parameters = new Class<?>[]{ long.class};
        return MethodType.methodType((Class<?>)int.class, parameters);
    }

    /**
     * Cell 11 call site with the five-argument lookup signature; findMethod tries it first.
     */
    private static Method findMethodLink( Object arg0,  Object arg1,  Object arg2, int arg3,  Class[] arg4) {
        Linkage<?> linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType()
                        , ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(11, null, error);
            }
        }
        try {
            return (Method) ((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable x) {
            throw Linkage.sneakyThrow(x);
        }
    }

    /**
     * (Object, Object, Object, int, Class[]) returning Method, shared by the four method-lookup
     * call sites.
     */
    private static MethodType findMethodType() {
        Class<?>[] parameters = new Class<?>[]{ Object.class, Object.class, Object.class, int.class
                , Class[].class};
        return MethodType.methodType((Class<?>)Method.class, parameters);
    }

    /**
     * Cell 12, called once for each direct interface in findMethod.
     */
    private static Method findInterfaceLink( Object arg0,  Object arg1,  Object arg2, int arg3,  Class[] arg4) {
        Linkage<?> linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType()
                        , ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(12, null, error);
            }
        }
        try {
            return (Method) ((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable x) {
            throw Linkage.sneakyThrow(x);
        }
    }

    /**
     * Cell 13, the slot-index lookup used by resolveMethod.
     */
    private static int decodeIndexTwo( long handle) {
        Linkage<?> linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType()
                        , ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(13, null, error);
            }
        }
        try {
            return (int) ((CallSite)linkage.get()).getTarget().invokeExact(handle);
        } catch (Throwable x) {
            throw Linkage.sneakyThrow(x);
        }
    }

    /**
     * Cell 14 maps a base-36 handle to the declaring Class in resolveMethod.
     */
    private static Class decodeClassLink( long arg0) {
        Linkage<?> linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType()
                        , ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(14, null, error);
            }
        }
        try {
            return (Class) ((CallSite)linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable x) {
            throw Linkage.sneakyThrow(x);
        }
    }

    /**
     * (long) returning Class.
     */
    private static MethodType longToClassType() {
        Class<?>[] parameters = new Class<?>[]{ long.class};
        return MethodType.methodType((Class<?>)Class.class, parameters);
    }

    /**
     * Cell 15 maps each parameter or return-type handle to a Class.
     */
    private static Class decodeClassArg( long handle) {
        Linkage<?> linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType()
                        , ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(15, null, error);
            }
        }
        try {
            return (Class) ((CallSite)linkage.get()).getTarget().invokeExact(handle);
        } catch (Throwable x) {
            throw Linkage.sneakyThrow(x);
        }
    }

    /**
     * Cell 16, used for each class in resolveMethod's superclass walk.
     */
    private static Method findDeclaredMethodLink( Object arg0,  Object arg1,  Object arg2, int arg3,  Class[] arg4) {
        Linkage<?> linkage = Linkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType()
                        , ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(16, null, error);
            }
        }
        try {
            return (Method) ((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable x) {
            throw Linkage.sneakyThrow(x);
        }
    }

    /**
     * Cell 17 supplies the class the first walk continues at when getSuperclass returns null.
     */
    private static Class superClassFallback( long handle) {
        Linkage<?> linkage = Linkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType()
                        , ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(17, null, error);
            }
        }
        try {
            return (Class) ((CallSite)linkage.get()).getTarget().invokeExact(handle);
        } catch (Throwable x) {
            throw Linkage.sneakyThrow(x);
        }
    }

    /**
     * Cell 18, used for each interface in resolveMethod's second walk.
     */
    private static Method findInterfaceMethodLink( Object arg0,  Object arg1,  Object arg2, int arg3,  Class[] arg4) {
        Linkage<?> linkage = Linkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType()
                        , ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(18, null, error);
            }
        }
        try {
            return (Method) ((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable x) {
            throw Linkage.sneakyThrow(x);
        }
    }

    /**
     * Cell 19 supplies the continuation class for the interface walk.
     */
    private static Class fallbackClass( long handle) {
        Linkage<?> linkage = Linkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType()
                        , ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(19, null, error);
            }
        }
        try {
            return (Class) ((CallSite)linkage.get()).getTarget().invokeExact(handle);
        } catch (Throwable x) {
            throw Linkage.sneakyThrow(x);
        }
    }

    /**
     * One linked result or one linkage failure, stored once in a shared 20-slot table and read by
     * index.
     */
    private static final class Linkage<T> {
        final Object value;
        final LinkageError error;
        /**
         * Twenty slots, indices 0 to 19, one for each helper above; a null slot means that helper
         * has not linked yet.
         */
        static final AtomicReferenceArray<Linkage<?>> cells = new AtomicReferenceArray<Linkage<?>>(20);

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps whichever Linkage was stored first, so racing threads all return the
         * same stored entry even if theirs lost.
         */
        static <T> Linkage<T> keep(final int index, final T value, final LinkageError error) {
            Linkage.cells.compareAndSet(index, null, new Linkage<T>(value, error));
            return (Linkage<T>)Linkage.cells.get(index);
        }

        /**
         * Returns the value, or rethrows the stored LinkageError, so a failed link fails
         * identically on every call.
         */
        T get() {
            if (this.error == null) {
                return (T)this.value;
            }
            throw this.error;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type, extra). The result must be a
         * CallSite whose target type equals the requested type in params[2]. Errors pass through
         * and other Throwables become BootstrapMethodError.
         */
        static Object site( final MethodHandle handle, final Object... params) {
            try {
                final Object result = handle.invokeWithArguments(params);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Checking against params[2] lets later invokeExact calls rely on the site's exact
                // type.
                if (!((CallSite)result).getTarget().type().equals(params[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch ( Error error) {
                throw error;
            } catch ( Throwable error2) {
                throw new BootstrapMethodError(error2);
            }
        }

        /**
         * Calls a bootstrap handle whose first parameter is a Lookup and returns its result,
         * passed through an identity handle for the class in params[2], which checks the result
         * against that class.
         */
        static Object constant(final MethodHandle handle, final Object... params) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)params[2]).invoke(handle.invokeWithArguments(params));
            } catch ( Error error) {
                throw error;
            } catch ( Throwable error2) {
                throw new BootstrapMethodError(error2);
            }
        }

        /**
         * Converts a reflection exception into a LinkageError: a LinkageError cause is returned as
         * is. Otherwise the most specific match wins among IllegalAccessError, NoSuchMethodError
         * and NoSuchFieldError, falling back to IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The cause is the original exception's own cause when it has one, otherwise the
            // exception itself.
            error.initCause((cause.getCause() == null) ? cause : cause.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by every call-site helper.
         */
        static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
