/*
 * Adds an entity-interaction check that registers a ProtocolLib packet listener for USE_ENTITY and
 * ARM_ANIMATION client packets and holds three short-lived caches. Package-level static accessors
 * expose those caches, and processUse and processSwing dispatch to other code. The constructor
 * builds the caches, registers the listener and seeds a shared string array. process() unregisters
 * the listener. Helper calls go through linkSite methods, which link a CallSite once through the
 * bootstrap method and store it in CallSiteLinkage.cells. Method and class targets are resolved
 * from encoded table entries that are decoded and cached on first use.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.ExpiryPolicy;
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

import me.dradalia.aac.AAC;
import org.bukkit.entity.Player;

public class EntityInteractionCheck extends me.dradalia.aac.AbstractCheck {

    /**
     * Not final because it is assigned inside the constructor's try block. process() reads it to
     * unregister the listener.
     */
    private PacketListener packetListener;
    /**
     * Both caches expire entries 10 ms after creation. Only the use cache is built with a
     * UuidActionHandler attached.
     */
    private final ExpiringCache recentUseCache, recentArmCache;
    /**
     * Built at field initialization, so it exists before the constructor body runs. Entries expire
     * 100 ms after they are created.
     */
    private final ExpiringCache pendingCache =
            ExpiringCache.builder().setDuration(100L, TimeUnit.MILLISECONDS).setState(ExpiryPolicy.CREATED).build();

    public EntityInteractionCheck(AAC plugin) {
        // The false flag is passed straight to AbstractCheck. Its meaning is decided there.
        super(plugin, false);
        // Assigned before the try block, so this cache exists even if the listener setup below
        // fails. The handler receives this check, so the handler can call back into it.
        recentUseCache =
                ExpiringCache.builder().setDuration(10L, TimeUnit.MILLISECONDS).setState(ExpiryPolicy.CREATED)
                        .addCheck(new UuidActionHandler(this))
                        .build();
        // Read before the listener is registered. The null test further down uses this earlier
        // value, not one read after registration.
        String[] instances = me.dradalia.aac.AutoClickCheck.getStrings();
        try {
            // Built before the listener is created and registered, so the arm cache is ready
            // before any packet can arrive.
            recentArmCache = ExpiringCache.builder().setDuration(10L, TimeUnit.MILLISECONDS).setState(ExpiryPolicy.CREATED).build();
            // One listener covers both packet types, and it gets this check and the plugin.
            packetListener =
                    new AttackPacketListener5(this, super.plugin,
                            new PacketType[]{PacketType.Play.Client.USE_ENTITY, PacketType.Play.Client.ARM_ANIMATION});
            // From this point the listener is live with the protocol manager. Every field it may
            // reach must already be set, which is why all three caches are built first.
            ProtocolLibrary.getProtocolManager().addPacketListener(packetListener);
            // Seeds a three-slot array only when none was present when it was read. An existing
            // array is left as it is.
            if (instances == null) {
                me.dradalia.aac.AutoClickCheck.setStrings(new String[3]);
            }
        } catch (RuntimeException e) {
            // linkSite1 returns a RuntimeException, which is thrown here. Because the catch always
            // ends in a throw, the compiler treats the final fields as definitely assigned on the
            // normal path.
            throw linkSite1(e);
        }
    }

    /**
     * Runs the parent's processing first, then removes the listener registered in the constructor.
     * Calling it twice tries to remove a listener that is already gone.
     */
    @Override
    public void process() {
        super.process();
        // Uses the same listener instance that was added, so the protocol manager can match it for
        // removal.
        ProtocolLibrary.getProtocolManager().removePacketListener(packetListener);
    }

    /**
     * Static with an explicit instance parameter, so other classes in the package can reach the
     * private field without holding a getter on the instance.
     */
    static ExpiringCache getPendingCache(EntityInteractionCheck check) {
        return check.pendingCache;
    }

    /**
     * Packs player and value into an argument array and resolves a Method from a fixed key. It
     * then invokes that Method reflectively on the check. processSwing follows the same path
     * through separate link cells.
     */
    static void processUse(EntityInteractionCheck check, Player player, int value) {
        try {
            // The (Object, int) to Object[] shape of this site matches packArguments, giving a
            // two-element array of the player and the boxed value.
            Object[] arguments = linkSite2(player, value);
            // The key selects an entry in the static tables. After the first successful
            // resolution, resolveMethod keeps the Method in resolvedObjects, so later calls skip
            // the search.
            Method method = linkSite3(386884923772912L);
            try {
                // Reflection wraps any exception from the target in InvocationTargetException. It
                // is unwrapped on the next lines so callers see the original throwable.
                method.invoke(check, arguments);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            // rethrow throws the throwable unchanged, checked ones included. Writing throw in
            // front only tells the compiler that this path ends.
            throw rethrow(thrown);
        }
    }

    /**
     * Same steps as processUse, but through link cells 5 and 6 instead of 3 and 4. The two sites
     * can therefore bind to different targets even though they pass the same key.
     */
    static void processSwing(EntityInteractionCheck check, Player player, int value) {
        try {
            Object[] arguments = linkSite4(player, value);
            Method method = linkSite5(386884923772912L);
            try {
                method.invoke(check, arguments);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Package-level accessor for the 10 ms use cache, in the same style as getPendingCache.
     */
    static ExpiringCache getRecentUseCache(EntityInteractionCheck check) {
        return check.recentUseCache;
    }

    /**
     * Package-level accessor for the 10 ms arm cache.
     */
    static ExpiringCache getRecentArmCache(EntityInteractionCheck check) {
        return check.recentArmCache;
    }

    static {
        // Runs once at class initialization and links call-site cell 0. Anything it throws makes
        // initialization of this class fail.
        linkSite0();
    }

    /**
     * Returns its argument unchanged. It exists only so a value can be typed as RuntimeException
     * at a call site.
     */
    private static RuntimeException asRuntimeException(RuntimeException e) {
        return e;
    }

    /**
     * Parallel to decodedStrings and indexed the same way. Each slot starts as an encoded String,
     * or as a ready Class, and is replaced by the resolved Class or Method after its first lookup.
     */
    private static Object[] resolvedObjects;
    /**
     * Caches the decoded text for each table slot. A non-null entry means the slot needs no
     * further decoding.
     */
    private static String[] decodedStrings;

    // Decodes the table entry whose index is packed into the key and caches the result
    private static int decodeString(long key) {
        // The top 18 bits of the key are the table index, and bits 42 to 47 select the seed. The
        // low 42 bits hold six 7-bit values used as XOR chunks.
        final int decodedIndex = (int) (key >>> 46);
        // Slots 2 and 3 get their decodedStrings entries preset in initDecodeTables, so they
        // return here. That matters because those slots hold Class objects, which the String cast
        // below would reject.
        if (decodedStrings[decodedIndex] != null) {
            return decodedIndex;
        }

        final Object encodedObject = resolvedObjects[decodedIndex];
        int seed;
        // Masking with 63 gives a selector from 0 to 63. Every selector from 0 to 62 has its own
        // case, and 63 falls to the default.
        switch ((int) (key >>> 42 & 63)) {
            case 0:
                seed = 40;
                break;
            case 1:
                seed = 52;
                break;
            case 2:
                seed = 36;
                break;
            case 3:
                seed = 16;
                break;
            case 4:
                seed = 3;
                break;
            case 5:
                seed = 19;
                break;
            case 6:
                seed = 63;
                break;
            case 7:
                seed = 4;
                break;
            case 8:
                seed = 37;
                break;
            case 9:
                seed = 11;
                break;
            case 10:
                seed = 49;
                break;
            case 11:
                seed = 31;
                break;
            case 12:
                seed = 5;
                break;
            case 13:
                seed = 60;
                break;
            case 14:
                seed = 41;
                break;
            case 15:
                seed = 38;
                break;
            case 16:
                seed = 53;
                break;
            case 17:
                seed = 10;
                break;
            case 18:
                seed = 32;
                break;
            case 19:
                seed = 15;
                break;
            case 20:
                seed = 27;
                break;
            case 21:
                seed = 23;
                break;
            case 22:
                seed = 20;
                break;
            case 23:
                seed = 33;
                break;
            case 24:
                seed = 50;
                break;
            case 25:
                seed = 34;
                break;
            case 26:
                seed = 2;
                break;
            case 27:
                seed = 59;
                break;
            case 28:
                seed = 57;
                break;
            case 29:
                seed = 51;
                break;
            case 30:
                seed = 46;
                break;
            case 31:
                seed = 0;
                break;
            case 32:
                seed = 62;
                break;
            case 33:
                seed = 35;
                break;
            case 34:
                seed = 18;
                break;
            case 35:
                seed = 17;
                break;
            case 36:
                seed = 58;
                break;
            case 37:
                seed = 44;
                break;
            case 38:
                seed = 12;
                break;
            case 39:
                seed = 30;
                break;
            case 40:
                seed = 21;
                break;
            case 41:
                seed = 6;
                break;
            case 42:
                seed = 28;
                break;
            case 43:
                seed = 42;
                break;
            case 44:
                seed = 54;
                break;
            case 45:
                seed = 48;
                break;
            case 46:
                seed = 22;
                break;
            case 47:
                seed = 43;
                break;
            case 48:
                seed = 45;
                break;
            case 49:
                seed = 39;
                break;
            case 50:
                seed = 61;
                break;
            case 51:
                seed = 47;
                break;
            case 52:
                seed = 29;
                break;
            case 53:
                seed = 14;
                break;
            case 54:
                seed = 13;
                break;
            case 55:
                seed = 26;
                break;
            case 56:
                seed = 8;
                break;
            case 57:
                seed = 24;
                break;
            case 58:
                seed = 55;
                break;
            case 59:
                seed = 25;
                break;
            case 60:
                seed = 7;
                break;
            case 61:
                seed = 56;
                break;
            case 62:
                seed = 9;
                break;
            default:
                seed = 1;
        }
        int i = seed;
        final int[] chunks = new int[6];
        for (int j = 0; j < 6; j++) {
            // Chunk j is taken from bit 35 down to bit 0 in 7-bit steps. The seed is subtracted
            // modulo 128. For example, raw 5 with seed 40 gives 5 minus 40, which is -35, plus
            // 128, which is 93.
            int c = (int) (key >>> 7 * (5 - j) & 127);
            c -= i;
            if (c < 0) {
                c += 128;
            }
            chunks[j] = c;
        }

        final char[] stringChars = ((String) encodedObject).toCharArray();
        // The six chunks repeat cyclically over the characters, so character 7 uses chunks[1].
        for (int j = 0; j < stringChars.length; j++) {
            final int chunk = chunks[j % chunks.length];
            // A zero chunk stops decoding. Every character from that position onward keeps its
            // encoded value.
            if (chunk == 0) {
                break;
            }
            stringChars[j] = (char) (stringChars[j] ^ chunk);
        }
        // Stores the decoded text but leaves resolvedObjects alone. resolveClass and resolveMethod
        // still see a String there and know the slot is unresolved.
        decodedStrings[decodedIndex] = new String(stringChars);
        return decodedIndex;
    }

    /**
     * Must run before decodeString, resolveClass or resolveMethod, because all of them index both
     * arrays without null checks on the arrays themselves. Both arrays have six slots.
     */
    private static void initDecodeTables() {
        decodedStrings = new String[6];
        Object[] objects = new Object[6];
        resolvedObjects = objects;
        objects[0] = "";
        objects[1] = "";
        // Slots 2 and 3 hold primitive type classes directly. Their decodedStrings entries are
        // filled at once so decodeString never tries to decode them.
        objects[2] = int.class;
        decodedStrings[2] = "";
        objects[3] = void.class;
        decodedStrings[3] = "";
        objects[4] = "";
        objects[5] = "";
    }

    /**
     * Gets the slot index through linkSite6, which has the (long) to int shape of decodeString. A
     * slot that still holds a String is loaded by name with Class.forName and overwritten with the
     * Class, so later calls return directly.
     */
    private static Class resolveClass(long key) {
        Class resolvedClass = null;
        final int index = linkSite6(key);
        final Object encodedObject = resolvedObjects[index];
        try {
            if (encodedObject instanceof String) {
                resolvedClass = Class.forName(decodedStrings[index]);
                resolvedObjects[index] = resolvedClass;
                return resolvedClass;
            }
        } catch (Exception e) {
            // Only the exception's toString text is kept. The original stack trace and cause are
            // dropped.
            throw new RuntimeException(e.toString());
        }
        resolvedClass = (Class) encodedObject;
        return resolvedClass;
    }

    /**
     * Autoboxes number into an Integer, giving a two-element array in the order (value, number).
     */
    private static Object[] packArguments(Object value, int number) {
        return new Object[]{value, number};
    }

    /**
     * Scans only the methods declared on owner itself, not inherited ones. Name, return type and
     * each parameter type must match exactly by identity. The first match is returned, or null if
     * nothing matches. paramTypes must hold at least paramCount entries.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] paramCandidateTypes = method.getParameterTypes();
                if (paramCandidateTypes.length == paramCount) {
                    boolean match = true;
                    for (int i = 0; i < paramCount; i++) {
                        if (paramCandidateTypes[i] != paramTypes[i]) {
                            match = false;
                            break;
                        }
                    }
                    if (match) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tries the owner itself first, then each of its directly implemented interfaces in
     * declaration order. Super-interfaces of those interfaces are not searched.
     */
    private static Method findMethodWithInterfaces(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        // This site has the same argument shape as findDeclaredMethod, so the owner-level search
        // is delegated through call-site cell 8.
        final Method method = linkSite7(owner, name, returnType, paramCount, paramTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                final Method interfaceMethod = linkSite8(interfaces[i], name, returnType, paramCount, paramTypes);
                if (interfaceMethod != null) {
                    return interfaceMethod;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a table slot to a Method on first use and caches it in resolvedObjects. Later calls
     * return the cached Method without parsing or searching again.
     */
    private static Method resolveMethod(long key) {
        final int index = linkSite9(key);
        Object encodedObject = resolvedObjects[index];
        if (encodedObject instanceof String) {
            // Fields are separated by (char) 8: owner, method name, parameter types, return type
            final String buf = decodedStrings[index];
            // The owner and each type appear as base-36 numbers, which are keys for the
            // class-resolving sites. Each is parsed with Long.parseLong radix 36.
            int endIndex = buf.indexOf(8);
            final Class owner = linkSite10(Long.parseLong(buf.substring(0, endIndex), 36));
            int beginIndex = endIndex + 1;
            endIndex = buf.indexOf(8, beginIndex);
            final String methodName = buf.substring(beginIndex, endIndex);
            int typeCount = -1;
            int position = endIndex;
            // Counts the separators after the method name. For a layout of owner, sep, name, sep,
            // T1, sep, R, sep, the loop finds two more separators, so typeCount is 2 and
            // paramCount is 1. Every type, the last one included, must be followed by a separator.
            do {
                typeCount++;
                position++;
            } while ((position = buf.indexOf(8, position)) > -1);
            final int paramCount = typeCount - 1;
            final Class[] paramTypes = new Class[paramCount];
            Class returnType = null;
            beginIndex = endIndex + 1;
            // Each parsed type is written into returnType, so after the loop it holds the last
            // type. Only the first paramCount types are copied into paramTypes.
            for (int i = 0; i < typeCount; i++) {
                final int typeEnd = buf.indexOf(8, beginIndex);
                returnType = linkSite11(Long.parseLong(buf.substring(beginIndex, typeEnd), 36));
                if (i < paramCount) {
                    paramTypes[i] = returnType;
                }
                beginIndex = typeEnd + 1;
            }
            // Walks the owner and then each superclass, looking for a declared match at each
            // level. When getSuperclass returns null, a fallback class is fetched from a fixed
            // key. The search stops if that fallback is the class just searched.
            Class currentType = owner;
            while (true) {
                final Method method = linkSite12(currentType, methodName, returnType, paramCount, paramTypes);
                if (method != null) {
                    resolvedObjects[index] = method;
                    return method;
                }
                if (currentType.getName().equals("")) {
                    break;
                }
                Class searched = currentType;
                if ((currentType = currentType.getSuperclass()) == null) {
                    currentType = linkSite13(340306139803847L);
                    if (currentType == searched) {
                        break;
                    }
                }
            }

            // Check interfaces
            currentType = owner;
            while (true) {
                final Class[] interfaces = currentType.getInterfaces();
                if (interfaces != null) {
                    for (int j = 0; j < interfaces.length; j++) {
                        final Method method = linkSite14(interfaces[j], methodName, returnType, paramCount, paramTypes);
                        if (method != null) {
                            resolvedObjects[index] = method;
                            return method;
                        }
                    }
                }
                if (currentType.getName().equals("")) {
                    break;
                }
                if ((currentType = currentType.getSuperclass()) == null) {
                    currentType = linkSite15(340306139803847L);
                }
            }
            // Builds a message of owner, return type, method name and parameter type names, then
            // fails with a RuntimeException so the caller sees which lookup missed.
            final StringBuffer errBuf = new StringBuffer();
            errBuf.append("").append(owner.getName()).append(' ')
                    .append(returnType.getName()).append(' ').append(methodName).append('(');
            for (int j = 0; j < paramCount; j++) {
                errBuf.append(paramTypes[j].getName());
                if (j + 1 < paramCount) {
                    errBuf.append("");
                }
            }
            errBuf.append(')');
            throw new RuntimeException(errBuf.toString());
        }
        // Already resolved on an earlier call, so the cached Method is returned as is.
        return (Method) encodedObject;
    }

    /**
     * Acts as the bootstrap for every link site. The decrypted payload is split into an invoke
     * kind, owner class name, method name and method descriptor. Any failure inside becomes a
     * BootstrapMethodError with no cause attached.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String siteName,
            MethodType type, String encoded) {
        try {
            // decryptString is called directly from this method, and that matters for the result
            // because the caller's method name is part of its key.
            final String[] data = decryptString(encoded, 2119848419).split(decryptString("", 1544703470));
            final int invokeType = Integer.valueOf(data[0]);
            final String owner = data[1];
            final String name = data[2];
            final String descriptor = data[3];
            MethodHandle method = null;
            Object holder = null;
            try {
                final ClassLoader classLoader = EntityInteractionCheck.class.getClassLoader();
                final Class<?> ownerClass = Class.forName(owner);
                final MethodType methodType2 =
                        MethodType.fromMethodDescriptorString(descriptor, classLoader);
                // The case values are the JVM opcode values of invokeinterface and invokevirtual,
                // which both map to findVirtual, and invokestatic, which maps to findStatic. Any
                // other kind is rejected.
                switch (invokeType) {
                    case 185:
                    case 182:
                        method = lookup.findVirtual(ownerClass, name, methodType2);
                        break;
                    case 184:
                        method = lookup.findStatic(ownerClass, name, methodType2);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the found handle to the site's requested MethodType.
                // CallSiteLinkage.link later checks that the call site's target type equals that
                // MethodType.
                final MethodHandle newMh = method.asType(type);
                final Class<?> holderClass =
                        Class.forName(decryptString("", 2106762320));
                final Class<?> handleClass = Class.forName(decryptString("", 1258726731));
                // Builds a holder object reflectively, with a constructor taking the handle type,
                // then calls a one-argument method on it with the same adapted handle.
                holder = holderClass.getConstructor(handleClass).newInstance(newMh);
                final Method configure = holderClass.getMethod(decryptString("", 1771735846), handleClass);
                configure.invoke(holder, newMh);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            Method accessor = holder.getClass().getMethod(decryptString("", -845732582));
            // The holder's no-argument accessor supplies the final MethodHandle, which is fixed
            // into a ConstantCallSite, so the binding never changes after linking.
            return new ConstantCallSite((MethodHandle) accessor.invoke(holder));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Parses hex into bytes and XORs each byte with a value built from a 23-entry key table, ivLow
     * and the hash of the calling method's name. The same input gives different output when called
     * from a different method.
     */
    private static String decryptString(String input, int ivLow) {
        byte[] bytes = DatatypeConverter.parseHexBinary(input);
        // The caller's method name takes part in the key
        final int ivHigh =
                new Throwable().getStackTrace()[1].getMethodName().hashCode();
        byte key;
        for (int i = 0; i < bytes.length; i++) {
            switch (i % 23) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = -48;
                    break;
                case 2:
                    key = -112;
                    break;
                case 3:
                    key = -37;
                    break;
                case 4:
                    key = -8;
                    break;
                case 5:
                    key = -11;
                    break;
                case 6:
                    key = -49;
                    break;
                case 7:
                    key = 13;
                    break;
                case 8:
                    key = -52;
                    break;
                case 9:
                    key = -55;
                    break;
                case 10:
                    key = -21;
                    break;
                case 11:
                    key = -128;
                    break;
                case 12:
                    key = -127;
                    break;
                case 13:
                    key = 90;
                    break;
                case 14:
                    key = -92;
                    break;
                case 15:
                    key = 60;
                    break;
                case 16:
                    key = -9;
                    break;
                case 17:
                    key = 121;
                    break;
                case 18:
                    key = -56;
                    break;
                case 19:
                    key = -22;
                    break;
                case 20:
                    key = -10;
                    break;
                case 21:
                    key = -100;
                    break;
                case 22:
                    key = -49;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int temp = 23;
            // ivLow is changed inside this loop and the loop test reads it again on every pass.
            // Because ivLow is a parameter, the change also carries over to every later byte. A
            // negative ivLow gives a remainder of zero or less, so the loop body is skipped.
            for (int j = 0; j < ivLow % 3; j++) {
                ivLow ^= ivHigh;
                temp = (temp >>> j | temp << -j);
                key ^= temp - 1;
                temp++;
            }
            // The final byte mixes the table key, the rotation value and the current ivLow.
            bytes[i] ^= (byte) (key ^ (temp ^ ivLow));
        }
        // Uses the platform default charset to turn the bytes back into a String.
        return new String(bytes);
    }

    /**
     * The cast to T is erased at runtime, so any throwable, checked ones included, propagates
     * unchanged. The RuntimeException return type lets callers write throw rethrow(...) to end a
     * path.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0 with a no-argument void type. The first caller links the site and stores it, and
     * every later call reuses the stored CallSite and invokes its target exactly.
     */
    private static void linkSite0() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", linkType1(), ""),
                        null);
            } catch (LinkageError e) {
                // A linkage failure is stored in the cell too. Every later call rethrows the same
                // error from get() instead of retrying.
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Looks up, in cell 1, the static method of this class that has linkType0's bootstrap
     * signature. Every linkSite method passes this handle to CallSiteLinkage.link.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(EntityInteractionCheck.class, "", linkType0()),
                        null);
            } catch (ReflectiveOperationException e) {
                // Reflective lookup exceptions are turned into the matching LinkageError subtype
                // before being stored.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * The parameters (Lookup, String, MethodType, String) returning Object match the shape of the
     * bootstrap method.
     */
    private static MethodType linkType0() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType((Class<?>) Object.class, parameters);
    }

    private static MethodType linkType1() {
        final Class<?>[] parameters = {};
        return MethodType.methodType((Class<?>) Void.TYPE, parameters);
    }

    /**
     * Cell 2, typed (Object) to RuntimeException. The constructor throws whatever exception this
     * returns.
     */
    private static RuntimeException linkSite1(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            // invokeExact needs the call's static types to match the target type exactly. That is
            // why the argument stays typed Object and the result is cast right at the call.
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType linkType2() {
        final Class<?>[] parameters = { Object.class };
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Cell 3, with the (Object, int) to Object[] shape of linkType3. processUse gets its
     * reflective argument array here.
     */
    private static Object[] linkSite2(Object value, int number) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", linkType3(), ""),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(value, number);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType linkType3() {
        final Class<?>[] parameters = { Object.class, Integer.TYPE };
        return MethodType.methodType((Class<?>) Object[].class, parameters);
    }

    /**
     * Cell 4, typed (long) to Method. processUse resolves its target method through this site.
     */
    private static Method linkSite3(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", linkType4(), ""),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType linkType4() {
        final Class<?>[] parameters = { Long.TYPE };
        return MethodType.methodType((Class<?>) Method.class, parameters);
    }

    /**
     * Cell 5 reuses linkType3 but is a separate cell from linkSite2, so it links and caches on its
     * own. processSwing uses it.
     */
    private static Object[] linkSite4(Object value, int number) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", linkType3(), ""),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(value, number);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 6, typed (long) to Method, used by processSwing. It is kept apart from cell 4.
     */
    private static Method linkSite5(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", linkType4(), ""),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 7, typed (long) to int, the same shape as decodeString. resolveClass uses it to get a
     * table index.
     */
    private static int linkSite6(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", linkType5(), ""),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType linkType5() {
        final Class<?>[] parameters = { Long.TYPE };
        return MethodType.methodType((Class<?>) Integer.TYPE, parameters);
    }

    /**
     * Cell 8 uses linkType6, typed (Object, Object, Object, int, Class[]) to Method. The owner,
     * name and return type are passed as Object so invokeExact matches that declared type.
     */
    private static Method linkSite7(Object owner, Object name, Object returnType, int count,
            Class[] types) {
        CallSiteLinkage linkage;
        linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", linkType6(), ""),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(owner, name, returnType, count,
                    types);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType linkType6() {
        final Class<?>[] parameters =
                { Object.class, Object.class, Object.class, Integer.TYPE, Class[].class };
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 9, with the same shape as cell 8, used for each interface checked by
     * findMethodWithInterfaces.
     */
    private static Method linkSite8(Object owner, Object name, Object returnType, int count,
            Class[] types) {
        CallSiteLinkage linkage;
        linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", linkType6(), ""),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(owner, name, returnType, count,
                    types);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 10, typed (long) to int. resolveMethod uses it to turn its key into a table index.
     */
    private static int linkSite9(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", linkType5(), ""),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 11, typed (long) to Class, used to resolve the owner class while parsing a method
     * entry.
     */
    private static Class linkSite10(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", linkType7(), ""),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType linkType7() {
        final Class<?>[] parameters = { Long.TYPE };
        return MethodType.methodType((Class<?>) Class.class, parameters);
    }

    /**
     * Cell 12, typed (long) to Class, used for each parameter type and the return type.
     */
    private static Class linkSite11(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", linkType7(), ""),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 13, with the method-search shape, used for each class in resolveMethod's superclass
     * walk.
     */
    private static Method linkSite12(Object owner, Object name, Object returnType, int count,
            Class[] types) {
        CallSiteLinkage linkage;
        linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", linkType6(), ""),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(owner, name, returnType, count,
                    types);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 14, typed (long) to Class. It supplies the fallback class when the superclass walk
     * reaches a null superclass.
     */
    private static Class linkSite13(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", linkType7(), ""),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 15, with the method-search shape, used for each interface in resolveMethod's interface
     * pass.
     */
    private static Method linkSite14(Object owner, Object name, Object returnType, int count,
            Class[] types) {
        CallSiteLinkage linkage;
        linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", linkType6(), ""),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(owner, name, returnType, count,
                    types);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 16, typed (long) to Class. It supplies the fallback class during the interface pass.
     */
    private static Class linkSite15(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", linkType7(), ""),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from trying to link it, one per call-site
     * slot. Slots are filled at most once.
     */
    private static final class CallSiteLinkage {
        /**
         * There are 17 slots, indexes 0 to 16, one for each cell index used by the link methods
         * above.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            value = object;
            error = linkageError;
        }

        /**
         * compareAndSet only installs a value into an empty slot. If two threads race, the first
         * stored linkage wins, and both get back whatever is in the slot.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is rethrown on every call, so a failed link stays failed for the life of
         * the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type, data). The result must be a
         * CallSite whose target type equals arguments[2], the requested MethodType. Errors pass
         * through unchanged, and other throwables are wrapped in BootstrapMethodError.
         */
        static Object link(MethodHandle handle, Object... arguments) {
            try {
                Object result = handle.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a handle that takes at least two parameters and has a Lookup first. It invokes
         * the handle and passes the result through an identity handle for the class in
         * arguments[2], which checks its type.
         */
        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(handle.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the exception type chooses the
         * error: a missing method gives NoSuchMethodError, a missing field gives NoSuchFieldError,
         * and access problems give IllegalAccessError. Anything else gives
         * IncompatibleClassChangeError. Each later check replaces the earlier choice.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error;
            error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // Chains the underlying cause when there is one, otherwise the reflective exception
            // itself, so the stack trace stays reachable.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Works like rethrow above. The erased generic cast lets any throwable, checked ones
         * included, leave the link methods unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

    }
}
