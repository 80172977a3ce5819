/*
 * An anti-cheat interaction check that, when constructed, builds three short-lived expiring caches
 * and registers a ProtocolLib listener for client entity-use and arm-animation packets. process()
 * later removes that listener. Package-level static helpers expose the caches to code in the same
 * package. Two dispatch helpers invoke a method fetched by a numeric key on the check, passing
 * arguments built from a player and an int and unwrapping the method's own exceptions. Most other
 * helpers link a call site once through a method-handle bootstrap, keep the outcome in one slot of
 * a shared atomic array, and invoke its target on each call. Text, classes and methods are
 * resolved lazily into two parallel static arrays: a slot holds stored text until it is replaced
 * by the resolved result.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.ExpiryPolicy;
import me.dradalia.aac.AAC;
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
 * State is split between per-check instance caches and the listener, and static arrays plus
 * checkName, which the static initializer fills once.
 */
public class InteractionCheck extends me.dradalia.aac.AbstractCheck {
    // Caches
    private final ExpiringCache interactCache;
    /**
     * The swing and interaction caches are both built with a 10 ms duration and
     * ExpiryPolicy.CREATED. Only the interaction cache, assigned in the constructor, also carries
     * a PlayerStateUpdater bound to this check.
     */
    private final ExpiringCache swingCache;
    /**
     * This cache is built during field initialisation, so it exists before the constructor body
     * runs. Its 100 ms duration is ten times that of the other two caches.
     */
    private final ExpiringCache recentCache = ExpiringCache.builder().setDuration(100, TimeUnit.MILLISECONDS).setState(ExpiryPolicy.CREATED).build();

    // ProtocolLib
    private PacketListener packetListener;

    /**
     * Assigned exactly once, in the static initializer, from a decoded and interned string. The
     * constructor passes it to AAC.report.
     */
    private static final String checkName;

    /**
     * Both instance caches are assigned before the listener is created and registered. They are
     * therefore set by the time ProtocolLib can first hand a packet to a listener that holds this
     * check.
     */
    public InteractionCheck(AAC aac) {
        super(aac, false);

        // Caches
        interactCache = ExpiringCache.builder().setDuration(10, TimeUnit.MILLISECONDS).setState(ExpiryPolicy.CREATED).addCheck(new PlayerStateUpdater(this)).build();
        // This is true when BuildFlags.isDebug() returns true, and in that case the AAC.report
        // call below is skipped.
        final boolean quiet = BuildFlags.isDebug();
        swingCache = ExpiringCache.builder().setDuration(10, TimeUnit.MILLISECONDS).setState(ExpiryPolicy.CREATED).build();

        // The listener receives this check and the superclass's plugin reference. It is limited to
        // two client packet types: entity use (attack or interact) and arm animation (swing).
        packetListener = new AttackPacketListener(this, plugin, new PacketType[]{PacketType.Play.Client.USE_ENTITY, PacketType.Play.Client.ARM_ANIMATION});
        // Registration happens inside the constructor, so a failure here leaves a partly built
        // check whose listener was never added.
        try {
            ProtocolLibrary.getProtocolManager().addPacketListener(packetListener);
            if (!quiet) {
                AAC.report(checkName);
            }
        } catch (RuntimeException e) {
            // The caught exception is passed through the slot-2 call site, and that call's result
            // is what gets thrown. If the call site itself fails, its own throwable propagates
            // instead.
            throw toRuntimeException(e);
        }
    }

    /**
     * Runs the superclass step first, then unregisters the ProtocolLib listener so that no further
     * packets reach it.
     */
    @Override
    public void process() {
        super.process();

        ProtocolLibrary.getProtocolManager().removePacketListener(packetListener);
    }

    /**
     * These static accessors let same-package code reach a given check's caches. Each returns the
     * live field, not a copy.
     */
    static ExpiringCache getRecentCache(InteractionCheck check) {
        return check.recentCache;
    }

    /**
     * Invokes the method fetched by the fixed key on check, with an argument array built from
     * player and value.
     */
    static void dispatchHit(InteractionCheck check, Player player, int value) {
        try {
            // The array is built by the slot-3 call site. It must match the target method's
            // parameter list, or Method.invoke throws IllegalArgumentException.
            final Object[] arguments = bindPlayerArgs(player, value);
            // dispatchSwing uses the same key, but it resolves through a different slot (6 rather
            // than 4), so the two calls may yield different methods.
            final Method method = getCachedMethod(352720133708138L);
            try {
                // This is an instance call on check. Any exception the target throws arrives
                // wrapped in InvocationTargetException.
                method.invoke(check, arguments);
            } catch (final InvocationTargetException e) {
                // Unwrapping means callers see the target's own exception rather than the
                // reflective wrapper.
                throw e.getTargetException();
            }
        } catch (final Throwable undeclared) {
            // Every throwable, checked or not, leaves unchanged through rethrow, so this method
            // need not declare throws.
            throw rethrow(undeclared);
        }
    }

