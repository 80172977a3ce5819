/*
 * Registers a ProtocolLibrary listener for client arm-animation and use-entity packets, keeps a
 * per-check expiring cache and a rotation tracker, and unregisters the listener when process runs.
 * The cache is built with a 200 ms duration under ExpiryPolicy.CREATED, and its check callback is
 * a single ViolationHandler2 bound to this check. Most static members form a lookup layer: helper
 * calls go through call sites that are bound lazily into the 28 slots of CallSiteLink.cells by the
 * bootstrap method, and each dispatch method finds a reflective Method from an encoded long and
 * invokes it on the check. The static initializer fills the shared resolvedObjects and
 * resolvedNames tables through slot 3, and decodeName, resolveClass and resolveMethod read those
 * tables afterwards.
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
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;

/**
 * A check whose only instance state is the listener, the cache and the rotation tracker; the
 * listener's lifetime runs from the end of the constructor until process removes it.
 */
public class ArmSwingUseEntityCheck extends me.dradalia.aac.AbstractCheck {

    /**
     * Kept so that process can remove the same listener instance that the constructor registered;
     * it stays null if building the listener throws.
     */
    private PacketListener packetListener;
    /**
     * Assigned once in the constructor before the listener is registered; other classes in the
     * package reach it through getCache.
     */
    private final ExpiringCache cache;
    /**
     * Created with the instance and reached from outside only through getHistory.
     */
    private final PlayerRotationTracker history = new PlayerRotationTracker();

    /**
     * The order of steps matters: the strings are read first, then the cache is built, and only
     * then is the listener created and registered with the protocol manager.
     */
    public ArmSwingUseEntityCheck(AAC plugin) {
        super(plugin, true);
        // Read through call-site slot 4. Only whether the array is null is used here, to decide
        // whether the label is set further down.
        String[] flags = (String[]) linkReadStrings();
        // One ViolationHandler2 is created per check, and the cache holds its handle method as the
        // check callback. Entries use ExpiryPolicy.CREATED with 200 ms, so the duration is counted
        // under that policy rather than being fixed by this class.
        cache = ExpiringCache.builder()
                .setState(ExpiryPolicy.CREATED).setDuration(200L, TimeUnit.MILLISECONDS)
                .addCheck(new ViolationHandler2(this)::handle)
                .build();

        // Only RuntimeException is caught. Errors from listener creation or registration leave the
        // constructor unchanged.
        try {
            // Both this check and the plugin are passed in, so the listener can reach the cache
            // and history through the static accessors. The array lists the two packet types it is
            // subscribed to.
            packetListener = new AttackPacketListener3(this, this.plugin,
                    new PacketType[]{PacketType.Play.Client.ARM_ANIMATION, PacketType.Play.Client.USE_ENTITY});
            // Registered only after cache has been assigned, so a call to getCache made from the
            // listener never finds the final field still unset.
            ProtocolLibrary.getProtocolManager().addPacketListener(packetListener);
            // The label is set only when the strings read through slot 4 are non-null.
            // decodedLabel is a static final value that the class initializer has already computed
            // by this point.
            if (flags != null) {
                AAC.setLabel(decodedLabel);
            }
        } catch (RuntimeException e) {
            // The caught exception goes through slot 5, and whatever RuntimeException that returns
            // is thrown. Writing it as throw keeps the compiler's flow analysis satisfied.
            throw linkWrapRuntime(e);
        }
    }

    /**
     * Runs the superclass processing first. The listener is removed afterwards, so packets stop
     * reaching this check once process has finished.
     */
    @Override
    public void process() {
        super.process();

        // Removal uses the stored instance. A listener built but never registered is simply absent
        // from the manager's set.
        ProtocolLibrary.getProtocolManager().removePacketListener(packetListener);
    }

