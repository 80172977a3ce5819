/*
 * Runs one aim check for one player. It reads every row of a SampleBuffer and feeds each row's two
 * double series into a model. It then gets an error value from AimCheck2.measureError and flags
 * the player with a justification built from that value or from a lag figure. Most calls go
 * through Method objects and method handles looked up at run time from numeric keys and packed
 * strings. CallSiteLinker links each helper's call site once into a shared 31-slot array and
 * replays any linkage error on every later use; pool and decoded hold the shared lookup cache.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.ArrayPair;
import me.dradalia.aac.SampleBuffer;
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

import org.bukkit.entity.Player;

/**
 * Each instance is bound to one detector, player and buffer, and run() only reads those final
 * fields. The static pool, decoded and CallSiteLinker.cells state is shared by every instance and
 * thread.
 */
class ClickCheckTask implements Runnable {
    final Player player;
    final SampleBuffer source;
    final AimCheck2 detector;
    /**
     * Holds packed strings until a lookup resolves them. resolveClass and resolveMethod then
     * overwrite a slot with the Class or Method it names, so later lookups skip the parsing.
     */
    private static Object[] pool;
    /**
     * Parallel to pool by index. A non-null slot means the entry needs no decoding: decodeEntry
     * has already filled it, or initPool marked it for a slot that already holds a Class.
     */
    private static String[] decoded;

    static {
        // Runs at class load, before any run() call, so a linkage failure here stops the class
        // from initialising at all.
        linkInit();
    }

    ClickCheckTask(final AimCheck2 detector, final Player player, final SampleBuffer source) {
        this.detector = detector;
        this.player = player;
        this.source = source;
    }