    /**
     * Follows the same flow as dispatchHit, but uses call-site slots 5 and 6. The explicit return
     * below changes nothing.
     */
    static void dispatchSwing(InteractionCheck check, Player player, int value) {
        try {
            final Object[] arguments = bindPlayerArgsSwing(player, value);
            final Method method = getCachedMethodSwing(352720133708138L);
            try {
                method.invoke(check, arguments);
                return;
            } catch (final InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (final Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    static ExpiringCache getInteractCache(InteractionCheck check) {
        return check.interactCache;
    }

    static ExpiringCache getSwingCache(InteractionCheck check) {
        return check.swingCache;
    }

    private static RuntimeException passThrough(final RuntimeException e) {
        return e;
    }

    /**
     * Decoded text, indexed by slot. A non-null entry means the slot is already decoded, which
     * decryptString checks before doing any work.
     */
    private static String[] stringCache;
    /**
     * Parallel to stringCache. A slot holds stored text until resolveClass or resolveMethod swaps
     * it for the Class or Method it names.
     */
    private static Object[] objectCache;

    /**
     * Splits key into a slot index and a 6-bit selector, then derives six XOR masks from the key.
     * It uses them to decode the slot's stored text and caches the result. It returns the index,
     * so callers read the text from stringCache.
     */
    private static int decryptString(final long key) {
        // The top 18 bits of key give the slot. The slot must be below the length of both arrays,
        // or an ArrayIndexOutOfBoundsException is thrown.
        final int index = (int) (key >>> 46);
        // Because of this check, decoding happens at most once per slot, and repeated calls are
        // cheap.
        if (InteractionCheck.stringCache[index] != null) {
            return index;
        }
        final Object encrypted = InteractionCheck.objectCache[index];
        int offset;
        // Bits 42 to 47 select one of 64 offsets. Selector 63 falls through to the default branch.
        switch ((int) (key >>> 42 & 63L)) {
            case 0: {
                offset = 17;
                break;
            }
            case 1: {
                offset = 28;
                break;
            }
            case 2: {
                offset = 53;
                break;
            }
            case 3: {
                offset = 0;
                break;
            }
            case 4: {
                offset = 42;
                break;
            }
            case 5: {
                offset = 49;
                break;
            }
            case 6: {
                offset = 56;
                break;
            }
            case 7: {
                offset = 30;
                break;
            }
            case 8: {
                offset = 9;
                break;
            }
            case 9: {
                offset = 19;
                break;
            }
            case 10: {
                offset = 31;
                break;
            }
            case 11: {
                offset = 27;
                break;
            }
            case 12: {
                offset = 11;
                break;
            }
            case 13: {
                offset = 47;
                break;
            }
            case 14: {
                offset = 58;
                break;
            }
            case 15: {
                offset = 16;
                break;
            }
            case 16: {
                offset = 20;
                break;
            }
            case 17: {
                offset = 36;
                break;
            }
            case 18: {
                offset = 41;
                break;
            }
            case 19: {
                offset = 35;
                break;
            }
            case 20: {
                offset = 8;
                break;
            }
            case 21: {
                offset = 32;
                break;
            }
            case 22: {
                offset = 61;
                break;
            }
            case 23: {
                offset = 34;
                break;
            }
            case 24: {
                offset = 55;
                break;
            }
            case 25: {
                offset = 10;
                break;
            }
            case 26: {
                offset = 62;
                break;
            }
            case 27: {
                offset = 46;
                break;
            }
            case 28: {
                offset = 5;
                break;
            }
            case 29: {
                offset = 13;
                break;
            }
            case 30: {
                offset = 50;
                break;
            }
            case 31: {
                offset = 6;
                break;
            }
            case 32: {
                offset = 39;
                break;
            }
            case 33: {
                offset = 48;
                break;
            }
            case 34: {
                offset = 26;
                break;
            }
            case 35: {
                offset = 2;
                break;
            }
            case 36: {
                offset = 14;
                break;
            }
            case 37: {
                offset = 37;
                break;
            }
            case 38: {
                offset = 63;
                break;
            }
            case 39: {
                offset = 1;
                break;
            }
            case 40: {
                offset = 25;
                break;
            }
            case 41: {
                offset = 21;
                break;
            }
            case 42: {
                offset = 45;
                break;
            }
            case 43: {
                offset = 7;
                break;
            }
            case 44: {
                offset = 38;
                break;
            }
            case 45: {
                offset = 18;
                break;
            }
            case 46: {
                offset = 4;
                break;
            }
            case 47: {
                offset = 33;
                break;
            }
            case 48: {
                offset = 29;
                break;
            }
            case 49: {
                offset = 40;
                break;
            }
            case 50: {
                offset = 54;
                break;
            }
            case 51: {
                offset = 12;
                break;
            }
            case 52: {
                offset = 22;
                break;
            }
            case 53: {
                offset = 59;
                break;
            }
            case 54: {
                offset = 23;
                break;
            }
            case 55: {
                offset = 3;
                break;
            }
            case 56: {
                offset = 44;
                break;
            }
            case 57: {
                offset = 60;
                break;
            }
            case 58: {
                offset = 15;
                break;
            }
            case 59: {
                offset = 24;
                break;
            }
            case 60: {
                offset = 57;
                break;
            }
            case 61: {
                offset = 52;
                break;
            }
            case 62: {
                offset = 43;
                break;
            }
            default: {
                offset = 51;
                break;
            }
        }
        // Each mask comes from one 7-bit field of key, taken from bits 35–41 down to bits 0–6. The
        // field has the offset subtracted and is wrapped into 0..127. For example, a field of 5
        // with offset 17 gives 5 − 17 = −12, which becomes 116.
        final int[] masks = new int[6];
        for (int j = 0; j < 6; ++j) {
            final int mask = (int) (key >>> 7 * (5 - j) & 127L) - offset;
            masks[j] = ((mask < 0) ? (mask + 128) : mask);
        }
        final char[] chars = ((String) encrypted).toCharArray();
        for (int position = 0; position < chars.length; ++position) {
            final int mask = masks[position % masks.length];
            // A zero mask ends decoding early and leaves all remaining characters untouched.
            if (mask == 0) {
                break;
            }
            // The masks repeat every six characters, so position 7 uses masks[1].
            chars[position] ^= mask;
        }
        // objectCache is left as it is here; the stored text stays there until a resolver replaces
        // it.
        InteractionCheck.stringCache[index] = new String(chars);
        return index;
    }

    /**
     * Allocates both six-slot arrays and fills them. Slots 2 and 3 get Class objects and have
     * stringCache preset, so decryptString returns early for them and never casts a Class to
     * String.
     */
    private static void initStrings() {
        InteractionCheck.stringCache = new String[6];
        (InteractionCheck.objectCache = new Object[6])[0] = "";
        InteractionCheck.objectCache[1] = "";
        InteractionCheck.objectCache[2] = Integer.TYPE;
        InteractionCheck.stringCache[2] = "";
        InteractionCheck.objectCache[3] = Void.TYPE;
        InteractionCheck.stringCache[3] = "";
        InteractionCheck.objectCache[4] = "";
        InteractionCheck.objectCache[5] = "";
    }

    /**
     * Lazily turns a slot's decoded name into a Class with Class.forName. It stores the Class in
     * place of the text, so later calls skip the lookup.
     */
    private static Class resolveClass(final long key) {
        final int index = classIndex(key);
        final Object cached = InteractionCheck.objectCache[index];
        Class resolved;
        try {
            // Only text entries are resolved here. An entry that is already a Class falls through
            // to the cast below.
            if (cached instanceof String) {
                resolved = Class.forName(InteractionCheck.stringCache[index]);
                InteractionCheck.objectCache[index] = resolved;
                return resolved;
            }
        } catch (final Exception ex) {
            // Any loading failure becomes an unchecked exception. It carries only the original's
            // toString, not the exception itself as cause.
            throw new RuntimeException(ex.toString());
        }
        resolved = (Class) cached;
        return resolved;
    }

    /**
     * The int i is autoboxed, so the array holds o and an Integer.
     */
    private static Object[] packArguments(final Object o, final int i) {
        return new Object[]{o, i};
    }

    /**
     * Scans only the methods declared directly on owner, not inherited ones. The name must match,
     * and the return type and each parameter type must match by identity, so a subtype or boxed
     * type never counts.
     */
    private static Method findDeclaredMethod(final Class owner, final String name, final Class returnType, final int parameterCount, final Class[] parameterTypes) {
        search:
        for (final Method method : owner.getDeclaredMethods()) {
            // parameterTypes must hold at least parameterCount entries.
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                final Class[] types = method.getParameterTypes();
                if (types.length == parameterCount) {
                    for (int j = 0; j < parameterCount; ++j) {
                        // A single mismatched parameter abandons this candidate and jumps, via the
                        // label, to the next declared method.
                        if (types[j] != parameterTypes[j]) {
                            continue search;
                        }
                    }
                    return method;
                }
            }
        }
        // Returns null when nothing matches, and callers then try another class.
        return null;
    }

    /**
     * First asks the slot-8 call site about owner itself. Then it asks the slot-9 call site about
     * each interface owner directly implements, in declaration order. It returns the first
     * non-null result.
     */
    private static Method findMethod(final Class owner, final String name, final Class returnType, final int parameterCount, final Class[] parameterTypes) {
        final Method found = lookupDeclared(owner, name, returnType, parameterCount, parameterTypes);
        if (found != null) {
            return found;
        }
        final Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                final Method inherited = lookupDeclaredInInterface(interfaces[i], name, returnType, parameterCount, parameterTypes);
                if (inherited != null) {
                    return inherited;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a slot to a Method once and caches it in objectCache. Later calls return the cached
     * Method without parsing the descriptor again.
     */
    private static Method resolveMethod(final long key) {
        final int index = methodIndex(key);
        final Object cached = InteractionCheck.objectCache[index];
        // The entry is already resolved, so it is cast and returned directly.
        if (!(cached instanceof String)) {
            return (Method) cached;
        }
        // Fields are separated by '\b': owner, name, parameter types, return type
        final String descriptor = InteractionCheck.stringCache[index];
        // Char 8 is '\b'. The first field is the owner's id, parsed in base 36.
        int start = descriptor.indexOf(8);
        final Class owner = ownerClass(Long.parseLong(descriptor.substring(0, start), 36));
        start++;
        final int nameEnd = descriptor.indexOf(8, start);
        final String name = descriptor.substring(start, nameEnd);
        // Counts the separators after the name, so every remaining part, including the last, must
        // end in '\b'. For example, "a\bb\bc\b" after the name gives a count of 3: two parameter
        // types (a and b) and return type c.
        int separators = -1;
        int position = nameEnd;
        do {
            separators++;
            position++;
        } while ((position = descriptor.indexOf(8, position)) > -1);
        final int parameterCount = separators - 1;
        final Class[] parameterTypes = new Class[parameterCount];
        Class returnType = null;
        int partStart = nameEnd + 1;
        // returnType is overwritten for every part, so after the loop it holds the last part's
        // class. Every earlier part is also stored in parameterTypes.
        for (int part = 0; part < separators; part++) {
            final int partEnd = descriptor.indexOf(8, partStart);
            returnType = parameterClass(Long.parseLong(descriptor.substring(partStart, partEnd), 36));
            if (part < parameterCount) {
                parameterTypes[part] = returnType;
            }
            partStart = partEnd + 1;
        }
        // First pass: walks the class chain upward from owner, asking the slot-13 call site at
        // each level, and caches the first hit.
        Class current = owner;
        while (true) {
            final Method method = lookupInHierarchy(current, name, returnType, parameterCount, parameterTypes);
            if (method != null) {
                InteractionCheck.objectCache[index] = method;
                return method;
            }
            if (current.getName().equals("")) {
                break;
            }
            Class searchedClass = current;
            // When the chain ends, the slot-14 class takes its place. The loop stops only if that
            // class is the one just searched, which prevents endless repetition.
            if ((current = current.getSuperclass()) == null) {
                current = fallbackClass(310940215716862L);
                if (current == searchedClass) {
                    break;
                }
            }
        }
        // Second pass: walks the same chain but checks the interfaces each class directly
        // implements, through the slot-15 call site.
        Class searched = owner;
        while (true) {
            final Class[] interfaces;
            if ((interfaces = searched.getInterfaces()) != null) {
                for (int i = 0; i < interfaces.length; i++) {
                    final Method method = lookupInInterface(interfaces[i], name, returnType, parameterCount, parameterTypes);
                    if (method != null) {
                        InteractionCheck.objectCache[index] = method;
                        return method;
                    }
                }
            }
            if (searched.getName().equals("")) {
                break;
            }
            if ((searched = searched.getSuperclass()) == null) {
                searched = fallbackSuperclass(310940215716862L);
            }
        }
        // Reached only when neither pass matched. Builds a message naming the owner, return type,
        // name and parameter types, and throws it as a RuntimeException.
        final StringBuffer buffer = new StringBuffer();
        buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                .append(name).append('(');
        int i = 0;
        while (i < parameterCount) {
            buffer.append(parameterTypes[i].getName());
            if (++i < parameterCount) {
                buffer.append("");
            }
        }
        buffer.append(')');
        throw new RuntimeException(buffer.toString());
    }

    // The name is significant: decryptText keys on its caller's method name
    private static Object __(final MethodHandles.Lookup lookup, final String name, final MethodType methodType, final String encoded) {
        // Bootstrap for the linked call sites; its signature matches bootstrapType(). It decodes
        // the hex argument into four fields: opcode, owner class name, method name and descriptor.
        // It finds a matching handle, adapts it to the call site's type, and wraps it in a
        // ConstantCallSite, so the target is fixed after linking.
        try {
            // The separator used for the split is itself decoded here, keyed by this method's own
            // name.
            final String[] split = decryptText(encoded, 957460148).split(decryptText("", 279196041));
            // Integer.valueOf throws on non-numeric text, and the outer catch turns that into a
            // BootstrapMethodError.
            final int opcode = Integer.valueOf(split[0]);
            final String ownerName = split[1];
            final String methodName = split[2];
            final String methodDescriptor = split[3];
            Object holder;
            try {
                final ClassLoader classLoader = InteractionCheck.class.getClassLoader();
                final Class owner = Class.forName(ownerName);
                // The descriptor is resolved with this class's loader, so every type it names must
                // be visible to that loader.
                final MethodType targetType = MethodType.fromMethodDescriptorString(methodDescriptor, classLoader);
                final MethodHandle methodHandle;
                switch (opcode) {
                    // JVM opcodes 182 (invokevirtual) and 185 (invokeinterface) both map to a
                    // virtual lookup. Opcode 184 (invokestatic) maps to a static lookup, and any
                    // other opcode fails.
                    case 182:
                    case 185: {
                        methodHandle = lookup.findVirtual(owner, methodName, targetType);
                        break;
                    }
                    case 184: {
                        methodHandle = lookup.findStatic(owner, methodName, targetType);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // asType throws WrongMethodTypeException if the found handle cannot be converted
                // to the call site's type. That exception is caught and reported as a
                // BootstrapMethodError.
                final MethodHandle adapted = methodHandle.asType(methodType);
                final Class holderClass = Class.forName(decryptText("", 544051842));
                final Class handleClass = Class.forName(decryptText("", 807433590));
                // The adapted handle is handed to an instance of a class loaded by name. A
                // no-argument method on that instance later supplies the handle that becomes the
                // call-site target.
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decryptText("", -1564743640), handleClass).invoke(holder, adapted);
            } catch (Throwable t) {
                // Every failure in this block is reported as a BootstrapMethodError with no cause
                // attached.
                throw new BootstrapMethodError();
            }
            final Method targetGetter = holder.getClass().getMethod(decryptText("", 739242597));
            // LinkageCell.site then checks this call site's target type against the requested
            // call-site type.
            return new ConstantCallSite((MethodHandle) targetGetter.invoke(holder));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Turns hex text into bytes and XORs each byte with a key built from a 24-entry table, the
     * seed, and the hash of the calling method's name. As a result, the same input gives different
     * output when called from a method with another name.
     */
    private static String decryptText(final String s, int seed) {
        final byte[] data = DatatypeConverter.parseHexBinary(s);
        // Index 1 of a fresh stack trace is the direct caller, since index 0 is this method.
        // Adding a wrapper between a caller and this method would change the frame read here.
        final StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        final int hashCode = stackTrace[1].getMethodName().hashCode();
        for (int i = 0; i < data.length; ++i) {
            byte b;
            // Byte i takes table entry i % 24, so the pattern repeats every 24 bytes.
            switch (i % 24) {
                case 0: {
                    b = 17;
                    break;
                }
                case 5: {
                    b = 3;
                    break;
                }
                case 10: {
                    b = -49;
                    break;
                }
                case 15: {
                    b = -4;
                    break;
                }
                case 20: {
                    b = 14;
                    break;
                }
                case 1: {
                    b = -39;
                    break;
                }
                case 6: {
                    b = 43;
                    break;
                }
                case 11: {
                    b = -27;
                    break;
                }
                case 16: {
                    b = -14;
                    break;
                }
                case 21: {
                    b = -64;
                    break;
                }
                case 2: {
                    b = 23;
                    break;
                }
                case 7: {
                    b = 59;
                    break;
                }
                case 12: {
                    b = 29;
                    break;
                }
                case 17: {
                    b = 45;
                    break;
                }
                case 22: {
                    b = 88;
                    break;
                }
                case 3: {
                    b = -31;
                    break;
                }
                case 8: {
                    b = -90;
                    break;
                }
                case 13: {
                    b = 124;
                    break;
                }
                case 18: {
                    b = -50;
                    break;
                }
                case 23: {
                    b = -59;
                    break;
                }
                case 4: {
                    b = -46;
                    break;
                }
                case 9: {
                    b = 73;
                    break;
                }
                case 14: {
                    b = -27;
                    break;
                }
                case 19: {
                    b = 67;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int rotation = 24;
            // The bound seed % 3 is re-read after every round, and seed changes inside the loop,
            // so the round count is not fixed in advance. seed also carries over to later bytes. A
            // negative seed gives a non-positive remainder and skips the rounds.
            for (int step = 0; step < seed % 3; step++) {
                seed ^= hashCode;
                // Rotates right by step, so step 0 leaves rotation unchanged. For example, 24 is
                // kept at step 0, then becomes 25 after the increment.
                rotation = rotation >>> step | rotation << -step;
                b ^= rotation - 1;
                rotation++;
            }
            // Only the low 8 bits of b ^ rotation ^ seed affect the stored byte.
            data[i] ^= (byte) (b ^ (rotation ^ seed));
        }
        // The bytes are turned into text using the platform default charset.
        return new String(data);
    }

    /**
     * The generic cast is erased, so t is thrown as it is, neither wrapped nor declared. The
     * RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    static {
        // Invokes the slot-0 call site before checkName is assigned, so whatever its target does
        // happens before the name exists.
        runInitializer();
        // Decodes the name with a position-dependent XOR key
        final char[] chars = "".toCharArray();
        int position = 0;
        // Forces at least one pass even when the array has zero or one character. chars is changed
        // in place.
        boolean decodeFirst = chars.length <= 1;
        while (decodeFirst || position < chars.length) {
            decodeFirst = false;
            int mask;
            switch (position % 7) {
                case 0: {
                    mask = 55;
                    break;
                }
                case 1: {
                    mask = 38;
                    break;
                }
                case 2: {
                    mask = 158;
                    break;
                }
                case 3: {
                    mask = 118;
                    break;
                }
                case 4: {
                    mask = 253;
                    break;
                }
                case 5: {
                    mask = 23;
                    break;
                }
                default: {
                    mask = 179;
                    break;
                }
            }
            // Each character is XORed with 139 ^ mask, where mask comes from a seven-entry cycle
            // indexed by position.
            chars[position] = (char) (chars[position] ^ (139 ^ mask));
            position++;
        }
        // intern() returns the pooled instance, so checkName is the same object as any equal
        // string literal.
        checkName = new String(chars).intern();
    }

    /**
     * Holds one linked call-site result, or one linkage failure, per slot and is shared by every
     * wrapper below. Once a slot is set, it is never replaced.
     */
    private static final class LinkageCell {

        /**
         * Seventeen slots: 0 for the static initializer's call, 1 for the bootstrap handle, and 2
         * to 16 for exactly one wrapper method each.
         */
        private static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(17);

        private final Object value;

        /**
         * When error is set, get throws it instead of returning value.
         */
        private final LinkageError error;

        private LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null stores only the first result. A thread that loses the race gets
         * the winner's cell back, so every thread sees the same outcome.
         */
        private static LinkageCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on every call, so a slot that failed to link never
         * retries.
         */
        private Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with lookup, name, type and the extra text; arguments[2] must be the
         * expected MethodType. It rejects a result that is not a CallSite, and a target whose type
         * differs from that MethodType.
         */
        private static Object site(MethodHandle bootstrap, Object... arguments) {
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
         * Accepts only a bootstrap with at least two parameters whose first is Lookup. It invokes
         * the bootstrap and passes the result through an identity handle of class arguments[2],
         * which casts it to that class. Any other bootstrap shape fails with BootstrapMethodError.
         */
        private static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2])
                            .invoke(bootstrap.invokeWithArguments(arguments));
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a linkage error. A LinkageError cause is returned as it
         * is. Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map
         * to their Error counterparts, and anything else becomes IncompatibleClassChangeError.
         */
        private static LinkageError failure(ReflectiveOperationException thrown) {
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
            // The new error's cause is the reflective exception's own cause when present, and
            // otherwise the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast throw as rethrow. The wrappers use it to surface any throwable
         * from invokeExact unchanged.
         */
        private static <T extends Throwable> RuntimeException passThrowable(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Links slot 0 on first use, then invokes its no-argument void target. A link failure is
     * cached and thrown again on this call and every later one.
     */
    private static void runInitializer() {
        LinkageCell linked = LinkageCell.cells.get(0);
        // Two threads may both see null and both link, but keep stores only the first result.
        if (linked == null) try {
            final Class<?>[] bootstrapTypeParameters = {};
            linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), (Object) MethodHandles.lookup(), "", MethodType.methodType(Void.TYPE, bootstrapTypeParameters), ""), null);

        } catch (LinkageError error) {
            linked = LinkageCell.keep(0, null, error);
        }
        // invokeExact requires the call's ()void shape to exactly match the type given at linking;
        // used as a statement, the call below has that shape.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();

        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>passThrowable(thrown);
        }
    }

    /**
     * Finds this class's bootstrap method by static lookup, using the signature from
     * bootstrapType, which matches that of __. It caches the handle, or the mapped failure, in
     * slot 1.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) try {
            linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(InteractionCheck.class, "", bootstrapType()), null);

        } catch (ReflectiveOperationException error) {
            // Reflective lookup failures are converted by failure, so slot 1 stores either a
            // handle or a LinkageError.
            linked = LinkageCell.keep(1, null, LinkageCell.failure(error));

        } catch (LinkageError error) {
            linked = LinkageCell.keep(1, null, error);
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The signature is (Lookup, String, MethodType, String) returning Object. This matches every
     * site call, which passes a lookup, a name, the call-site type and extra text.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] bootstrapTypeParameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, bootstrapTypeParameters);
    }

    /**
     * Passes p0 to the slot-2 target and returns its result; the constructor throws that result.
     */
    private static RuntimeException toRuntimeException(Object p0) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) try {
            final Class<?>[] bootstrapTypeParameters = {Object.class};
            // site checks the call site against this MethodType, and invokeExact below must use
            // the same (Object)RuntimeException shape. Changing the cast or the argument type
            // breaks the call with WrongMethodTypeException.
            linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), (Object) MethodHandles.lookup(), "", MethodType.methodType(RuntimeException.class, bootstrapTypeParameters), ""), null);

        } catch (LinkageError error) {
            linked = LinkageCell.keep(2, null, error);
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);

        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>passThrowable(thrown);
        }
    }

    /**
     * Slot-3 wrapper typed (Object, int)Object[]; dispatchHit uses its result as the reflective
     * argument array.
     */
    private static Object[] bindPlayerArgs(Object p0, int p1) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) try {
            final Class<?>[] bootstrapTypeParameters = {Object.class, int.class};
            linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), (Object) MethodHandles.lookup(), "", MethodType.methodType(Object[].class, bootstrapTypeParameters), ""), null);
        } catch (LinkageError error) {
            linked = LinkageCell.keep(3, null, error);
        }
        try {
            // The cast to Object[] is part of the exact call type, and removing it causes a
            // WrongMethodTypeException.
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>passThrowable(thrown);
        }
    }

    /**
     * Slot-4 wrapper typed (long)Method; dispatchHit invokes the method it returns.
     */
    private static Method getCachedMethod(long p0) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) try {
            final Class<?>[] bootstrapTypeParameters = {long.class};
            linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), (Object) MethodHandles.lookup(), "", MethodType.methodType(Method.class, bootstrapTypeParameters), ""), null);
        } catch (LinkageError error) {
            linked = LinkageCell.keep(4, null, error);
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>passThrowable(thrown);
        }
    }

    /**
     * Slot-5 counterpart of bindPlayerArgs, with the same type, used by dispatchSwing.
     */
    private static Object[] bindPlayerArgsSwing(Object p0, int p1) {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) try {
            final Class<?>[] bootstrapTypeParameters = {Object.class, int.class};
            linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), (Object) MethodHandles.lookup(), "", MethodType.methodType(Object[].class, bootstrapTypeParameters), ""), null);
        } catch (LinkageError error) {
            linked = LinkageCell.keep(5, null, error);
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>passThrowable(thrown);
        }
    }

    /**
     * Slot-6 counterpart of getCachedMethod, with the same type, used by dispatchSwing.
     */
    private static Method getCachedMethodSwing(long p0) {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) try {
            final Class<?>[] bootstrapTypeParameters = {long.class};
            linked = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), (Object) MethodHandles.lookup(), "", MethodType.methodType(Method.class, bootstrapTypeParameters), ""), null);
        } catch (LinkageError error) {
            linked = LinkageCell.keep(6, null, error);
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>passThrowable(thrown);
        }
    }

    /**
     * Slot-7 wrapper typed (long)int; resolveClass uses its result to index both arrays.
     */
    private static int classIndex(long p0) {
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) try {
            final Class<?>[] bootstrapTypeParameters = {long.class};
            linked = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), (Object) MethodHandles.lookup(), "", MethodType.methodType(int.class, bootstrapTypeParameters), ""), null);
        } catch (LinkageError error) {
            linked = LinkageCell.keep(7, null, error);
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>passThrowable(thrown);
        }
    }

    /**
     * Slot-8 wrapper typed (Object, Object, Object, int, Class[])Method. findMethod calls it first
     * and treats null as no match.
     */
    private static Method lookupDeclared(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        LinkageCell linked = LinkageCell.cells.get(8);
        if (linked == null) try {
            final Class<?>[] bootstrapTypeParameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
            linked = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), (Object) MethodHandles.lookup(), "", MethodType.methodType(Method.class, bootstrapTypeParameters), ""), null);

        } catch (LinkageError error) {
            linked = LinkageCell.keep(8, null, error);
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>passThrowable(thrown);
        }
    }

    /**
     * Slot-9 wrapper with the same type, which findMethod calls once per directly implemented
     * interface.
     */
    private static Method lookupDeclaredInInterface(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        LinkageCell linked = LinkageCell.cells.get(9);
        if (linked == null) try {
            final Class<?>[] bootstrapTypeParameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
            linked = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), (Object) MethodHandles.lookup(), "", MethodType.methodType(Method.class, bootstrapTypeParameters), ""), null);

        } catch (LinkageError error) {
            linked = LinkageCell.keep(9, null, error);
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>passThrowable(thrown);
        }
    }

    /**
     * Slot-10 wrapper typed (long)int; resolveMethod uses its result as the slot index into both
     * arrays.
     */
    private static int methodIndex(long p0) {
        LinkageCell linked = LinkageCell.cells.get(10);
        if (linked == null) try {
            final Class<?>[] bootstrapTypeParameters = {long.class};
            linked = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), (Object) MethodHandles.lookup(), "", MethodType.methodType(int.class, bootstrapTypeParameters), ""), null);
        } catch (LinkageError error) {
            linked = LinkageCell.keep(10, null, error);
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>passThrowable(thrown);
        }
    }

    /**
     * Slot-11 wrapper typed (long)Class; resolveMethod passes it the owner id parsed from base 36.
     */
    private static Class ownerClass(long p0) {
        LinkageCell linked = LinkageCell.cells.get(11);
        if (linked == null) try {
            final Class<?>[] bootstrapTypeParameters = {long.class};
            linked = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), (Object) MethodHandles.lookup(), "", MethodType.methodType(Class.class, bootstrapTypeParameters), ""), null);
        } catch (LinkageError error) {
            linked = LinkageCell.keep(11, null, error);
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>passThrowable(thrown);
        }
    }

    /**
     * Slot-12 wrapper typed (long)Class, called once per part after the name. resolveMethod keeps
     * the last result as the return type.
     */
    private static Class parameterClass(long p0) {
        LinkageCell linked = LinkageCell.cells.get(12);
        if (linked == null) try {
            final Class<?>[] bootstrapTypeParameters = {long.class};
            linked = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), (Object) MethodHandles.lookup(), "", MethodType.methodType(Class.class, bootstrapTypeParameters), ""), null);
        } catch (LinkageError error) {
            linked = LinkageCell.keep(12, null, error);
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>passThrowable(thrown);
        }
    }

    /**
     * Slot-13 wrapper that resolveMethod calls at each class of its first pass, where a non-null
     * result ends the search.
     */
    private static Method lookupInHierarchy(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        LinkageCell linked = LinkageCell.cells.get(13);
        if (linked == null) try {
            final Class<?>[] bootstrapTypeParameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
            linked = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), (Object) MethodHandles.lookup(), "", MethodType.methodType(Method.class, bootstrapTypeParameters), ""), null);

        } catch (LinkageError error) {
            linked = LinkageCell.keep(13, null, error);
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>passThrowable(thrown);
        }
    }

    /**
     * Slot-14 wrapper supplying the class that replaces a null superclass in resolveMethod's first
     * pass.
     */
    private static Class fallbackClass(long p0) {
        LinkageCell linked = LinkageCell.cells.get(14);
        if (linked == null) try {
            final Class<?>[] bootstrapTypeParameters = {long.class};
            linked = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), (Object) MethodHandles.lookup(), "", MethodType.methodType(Class.class, bootstrapTypeParameters), ""), null);
        } catch (LinkageError error) {
            linked = LinkageCell.keep(14, null, error);
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>passThrowable(thrown);
        }
    }

    /**
     * Slot-15 wrapper called for each directly implemented interface during resolveMethod's second
     * pass.
     */
    private static Method lookupInInterface(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        LinkageCell linked = LinkageCell.cells.get(15);
        if (linked == null) try {
            final Class<?>[] bootstrapTypeParameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
            linked = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), (Object) MethodHandles.lookup(), "", MethodType.methodType(Method.class, bootstrapTypeParameters), ""), null);

        } catch (LinkageError error) {
            linked = LinkageCell.keep(15, null, error);
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>passThrowable(thrown);
        }
    }

    /**
     * Slot-16 wrapper supplying the class that replaces a null superclass in resolveMethod's
     * second pass.
     */
    private static Class fallbackSuperclass(long p0) {
        LinkageCell linked = LinkageCell.cells.get(16);
        if (linked == null) try {
            final Class<?>[] bootstrapTypeParameters = {long.class};
            linked = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), (Object) MethodHandles.lookup(), "", MethodType.methodType(Class.class, bootstrapTypeParameters), ""), null);
        } catch (LinkageError error) {
            linked = LinkageCell.keep(16, null, error);
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>passThrowable(thrown);
        }
    }
}