    /**
     * The arguments are packed as {player, value} through slot 6, and the target Method is found
     * from the encoded long through slot 7 and invoked reflectively on the check. The other
     * dispatch methods follow the same steps, each with its own pair of slots.
     */
    static void dispatchArmSwing(ArmSwingUseEntityCheck check, Player player, int value) {
        try {
            // The int is boxed into the packed array because Method.invoke takes Object arguments.
            Object[] args = (Object[]) linkPackArmSwingArgs(player, value);
            // The long is passed unchanged to the bound lookup. The same constant appears in every
            // dispatch method, so they differ only in the slots they go through.
            Method method = linkFindArmSwingMethod(368710720773911L);
            try {
                // Invoked as an instance method on check. A null check would make Method.invoke
                // throw NullPointerException, which the outer catch rethrows.
                method.invoke(check, args);
                return;
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so that callers see the exception the target
                // method itself threw. The outer catch then rethrows it without wrapping.
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            // rethrowUnchecked never returns. The throw keyword here only tells the compiler that
            // control ends at this point, and checked exceptions escape without being declared.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Same steps as dispatchArmSwing, but it packs through slot 8 and resolves through slot 9.
     */
    static void dispatchUseEntity(ArmSwingUseEntityCheck check, Player player, int value) {
        try {
            // Builds the two-element argument array {player, value} for the reflective call.
            Object[] args = (Object[]) linkPackUseEntityArgs(player, value);
            Method method = linkFindUseEntityMethod(368710720773911L);
            try {
                // Any exception raised inside the target reaches the caller as itself, through the
                // unwrap below and the rethrow after it.
                method.invoke(check, args);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Same steps as dispatchArmSwing, with slots 10 and 11.
     */
    static void dispatchAttack(ArmSwingUseEntityCheck check, Player player, int value) {
        try {
            // The array shape must match the target's two parameters, or Method.invoke throws
            // IllegalArgumentException, which is then rethrown unchecked.
            Object[] args = (Object[]) linkPackAttackArgs(player, value);
            Method method = linkFindAttackMethod(368710720773911L);
            try {
                method.invoke(check, args);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Same steps as dispatchArmSwing, with slots 12 and 13.
     */
    static void dispatchInteract(ArmSwingUseEntityCheck check, Player player, int value) {
        try {
            Object[] args = (Object[]) linkPackInteractArgs(player, value);
            // The lookup result is cached inside whatever the slot is bound to, so the reflective
            // search costs nothing extra here after the first call.
            Method method = linkFindInteractMethod(368710720773911L);
            try {
                method.invoke(check, args);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Same steps as dispatchArmSwing, with slots 14 and 15.
     */
    static void dispatchBlockPlace(ArmSwingUseEntityCheck check, Player player, int value) {
        try {
            Object[] args = (Object[]) linkPackBlockPlaceArgs(player, value);
            Method method = linkFindBlockPlaceMethod(368710720773911L);
            try {
                method.invoke(check, args);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Same steps as dispatchArmSwing, with slots 16 and 17.
     */
    static void dispatchMove(ArmSwingUseEntityCheck check, Player player, int value) {
        try {
            Object[] args = (Object[]) linkPackMoveArgs(player, value);
            Method method = linkFindMoveMethod(368710720773911L);
            try {
                method.invoke(check, args);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Static accessor that takes the instance explicitly, so code outside this class, such as the
     * cache callback or the listener, can reach the private cache.
     */
    static ExpiringCache getCache(ArmSwingUseEntityCheck c) {
        return c.cache;
    }

    /**
     * Set and read only through the public static accessors below. The array is stored by
     * reference and not copied.
     */
    private static String[] cachedStrings;
    /**
     * Computed once in the class initializer from an interned string, and applied by the
     * constructor through AAC.setLabel.
     */
    private static final String decodedLabel;
    /**
     * Slot table shared by decodeName, resolveClass and resolveMethod. A slot starts as an encoded
     * String or a Class and is replaced by the resolved Class or Method the first time it is used.
     */
    private static Object[] resolvedObjects;
    /**
     * Decoded text for each slot of resolvedObjects. A non-null entry means the slot needs no more
     * decoding.
     */
    private static String[] resolvedNames;

    /**
     * Static accessor for the rotation tracker, with the same shape as getCache.
     */
    static PlayerRotationTracker getHistory(ArmSwingUseEntityCheck check) {
        return check.history;
    }

    /**
     * Replaces the shared array reference. There is no synchronization, so threads that read and
     * write it concurrently must order those accesses themselves.
     */
    public static void setCachedStrings(String[] strings) {
        cachedStrings = strings;
    }

    public static String[] getCachedStrings() {
        return cachedStrings;
    }

    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    static {
        // Loaded through call-site slot 0. When the result is non-null, a fresh three-element
        // array is stored through slot 2.
        String[] flags = (String[]) linkLoadStrings();
        if (flags != null) {
            linkStoreStrings(new String[3]);
        }
        // Must run before anything that reads resolvedObjects or resolvedNames, because both
        // tables are allocated only by the method bound to slot 3.
        linkInitTables();
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        // Strings of at most one char are decoded once before the length is checked
        boolean decodeFirst = length <= 1;
        while (decodeFirst || pos < length) {
            decodeFirst = false;
            // Each char is XORed with 115 combined with one of seven constants chosen by pos % 7.
            // Position 8, for example, gives 8 % 7 = 1 and uses the second constant, so the key
            // repeats every seven chars.
            chars[pos] = (char) (chars[pos] ^ (115 ^ (pos % 7 != 0 ? pos % 7 != 1 ? pos % 7 != 2 ? pos % 7 != 3 ? pos % 7 != 4 ? pos % 7 != 5 ? 15 : 246 : 150 : 42 : 169 : 95 : 1)));
            pos++;
        }
        // Interned, so the label shares its instance with any equal string constant.
        decodedLabel = new String(chars).intern();
    }

    /**
     * Splits the encoded long into three parts: bits 46 and up give the table index, a 6-bit
     * selector at bit 42 chooses a key through the table below, and the low 42 bits hold six 7-bit
     * groups. Those groups become the XOR keys used on the stored string. The result is cached in
     * resolvedNames[index], and the method returns that index.
     */
    private static int decodeName(long encoded) {
        int index = (int) (encoded >>> 46);
        // An early return for slots that are already decoded. This also covers slots 2 and 3,
        // whose names initTables presets, so the String cast further down is never reached for
        // their Class values.
        if (resolvedNames[index] != null) {
            return index;
        }
        int key1 = 0;
        Object obj = resolvedObjects[index];
        int selector = (int) (encoded >>> 42 & 0x3f);
        // Maps the 6-bit selector, 0 to 63, to the subtraction key. Any value not listed falls to
        // the default.
        switch (selector) {
            case 0:
                selector = 0;
                break;
            case 1:
                selector = 27;
                break;
            case 2:
                selector = 1;
                break;
            case 3:
                selector = 19;
                break;
            case 4:
                selector = 10;
                break;
            case 5:
                selector = 12;
                break;
            case 6:
                selector = 26;
                break;
            case 7:
                selector = 9;
                break;
            case 8:
                selector = 4;
                break;
            case 9:
                selector = 16;
                break;
            case 10:
                selector = 63;
                break;
            case 11:
                selector = 54;
                break;
            case 12:
                selector = 46;
                break;
            case 13:
                selector = 8;
                break;
            case 14:
                selector = 32;
                break;
            case 15:
                selector = 39;
                break;
            case 16:
                selector = 17;
                break;
            case 17:
                selector = 57;
                break;
            case 18:
                selector = 62;
                break;
            case 19:
                selector = 29;
                break;
            case 20:
                selector = 31;
                break;
            case 21:
                selector = 38;
                break;
            case 22:
                selector = 58;
                break;
            case 23:
                selector = 25;
                break;
            case 24:
                selector = 59;
                break;
            case 25:
                selector = 48;
                break;
            case 26:
                selector = 22;
                break;
            case 27:
                selector = 61;
                break;
            case 28:
                selector = 7;
                break;
            case 29:
                selector = 41;
                break;
            case 30:
                selector = 55;
                break;
            case 31:
                selector = 44;
                break;
            case 32:
                selector = 21;
                break;
            case 33:
                selector = 36;
                break;
            case 34:
                selector = 34;
                break;
            case 35:
                selector = 2;
                break;
            case 36:
                selector = 11;
                break;
            case 37:
                selector = 13;
                break;
            case 38:
                selector = 56;
                break;
            case 39:
                selector = 45;
                break;
            case 40:
                selector = 53;
                break;
            case 41:
                selector = 50;
                break;
            case 42:
                selector = 42;
                break;
            case 43:
                selector = 33;
                break;
            case 44:
                selector = 23;
                break;
            case 45:
                selector = 51;
                break;
            case 46:
                selector = 47;
                break;
            case 47:
                selector = 20;
                break;
            case 48:
                selector = 49;
                break;
            case 49:
                selector = 43;
                break;
            case 50:
                selector = 30;
                break;
            case 51:
                selector = 60;
                break;
            case 52:
                selector = 5;
                break;
            case 53:
                selector = 3;
                break;
            case 54:
                selector = 15;
                break;
            case 55:
                selector = 52;
                break;
            case 56:
                selector = 6;
                break;
            case 57:
                selector = 37;
                break;
            case 58:
                selector = 40;
                break;
            case 59:
                selector = 28;
                break;
            case 60:
                selector = 14;
                break;
            case 61:
                selector = 18;
                break;
            case 62:
                selector = 24;
                break;
            default:
                selector = 35;
        }
        int key = selector;

        int[] keys = new int[6];
        int l = 0;
        while (l < 6) {
            // Group l sits at shift 7*(5-l), so l = 0 reads bits 35 to 41 and l = 5 reads bits 0
            // to 6. The key is subtracted from each group. A group of 5 with a key of 19 gives
            // -14, which the loop below raises to 114.
            keys[l] = (int) (encoded >>> 7 * (5 - l) & 0x7f) - key;
            int offset = 0;
            // Adds 128 to any negative entry. A group is 0 to 127 and the key is 0 to 63, so after
            // this each key lies in 0 to 127.
            while (offset < 6) {
                if (keys[offset] < 0) {
                    keys[offset] = keys[offset] + 128;
                }
                offset++;
            }
            l++;
        }

        // Requires resolvedObjects[index] to still be a String. Indexes whose name is preset
        // return before this point.
        char[] decrypted = ((String) obj).toCharArray();
        int idx = 0;
        while (idx < decrypted.length) {
            int codePoint = (char) keys[idx % keys.length];
            // A zero key ends decoding early. The chars from that position on are kept as stored.
            if (codePoint == 0) {
                break;
            }
            // The keys repeat every six chars, selected by idx % 6.
            decrypted[idx] = (char) (decrypted[idx] ^ codePoint);
            idx++;
        }
        resolvedNames[index] = new String(decrypted);
        return index;
    }

    private static void initTables() {
        // Allocates both six-slot tables. Because this runs through slot 3 in the class
        // initializer, none of the resolvers can be used before then.
        resolvedNames = new String[6];
        resolvedObjects = new Object[6];
        resolvedObjects[0] = "";
        resolvedObjects[1] = "";
        // Slots 2 and 3 hold primitive class objects directly and come with preset names.
        // decodeName therefore skips them, and resolveClass returns them unchanged.
        resolvedObjects[2] = int.class;
        resolvedNames[2] = "";
        resolvedObjects[3] = void.class;
        resolvedNames[3] = "";
        resolvedObjects[4] = "";
        resolvedObjects[5] = "";
    }

    /**
     * Turns a slot into a Class. If the slot still holds a String, the class is loaded by its
     * decoded name and the slot is overwritten, so later calls return the cached Class without
     * loading again.
     */
    private static Class resolveClass(long encoded) {
        Object temp = null;
        // The slot index comes from the method bound to slot 18. It must leave resolvedNames[v]
        // filled, because Class.forName reads that entry.
        int v = linkDecodeSlot(encoded);
        Object value = resolvedObjects[v];
        try {
            if (value instanceof String) {
                temp = Class.forName(resolvedNames[v]);
                resolvedObjects[v] = temp;
                return (Class) temp;
            }

        } catch (Exception e) {
            // A failed load is rethrown with only the original exception's toString as the
            // message. No cause is attached.
            throw new RuntimeException(e.toString());
        }
        temp = value;
        return (Class) temp;
    }

    /**
     * The int is boxed to Integer, giving the two-element {value, code} array that the dispatch
     * methods pass to Method.invoke.
     */
    private static Object[] packArgs(Object value, int code) {
        return new Object[]{value, code};
    }

    /**
     * A linear scan of the methods declared on type itself. A method matches when its name is
     * equal and its return type and every parameter type are the same Class objects, so supertypes
     * are not matched. The first match in getDeclaredMethods order is returned, or null if there
     * is none.
     */
    private static Method findDeclaredMethod(Class type, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method[] methods = type.getDeclaredMethods();
        int idx = methods.length;
        int i = 0;
        while (i < idx) {
            Method current = methods[i];
            if (current.getName().equals(name)) {
                if (current.getReturnType() != returnType) {
                    // nothing
                } else {
                    Class[] actualParams = current.getParameterTypes();
                    // The count is compared first, so paramTypes only needs at least paramCount
                    // entries, and the comparison loop cannot read past the end of either array.
                    if (actualParams.length != paramCount) {
                        // nothing
                    } else {
                        boolean matched = true;
                        int j = 0;
                        while (j < paramCount) {
                            if (actualParams[j] != paramTypes[j]) {
                                matched = false;
                                break;
                            }
                            j = j + 1;
                        }
                        if (matched) {
                            return current;
                        }
                    }
                }
            }
            i = i + 1;
        }

        return null;
    }

    /**
     * Tries the methods declared on type itself through slot 19, then each directly implemented
     * interface through slot 20, in the order getInterfaces returns them. The first non-null
     * result wins, and null means neither search found anything.
     */
    private static Method findMethodWithInterfaces(Class type, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method found = (Method) linkFindDeclared(type, name, returnType, paramCount, paramTypes);
        if (found != null) return found;

        Class[] interfaces = type.getInterfaces();
        if (interfaces != null) {
            for (int idx = 0; idx < interfaces.length; idx++) {
                Method fromInterface = (Method) linkFindInInterface(interfaces[idx], name, returnType, paramCount, paramTypes);
                if (fromInterface != null) return fromInterface;
            }
        }

        return null;
    }

    /**
     * Resolves a slot to a Method and caches it. The decoded key has fields separated by '\b': a
     * base-36 owner id, the method name, and then type ids each followed by '\b', where the last
     * type id is the return type. For "A\bfoo\bP\bR\b" the owner comes from A, the name is foo, P
     * is the single parameter and R is the return type.
     */
    private static Method resolveMethod(long encoded) {
        int index = linkDecodeIndex(encoded);
        Object resolution = resolvedObjects[index];
        if (resolution instanceof String) {
            String key = resolvedNames[index];
            int firstSep = key.indexOf('\b');
            // The owner id is parsed in radix 36 and turned into a Class through slot 22. A
            // malformed id throws NumberFormatException.
            Class owner = (Class) linkClassFrom(Long.parseLong(key.substring(0, firstSep), 36));
            int nameStart = firstSep + 1;
            int nameEnd = key.indexOf('\b', nameStart);
            String methodName = key.substring(nameStart, nameEnd);
            int sepCount = -1;
            int search = nameEnd;
            // Count the type entries after the method name; the last one is the return type
            while (true) {
                // Worked on "A\bfoo\bP\bR\b": the separators after P and R are found, and then the
                // search fails, which leaves sepCount at 2. That gives one parameter slot and one
                // return type.
                sepCount++;
                search++;
                search = key.indexOf('\b', search);
                if (search <= -1) break;
            }
            Class[] paramTypes = new Class[sepCount - 1];
            Class retType = null;
            int cursor = nameEnd + 1;
            int fieldIdx = 0;
            while (fieldIdx < sepCount) {
                int nextSep = key.indexOf('\b', cursor);
                String spec = key.substring(cursor, nextSep);
                // Every type entry is resolved through slot 23 and overwrites retType, so after
                // the loop retType holds the last entry, which is the return type. Earlier entries
                // are also stored as parameters.
                retType = (Class) linkClassParam(Long.parseLong(spec, 36));
                if (fieldIdx < paramTypes.length) {
                    paramTypes[fieldIdx] = retType;
                }
                fieldIdx++;
                cursor = nextSep + 1;
            }

            Class searched = owner;
            while (true) {
                // Walks from the owner up through its superclasses, searching each class through
                // slot 24. The first match is cached in resolvedObjects, so later calls take the
                // fast path at the bottom.
                Method found = (Method) linkFindInHierarchy(searched, methodName, retType, paramTypes.length, paramTypes);
                if (found != null) {
                    resolvedObjects[index] = found;
                    return found;
                }
                if (searched.getName().equals("")) {
                    break;
                }
                Class searchedClass = searched;
                searched = searched.getSuperclass();
                if (searched == null) {
                    // When the superclass chain ends, a class from slot 25 is searched next. The
                    // walk stops if that class is the one just searched, which keeps the loop from
                    // repeating the same class forever.
                    searched = linkClassNone(287271199157021L);
                    if (searched == searchedClass) {
                        break;
                    }
                }
            }

            searched = owner;
            while (true) {
                // Second pass, run only when no class in the chain matched: the direct interfaces
                // of each class in the chain are searched through slot 26.
                Class[] interfaces = searched.getInterfaces();
                if (interfaces != null) {
                    for (int iface = 0; iface < interfaces.length; iface++) {
                        Method found = (Method) linkFindInInterfaces(interfaces[iface], methodName, retType, paramTypes.length, paramTypes);
                        if (found != null) {
                            resolvedObjects[index] = found;
                            return found;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                searched = searched.getSuperclass();
                if (searched == null) {
                    searched = (Class) linkClassFallback(287271199157021L);
                }
            }

            // No match was found in either pass. The exception message lists the owner, return
            // type, name and parameter types, so the key that failed can be identified from the
            // message.
            StringBuffer sb = new StringBuffer();
            sb.append("").append(owner.getName()).append(' ')
                    .append(retType.getName()).append(' ').append(methodName).append('(');
            for (int i = 0; i < paramTypes.length; i++) {
                sb.append(paramTypes[i].getName());
                if (i + 1 < paramTypes.length) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }

        // Fast path for a slot that was resolved before.
        return (Method) resolution;
    }

    // The name of this method is part of the key used by decodeText, so it must not change
    private static Object __(MethodHandles.Lookup lookup, String callSiteName, MethodType callSiteType, String encoded) {
        try {
            // The argument is decoded into the fields that describe the target: an invocation
            // kind, an owner class name, a member name and a method descriptor.
            encoded = decodeText(encoded, 1879370867);
            String[] parts = encoded.split(decodeText("", -1141679611));
            // The kind uses the JVM opcode numbers: 182 invokevirtual and 185 invokeinterface both
            // use findVirtual, 184 invokestatic uses findStatic, and any other value fails.
            int flag = Integer.valueOf(parts[0]);
            Class owner = null;
            String ownerName = parts[1];
            String name = parts[2];
            String descriptor = parts[3];
            Object factory = null;
            Object callSite;
            try {
                final ClassLoader[] loaders = new ClassLoader[3];
                // All three entries hold this class's loader. Only the first is used, to resolve
                // the descriptor's types.
                loaders[1] = loaders[0] = loaders[2] = ArmSwingUseEntityCheck.class.getClassLoader();

                owner = Class.forName(ownerName);
                final MethodType desc = MethodType.fromMethodDescriptorString(descriptor, loaders[0]);
                final MethodHandle handle;
                switch (flag) {
                    case 182:
                    case 185: {
                        handle = lookup.findVirtual(owner, name, desc);
                        break;
                    }
                    case 184: {
                        handle = lookup.findStatic(owner, name, desc);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }

                // Adapts the handle to the type the caller asked for. An incompatible shape throws
                // here and is reported as BootstrapMethodError.
                final MethodHandle actual = handle.asType(callSiteType);
                // A helper class and its one-argument constructor are found by decoded names. An
                // instance is built from the adapted handle, and then a one-argument method on it
                // is called with the same handle.
                final Class<?> tmp = Class.forName(decodeText("", 844750433));
                final Class<?> mh = Class.forName(decodeText("", -1509737113));
                final Constructor<?> ctor = tmp.getConstructor(mh);
                callSite = ctor.newInstance(actual);
                final Method setTarget = tmp.getMethod(decodeText("", 1025352992), mh);
                setTarget.invoke(callSite, actual);
            } catch (Throwable e) {
                // Any failure while resolving the target becomes a BootstrapMethodError with no
                // cause, so the specific reason does not appear in the stack trace.
                throw new BootstrapMethodError();
            }

            final Class<?> cls = callSite.getClass();
            // A no-argument method on the helper instance returns the final handle. Wrapping that
            // handle in a ConstantCallSite fixes the binding for good, and CallSiteLink.site then
            // checks its type against the requested one.
            final Method build = cls.getMethod(decodeText("", -618538776));
            final MethodHandle result = (MethodHandle) build.invoke(callSite);
            return new ConstantCallSite(result);
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    private static String decodeText(String value, int key) {
        // The input is parsed as hex, so each pair of hex digits becomes one byte of output.
        byte[] buffer = DatatypeConverter.parseHexBinary(value);
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        // Index 1 of the stack trace is the method that called decodeText. The hash of that
        // method's name feeds the key, so the same input decodes differently when it is called
        // from elsewhere.
        StackTraceElement callerFrame = stackTrace[1];
        int callerHash = callerFrame.getMethodName().hashCode();
        for (int i = 0; i < buffer.length; i++) {
            byte mask;
            // The base mask repeats every 27 bytes, indexed by i % 27. The default branch can
            // never be reached.
            switch (i % 27) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = -116;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 82;
                    break;
                case 4:
                    mask = -43;
                    break;
                case 5:
                    mask = 10;
                    break;
                case 6:
                    mask = 48;
                    break;
                case 7:
                    mask = 125;
                    break;
                case 8:
                    mask = 102;
                    break;
                case 9:
                    mask = 84;
                    break;
                case 10:
                    mask = 125;
                    break;
                case 11:
                    mask = 52;
                    break;
                case 12:
                    mask = -37;
                    break;
                case 13:
                    mask = 119;
                    break;
                case 14:
                    mask = 61;
                    break;
                case 15:
                    mask = -7;
                    break;
                case 16:
                    mask = -84;
                    break;
                case 17:
                    mask = -126;
                    break;
                case 18:
                    mask = -116;
                    break;
                case 19:
                    mask = 103;
                    break;
                case 20:
                    mask = 0;
                    break;
                case 21:
                    mask = 21;
                    break;
                case 22:
                    mask = 101;
                    break;
                case 23:
                    mask = 127;
                    break;
                case 24:
                    mask = -101;
                    break;
                case 25:
                    mask = 93;
                    break;
                case 26:
                    mask = 69;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rotor = 27;
            // The key is mixed with the caller's method name and carries over to the next byte
            for (int round = 0; round < key % 3; round++) {
                key ^= callerHash;
                // A right rotation by round bits. In round 0 the value stays unchanged.
                rotor = rotor >>> round | rotor << -round;
                mask ^= rotor - 1;
                rotor++;
            }
            buffer[i] ^= (byte) (mask ^ (rotor ^ key));
        }
        // The String constructor uses the platform default charset, so any byte above 127 depends
        // on that charset.
        return new String(buffer);
    }

    /**
     * Throws any Throwable, checked or not, without wrapping it. The declared RuntimeException
     * return type lets callers write throw rethrowUnchecked(t) so that the flow analysis is
     * satisfied.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Binds slot 0 on first use and then calls its target with no arguments. The pattern below
     * repeats in every link method: look up the cell, build the call site if the cell is empty,
     * store either the site or the LinkageError, then invoke.
     */
    private static String[] linkLoadStrings() {
        CallSiteLink link = CallSiteLink.cells.get(0);
        String[] string;
        if (link == null) {
            try {
                // The MethodType passed here must equal the site's target type, or site throws
                // WrongMethodTypeException, which is not a LinkageError and so leaves the slot
                // empty.
                link = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringArrayType(), ""), null);
            } catch (LinkageError le) {
                // A linkage failure is stored in the slot, so later calls rethrow the same error
                // from get and do not attempt binding again.
                link = CallSiteLink.keep(0, null, le);
            }
        }
        try {
            // invokeExact requires the symbolic type of this call, which is no arguments and a
            // String[] result as given by the cast, to match stringArrayType exactly. Removing or
            // changing the cast would fail at run time.
            string = (String[]) ((CallSite) link.get()).getTarget().invokeExact();
            return string;
        } catch (Throwable t) {
            // Exceptions from the target pass through unchanged, including checked ones.
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * Caches in slot 1 a handle to a static method of this class whose type is bootstrapType. That
     * type is the same shape as __, and every link method uses this handle to create its call
     * site.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLink link = CallSiteLink.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(ArmSwingUseEntityCheck.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException roe) {
                // A reflective lookup failure is turned into the matching LinkageError, so the
                // slot stores an error of the same kind that direct linking would raise.
                link = CallSiteLink.keep(1, null, CallSiteLink.failure(roe));
            } catch (LinkageError le) {
                link = CallSiteLink.keep(1, null, le);
            }
        }
        return (MethodHandle) link.get();
    }

    /**
     * The same shape as __: a Lookup, a call-site name, the requested MethodType and an encoded
     * String, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type of slots 0 and 4: no arguments, returning String[].
     */
    private static MethodType stringArrayType() {
        Class<?>[] parameters = new Class[]{};
        return MethodType.methodType(String[].class, parameters);
    }

    /**
     * Binds slot 2, which takes one String[] argument and returns nothing. The class initializer
     * calls it only when slot 0 returned non-null.
     */
    private static void linkStoreStrings(String[] strings) {
        CallSiteLink link = CallSiteLink.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLink.keep(2, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", storeStringsType(), ""), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(2, null, le);
            }
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact(strings);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * The type for slot 2, taking a String[] and returning void. It must match the exact
     * invocation in linkStoreStrings.
     */
    private static MethodType storeStringsType() {
        Class<?>[] parameters = new Class[]{String[].class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Binds slot 3 and calls it with no arguments. The class initializer calls it before any table
     * lookup takes place.
     */
    private static void linkInitTables() {
        CallSiteLink link = CallSiteLink.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLink.keep(3, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(3, null, le);
            }
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * A no-argument void type, the same shape as initTables, used for slot 3.
     */
    private static MethodType voidType() {
        Class<?>[] parameters = new Class[]{};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * The same steps as linkLoadStrings, but on slot 4. The constructor calls it, and its result
     * decides whether the label is set.
     */
    private static String[] linkReadStrings() {
        CallSiteLink link = CallSiteLink.cells.get(4);
        String[] string;
        if (link == null) {
            try {
                link = CallSiteLink.keep(4, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringArrayType(), ""), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(4, null, le);
            }
        }
        try {
            string = (String[]) ((CallSite) link.get()).getTarget().invokeExact();
            return string;
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * Binds slot 5, which takes the caught exception as Object and returns the RuntimeException
     * that the constructor throws.
     */
    private static RuntimeException linkWrapRuntime(Object error) {
        CallSiteLink link = CallSiteLink.cells.get(5);
        RuntimeException runtimeException;
        if (link == null) {
            try {
                link = CallSiteLink.keep(5, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapRuntimeType(), ""), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(5, null, le);
            }
        }
        try {
            // The argument is declared as Object, so this exact call has the shape
            // (Object)RuntimeException and matches wrapRuntimeType.
            runtimeException = (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(error);
            return runtimeException;
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * The type for slot 5: Object in, RuntimeException out.
     */
    private static MethodType wrapRuntimeType() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Binds slot 6 for dispatchArmSwing. The Player is widened to Object so that the exact call
     * has the type (Object, int)Object[].
     */
    private static Object[] linkPackArmSwingArgs(Object target, int code) {
        CallSiteLink link = CallSiteLink.cells.get(6);
        Object[] packed;
        if (link == null) {
            try {
                link = CallSiteLink.keep(6, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", packArgsType(), ""), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(6, null, le);
            }
        }
        try {
            packed = (Object[]) ((CallSite) link.get()).getTarget().invokeExact(target, code);
            return packed;
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * The same shape as packArgs, (Object, int) returning Object[], and shared by slots 6, 8, 10,
     * 12, 14 and 16.
     */
    private static MethodType packArgsType() {
        Class<?>[] parameters = new Class[]{Object.class, Integer.TYPE};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Binds slot 7 for dispatchArmSwing and passes the encoded long through to it.
     */
    private static Method linkFindArmSwingMethod(long l) {
        CallSiteLink link = CallSiteLink.cells.get(7);
        Method method;
        if (link == null) {
            try {
                link = CallSiteLink.keep(7, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(7, null, le);
            }
        }
        try {
            method = (Method) ((CallSite) link.get()).getTarget().invokeExact(l);
            return method;
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * The same shape as resolveMethod, (long) returning Method, and shared by slots 7, 9, 11, 13,
     * 15 and 17.
     */
    private static MethodType findMethodType() {
        Class<?>[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * The packing slot for dispatchUseEntity, slot 8.
     */
    private static Object[] linkPackUseEntityArgs(Object target, int code) {
        CallSiteLink link = CallSiteLink.cells.get(8);
        Object[] packed;
        if (link == null) {
            try {
                link = CallSiteLink.keep(8, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", packArgsType(), ""), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(8, null, le);
            }
        }
        try {
            packed = (Object[]) ((CallSite) link.get()).getTarget().invokeExact(target, code);
            return packed;
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * The lookup slot for dispatchUseEntity, slot 9.
     */
    private static Method linkFindUseEntityMethod(long l) {
        CallSiteLink link = CallSiteLink.cells.get(9);
        Method method;
        if (link == null) {
            try {
                link = CallSiteLink.keep(9, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(9, null, le);
            }
        }
        try {
            method = (Method) ((CallSite) link.get()).getTarget().invokeExact(l);
            return method;
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * The packing slot for dispatchAttack, slot 10.
     */
    private static Object[] linkPackAttackArgs(Object target, int code) {
        CallSiteLink link = CallSiteLink.cells.get(10);
        Object[] packed;
        if (link == null) {
            try {
                link = CallSiteLink.keep(10, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", packArgsType(), ""), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(10, null, le);
            }
        }
        try {
            packed = (Object[]) ((CallSite) link.get()).getTarget().invokeExact(target, code);
            return packed;
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * The lookup slot for dispatchAttack, slot 11.
     */
    private static Method linkFindAttackMethod(long l) {
        CallSiteLink link = CallSiteLink.cells.get(11);
        Method method;
        if (link == null) {
            try {
                link = CallSiteLink.keep(11, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(11, null, le);
            }
        }
        try {
            method = (Method) ((CallSite) link.get()).getTarget().invokeExact(l);
            return method;
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * The packing slot for dispatchInteract, slot 12.
     */
    private static Object[] linkPackInteractArgs(Object target, int code) {
        CallSiteLink link = CallSiteLink.cells.get(12);
        Object[] packed;
        if (link == null) {
            try {
                link = CallSiteLink.keep(12, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", packArgsType(), ""), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(12, null, le);
            }
        }
        try {
            packed = (Object[]) ((CallSite) link.get()).getTarget().invokeExact(target, code);
            return packed;
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * The lookup slot for dispatchInteract, slot 13.
     */
    private static Method linkFindInteractMethod(long l) {
        CallSiteLink link = CallSiteLink.cells.get(13);
        Method method;
        if (link == null) {
            try {
                link = CallSiteLink.keep(13, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(13, null, le);
            }
        }
        try {
            method = (Method) ((CallSite) link.get()).getTarget().invokeExact(l);
            return method;
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * The packing slot for dispatchBlockPlace, slot 14.
     */
    private static Object[] linkPackBlockPlaceArgs(Object target, int code) {
        CallSiteLink link = CallSiteLink.cells.get(14);
        Object[] packed;
        if (link == null) {
            try {
                link = CallSiteLink.keep(14, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", packArgsType(), ""), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(14, null, le);
            }
        }
        try {
            packed = (Object[]) ((CallSite) link.get()).getTarget().invokeExact(target, code);
            return packed;
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * The lookup slot for dispatchBlockPlace, slot 15.
     */
    private static Method linkFindBlockPlaceMethod(long l) {
        CallSiteLink link = CallSiteLink.cells.get(15);
        Method method;
        if (link == null) {
            try {
                link = CallSiteLink.keep(15, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(15, null, le);
            }
        }
        try {
            method = (Method) ((CallSite) link.get()).getTarget().invokeExact(l);
            return method;
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * The packing slot for dispatchMove, slot 16.
     */
    private static Object[] linkPackMoveArgs(Object target, int code) {
        CallSiteLink link = CallSiteLink.cells.get(16);
        Object[] packed;
        if (link == null) {
            try {
                link = CallSiteLink.keep(16, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", packArgsType(), ""), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(16, null, le);
            }
        }
        try {
            packed = (Object[]) ((CallSite) link.get()).getTarget().invokeExact(target, code);
            return packed;
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * The lookup slot for dispatchMove, slot 17.
     */
    private static Method linkFindMoveMethod(long l) {
        CallSiteLink link = CallSiteLink.cells.get(17);
        Method method;
        if (link == null) {
            try {
                link = CallSiteLink.keep(17, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(17, null, le);
            }
        }
        try {
            method = (Method) ((CallSite) link.get()).getTarget().invokeExact(l);
            return method;
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * Binds slot 18, which resolveClass uses to turn its encoded long into a table index.
     */
    private static int linkDecodeSlot(long l) {
        CallSiteLink link = CallSiteLink.cells.get(18);
        int n;
        if (link == null) {
            try {
                link = CallSiteLink.keep(18, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeIndexType(), ""), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(18, null, le);
            }
        }
        try {
            n = (int) ((CallSite) link.get()).getTarget().invokeExact(l);
            return n;
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * The same shape as decodeName, (long) returning int, and shared by slots 18 and 21.
     */
    private static MethodType decodeIndexType() {
        Class<?>[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    /**
     * Binds slot 19, which findMethodWithInterfaces uses for the search on the type itself. The
     * parameters are declared as Object so that the exact call matches findDeclaredType.
     */
    private static Method linkFindDeclared(Object type, Object name, Object returnType, int count, Class[] types) {
        CallSiteLink link = CallSiteLink.cells.get(19);
        Method method;
        if (link == null) {
            try {
                link = CallSiteLink.keep(19, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", findDeclaredType(), ""), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(19, null, le);
            }
        }
        try {
            method = (Method) ((CallSite) link.get()).getTarget().invokeExact(type, name, returnType, count, types);
            return method;
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * The same shape as findDeclaredMethod, except that the class, name and return type are
     * declared as Object. Slots 19, 20, 24 and 26 share it.
     */
    private static MethodType findDeclaredType() {
        Class<?>[] parameters = new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Binds slot 20, which findMethodWithInterfaces uses for each direct interface.
     */
    private static Method linkFindInInterface(Object type, Object name, Object returnType, int count, Class[] types) {
        CallSiteLink link = CallSiteLink.cells.get(20);
        Method method;
        if (link == null) {
            try {
                link = CallSiteLink.keep(20, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", findDeclaredType(), ""), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(20, null, le);
            }
        }
        try {
            method = (Method) ((CallSite) link.get()).getTarget().invokeExact(type, name, returnType, count, types);
            return method;
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * Binds slot 21, which resolveMethod uses to get the table index for its encoded long.
     */
    private static int linkDecodeIndex(long l) {
        CallSiteLink link = CallSiteLink.cells.get(21);
        int n;
        if (link == null) {
            try {
                link = CallSiteLink.keep(21, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeIndexType(), ""), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(21, null, le);
            }
        }
        try {
            n = (int) ((CallSite) link.get()).getTarget().invokeExact(l);
            return n;
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * Binds slot 22, which resolveMethod uses to turn the owner id into a Class.
     */
    private static Class linkClassFrom(long l) {
        CallSiteLink link = CallSiteLink.cells.get(22);
        Class clazz;
        if (link == null) {
            try {
                link = CallSiteLink.keep(22, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(22, null, le);
            }
        }
        try {
            clazz = (Class) ((CallSite) link.get()).getTarget().invokeExact(l);
            return clazz;
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * The same shape as resolveClass, (long) returning Class, and shared by slots 22, 23, 25 and
     * 27.
     */
    private static MethodType classLongType() {
        Class<?>[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Binds slot 23, which resolveMethod uses for each parameter and return type id.
     */
    private static Class linkClassParam(long l) {
        CallSiteLink link = CallSiteLink.cells.get(23);
        Class clazz;
        if (link == null) {
            try {
                link = CallSiteLink.keep(23, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(23, null, le);
            }
        }
        try {
            clazz = (Class) ((CallSite) link.get()).getTarget().invokeExact(l);
            return clazz;
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * Binds slot 24, which resolveMethod uses for each class in the superclass walk.
     */
    private static Method linkFindInHierarchy(Object type, Object name, Object returnType, int count, Class[] types) {
        CallSiteLink link = CallSiteLink.cells.get(24);
        Method method;
        if (link == null) {
            try {
                link = CallSiteLink.keep(24, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", findDeclaredType(), ""), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(24, null, le);
            }
        }
        try {
            method = (Method) ((CallSite) link.get()).getTarget().invokeExact(type, name, returnType, count, types);
            return method;
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * Binds slot 25, the class that resolveMethod substitutes when the first walk runs out of
     * superclasses.
     */
    private static Class linkClassNone(long l) {
        CallSiteLink link = CallSiteLink.cells.get(25);
        Class clazz;
        if (link == null) {
            try {
                link = CallSiteLink.keep(25, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(25, null, le);
            }
        }
        try {
            clazz = (Class) ((CallSite) link.get()).getTarget().invokeExact(l);
            return clazz;
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * Binds slot 26, which resolveMethod uses for each interface in its second pass.
     */
    private static Method linkFindInInterfaces(Object type, Object name, Object returnType, int count, Class[] types) {
        CallSiteLink link = CallSiteLink.cells.get(26);
        Method method;
        if (link == null) {
            try {
                link = CallSiteLink.keep(26, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", findDeclaredType(), ""), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(26, null, le);
            }
        }
        try {
            method = (Method) ((CallSite) link.get()).getTarget().invokeExact(type, name, returnType, count, types);
            return method;
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * Binds slot 27, the class that the interface pass substitutes when the superclass chain ends.
     */
    private static Class linkClassFallback(long l) {
        CallSiteLink link = CallSiteLink.cells.get(27);
        Class clazz;
        if (link == null) {
            try {
                link = CallSiteLink.keep(27, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(27, null, le);
            }
        }
        try {
            clazz = (Class) ((CallSite) link.get()).getTarget().invokeExact(l);
            return clazz;
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    /**
     * One immutable cell for each call-site slot, holding either the bound value or the
     * LinkageError that binding raised.
     */
    private static final class CallSiteLink {
        /**
         * 28 slots, numbered 0 to 27, and each link method in this class owns exactly one of them.
         */
        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(28);

        final Object value;
        final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot. If two threads race, the first value
         * stored wins, and both threads get that value back from the read that follows.
         */
        static CallSiteLink keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLink(value, error));
            return cells.get(id);
        }

        /**
         * Rethrows the stored LinkageError on every call, so a slot that failed once keeps failing
         * and is never bound again.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with the given arguments and accepts the result only if it is a
         * CallSite whose target type equals args[2], the requested MethodType. Errors propagate
         * unchanged, and any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A cause that is already a LinkageError is
         * returned as it is. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException get their matching Error, and anything else gets
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError) {
                return (LinkageError) roe.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) {
                result = new IllegalAccessError(roe.getMessage());
            }
            if (roe instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(roe.getMessage());
            }
            if (roe instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(roe.getMessage());
            }
            // The cause is the original exception's own cause when there is one, and the exception
            // itself otherwise.
            result.initCause(roe.getCause() == null ? roe : roe.getCause());
            return result;
        }

        /**
         * Throws its argument without wrapping it, for the same reason as rethrowUnchecked: the
         * link methods can write throw pass(t) while checked exceptions still pass through.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
