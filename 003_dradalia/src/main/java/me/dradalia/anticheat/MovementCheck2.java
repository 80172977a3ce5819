/*
 * Registers a ProtocolLib listener for five client packet types (flying, position, position-look,
 * use-entity and look) while a check is being constructed, and removes that same listener in
 * execute. Package code can reach an instance's short-lived entry cache through getCache, and can
 * call handler methods reflectively through invokeFirst, invokeSecond and invokeThird, which each
 * resolve a Method from a fixed key. Many static helpers do their work through call sites linked
 * on first use. Each of the 26 cells in CallSiteLinker is filled once through a reflective
 * bootstrap method, keeping either the linked result or the linkage error, and later calls reuse
 * it. The names2 and resolved tables hold per-slot text that is decoded and then replaced by the
 * Class or Method it names.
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

public class MovementCheck2 extends AbstractCheck {
    /**
     * Static, so setEnabled on any instance changes it for every check of this class; false until
     * first set.
     */
    private static boolean enabled3;
    /**
     * Created in the constructor, and the same object is later handed to removePacketListener in
     * execute, so it must not be reassigned between the two or the registered listener would stay
     * attached.
     */
    private PacketListener packetListener;
    /**
     * Built once per instance with a 3 ms duration and the CREATED event; package code reaches it
     * through getCache rather than through an instance getter.
     */
    private Entries cache3 = Entries.builder().duration(3L, TimeUnit.MILLISECONDS).event(CacheEvent.CREATED).build();
    private final static int THRESHOLD = 150;

    static {
        // Runs once, when the class is initialised. The flag is read through cell 0, and only if
        // it reads false is true written through cell 2; cell 3 runs afterwards either way. A
        // linkage error cached in any of these cells is thrown here and fails class
        // initialisation.
        if (!resolveEnabledFlag()) {
            setEnabledFlag(true);
        }
        runStaticInit();
    }

    public MovementCheck2(AAC plugin) {
        super(plugin, false);
        // Read through cell 4 before the listener exists; its negation is written back through
        // cell 7 at the end, but only if the constructor gets that far.
        boolean constructFlag = readConstructFlag();

        // The listener receives this check and the plugin field set by the superclass constructor,
        // so it is built only after super(...) has run.
        packetListener = new AttackPacketListener4(this, this.plugin,
                new PacketType[]{PacketType.Play.Client.FLYING, PacketType.Play.Client.POSITION,
                PacketType.Play.Client.POSITION_LOOK, PacketType.Play.Client.USE_ENTITY, PacketType.Play.Client.LOOK});
        try {
            // Registration happens while the constructor is still running, so the listener is
            // already live before setConstructFlag below executes.
            ProtocolLibrary.getProtocolManager().addPacketListener(packetListener);
            // When AAC.getInstance() returns null, the constructor returns here: the listener
            // stays registered but the construct flag is not written.
            if (AAC.getInstance() == null) {
                return;
            }
        } catch (RuntimeException e) {
            try {
                // A RuntimeException from registration goes to wrapRuntime (cell 5), and whatever
                // that returns is thrown. If throwing it raises another RuntimeException
                // (including a NullPointerException from a null return), that one goes to
                // wrapRuntimeRethrow (cell 6) instead.
                throw wrapRuntime(e);
            } catch (RuntimeException e1) {
                throw wrapRuntimeRethrow(e1);
            }
        }
        // Writes back the opposite of the value read at the start, through cell 7.
        setConstructFlag(!constructFlag);
    }

    @Override
    public void execute() {
        // The superclass step runs first, and only then is the listener unregistered, so packets
        // can still arrive while super.execute() runs.
        super.execute();

        // Removal needs the exact listener object that was registered; after this call it receives
        // no more packets.
        ProtocolLibrary.getProtocolManager().removePacketListener(packetListener);
    }

    /**
     * Gives package code that holds a check, such as a listener built with it, access to the
     * private per-instance cache.
     */
    static Entries getCache(MovementCheck2 check) {
        return check.cache3;
    }

    /**
     * Packs the player and entity id through cell 8, resolves a Method from a fixed key through
     * cell 9, and invokes it on the given check. Every throwable, checked or not, is rethrown
     * unchanged rather than wrapped.
     */
    static void invokeFirst(MovementCheck2 check, final Player attacker, final int entityId) {
        try {
            final Object[] arguments = packArgs(attacker, entityId);
            final Method method = findHandlerMethod(366673674512181L);
            try {
                method.invoke(check, arguments);
            } catch (InvocationTargetException ex) {
                // Unwraps the reflective wrapper so callers see the handler's own exception rather
                // than InvocationTargetException.
                throw ex.getTargetException();
            }
        } catch (Throwable t) {
            // rethrowUnchecked never returns; the throw only tells the compiler the path ends
            // here.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Same flow as invokeFirst, but the arguments come from cell 10 and the Method from cell 11,
     * with the same key value.
     */
    static void invokeSecond(MovementCheck2 check, final Player attacker, final int entityId) {
        try {
            final Object[] arguments = pack2(attacker, entityId);
            final Method method = findSecondMethod(366673674512181L);
            try {
                method.invoke(check, arguments);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Same flow again, this time through cells 12 and 13.
     */
    static void invokeThird(MovementCheck2 check, final Player attacker, final int entityId) {
        try {
            final Object[] arguments = pack3(attacker, entityId);
            final Method method = findThirdMethod(366673674512181L);
            try {
                method.invoke(check, arguments);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    public static void setEnabled(boolean paramBoolean)
    {
        // No other state changes; isEnabled2 simply reports this value.
        enabled3 = paramBoolean;
    }

    public static boolean isEnabled2()
    {
        // Returns the last value passed to setEnabled, or false if it was never called.
        return enabled3;
    }

    /**
     * The result is the inverse of the value read through cell 14; any exception from that read
     * propagates directly, because the call sits before the try.
     */
    public static boolean isAllowed() {
        boolean disabled = isDisabled();
        try {
            if (disabled)
                return false;
            return true;
        }
        catch (RuntimeException localRuntimeException)
        {
            throw wrapRuntimeFailure(localRuntimeException);
        }
    }

    /**
     * Hands back the same exception object; nothing is wrapped or altered.
     */
    private static RuntimeException unwrap(RuntimeException ofuscable)
    {
        return ofuscable;
    }

    /**
     * Decoded text per slot. A null entry means the slot is not decoded yet, and decodeString
     * fills it at most once.
     */
    private static String[] names2;
    /**
     * Per slot, either the raw String or, once resolved, the Class or Method it names. The
     * instanceof String test in decodeClass and decodeMethod is what marks a slot as still
     * unresolved.
     */
    private static Object[] resolved;

    // Decodes the string slot selected by the key in place and caches it
    private static int decodeString(long stringInfo) {
        // The slot index is the top 18 bits of the key (a shift of 46). Only values 0 to 5 fit the
        // six-slot tables; anything larger throws ArrayIndexOutOfBoundsException at the next line.
        int cino, index = (int) (stringInfo >>> 64 - 18);
        // Slots already decoded, including those pre-filled by initStrings, return at once, so
        // each slot's text is XORed only once.
        if (names2[index] != null) {
            return index;
        }
        // Bits 42 to 47 form a 6-bit selector from 0 to 63. The switch maps 0 to 62 to an offset,
        // and the default covers 63, so every selector gets an offset.
        final int decodeIndex2 = (int) (stringInfo >>> 42 & 0x3fL);
        switch (decodeIndex2) {
            case 0:
                cino = 12;
                break;
            case 1:
                cino = 18;
                break;
            case 2:
                cino = 26;
                break;
            case 3:
                cino = 31;
                break;
            case 4:
                cino = 25;
                break;
            case 5:
                cino = 35;
                break;
            case 6:
                cino = 51;
                break;
            case 7:
                cino = 37;
                break;
            case 8:
                cino = 14;
                break;
            case 9:
                cino = 50;
                break;
            case 10:
                cino = 1;
                break;
            case 11:
                cino = 41;
                break;
            case 12:
                cino = 53;
                break;
            case 13:
                cino = 30;
                break;
            case 14:
                cino = 21;
                break;
            case 15:
                cino = 45;
                break;
            case 16:
                cino = 17;
                break;
            case 17:
                cino = 54;
                break;
            case 18:
                cino = 28;
                break;
            case 19:
                cino = 59;
                break;
            case 20:
                cino = 8;
                break;
            case 21:
                cino = 4;
                break;
            case 22:
                cino = 10;
                break;
            case 23:
                cino = 19;
                break;
            case 24:
                cino = 16;
                break;
            case 25:
                cino = 60;
                break;
            case 26:
                cino = 3;
                break;
            case 27:
                cino = 5;
                break;
            case 28:
                cino = 9;
                break;
            case 29:
                cino = 6;
                break;
            case 30:
                cino = 58;
                break;
            case 31:
                cino = 0;
                break;
            case 32:
                cino = 43;
                break;
            case 33:
                cino = 24;
                break;
            case 34:
                cino = 62;
                break;
            case 35:
                cino = 7;
                break;
            case 36:
                cino = 29;
                break;
            case 37:
                cino = 40;
                break;
            case 38:
                cino = 44;
                break;
            case 39:
                cino = 22;
                break;
            case 40:
                cino = 63;
                break;
            case 41:
                cino = 2;
                break;
            case 42:
                cino = 34;
                break;
            case 43:
                cino = 56;
                break;
            case 44:
                cino = 27;
                break;
            case 45:
                cino = 39;
                break;
            case 46:
                cino = 33;
                break;
            case 47:
                cino = 36;
                break;
            case 48:
                cino = 23;
                break;
            case 49:
                cino = 38;
                break;
            case 50:
                cino = 61;
                break;
            case 51:
                cino = 49;
                break;
            case 52:
                cino = 15;
                break;
            case 53:
                cino = 13;
                break;
            case 54:
                cino = 55;
                break;
            case 55:
                cino = 47;
                break;
            case 56:
                cino = 46;
                break;
            case 57:
                cino = 20;
                break;
            case 58:
                cino = 42;
                break;
            case 59:
                cino = 11;
                break;
            case 60:
                cino = 52;
                break;
            case 61:
                cino = 57;
                break;
            case 62:
                cino = 48;
                break;
            default:
                cino = 32;
        }
        long keyInfo = 0L;
        final int[] key = new int[6];
        // The low 42 bits are read as six 7-bit fields, most significant first: i = 0 shifts by 35
        // and i = 5 shifts by 0.
        for (int i = 0; i < 6; i++) {
            keyInfo = stringInfo >>> 7 * (5 - i) & 0x7fL;
            // Subtracting the offset and adding 128 when negative keeps each key value in 0 to
            // 127; for example, a field of 10 with an offset of 25 gives -15, which becomes 113.
            int off = ((int) keyInfo - cino);
            if (off < 0) {
                off += 128;
            }
            key[i] = off;
        }
        // toCharArray returns a copy, so the raw String kept in resolved is not changed by the XOR
        // below.
        final char[] chars = ((String) resolved[index]).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The six key values repeat over the text, so character 7 uses key[1]. A zero key
            // value stops decoding at that point and leaves the remaining characters as they are.
            final int decodeDelta = key[i % key.length];
            if (decodeDelta == 0) {
                break;
            }
            chars[i] ^= decodeDelta;
        }
        // Only names2 changes here; resolved still holds the raw String until decodeClass or
        // decodeMethod replaces it.
        names2[index] = new String(chars);
        return index;
    }

    private static void initStrings() {
        // Both tables have six slots, matching the index range accepted by decodeString.
        names2 = new String[6];
        resolved = new Object[6];
        resolved[0] = "";
        resolved[1] = "";
        // Slots 2 and 3 hold the primitive int and void class objects directly, so decodeClass
        // returns them without loading anything, and their non-null names2 entries make
        // decodeString skip them.
        resolved[2] = Integer.TYPE;
        names2[2] = "";
        resolved[3] = Void.TYPE;
        names2[3] = "";
        resolved[4] = "";
        resolved[5] = "";
    }

    private static Class decodeClass(long classInfo) {
        // The slot index comes from cell 16.
        final int index = indexForKey(classInfo);
        Object cached = resolved[index];
        try {
            if (cached instanceof String) {
                // Loads by the decoded name in names2, so decodeString must already have run for
                // this slot. A null name raises an exception here that the catch turns into a
                // RuntimeException.
                Class clazz = Class.forName(names2[index]);
                // Replacing the String with the Class means later calls skip loading and return at
                // the final line.
                resolved[index] = clazz;
                return clazz;
            }
        } catch (Exception ex) {
            // Only the text of the failure is kept, not the exception object itself as a cause.
            throw new RuntimeException(ex.toString());
        }
        return (Class) cached;
    }

    private static Object[] pack(final Object arg0, final int arg1) {
        // The int is autoboxed to an Integer, giving the two-element array shape that
        // Method.invoke takes for an (Object, int) method.
        return new Object[] { arg0, arg1 };
    }

    // Finds a declared method with the exact name, return type and parameter types
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        // getDeclaredMethods covers every access level but only methods declared in owner itself,
        // not inherited ones.
        for (Method method : owner.getDeclaredMethods()) {
            // Return types are compared by identity, so a covariant or boxed return type does not
            // match.
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] parameterTypes = method.getParameterTypes();
                // paramTypes must have at least paramCount entries. With paramCount 0, the first
                // method whose name and return type match is returned immediately.
                if (parameterTypes.length == paramCount) {
                    int i = 0;
                    while (true) {
                        if (i >= paramCount) {
                            return method;
                        }
                        // The first differing parameter type abandons this candidate and moves on
                        // to the next declared method.
                        if (parameterTypes[i] != paramTypes[i]) {
                            break;
                        }
                        i++;
                    }
                }
            }
        }
        // Reached only when no declared method matches name, return type and every parameter type.
        return null;
    }

    // Looks in the class itself first, then in its direct interfaces
    private static Method findMethodOrInterface(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        // The class's own lookup goes through cell 17, and a hit there wins over any interface
        // method.
        Method method = lookupDeclaredMethod(owner, name, returnType, paramCount, paramTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                // Interfaces are searched through cell 18 in the order getInterfaces reports them,
                // and the first non-null result is returned.
                Method interfaceMethod = lookupInterfaceMethod(interfaces[i], name, returnType, paramCount, paramTypes);
                if (interfaceMethod != null) {
                    return interfaceMethod;
                }
            }
        }
        return null;
    }

    private static Method decodeMethod(long methodInfo) {
        // The slot index comes from cell 19.
        final int methodIndex = indexOfKey2(methodInfo);
        final Object entry = resolved[methodIndex];
        if (entry instanceof String) {
            Method cached;
            final String methodDetails = names2[methodIndex];
            int seperatorOffset = 0;
            int seperatorOffset2 = 0;
            Class[] paramTypes = null;
            Class clas = null;
            // The decoded text is a run of fields, each ended by a backspace character: a base-36
            // class key, the method name, then one base-36 key for each parameter type, and last
            // the return type key.
            int off = seperatorOffset = methodDetails.indexOf('\b');
            // The class key is parsed in base 36 and resolved through cell 20.
            clas = classForKey(Long.parseLong(methodDetails.substring(0, off), 36));
            seperatorOffset2 = methodDetails.indexOf('\b', ++seperatorOffset);
            final String methodName = methodDetails.substring(seperatorOffset, seperatorOffset2);
            int argCount = -1;
            off = seperatorOffset2;
            // Counts the separators from the one that ends the name onward. With two parameters,
            // the name, the two parameter fields and the return field end in four separators, so
            // argCount ends at 3.
            while ((off = methodDetails.indexOf(8, off)) > -1) {
                ++argCount;
                ++off;
            }
            // One fewer than argCount, because the last field is the return type. At least that
            // return field must be present, or the size is negative and allocation throws.
            paramTypes = new Class[argCount - 1];
            Class returnType = null;
            ++seperatorOffset2;
            for (int i = 0; i < argCount; ++i) {
                int seperatorOffset3 = methodDetails.indexOf(8, seperatorOffset2);
                // Each field is resolved through cell 21. Every field passes through returnType,
                // so after the loop it holds the last field, the return type.
                returnType = classForKeyAgain(Long.parseLong(methodDetails.substring(seperatorOffset2, seperatorOffset3), 36));
                if (i < paramTypes.length) {
                    // Only the leading fields are stored as parameters; the return type field is
                    // excluded.
                    paramTypes[i] = returnType;
                }
                // Every field, the last one included, must end in a separator, or indexOf returns
                // -1 and substring throws.
                seperatorOffset2 = seperatorOffset3 + 1;
            }
            Class step = clas;
            while (true) {
                // Searches each class on the superclass chain through cell 22. A hit replaces the
                // String in resolved, so the next call returns the cached Method directly.
                cached = lookupHierarchyMethod(step, methodName, returnType, paramTypes.length, paramTypes);
                if (cached != null) {
                    resolved[methodIndex] = cached;
                    return cached;
                }
                if (step.getName().equals("")) {
                    break;
                }
                Class searched = step;
                // When the chain runs out, cell 23 supplies a class from a fixed key. If that
                // class is the one just searched, the walk stops instead of repeating it forever.
                if ((step = step.getSuperclass()) == null) {
                    step = fallbackClass(287169595852744L);
                    if (step == searched) {
                        break;
                    }
                }
            }
            Class[] iiis;
            step = clas;
            while (true) {
                // A second pass walks the same chain again, this time checking each class's
                // interfaces through cell 24.
                iiis = step.getInterfaces();
                if (iiis != null) {
                    for (int i = 0; i < iiis.length; ++i) {
                        cached = lookupInterfaceMethod2(iiis[i], methodName, returnType, paramTypes.length, paramTypes);
                        if (cached != null) {
                            resolved[methodIndex] = cached;
                            return cached;
                        }
                    }
                }
                if (step.getName().equals("")) {
                    break;
                }
                if ((step = step.getSuperclass()) == null) {
                    // A null superclass is replaced by the class supplied through cell 25.
                    step = fallbackClassAgain(287169595852744L);
                }
            }
            final StringBuffer sb = new StringBuffer();
            // With no match in either pass, the thrown message names the owner class, the return
            // type, the method name and the parameter type names.
            sb.append("").append(clas.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
            for (int j = 0; j < paramTypes.length; ++j) {
                sb.append(paramTypes[j].getName());
                if (j + 1 < paramTypes.length) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        // Slot already resolved: the cached Method is returned without parsing.
        return (Method) entry;
    }

    // Resolves an encoded call description into a constant call site
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType, final String encoded) {
        try {
            // The encoded argument is decoded with a fixed int and split on a separator that
            // decodeBootstrapString also produces. At least four fields must come out: kind, owner
            // class name, method name and method descriptor.
            final String[] split = decodeBootstrapString(encoded, 262580509).split(decodeBootstrapString("", 989765483));
            final int kind = Integer.valueOf(split[0]);
            final String owner = split[1];
            final String method = split[2];
            final String type = split[3];
            Object callSite;
            try {
                final ClassLoader classLoader = MovementCheck2.class.getClassLoader();
                // Class.forName here uses this class's own loader, the same loader that is used to
                // parse the descriptor.
                final Class<?> invokeClass = Class.forName(owner);
                final MethodType invokeType = MethodType.fromMethodDescriptorString(type, classLoader);
                MethodHandle handle;
                // Kinds 182 and 185 are looked up as instance methods and 184 as a static method;
                // any other kind fails linking.
                switch (kind) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(invokeClass, method, invokeType);
                        break;
                    case 184:
                        handle = lookup.findStatic(invokeClass, method, invokeType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapts the handle to the type the call site asked for. An impossible conversion
                // throws WrongMethodTypeException, which the catch below turns into
                // BootstrapMethodError.
                final MethodHandle adapted = handle.asType(methodType);
                final Class<?> holderClass = Class.forName(decodeBootstrapString("", 978409860));
                final Class<?> handleClass = Class.forName(decodeBootstrapString("", 1811993594));
                // A holder class, loaded by a decoded name, is built with the adapted handle
                // through a constructor that takes the decoded handle class; a method on the
                // holder is then called with the same handle.
                callSite = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decodeBootstrapString("", 1758956429), handleClass).invoke(callSite, adapted);
            }
            catch (Throwable e2) {
                // Any failure while building the holder becomes a BootstrapMethodError with no
                // cause attached.
                throw new BootstrapMethodError();
            }
            final Method targetGetter = callSite.getClass().getMethod(decodeBootstrapString("", -1051129739));
            // The handle read back from the holder becomes the target of a ConstantCallSite, so
            // the linked target can never change afterwards.
            return new ConstantCallSite((MethodHandle) targetGetter.invoke(callSite));
        }
        catch (Throwable t) {
            // Also catches the BootstrapMethodError thrown above, so callers only ever see a fresh
            // BootstrapMethodError with no cause.
            throw new BootstrapMethodError();
        }
    }

    // The key stream also depends on the name of the calling method
    private static String decodeBootstrapString(final String controlValue, int methodHash) {
        // The input is hex text; odd length or non-hex characters make parseHexBinary throw
        // IllegalArgumentException.
        final byte[] bytes = DatatypeConverter.parseHexBinary(controlValue);
        // Frame 1 is the direct caller, so the same input decodes differently depending on the
        // calling method's name; renaming bootstrap would change every string it decodes.
        final String decodedMethodName = new Throwable().getStackTrace()[1].getMethodName();
        final int codeCar = decodedMethodName.hashCode();
        for (int i = 0; i < bytes.length; ++i) {
            final int keyCar = 23;
            byte keyByte;
            // The key byte cycles through a 23-entry table. i % 23 is always between 0 and 22, so
            // the default branch is never taken.
            switch (i % keyCar) {
                case 0: {
                    keyByte = 108;
                    break;
                }
                case 1: {
                    keyByte = -35;
                    break;
                }
                case 2: {
                    keyByte = 30;
                    break;
                }
                case 3: {
                    keyByte = -105;
                    break;
                }
                case 4: {
                    keyByte = 67;
                    break;
                }
                case 5: {
                    keyByte = -47;
                    break;
                }
                case 6: {
                    keyByte = -35;
                    break;
                }
                case 7: {
                    keyByte = -112;
                    break;
                }
                case 8: {
                    keyByte = -82;
                    break;
                }
                case 9: {
                    keyByte = 118;
                    break;
                }
                case 10: {
                    keyByte = 71;
                    break;
                }
                case 11: {
                    keyByte = 57;
                    break;
                }
                case 12: {
                    keyByte = 12;
                    break;
                }
                case 13: {
                    keyByte = -45;
                    break;
                }
                case 14: {
                    keyByte = -28;
                    break;
                }
                case 15: {
                    keyByte = 119;
                    break;
                }
                case 16: {
                    keyByte = -87;
                    break;
                }
                case 17: {
                    keyByte = -54;
                    break;
                }
                case 18: {
                    keyByte = -37;
                    break;
                }
                case 19: {
                    keyByte = 53;
                    break;
                }
                case 20: {
                    keyByte = -14;
                    break;
                }
                case 21: {
                    keyByte = 121;
                    break;
                }
                case 22: {
                    keyByte = -98;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int argCar = 23;
            // The bound is re-evaluated after methodHash changes inside the loop. A negative
            // methodHash gives a remainder of zero or less, so the loop does not run, and changes
            // to methodHash carry over to later bytes.
            for (int j = 0; j < methodHash % 3; ++j) {
                final int codeCar2 = codeCar;
                methodHash ^= codeCar2;
                // A right rotation by j. For j = 0 argCar stays 23, the key byte is XORed with 22
                // and argCar becomes 24; for j = 1, 24 rotates to 12, the key byte is XORed with
                // 11 and argCar becomes 13.
                argCar = (argCar >>> j | argCar << -j);
                keyByte ^= (byte)(argCar - 1);
                ++argCar;
            }
            // The final mask combines the key byte, argCar and the current methodHash, each cut
            // down to its low byte.
            bytes[i] ^= (byte)(keyByte ^ (argCar ^ methodHash));
        }
        // Builds the result with the platform default charset.
        return new String(bytes);
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T {
        // T is inferred as RuntimeException at call sites, so checked throwables pass without
        // being declared. The cast is erased, so the original object is thrown unchanged and the
        // method never returns normally.
        throw (T)t;
    }

    private static boolean resolveEnabledFlag() {
        // Cell 0 is linked on first use with the ()boolean type. Both a linked site and a linkage
        // error are stored, so a failure is rethrown on every later call without trying to link
        // again.
        CallSiteLinker site = CallSiteLinker.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanNoArgType(), ""), null);
            }
            catch (LinkageError err) {
                site = CallSiteLinker.keep(0, null, err);
            }
        }
        try {
            // The boolean cast fixes the call type that invokeExact checks; it has to match
            // booleanNoArgType, which site() already checked against the target.
            return (boolean)((CallSite)site.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            // Rethrows whatever the target threw, unchanged.
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds a MethodHandle rather than a CallSite: a static method of this class looked
        // up with bootstrapType, the same parameter list that bootstrap declares.
        CallSiteLinker site = CallSiteLinker.cells.get(1);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(MovementCheck2.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                // A reflective lookup failure is turned into the matching LinkageError by
                // failure() and cached, so every later caller gets that same error.
                site = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            }
            catch (LinkageError err) {
                site = CallSiteLinker.keep(1, null, err);
            }
        }
        // get() throws the cached error, if there is one, before any cell can be linked.
        return (MethodHandle)site.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name, MethodType and one extra String, returning Object, exactly the parameter
        // list of bootstrap.
        final Class<?>[] methodParameterTypes = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, methodParameterTypes);
    }

    private static MethodType booleanNoArgType() {
        // ()boolean, used by cells 0, 4 and 14.
        final Class<?>[] methodParameterTypes = new Class<?>[0];
        return MethodType.methodType(Boolean.TYPE, methodParameterTypes);
    }

    private static void setEnabledFlag(final boolean enabled) {
        // Cell 2, with type (boolean)void; invokeExact is called with no cast, so its call type is
        // (boolean)void.
        CallSiteLinker site = CallSiteLinker.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", voidBooleanType(), ""), null);
            }
            catch (LinkageError err) {
                site = CallSiteLinker.keep(2, null, err);
            }
        }
        try {
            ((CallSite)site.get()).getTarget().invokeExact(enabled);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType voidBooleanType() {
        // (boolean)void, used by cells 2 and 7.
        final Class<?>[] methodParameterTypes = new Class<?>[] { Boolean.TYPE };
        return MethodType.methodType(Void.TYPE, methodParameterTypes);
    }

    private static void runStaticInit() {
        // Cell 3, with no arguments and no result; called once from the static initialiser.
        CallSiteLinker site = CallSiteLinker.cells.get(3);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", voidNoArgType(), ""), null);
            }
            catch (LinkageError err) {
                site = CallSiteLinker.keep(3, null, err);
            }
        }
        try {
            ((CallSite)site.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType voidNoArgType() {
        // ()void, used only by cell 3.
        final Class<?>[] methodParameterTypes = new Class<?>[0];
        return MethodType.methodType(Void.TYPE, methodParameterTypes);
    }

    private static boolean readConstructFlag() {
        // Cell 4, ()boolean; the constructor reads it before registering the listener.
        CallSiteLinker site = CallSiteLinker.cells.get(4);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanNoArgType(), ""), null);
            }
            catch (LinkageError err) {
                site = CallSiteLinker.keep(4, null, err);
            }
        }
        try {
            return (boolean)((CallSite)site.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static RuntimeException wrapRuntime(final Object arg0) {
        // Cell 5. The parameter is declared Object so that the call type matches
        // objectToRuntimeType exactly.
        CallSiteLinker site = CallSiteLinker.cells.get(5);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            }
            catch (LinkageError err) {
                site = CallSiteLinker.keep(5, null, err);
            }
        }
        try {
            return (RuntimeException)((CallSite)site.get()).getTarget().invokeExact(arg0);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType objectToRuntimeType() {
        // (Object)RuntimeException, used by cells 5, 6 and 15.
        final Class<?>[] methodParameterTypes = new Class<?>[] { Object.class };
        return MethodType.methodType(RuntimeException.class, methodParameterTypes);
    }

    private static RuntimeException wrapRuntimeRethrow(final Object arg0) {
        // Cell 6, the second-level handler used when throwing wrapRuntime's result itself fails.
        CallSiteLinker site = CallSiteLinker.cells.get(6);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            }
            catch (LinkageError err) {
                site = CallSiteLinker.keep(6, null, err);
            }
        }
        try {
            return (RuntimeException)((CallSite)site.get()).getTarget().invokeExact(arg0);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static void setConstructFlag(final boolean constructed) {
        // Cell 7, (boolean)void, written at the end of the constructor.
        CallSiteLinker site = CallSiteLinker.cells.get(7);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", voidBooleanType(), ""), null);
            }
            catch (LinkageError err) {
                site = CallSiteLinker.keep(7, null, err);
            }
        }
        try {
            ((CallSite)site.get()).getTarget().invokeExact(constructed);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Object[] packArgs(final Object arg0, final int arg1) {
        // Cell 8, (Object, int)Object[], building the argument array for invokeFirst.
        CallSiteLinker site = CallSiteLinker.cells.get(8);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntToArrayType(), ""), null);
            }
            catch (LinkageError err) {
                site = CallSiteLinker.keep(8, null, err);
            }
        }
        try {
            return (Object[])((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType objectIntToArrayType() {
        // (Object, int)Object[], used by cells 8, 10 and 12.
        final Class<?>[] methodParameterTypes = new Class<?>[] { Object.class, Integer.TYPE };
        return MethodType.methodType(Object[].class, methodParameterTypes);
    }

    private static Method findHandlerMethod(final long arg0) {
        // Cell 9, resolving invokeFirst's Method from a long key.
        CallSiteLinker site = CallSiteLinker.cells.get(9);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            }
            catch (LinkageError err) {
                site = CallSiteLinker.keep(9, null, err);
            }
        }
        try {
            return (Method)((CallSite)site.get()).getTarget().invokeExact(arg0);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType longToMethodType() {
        // (long)Method, used by cells 9, 11 and 13.
        final Class<?>[] methodParameterTypes = new Class<?>[] { Long.TYPE };
        return MethodType.methodType(Method.class, methodParameterTypes);
    }

    private static Object[] pack2(final Object arg0, final int arg1) {
        // Cell 10, building the argument array for invokeSecond.
        CallSiteLinker site = CallSiteLinker.cells.get(10);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntToArrayType(), ""), null);
            }
            catch (LinkageError err) {
                site = CallSiteLinker.keep(10, null, err);
            }
        }
        try {
            return (Object[])((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Method findSecondMethod(final long arg0) {
        // Cell 11, resolving invokeSecond's Method.
        CallSiteLinker site = CallSiteLinker.cells.get(11);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            }
            catch (LinkageError err) {
                site = CallSiteLinker.keep(11, null, err);
            }
        }
        try {
            return (Method)((CallSite)site.get()).getTarget().invokeExact(arg0);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Object[] pack3(final Object arg0, final int arg1) {
        // Cell 12, building the argument array for invokeThird.
        CallSiteLinker site = CallSiteLinker.cells.get(12);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntToArrayType(), ""), null);
            }
            catch (LinkageError err) {
                site = CallSiteLinker.keep(12, null, err);
            }
        }
        try {
            return (Object[])((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Method findThirdMethod(final long arg0) {
        // Cell 13, resolving invokeThird's Method.
        CallSiteLinker site = CallSiteLinker.cells.get(13);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            }
            catch (LinkageError err) {
                site = CallSiteLinker.keep(13, null, err);
            }
        }
        try {
            return (Method)((CallSite)site.get()).getTarget().invokeExact(arg0);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static boolean isDisabled() {
        // Cell 14, ()boolean; isAllowed returns the inverse of this value.
        CallSiteLinker site = CallSiteLinker.cells.get(14);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanNoArgType(), ""), null);
            }
            catch (LinkageError err) {
                site = CallSiteLinker.keep(14, null, err);
            }
        }
        try {
            return (boolean)((CallSite)site.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static RuntimeException wrapRuntimeFailure(final Object arg0) {
        // Cell 15, (Object)RuntimeException, referenced from isAllowed.
        CallSiteLinker site = CallSiteLinker.cells.get(15);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            }
            catch (LinkageError err) {
                site = CallSiteLinker.keep(15, null, err);
            }
        }
        try {
            return (RuntimeException)((CallSite)site.get()).getTarget().invokeExact(arg0);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static int indexForKey(final long arg0) {
        // Cell 16, (long)int, giving decodeClass its slot index.
        CallSiteLinker site = CallSiteLinker.cells.get(16);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            }
            catch (LinkageError err) {
                site = CallSiteLinker.keep(16, null, err);
            }
        }
        try {
            return (int)((CallSite)site.get()).getTarget().invokeExact(arg0);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType longToIntType() {
        // (long)int, used by cells 16 and 19.
        final Class<?>[] methodParameterTypes = new Class<?>[] { Long.TYPE };
        return MethodType.methodType(Integer.TYPE, methodParameterTypes);
    }

    private static Method lookupDeclaredMethod(final Object arg0, final Object arg1, final Object arg2, final int arg3, final Class[] arg4) {
        // Cell 17. Every argument is declared with the exact types of fiveArgMethodType, which
        // invokeExact needs; it is used for the class's own lookup in findMethodOrInterface.
        CallSiteLinker site = CallSiteLinker.cells.get(17);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", fiveArgMethodType(), ""), null);
            }
            catch (LinkageError err) {
                site = CallSiteLinker.keep(17, null, err);
            }
        }
        try {
            return (Method)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType fiveArgMethodType() {
        // (Object, Object, Object, int, Class[])Method, used by cells 17, 18, 22 and 24.
        final Class<?>[] methodParameterTypes = new Class<?>[] { Object.class, Object.class, Object.class, Integer.TYPE, Class[].class };
        return MethodType.methodType(Method.class, methodParameterTypes);
    }

    private static Method lookupInterfaceMethod(final Object arg0, final Object arg1, final Object arg2, final int arg3, final Class[] arg4) {
        // Cell 18, the per-interface lookup in findMethodOrInterface.
        CallSiteLinker site = CallSiteLinker.cells.get(18);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", fiveArgMethodType(), ""), null);
            }
            catch (LinkageError err) {
                site = CallSiteLinker.keep(18, null, err);
            }
        }
        try {
            return (Method)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static int indexOfKey2(final long arg0) {
        // Cell 19, (long)int, giving decodeMethod its slot index.
        CallSiteLinker site = CallSiteLinker.cells.get(19);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            }
            catch (LinkageError err) {
                site = CallSiteLinker.keep(19, null, err);
            }
        }
        try {
            return (int)((CallSite)site.get()).getTarget().invokeExact(arg0);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Class classForKey(final long arg0) {
        // Cell 20, resolving the owner class key parsed from the method text.
        CallSiteLinker site = CallSiteLinker.cells.get(20);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            }
            catch (LinkageError err) {
                site = CallSiteLinker.keep(20, null, err);
            }
        }
        try {
            return (Class)((CallSite)site.get()).getTarget().invokeExact(arg0);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType longToClassType() {
        // (long)Class, used by cells 20, 21, 23 and 25.
        final Class<?>[] methodParameterTypes = new Class<?>[] { Long.TYPE };
        return MethodType.methodType(Class.class, methodParameterTypes);
    }

    private static Class classForKeyAgain(final long arg0) {
        // Cell 21, resolving each parameter and return type key in decodeMethod.
        CallSiteLinker site = CallSiteLinker.cells.get(21);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            }
            catch (LinkageError err) {
                site = CallSiteLinker.keep(21, null, err);
            }
        }
        try {
            return (Class)((CallSite)site.get()).getTarget().invokeExact(arg0);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Method lookupHierarchyMethod(final Object arg0, final Object arg1, final Object arg2, final int arg3, final Class[] arg4) {
        // Cell 22, the per-class lookup in decodeMethod's superclass walk.
        CallSiteLinker site = CallSiteLinker.cells.get(22);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", fiveArgMethodType(), ""), null);
            }
            catch (LinkageError err) {
                site = CallSiteLinker.keep(22, null, err);
            }
        }
        try {
            return (Method)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Class fallbackClass(final long arg0) {
        // Cell 23, supplying the class used once the superclass chain runs out in the first walk.
        CallSiteLinker site = CallSiteLinker.cells.get(23);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            }
            catch (LinkageError err) {
                site = CallSiteLinker.keep(23, null, err);
            }
        }
        try {
            return (Class)((CallSite)site.get()).getTarget().invokeExact(arg0);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Method lookupInterfaceMethod2(final Object arg0, final Object arg1, final Object arg2, final int arg3, final Class[] arg4) {
        // Cell 24, the per-interface lookup in decodeMethod's second walk.
        CallSiteLinker site = CallSiteLinker.cells.get(24);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", fiveArgMethodType(), ""), null);
            }
            catch (LinkageError err) {
                site = CallSiteLinker.keep(24, null, err);
            }
        }
        try {
            return (Method)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Class fallbackClassAgain(final long arg0) {
        // Cell 25, supplying the class used once the superclass chain runs out in the second walk.
        CallSiteLinker site = CallSiteLinker.cells.get(25);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            }
            catch (LinkageError err) {
                site = CallSiteLinker.keep(25, null, err);
            }
        }
        try {
            return (Class)((CallSite)site.get()).getTarget().invokeExact(arg0);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    // Holds each linked call site, or the linkage error it failed with, per cell
    private static final class CallSiteLinker {
        /**
         * One slot per cell index from 0 to 25. A slot is null until the first link attempt, and
         * after that it holds the same entry forever.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        /**
         * When non-null, get() throws this instead of returning value.
         */
        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteLinker keep(final int index, final Object value, final LinkageError error) {
            // Installs the entry only if the slot is still null. If two threads race, the loser's
            // entry is dropped and both return the winner's, so the first outcome, success or
            // failure, is final.
            CallSiteLinker.cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return CallSiteLinker.cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // The same error object is rethrown on every call.
                throw this.error;
            }
            return this.value;
        }

        private static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                // args are lookup, name, requested type and extra string, so args[2] is the
                // MethodType the caller expects.
                final Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must equal the requested type exactly, or the caller's
                // invokeExact would fail later.
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error err) {
                throw err;
            }
            catch (Throwable t) {
                // A non-Error throwable, including the two thrown above, becomes a
                // BootstrapMethodError. That is a LinkageError, so the callers' catch blocks cache
                // it in the cell.
                throw new BootstrapMethodError(t);
            }
        }

        private static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                // The bootstrap handle must take at least two parameters, the first being a
                // Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity for the class in args[2] checks, on invoke,
                // that the result converts to that class.
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error err) {
                throw err;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static LinkageError failure(final ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as it is.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            // Defaults to IncompatibleClassChangeError; each later instanceof test replaces it
            // with the more specific error for that exception kind.
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            // The error was built with a message only, so initCause can still set the cause: the
            // original cause if there is one, otherwise the exception itself.
            err.initCause((e.getCause() == null) ? e : e.getCause());
            return err;
        }

        private static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            // Same erased-cast rethrow as rethrowUnchecked: the original throwable leaves
            // unchanged and nothing is returned.
            throw (T)t;
        }

        static {
            // 26 slots, all null at first, sized for cells 0 through 25.
            cells = new AtomicReferenceArray(26);
        }
    }
}