    @Override
    public void run() {
        try {
            // Read once per run; every later branch tests this snapshot, so a change during the
            // run is not seen.
            final boolean active = MovementCheck2.isActive();
            // skip players with too few recorded rotations
            try {
                // The map value is unboxed through a Double cast. A player with no entry yields
                // null and a NullPointerException, which the catch below reroutes. With 49.5
                // recorded rotations the task returns before any model work.
                if ((Double) AimCheck2.getTotalRotations(detector).get(player.getUniqueId()) < 50.0) {
                    return;
                }
            } catch (final RuntimeException e) {
                // The exception is handed to the call site in slot 2, and whatever
                // RuntimeException comes back is thrown in its place.
                throw linkRotationFailure(e);
            }
            // One fresh model per run. It is filled by the loop below and then measured, so no
            // state carries over between runs.
            final InvokeDynamicBridge model = new InvokeDynamicBridge(2, AimCheck2.getBufferParams());
            // Caps the outer loop at 1000 restarts over the rows.
            int pass = 0;
            passes:
            while (pass < 1000) {
                int index = 0;
                while (true) {
                    final int current = index;
                    final SampleBuffer history = source;
                    // The argument array and the Method are fetched through their call sites on
                    // every iteration; the long key selects which method is meant.
                    final Object[] countArgs = linkCountArgs();
                    final Method countMethod = linkCountMethod(1276451948885617L);
                    int sampleCount;
                    try {
                        // Reflective call on the buffer. InvocationTargetException is unwrapped on
                        // the next line so the buffer's own exception, not the reflection wrapper,
                        // reaches the handlers.
                        sampleCount = (Integer) countMethod.invoke(history, countArgs);
                    } catch (final InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The count is reread on each step, so the loop bound follows the buffer's
                    // size at that moment rather than at the start.
                    if (current < sampleCount) {
                        final SampleBuffer rowSource = source;
                        final Object[] rowArgs = linkRowArgs();
                        final Method rowMethod = linkRowMethod(1101670989212760L);
                        ArrayPair row;
                        try {
                            // Gets the row at the current position. A failure here is unwrapped
                            // the same way and is not caught by the row handler below, because
                            // this call sits outside that try.
                            row = (ArrayPair) rowMethod.invoke(rowSource, rowArgs);
                        } catch (final InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // Exceptions unwrapped from the three reflective calls inside this try are
                        // thrown within it, so a RuntimeException from any of them reaches the
                        // handler at the end of the block.
                        try {
                            final Object[] firstArgs = linkFirstSeriesArgs();
                            final Method firstMethod = linkFirstSeriesMethod(970789997131843L);
                            double[] first;
                            try {
                                // The first double series of the row; its Method is resolved
                                // through slot 8.
                                first = (double[]) firstMethod.invoke(row, firstArgs);
                            } catch (final InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            final Object[] secondArgs = linkSecondSeriesArgs();
                            final Method secondMethod = linkSecondSeriesMethod(1052626007208461L);
                            double[] second;
                            try {
                                // The second series of the same row, fetched through a separate
                                // call site in slot 10.
                                second = (double[]) secondMethod.invoke(row, secondArgs);
                            } catch (final InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            // Both series go into the model's add call together with the constants
                            // 0.01 and 0.1 as its third and fourth arguments; packArgs-style
                            // packing boxes the doubles.
                            final Object[] addArgs = linkAddArgs(first, second, 0.01, 0.1);
                            final Method addMethod = linkAddMethod(1252913905048717L);
                            try {
                                addMethod.invoke(model, addArgs);
                            } catch (final InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            index++;
                            // When active, control goes straight back to read the next row. When
                            // not active it falls through to the break below, so at most the first
                            // row is added.
                            if (active) {
                                if (active) {
                                    continue;
                                }
                                pass++;
                            }
                        } catch (final RuntimeException e) {
                            // Routes the failure through the call site in slot 13 and throws the
                            // result.
                            throw linkSampleFailure(e);
                        }
                    } else {
                        // Running past the last row counts as one completed pass.
                        pass++;
                    }
                    // Not active ends both loops. Active restarts from index 0 under the 1000-pass
                    // limit: with 5 rows, each pass adds 5 rows and the loop exits after 5000
                    // adds.
                    if (!active) {
                        break;
                    }
                    continue passes;
                }
                // Reached only through the break above, which leaves the labelled loop.
                break;
            }
            // The model built above and the same buffer are passed in, and the returned value
            // decides which flag path is taken.
            final double samples = AimCheck2.measureError(source, model);
            final double threshold = 2.3;
            AimCheck2 detector1 = null;
            Player p = null;
            // Stays 0 unless one of the lag branches below assigns it.
            int justification = 0;
            int state;
            // The labelled blocks only choose the starting state. 0 flags through flagPlayerAsync
            // with the computed justification, 1 returns when active, and 2 computes a decayed lag
            // and flags.
            chosen:
            {
                idle:
                {
                    RuntimeException failure;
                    failed:
                    {
                        try {
                            // Not active skips the threshold test entirely and leaves with state
                            // 1.
                            if (!active) {
                                break idle;
                            }
                            // Written as a negation so a NaN value also selects state 2, since NaN
                            // < 2.3 is false.
                            if (!(samples < threshold)) {
                                state = 2;
                                break chosen;
                            }
                        } catch (final RuntimeException e) {
                            // The wrapped exception is not thrown here. It is stored and thrown
                            // after the block, so both failure paths in this section leave through
                            // the single throw at the end.
                            try {
                                throw linkThresholdFailure(e);
                            } catch (final RuntimeException wrapped) {
                                failure = wrapped;
                                break failed;
                            }
                        }
                        try {
                            // These copies are what the state machine below reads when it calls
                            // the flag methods.
                            detector1 = detector;
                            p = player;
                            final AimCheck2 owner = detector;
                            final Object[] lagArgs = linkLagArgs(player);
                            final Method lagMethod = linkLagMethod(1164732476317570L);
                            int lag;
                            try {
                                // The lag figure comes from a reflective call on the detector,
                                // with the player as its only argument.
                                lag = (Integer) lagMethod.invoke(owner, lagArgs);
                            } catch (final InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            // justification from the error margin plus job queue lag
                            justification = lag + (int) Math.max((threshold - samples) * 1000.0 + 400.0, 800.0);
                            state = 0;
                            break chosen;
                        } catch (final RuntimeException e) {
                            failure = e;
                        }
                    }
                    // Reached from either stored failure; the call site in slot 17 maps it before
                    // it is thrown.
                    throw linkFlagFailure(failure);
                }
                // Reached only by the break for the not-active case.
                state = 1;
            }
            // Small state machine over the state chosen above. A catch that breaks leaves the
            // switch, not the loop, and falls to the throw at its end.
            while (true) {
                RuntimeException failure;
                switch (state) {
                    case 0:
                        // Flags with whatever detector1, p and justification were set before
                        // entering this state, then moves on to state 1.
                        AimCheck2.flagPlayerAsync(detector1, p, justification);
                        state = 1;
                        continue;
                    case 1:
                        try {
                            // When active, the check ends here after an asynchronous flag, or when
                            // state 1 was chosen directly.
                            if (active) {
                                return;
                            }
                        } catch (final RuntimeException e) {
                            failure = e;
                            break;
                        }
                        // Not active continues into the decay state.
                        state = 2;
                        continue;
                    default:
                        try {
                            detector1 = detector;
                            p = player;
                            final AimCheck2 owner = detector;
                            final Object[] lagArgs = linkDecayLagArgs(player);
                            final Method lagMethod = linkDecayLagMethod(1164732476317570L);
                            int lag;
                            try {
                                // Same lag source as the threshold path, but reached through its
                                // own call sites in slots 18 and 19.
                                lag = (Integer) lagMethod.invoke(owner, lagArgs);
                            } catch (final InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            // Keeps 95 percent of the lag, truncated toward zero: a lag of 200
                            // gives 190, and a lag of 7 gives 6.
                            justification = (int) (lag * 0.95);
                            // When not active, the flag goes through state 0 and the asynchronous
                            // method instead of the call below.
                            if (!active) {
                                state = 0;
                                continue;
                            }
                        } catch (final RuntimeException e) {
                            failure = e;
                            break;
                        }
                        // Only the active path reaches this call, which uses flagPlayer rather
                        // than flagPlayerAsync.
                        AimCheck2.flagPlayer(detector1, p, justification);
                        return;
                }
                // Reached only when a catch in case 1 or the default case breaks out of the
                // switch; the call site in slot 20 maps the stored exception.
                throw linkDecayFailure(failure);
            }
        } catch (final Throwable throwable) {
            // Any Throwable, checked ones included, leaves run unchanged, because Runnable.run
            // cannot declare checked exceptions and rethrow throws without wrapping.
            throw rethrow(throwable);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException passThrough(final RuntimeException e) {
        return e;
    }

    // Decodes the pooled string whose index and mask are packed into the key
    private static int decodeEntry(final long key) {
        // The top 18 bits of the key give the pool index; the cached check below makes repeat
        // calls for the same index cost one array read.
        final int index = (int) (key >>> 46);
        if (decoded[index] != null) {
            return index;
        }
        final Object encoded = pool[index];
        int shift;
        // Bits 42 to 47 select one of 64 table entries, each giving an amount subtracted from
        // every mask field below; the default covers selector 63.
        switch ((int) (key >>> 42 & 0x3fL)) {
            case 0:
                shift = 50;
                break;
            case 1:
                shift = 52;
                break;
            case 2:
                shift = 8;
                break;
            case 3:
                shift = 47;
                break;
            case 4:
                shift = 12;
                break;
            case 5:
                shift = 63;
                break;
            case 6:
                shift = 29;
                break;
            case 7:
                shift = 57;
                break;
            case 8:
                shift = 21;
                break;
            case 9:
                shift = 14;
                break;
            case 10:
                shift = 33;
                break;
            case 11:
                shift = 6;
                break;
            case 12:
                shift = 45;
                break;
            case 13:
                shift = 61;
                break;
            case 14:
                shift = 23;
                break;
            case 15:
                shift = 30;
                break;
            case 16:
                shift = 35;
                break;
            case 17:
                shift = 13;
                break;
            case 18:
                shift = 62;
                break;
            case 19:
                shift = 32;
                break;
            case 20:
                shift = 2;
                break;
            case 21:
                shift = 18;
                break;
            case 22:
                shift = 20;
                break;
            case 23:
                shift = 42;
                break;
            case 24:
                shift = 43;
                break;
            case 25:
                shift = 60;
                break;
            case 26:
                shift = 27;
                break;
            case 27:
                shift = 40;
                break;
            case 28:
                shift = 0;
                break;
            case 29:
                shift = 53;
                break;
            case 30:
                shift = 3;
                break;
            case 31:
                shift = 26;
                break;
            case 32:
                shift = 44;
                break;
            case 33:
                shift = 34;
                break;
            case 34:
                shift = 19;
                break;
            case 35:
                shift = 38;
                break;
            case 36:
                shift = 49;
                break;
            case 37:
                shift = 37;
                break;
            case 38:
                shift = 17;
                break;
            case 39:
                shift = 36;
                break;
            case 40:
                shift = 1;
                break;
            case 41:
                shift = 25;
                break;
            case 42:
                shift = 56;
                break;
            case 43:
                shift = 9;
                break;
            case 44:
                shift = 51;
                break;
            case 45:
                shift = 24;
                break;
            case 46:
                shift = 22;
                break;
            case 47:
                shift = 16;
                break;
            case 48:
                shift = 11;
                break;
            case 49:
                shift = 7;
                break;
            case 50:
                shift = 48;
                break;
            case 51:
                shift = 15;
                break;
            case 52:
                shift = 10;
                break;
            case 53:
                shift = 55;
                break;
            case 54:
                shift = 59;
                break;
            case 55:
                shift = 5;
                break;
            case 56:
                shift = 28;
                break;
            case 57:
                shift = 46;
                break;
            case 58:
                shift = 58;
                break;
            case 59:
                shift = 4;
                break;
            case 60:
                shift = 31;
                break;
            case 61:
                shift = 41;
                break;
            case 62:
                shift = 39;
                break;
            default:
                shift = 54;
                break;
        }
        // Six 7-bit fields are taken from bits 0 to 41, with k = 0 reading bits 35 to 41 and k = 5
        // reading bits 0 to 6. Adding 128 keeps each result in 0..127: a field of 10 with a
        // subtracted 50 gives -40, then 88.
        final int[] mask = new int[6];
        for (int k = 0; k < 6; k++) {
            int value = (int) (key >>> 7 * (5 - k) & 0x7fL) - shift;
            if (value < 0) {
                value += 128;
            }
            mask[k] = value;
        }
        // The cast requires a String in this slot. Slots that hold Class objects must already be
        // marked in decoded, or this line throws ClassCastException.
        final char[] chars = ((String) encoded).toCharArray();
        for (int k = 0; k < chars.length; k++) {
            final int value = mask[k % mask.length];
            // A zero mask value stops the XOR pass, leaving the remaining characters as they are.
            if (value == 0) {
                break;
            }
            chars[k] ^= value;
        }
        // Callers receive the index and read decoded[index] themselves; the pool slot keeps its
        // original object.
        decoded[index] = new String(chars);
        return index;
    }

    private static void initPool() {
        // Both arrays are sized 19, so every key used with them must carry an index from 0 to 18.
        decoded = new String[19];
        final Object[] entries = new Object[19];
        pool = entries;
        entries[0] = "";
        entries[1] = "";
        entries[2] = "";
        entries[3] = "";
        entries[4] = "";
        entries[5] = "";
        // Slots 6, 10 and 11 already hold primitive Class objects. Their decoded slots are set
        // non-null so decodeEntry returns early instead of casting them to String, and
        // resolveClass returns them directly.
        entries[6] = int.class;
        decoded[6] = "";
        entries[7] = "";
        entries[8] = "";
        entries[9] = "";
        entries[10] = double.class;
        decoded[10] = "";
        entries[11] = void.class;
        decoded[11] = "";
        entries[12] = "";
        entries[13] = "";
        entries[14] = "";
        entries[15] = "";
        entries[16] = "";
        entries[17] = "";
        entries[18] = "";
    }

    private static Class resolveClass(final long key) {
        // The index comes from the key through the call site in slot 21 rather than by shifting
        // the key here.
        final int index = linkClassIndex(key);
        final Object entry = pool[index];
        Class type;
        try {
            // Only a String slot is loaded. The loaded Class then replaces the string, so later
            // calls take the direct return below.
            if (entry instanceof String) {
                // Requires decoded[index] to be filled first; a null name makes Class.forName
                // throw NullPointerException, which lands in the catch below.
                type = Class.forName(decoded[index]);
                pool[index] = type;
                return type;
            }
        } catch (final Exception e) {
            // Any load failure becomes an unchecked RuntimeException carrying only the original
            // exception's toString text.
            throw new RuntimeException(e.toString());
        }
        type = (Class) entry;
        return type;
    }

    private static Object[] noArgs() {
        // Returns a fresh empty array on each call, for reflective calls that take no arguments.
        return new Object[0];
    }

    /**
     * The two doubles are autoboxed to Double, which Method.invoke unboxes again for primitive
     * parameters.
     */
    private static Object[] packArgs(final Object first, final Object second, final double third, final double fourth) {
        return new Object[] { first, second, third, fourth };
    }

    private static Object[] packArg(final Object value) {
        // Wraps one argument for a one-parameter reflective call.
        return new Object[] { value };
    }

    /**
     * Searches only methods declared on owner itself, not inherited ones. It returns the first
     * match, or null when none matches. Because parameter types are compared by identity, a
     * subtype or boxed type in params never matches.
     */
    private static Method findDeclaredMethod(final Class owner, final String name, final Class returnType,
            final int paramCount, final Class[] params) {
        for (final Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                final Class[] parameterTypes = method.getParameterTypes();
                // params must have at least paramCount entries, since it is indexed in step with
                // the declared parameter types.
                if (parameterTypes.length == paramCount) {
                    int k = 0;
                    while (true) {
                        // All paramCount types matched, including the case of zero parameters.
                        if (k >= paramCount) {
                            return method;
                        }
                        if (parameterTypes[k] != params[k]) {
                            break;
                        }
                        k++;
                    }
                }
            }
        }
        return null;
    }

    private static Method findMethodWithInterfaces(final Class owner, final String name, final Class returnType,
            final int paramCount, final Class[] params) {
        // Tries owner's own declared methods first through slot 22, then falls back to each
        // interface returned by getInterfaces, in order.
        final Method method = linkDeclaredMethod(owner, name, returnType, paramCount, params);
        if (method != null) {
            return method;
        }
        final Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int k = 0; k < interfaces.length; k++) {
                // The first interface that yields a method wins, so interface order decides
                // between equal signatures.
                final Method found = linkInterfaceDeclaredMethod(interfaces[k], name, returnType, paramCount, params);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Resolves a method from its encoded owner, name and signature, caching the result in the pool
    private static Method resolveMethod(final long key) {
        // The pool index comes from the key through the call site in slot 24.
        final int index = linkMethodIndex(key);
        final Object entry = pool[index];
        if (entry instanceof String) {
            // The descriptor separates its fields with the character whose code is 8. It reads
            // owner key, name, then the parameter type keys and finally the return type key, each
            // type key ending with a separator.
            final String descriptor = decoded[index];
            int start = descriptor.indexOf(8);
            // The owner field is a base-36 long, turned into a Class through slot 25.
            final Class owner = linkOwnerClass(Long.parseLong(descriptor.substring(0, start), 36));
            start++;
            final int nameEnd = descriptor.indexOf(8, start);
            final String name = descriptor.substring(start, nameEnd);
            // Counts the separators that follow the name. For owner, name, A, B, R with each type
            // key terminated, count is 3, so paramCount is 2.
            int count = -1;
            int position = nameEnd;
            do {
                count++;
                position++;
            } while ((position = descriptor.indexOf(8, position)) > -1);
            final int paramCount = count - 1;
            final Class[] params = new Class[paramCount];
            Class returnType = null;
            int cursor = nameEnd + 1;
            // Parses every type key in order; after the loop returnType holds the last one, and
            // the keys before it fill params.
            for (int k = 0; k < count; k++) {
                final int end = descriptor.indexOf(8, cursor);
                returnType = linkSignatureClass(Long.parseLong(descriptor.substring(cursor, end), 36));
                if (k < paramCount) {
                    params[k] = returnType;
                }
                cursor = end + 1;
            }
            Class current = owner;
            // Walks up the superclass chain, checking each class through slot 27, and caches the
            // first match in the pool.
            while (true) {
                final Method method = linkHierarchyMethod(current, name, returnType, paramCount, params);
                if (method != null) {
                    pool[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searchedClass = current;
                // A null superclass, as on a root class or an interface, is replaced by the class
                // from slot 28; the loop ends if that class is the one just searched.
                if ((current = current.getSuperclass()) == null) {
                    current = linkRootClass(851555386473179L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            // Second pass: the same walk from owner, but checking each class's interfaces through
            // slot 29.
            Class searched = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int k = 0; k < interfaces.length; k++) {
                        final Method method = linkInterfaceMethod(interfaces[k], name, returnType, paramCount, params);
                        if (method != null) {
                            pool[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = linkInterfaceRootClass(851555386473179L);
                }
            }
            // The message lists owner, return type, name and parameter types so the failing lookup
            // can be identified.
            final StringBuffer buffer = new StringBuffer();
            buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(name).append('(');
            int k = 0;
            while (k < paramCount) {
                buffer.append(params[k].getName());
                if (++k < paramCount) {
                    buffer.append("");
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        // The slot already holds a Method from an earlier successful lookup.
        return (Method) entry;
    }

    // Bootstrap for the call sites: links the encoded static or virtual method
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type,
            final String spec) {
        try {
            // The spec is split into four fields: the invoke opcode, owner class name, method name
            // and method descriptor.
            final String[] parts = decryptString(spec, 1764195638).split(decryptString("", -1212788800));
            final int opcode = Integer.valueOf(parts[0]);
            final String ownerName = parts[1];
            final String methodName = parts[2];
            final String descriptor = parts[3];
            Object holder;
            try {
                final ClassLoader classLoader = ClickCheckTask.class.getClassLoader();
                final Class owner = Class.forName(ownerName);
                final MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                // JVM opcodes: 182 is invokevirtual and 185 is invokeinterface, both linked as
                // virtual handles; 184 is invokestatic. Any other value is refused.
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, methodName, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(owner, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapts the handle to the exact type the call site was linked with, so
                // invokeExact at the site sees a matching type.
                final MethodHandle adapted = handle.asType(type);
                final Class holderClass = Class.forName(decryptString("", 1072030195));
                final Class handleClass = Class.forName(decryptString("", 78930318));
                // The adapted handle is passed into a holder object built reflectively, then
                // handed to it once more through a one-argument setter.
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decryptString("", 793071420), handleClass).invoke(holder, adapted);
            } catch (final Throwable t) {
                // Any failure in resolving or wrapping is reported as a BootstrapMethodError
                // without the original cause.
                throw new BootstrapMethodError();
            }
            final Method getter = holder.getClass().getMethod(decryptString("", -1600024098));
            // The handle read back from the holder becomes a constant target, so the site never
            // relinks.
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (final Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // The key is mixed with the hash of the calling method's name
    private static String decryptString(final String s, int key) {
        // The input must be hex text. Each byte is XORed with a 20-entry repeating table, adjusted
        // by the key and a rotating value.
        final byte[] bytes = DatatypeConverter.parseHexBinary(s);
        // Frame 1 is the direct caller, so the same input and key give different output when
        // called from a different method.
        final int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte algByte;
            switch (i % 20) {
                case 0:
                    algByte = 120;
                    break;
                case 1:
                    algByte = 95;
                    break;
                case 2:
                    algByte = -111;
                    break;
                case 3:
                    algByte = 74;
                    break;
                case 4:
                    algByte = 81;
                    break;
                case 5:
                    algByte = -102;
                    break;
                case 6:
                    algByte = -78;
                    break;
                case 7:
                    algByte = -50;
                    break;
                case 8:
                    algByte = -4;
                    break;
                case 9:
                    algByte = 121;
                    break;
                case 10:
                    algByte = 112;
                    break;
                case 11:
                    algByte = -20;
                    break;
                case 12:
                    algByte = -49;
                    break;
                case 13:
                    algByte = -1;
                    break;
                case 14:
                    algByte = -25;
                    break;
                case 15:
                    algByte = 112;
                    break;
                case 16:
                    algByte = 82;
                    break;
                case 17:
                    algByte = -5;
                    break;
                case 18:
                    algByte = -104;
                    break;
                case 19:
                    algByte = -87;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rot = 20;
            // The bound is recomputed from key, which each step XORs with the caller hash; a
            // negative key gives a remainder of 0 or less and skips the loop.
            for (int rotI = 0; rotI < key % 3; rotI++) {
                key ^= callerHash;
                // On the first step rotI is 0, so rot stays 20, algByte is XORed with 19 and rot
                // becomes 21.
                rot = rot >>> rotI | rot << -rotI;
                algByte ^= rot - 1;
                rot++;
            }
            // The cast keeps only the low 8 bits of the combined value, and key keeps its changed
            // value for the following bytes.
            bytes[i] ^= (byte) (algByte ^ (rot ^ key));
        }
        // Decodes with the platform default charset.
        return new String(bytes);
    }

    /**
     * The unchecked cast to T is erased, so any Throwable, checked or not, leaves unwrapped. The
     * RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static void linkInit() {
        // Slot 0 is linked on first use with voidType; a LinkageError is cached instead, so every
        // later call throws the same error.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(0, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            // invokeExact needs the target's type to be exactly ()void, which site() checked when
            // it linked the slot.
            target.invokeExact();
        } catch (final Throwable t) {
            // Rethrows whatever the target threw, unwrapped.
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle used by every other slot, so it is looked up only
        // once.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(ClickCheckTask.class, "", bootstrapType()), null);
            } catch (final ReflectiveOperationException roe) {
                // Reflective lookup failures are mapped to LinkageError so they can be cached and
                // replayed by get().
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(roe));
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(1, null, le);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's signature of lookup, name, type and spec returning Object;
        // findStatic fails if the two drift apart.
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType voidType() {
        // ()void, the type the slot 0 target must have.
        final Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    private static RuntimeException linkRotationFailure(final Object cause) {
        // Slot 2 is linked with exceptionType. The cause is passed as Object, so the invokeExact
        // shape is (Object)RuntimeException and must stay exactly that.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(2, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (RuntimeException) target.invokeExact(cause);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType exceptionType() {
        // (Object)RuntimeException. Every exception-mapping slot uses this type, and each
        // invokeExact call casts its result to RuntimeException to match it.
        final Class<?>[] parameters = { Object.class };
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    private static Object[] linkCountArgs() {
        // Slot 3 supplies the argument array for the sample-count call in run(). The cast to
        // Object[] on invokeExact must match noArgsType.
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(3, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Object[]) target.invokeExact();
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType noArgsType() {
        final Class<?>[] parameters = {};
        // ()Object[], shared by all the argument-supplying slots that take nothing.
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method linkCountMethod(final long key) {
        // Slot 4 maps a long key to the Method that returns the sample count. The key is passed as
        // a primitive long to match methodKeyType exactly.
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(4, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Method) target.invokeExact(key);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType methodKeyType() {
        // (long)Method; a boxed Long argument at invokeExact would not match it.
        final Class<?>[] parameters = { long.class };
        return MethodType.methodType(Method.class, parameters);
    }

    private static Object[] linkRowArgs() {
        // Slot 5 supplies the arguments for the row lookup in run().
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(5, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Object[]) target.invokeExact();
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Method linkRowMethod(final long key) {
        // Slot 6 maps a key to the row accessor Method invoked on the buffer.
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(6, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Method) target.invokeExact(key);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Object[] linkFirstSeriesArgs() {
        // Slot 7 supplies the arguments for reading the first series from a row.
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(7, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Object[]) target.invokeExact();
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Method linkFirstSeriesMethod(final long key) {
        // Slot 8 maps a key to the Method returning the first double series.
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(8, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Method) target.invokeExact(key);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Object[] linkSecondSeriesArgs() {
        // Slot 9 supplies the arguments for reading the second series.
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(9, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Object[]) target.invokeExact();
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Method linkSecondSeriesMethod(final long key) {
        // Slot 10 maps a key to the Method returning the second double series.
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(10, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Method) target.invokeExact(key);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Object[] linkAddArgs(final Object first, final Object second, final double third,
            final double fourth) {
        // Slot 11 packs the two series and two doubles for the model's add call. The doubles stay
        // primitive so the call matches fourArgsType.
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", fourArgsType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(11, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Object[]) target.invokeExact(first, second, third, fourth);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType fourArgsType() {
        // (Object, Object, double, double)Object[], matching the static types used at the
        // invokeExact call above.
        final Class<?>[] parameters = { Object.class, Object.class, double.class, double.class };
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method linkAddMethod(final long key) {
        // Slot 12 maps a key to the model's add Method.
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(12, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Method) target.invokeExact(key);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static RuntimeException linkSampleFailure(final Object cause) {
        // Slot 13 maps a failure raised while processing a row.
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(13, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (RuntimeException) target.invokeExact(cause);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static RuntimeException linkThresholdFailure(final Object cause) {
        // Slot 14 maps a failure raised during the threshold comparison.
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(14, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (RuntimeException) target.invokeExact(cause);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Object[] linkLagArgs(final Object value) {
        // Slot 15 builds the one-element argument array for the lag call on the threshold path.
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", oneArgType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(15, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Object[]) target.invokeExact(value);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType oneArgType() {
        // (Object)Object[]; the player reaches invokeExact as an Object parameter, so the types
        // line up.
        final Class<?>[] parameters = { Object.class };
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method linkLagMethod(final long key) {
        // Slot 16 maps a key to the lag Method used on the threshold path.
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(16, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Method) target.invokeExact(key);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static RuntimeException linkFlagFailure(final Object cause) {
        // Slot 17 maps the stored failure from the threshold and flag section.
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(17, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (RuntimeException) target.invokeExact(cause);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Object[] linkDecayLagArgs(final Object value) {
        // Slot 18 builds the lag arguments for the decay path; it is separate from slot 15 even
        // though the shape is the same.
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", oneArgType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(18, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Object[]) target.invokeExact(value);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Method linkDecayLagMethod(final long key) {
        // Slot 19 resolves the lag Method for the decay path. run() passes it the same key as slot
        // 16.
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(19, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Method) target.invokeExact(key);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static RuntimeException linkDecayFailure(final Object cause) {
        // Slot 20 maps a failure raised in the state machine.
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(20, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (RuntimeException) target.invokeExact(cause);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static int linkClassIndex(final long key) {
        // Slot 21 turns a key into a pool index for resolveClass. The (int) cast on invokeExact
        // fixes the return type to int.
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(21, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (int) target.invokeExact(key);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType indexType() {
        // (long)int, shared by the two index slots 21 and 24.
        final Class<?>[] parameters = { long.class };
        return MethodType.methodType(int.class, parameters);
    }

    private static Method linkDeclaredMethod(final Object owner, final Object name, final Object returnType,
            final int paramCount, final Class[] params) {
        // Slot 22 performs a declared-method search for findMethodWithInterfaces.
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(22, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Method) target.invokeExact(owner, name, returnType, paramCount, params);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType methodSearchType() {
        // (Object, Object, Object, int, Class[])Method. Callers pass owner, name and return type
        // as Object-typed parameters so the exact type matches.
        final Class<?>[] parameters = { Object.class, Object.class, Object.class, int.class, Class[].class };
        return MethodType.methodType(Method.class, parameters);
    }

    private static Method linkInterfaceDeclaredMethod(final Object owner, final Object name, final Object returnType,
            final int paramCount, final Class[] params) {
        // Slot 23 searches one interface's declared methods.
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(23, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Method) target.invokeExact(owner, name, returnType, paramCount, params);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static int linkMethodIndex(final long key) {
        // Slot 24 turns a key into a pool index for resolveMethod.
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(24, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (int) target.invokeExact(key);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Class linkOwnerClass(final long key) {
        // Slot 25 turns the descriptor's owner key into a Class.
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(25, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Class) target.invokeExact(key);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType classKeyType() {
        // (long)Class, shared by all the key-to-class slots.
        final Class<?>[] parameters = { long.class };
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class linkSignatureClass(final long key) {
        // Slot 26 turns each parameter or return type key into a Class.
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(26, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Class) target.invokeExact(key);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Method linkHierarchyMethod(final Object owner, final Object name, final Object returnType,
            final int paramCount, final Class[] params) {
        // Slot 27 searches one class in resolveMethod's superclass walk.
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(27, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Method) target.invokeExact(owner, name, returnType, paramCount, params);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Class linkRootClass(final long key) {
        // Slot 28 supplies the class that replaces a null superclass in the first walk.
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(28, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Class) target.invokeExact(key);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Method linkInterfaceMethod(final Object owner, final Object name, final Object returnType,
            final int paramCount, final Class[] params) {
        // Slot 29 searches one interface in resolveMethod's second walk.
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(29, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Method) target.invokeExact(owner, name, returnType, paramCount, params);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Class linkInterfaceRootClass(final long key) {
        // Slot 30 supplies the class that replaces a null superclass in the interface walk.
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(), ""),
                        null);
            } catch (final LinkageError le) {
                linked = CallSiteLinker.keep(30, null, le);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Class) target.invokeExact(key);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    // Lazily links and caches each call site, remembering linkage failures
    private static final class CallSiteLinker {
        /**
         * One cell per link method. Slots 0 to 30 are all taken, so a new call site needs both a
         * new index and a larger array.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(31);

        /**
         * The linked CallSite or MethodHandle; null when linking failed.
         */
        final Object value;

        /**
         * Non-null only when linking failed; get() then throws it instead of returning value.
         */
        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(final int i, final Object value, final LinkageError le) {
            // Only the first store into an empty cell wins. A thread that loses the race gets the
            // winner's entry back, so every caller shares one linked result.
            cells.compareAndSet(i, null, new CallSiteLinker(value, le));
            return cells.get(i);
        }

        Object get() {
            // The same error object is thrown on every use, so a failed link is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(final MethodHandle bsm, final Object... args) {
            try {
                // args are lookup, name, MethodType and spec in that order, matching
                // bootstrapType.
                final Object value = bsm.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Refuses a site whose target type differs from the type requested, so a later
                // invokeExact cannot fail on a type mismatch.
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle bsm, final Object... args) {
            try {
                // The bootstrap handle must take at least two parameters, with a Lookup first;
                // anything else is refused.
                if (bsm.type().parameterCount() < 2
                        || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the bootstrap result through an identity handle of the requested type
                // checks and converts it to that type.
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bsm.invokeWithArguments(args));
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException roe) {
            // A LinkageError already present as the cause is returned as it is.
            if (roe.getCause() instanceof LinkageError) {
                return (LinkageError) roe.getCause();
            }
            // Defaults to IncompatibleClassChangeError; the three checks below replace it with the
            // matching error for access, missing-method and missing-field failures.
            LinkageError linkageerror = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) {
                linkageerror = new IllegalAccessError(roe.getMessage());
            }
            if (roe instanceof NoSuchMethodException) {
                linkageerror = new NoSuchMethodError(roe.getMessage());
            }
            if (roe instanceof NoSuchFieldException) {
                linkageerror = new NoSuchFieldError(roe.getMessage());
            }
            // The cause is the original's own cause when it has one, otherwise the reflective
            // exception itself.
            linkageerror.initCause(roe.getCause() == null ? roe : roe.getCause());
            return linkageerror;
        }

        /**
         * Same unchecked rethrow as the outer rethrow method, used by every link helper's catch.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
