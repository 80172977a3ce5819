/*
 * Handles a damage callback: it reads the registry's instance list and the damage event held by
 * its task, then either resets or seeds the damager's state in the owner's combat tracker, or
 * flags the damager with a message. The message is built from a static field, an instance method
 * and a static method that are found by reflection from packed long descriptors. Those descriptors
 * are unpacked into per-slot name tables, and each resolved Class, Field or Method replaces its
 * string in a shared cache. Most static helpers call a lazily linked call site kept in one of 27
 * atomic slots. Each slot keeps either its linked object or the first linkage error, so a failure
 * recurs on every later call.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.entity.Entity;

/**
 * Callback object bound to one task; every callback reads the task's owner and event again instead
 * of copying them.
 */
class DamageCheck implements DecoyCallback {
    /**
     * Task whose owner tracker and damage event are read on each callback.
     */
    final DamageTask event;

    DamageCheck(DamageTask event) {
        this.event = event;
    }

    /**
     * Gets its result only through side effects on CombatTracker; only k decides between the
     * flagging and the seeding paths when the instance list is null.
     */
    @Override
    public void onDamage(int h, int s, int k) {
        try {
            // Read once; whether this is null steers every branch below, so later registry changes
            // during the call are not seen.
            AAC[] checkList = InstanceRegistry.getInstances();
            CombatTracker owner;
            UUID damagerId = null;
            int amount = 0;
            boolean flagNow = false;

            try {
                owner = event.owner;
                // With no instances, the damager's id is removed from the owner's tracked
                // collection before it is seeded or flagged again.
                if (checkList == null) {
                    CombatTracker.getTrackedPlayers(owner).remove(event.event.getDamager().getUniqueId());
                }
            } catch (RuntimeException e) {
                // A runtime failure passes through the two call-site helpers before being thrown,
                // so its final type depends on their linked targets.
                throw wrapAsRuntime(asRuntime(e));
            }
            // Only a null list with positive k flags at once, and the amount scales with the
            // owner's duration. For example, a duration of 20 and k of 3 give 60. The int product
            // wraps silently if it overflows. With k of zero or less, control falls through to the
            // seeding branch instead.
            if (checkList == null && k > 0) {
                try {
                    owner = event.owner;
                    damagerId = event.event.getDamager().getUniqueId();
                    amount = CombatTracker.getDuration(event.owner) * k;
                    // Makes the first loop pass keep the scaled amount instead of resetting it to
                    // 1.
                    flagNow = true;
                } catch (RuntimeException e) {
                    throw wrapAsRuntime(e);
                }
            }

            // With a non-null list the loop keeps flagging with an amount of 1
            while (true) {
                // Without a pending flag, the default amount is 1; with a null list the damager is
                // only seeded in the tracker and no flag is raised.
                if (!flagNow) {
                    owner = event.owner;
                    damagerId = event.event.getDamager().getUniqueId();
                    amount = 1;
                    if (checkList == null) {
                        CombatTracker.initPlayer(owner, damagerId, amount);
                        return;
                    }
                }
                // Cleared so that any later pass reloads the damager and falls back to an amount
                // of 1.
                flagNow = false;

                // Static field read with a null receiver; the value must be a HackType or the cast
                // throws ClassCastException.
                HackType type = (HackType) fieldAt(543504128320722L).get(null);
                StringBuilder message = new StringBuilder();
                Entity damager = event.event.getDamager();
                Object[] nameArguments = noArgs();
                Method nameMethod = methodAt(385373335016154L);
                String damagerName;
                try {
                    // The reflective call's own exception is unwrapped so that the outer handler
                    // rethrows the real cause, not the reflection wrapper.
                    damagerName = (String) nameMethod.invoke(damager, nameArguments);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                message.append(damagerName);
                // The decoded suffix string is packed into the argument array for the static call
                // below.
                Object[] suffixArguments = argsAt(suffixArgument);
                Method suffixMethod = methodAt2(462764120612828L);
                String suffix;
                try {
                    // Null receiver, so the resolved method must be static; its result is appended
                    // after the damager's name.
                    suffix = (String) suffixMethod.invoke(null, suffixArguments);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The flag message is the damager's name immediately followed by the suffix, with
                // no separator added here.
                CombatTracker.tryFlag(owner, damagerId, amount, type, message.append(suffix).toString());
                if (checkList == null) {
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable, checked ones included, leaves unchanged through the generic rethrow
            // without being declared.
            throw rethrow(thrown);
        }
    }

    /**
     * Set once in the static initializer from the XOR pass below, then interned.
     */
    private static final String suffixArgument;
    /**
     * Per-slot store: a slot starts as a String and, once resolved, holds the Class, Field or
     * Method, so instanceof String marks an unresolved slot.
     */
    private static Object[] cache;
    /**
     * Decoded text for each slot, parallel to cache and filled lazily by decodeName; null means
     * that slot is not decoded yet.
     */
    private static String[] decodedNames;


    static {
        // Runs the slot-0 call site before the suffix is built, so a linkage failure there aborts
        // class initialization.
        initSites();
        char[] chars = "".toCharArray();
        int length = chars.length;
        int shift = 218;
        int i = 0;
        // Each character is XORed with 218 and a key chosen by its position modulo 7
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 178;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 41;
                    break;
                case 4:
                    key = 37;
                    break;
                case 5:
                    key = 8;
                    break;
                default:
                    key = 137;
                    break;
            }

            // The mask is 218 XORed with the position key. For example, position 8 gives 8 mod 7 =
            // 1, so the key is 178 and the mask is 218 ^ 178 = 104.
            chars[i] = (char) (chars[i] ^ (shift ^ key));
            i++;
        } while (i < length);
        // Interning makes later equal strings share this instance.
        suffixArgument = new String(chars).intern();
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    /**
     * Sizes both tables to 8 slots; cache starts with string placeholders, so every slot reads as
     * unresolved until replaced.
     */
    private static void initTables() {
        decodedNames = new String[8];
        cache = new Object[]{"", "", "", "", "", "", "", "",};

    }

    /**
     * Unpacks a descriptor: the bits from 46 up give the slot index, bits 42 to 47 select a shift
     * from a 64-entry table, and the low 42 bits hold six 7-bit key parts. It decodes the slot's
     * placeholder text with those parts and returns the slot index. A slot is decoded only once.
     */
    private static int decodeName(long encodedName) {

        int length = (int) (encodedName >>> 46);

        // Slot already decoded; the stored text is reused and the descriptor's key bits are
        // ignored.
        if (decodedNames[length] != null) {
            return length;
        }
        int shift = -1;

        // Six-bit selector; values 0 to 62 are listed, and 63 reaches the default shift of 36.
        switch ((int) ((encodedName >>> 42) & 63L)) {
            case 0:
                shift = 19;
                break;
            case 1:
                shift = 56;
                break;
            case 2:
                shift = 8;
                break;
            case 3:
                shift = 61;
                break;
            case 4:
                shift = 46;
                break;
            case 5:
                shift = 2;
                break;
            case 6:
                shift = 9;
                break;
            case 7:
                shift = 0;
                break;
            case 8:
                shift = 43;
                break;
            case 9:
                shift = 32;
                break;
            case 10:
                shift = 34;
                break;
            case 11:
                shift = 7;
                break;
            case 12:
                shift = 45;
                break;
            case 13:
                shift = 48;
                break;
            case 14:
                shift = 57;
                break;
            case 15:
                shift = 49;
                break;
            case 16:
                shift = 16;
                break;
            case 17:
                shift = 37;
                break;
            case 18:
                shift = 22;
                break;
            case 19:
                shift = 31;
                break;
            case 20:
                shift = 50;
                break;
            case 21:
                shift = 13;
                break;
            case 22:
                shift = 52;
                break;
            case 23:
                shift = 30;
                break;
            case 24:
                shift = 14;
                break;
            case 25:
                shift = 63;
                break;
            case 26:
                shift = 20;
                break;
            case 27:
                shift = 55;
                break;
            case 28:
                shift = 1;
                break;
            case 29:
                shift = 4;
                break;
            case 30:
                shift = 47;
                break;
            case 31:
                shift = 54;
                break;
            case 32:
                shift = 29;
                break;
            case 33:
                shift = 5;
                break;
            case 34:
                shift = 10;
                break;
            case 35:
                shift = 33;
                break;
            case 36:
                shift = 62;
                break;
            case 37:
                shift = 27;
                break;
            case 38:
                shift = 25;
                break;
            case 39:
                shift = 41;
                break;
            case 40:
                shift = 59;
                break;
            case 41:
                shift = 38;
                break;
            case 42:
                shift = 58;
                break;
            case 43:
                shift = 40;
                break;
            case 44:
                shift = 44;
                break;
            case 45:
                shift = 12;
                break;
            case 46:
                shift = 23;
                break;
            case 47:
                shift = 6;
                break;
            case 48:
                shift = 39;
                break;
            case 49:
                shift = 11;
                break;
            case 50:
                shift = 24;
                break;
            case 51:
                shift = 21;
                break;
            case 52:
                shift = 17;
                break;
            case 53:
                shift = 35;
                break;
            case 54:
                shift = 60;
                break;
            case 55:
                shift = 28;
                break;
            case 56:
                shift = 3;
                break;
            case 57:
                shift = 51;
                break;
            case 58:
                shift = 53;
                break;
            case 59:
                shift = 42;
                break;
            case 60:
                shift = 18;
                break;
            case 61:
                shift = 26;
                break;
            case 62:
                shift = 15;
                break;
            default:
                shift = 36;
                break;
        }

        // Six 7-bit key parts taken from the low bits, each reduced by the shift modulo 128
        int[] key = new int[6];
        for (int i = 0; i < key.length; i++) {
            // Part i comes from bits 7*(5-i) upward, so key[0] holds the highest of the six
            // groups. Adding 128 brings negative results back into 0 to 127; for example, a part
            // of 10 with shift 19 gives -9, then 119.
            key[i] = (int) (((encodedName >>> 7 * (key.length - 1 - i)) & 127L) - shift);
            if (key[i] < 0) key[i] += 127 + 1;
        }


        char[] decodedNameLength = ((String) cache[length]).toCharArray();

        // Keys cycle every six characters, so position 7 uses key[1]; a zero key stops the pass
        // and leaves the remaining characters as they were.
        for (int i = 0; i < decodedNameLength.length; i++) {
            int keyOffset = key[i % key.length];
            if (keyOffset == 0) {
                break;
            }
            decodedNameLength[i] ^= keyOffset;
        }
        // Stored so that the next call with the same slot returns early at the check above.
        decodedNames[length] = new String(decodedNameLength);
        return length;
    }

    /**
     * Resolves a slot to a Class by name on first use and caches the Class in place of the string.
     * Later calls return the cached object. A load failure becomes a RuntimeException that carries
     * only the cause's text, not the cause itself.
     */
    private static Class loadClass(long encodedName) {
        int id = lookup(encodedName);
        Object name = cache[id];
        try {
            if (name instanceof String) {
                Class clazz = Class.forName(decodedNames[id]);
                cache[id] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class) name;
    }

    /**
     * Matches the exact name and the same Class object for the type, among this class's own
     * declared fields only; inherited fields are not seen; returns null if none match.
     */
    private static Field findDeclaredField(Class owner, String fieldName, Class fieldType) {
        for (Field field : owner.getDeclaredFields()) {
            if (field.getName().equals(fieldName) && field.getType() == fieldType) {
                return field;
            }
        }
        return null;
    }

    /**
     * Tries the owner through call site 10, then each direct interface from getInterfaces in order
     * through call site 11, and returns the first non-null result, or null.
     */
    private static Field findField(Class owner, String fieldName, Class fieldType) {
        Field field = declaredFieldIn(owner, fieldName, fieldType);
        if (field != null) {
            return field;
        }

        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                field = interfaceFieldIn(interfaces[i], fieldName, fieldType);
                if (field != null) {
                    return field;
                }
            }
        }

        return null;
    }

    /**
     * The decoded text has three parts split by char code 8: a base-36 owner id, the field name,
     * and a base-36 type id. For example, an id of "1z" parses as 1*36+35 = 71. It searches the
     * owner, its interfaces, then its superclasses, and caches the first Field found in the slot.
     */
    private static Field resolveField(long encodedName) {
        int id = lookup2(encodedName);
        Object name = cache[id];
        if (name instanceof String) {
            String decodedName = decodedNames[id];
            // An int argument to indexOf is taken as a character code, so this finds the
            // separator, not the digit 8.
            int nameLength = decodedName.indexOf(8);
            Class owner = classAt(Long.parseLong(decodedName.substring(0, nameLength), 36));
            int start = nameLength + 1;
            nameLength = decodedName.indexOf(8, start);
            String fieldName = decodedName.substring(start, nameLength);
            start = nameLength + 1;
            Class fieldType = classAt2(Long.parseLong(decodedName.substring(start), 36));
            Class inspected = owner;
            do {
                Field field = declaredFieldIn2(inspected, fieldName, fieldType);
                if (field != null) {
                    // Replacing the string with the Field lets the next call skip parsing and
                    // return from the else branch.
                    cache[id] = field;
                    return field;
                }

                Class[] interfaces = inspected.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        field = interfaceFieldIn2(interfaces[i], fieldName, fieldType);
                        if (field != null) {
                            cache[id] = field;
                            return field;
                        }
                    }
                }

                if (inspected.getName().equals("")) {
                    StringBuffer message = new StringBuffer();
                    message.append("").append(owner.getName()).append(' ').append(fieldType.getName()).append(' ').append(fieldName);
                    throw new RuntimeException(message.toString());
                }

                // At the top of the superclass chain, the search continues at a class resolved
                // from a fixed descriptor rather than stopping.
                inspected = inspected.getSuperclass();
                if (inspected == null) {
                    inspected = classAt3(225720535271979L);
                }
            } while (true);
        } else {
            return (Field) name;
        }
    }

    /**
     * A fresh empty array on each call.
     */
    private static Object[] emptyArgs() {
        return new Object[0];
    }

    /**
     * A fresh one-element array holding the value.
     */
    private static Object[] wrapArgs(Object value) {
        return new Object[]{value};
    }

    /**
     * First method in getDeclaredMethods order that has the exact name, the same return type
     * object, and the given parameter count with each type matched by identity. parameterTypes
     * needs at least parameterCount entries; inherited methods are not seen.
     */
    private static Method findDeclaredMethod(Class owner, String methodName, Class returnType, int parameterCount, Class[] parameterTypes) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(methodName) && method.getReturnType() == returnType) {
                Class[] types = method.getParameterTypes();
                if (types.length == parameterCount) {
                    boolean matches = true;
                    for (int index = 0; index < parameterCount; index++) {
                        if (types[index] != parameterTypes[index]) {
                            matches = false;
                            break;
                        }
                    }
                    if (matches) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Own declared methods through call site 18 first, then each direct interface through call
     * site 19; the first non-null wins, else null.
     */
    private static Method findMethod(Class owner, String methodName, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method method = declaredMethodIn(owner, methodName, returnType, parameterCount, parameterTypes);
        if (method != null) {
            return method;
        }

        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                method = interfaceMethodIn(interfaces[i], methodName, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    return method;
                }
            }
        }

        return null;
    }

    /**
     * The decoded text is owner id, name, then type ids, each followed by a separator, with the
     * return type last. For example, "O\bm\bA\bR\b" gives method m with one parameter A and return
     * type R. It searches declared methods up the class chain, then the interfaces of each class,
     * caching the first match.
     */
    private static Method resolveMethod(long encodedName) {
        int id = lookup3(encodedName);
        Object name = cache[id];
        if (name instanceof String) {
            String decodedName = decodedNames[id];
            int nameLength = decodedName.indexOf(8);
            Class owner = classAt4(Long.parseLong(decodedName.substring(0, nameLength), 36));
            int start = nameLength + 1;
            nameLength = decodedName.indexOf(8, start);
            String methodName = decodedName.substring(start, nameLength);
            // Counts the type entries after the name; the last one is the return type
            int typeCount = -1;
            int next = nameLength;
            do {
                typeCount++;
                next++;
            } while ((next = decodedName.indexOf(8, next)) > -1);
            // The return type is one of the counted entries, so it is left out of the parameter
            // count; an entry list with only a return type gives zero parameters.
            int parameterCount = typeCount - 1;
            Class[] parameterTypes = new Class[parameterCount];
            Class returnType = null;
            start = nameLength + 1;
            for (int j = 0; j < typeCount; j++) {
                int end = decodedName.indexOf(8, start);
                // Each parsed type passes through this variable, so after the loop it holds the
                // last entry, which is the return type.
                returnType = classAt5(Long.parseLong(decodedName.substring(start, end), 36));
                if (j < parameterCount) {
                    parameterTypes[j] = returnType;
                }
                start = end + 1;
            }

            Class inspected = owner;
            do {
                Method method = declaredMethodIn2(inspected, methodName, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    cache[id] = method;
                    return method;
                }

                if (inspected.getName().equals("")) {
                    break;
                }

                Class searched = inspected;
                inspected = inspected.getSuperclass();
                // When the chain ends, the search moves to a class from a fixed descriptor, and
                // stops if that is the class just searched so the loop cannot repeat forever.
                if (inspected == null) {
                    inspected = superClassAt(225720535271979L);
                    if (inspected == searched) {
                        break;
                    }
                }
            } while (true);

            // Interfaces are tried only after the whole declared-method walk fails, so a class
            // method wins over an interface method with the same signature.
            inspected = owner;
            do {
                Class[] interfaces = inspected.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method method = interfaceMethodIn2(interfaces[i], methodName, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            cache[id] = method;
                            return method;
                        }
                    }
                }

                if (inspected.getName().equals("")) {
                    break;
                }

                inspected = inspected.getSuperclass();
                if (inspected == null) {
                    inspected = superClassAt2(225720535271979L);
                }
            } while (true);

            // No match anywhere: the exception lists the owner, return type, name and parameter
            // types that were sought.
            StringBuffer message = new StringBuffer();
            message.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
            for (int i = 0; i < parameterCount; i++) {
                message.append(parameterTypes[i].getName());
                if (i + 1 < parameterCount) {
                    message.append("");
                }
            }
            message.append(')');
            throw new RuntimeException(message.toString());
        } else {
            return (Method) name;
        }
    }

    /**
     * Bootstrap with the Lookup, String, MethodType, String shape. The info text is transformed
     * and split into opcode, owner class name, method name and method descriptor. It finds a
     * virtual or static handle and adapts it to the call type. It then passes the handle through a
     * reflectively created bridge object and wraps the handle that the bridge returns in a
     * ConstantCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String info) {
        try {
            info = decryptString(info, 1421493032);

            String[] split = info.split(decryptString("", 345621326));

            int opcode = Integer.valueOf(split[0]);
            String ownerName = split[1];
            String methodName = split[2];
            String callSignature = split[3];
            ClassLoader loader = DamageCheck.class.getClassLoader();


            Object bridge = null;

            try {
                Class<?> owner = Class.forName(ownerName);

                // The descriptor is resolved with this class's loader, so the parameter and return
                // types must be visible to it.
                MethodType callType = MethodType.fromMethodDescriptorString(callSignature, loader);

                MethodHandle method;
                // JVM opcodes: 182 invokevirtual, 185 invokeinterface, 184 invokestatic
                switch (opcode) {
                    case 182:
                    case 185:
                        method = lookup.findVirtual(owner, methodName, callType);
                        break;
                    case 184:
                        method = lookup.findStatic(owner, methodName, callType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // asType converts the found handle to the call site's exact type; a mismatch that
                // cannot be converted fails here.
                MethodHandle adapted = method.asType(type);

                Class<?> bridgeClass = Class.forName(decryptString("", -374061991));
                Class<?> handleClass = Class.forName(decryptString("", -1183874566));

                // The bridge class must have a public constructor that takes the handle class.
                bridge = bridgeClass.getConstructor(handleClass).newInstance(adapted);

                bridgeClass.getMethod(decryptString("", 232670544), handleClass).invoke(bridge, adapted);
            } catch (Throwable e) {
                // Any failure in lookup or bridging becomes a BootstrapMethodError with no cause
                // attached.
                throw new BootstrapMethodError();
            }

            Method get = bridge.getClass().getMethod(decryptString("", -2137671253));

            return new ConstantCallSite((MethodHandle) get.invoke(bridge));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex-parses the input, then XORs each byte with a value built from a 20-entry position table,
     * the seed, and the hash of the calling method's name. Because the caller's name from the
     * stack trace feeds the key, the same arguments give different output if the call moves to
     * another method.
     */
    private static String decryptString(String input, int seed) {
        byte[] data = DatatypeConverter.parseHexBinary(input);

        String caller = new Throwable().getStackTrace()[1].getMethodName();
        int callerHash = caller.hashCode();

        for (int i = 0; i < data.length; i++) {
            byte key = 0;
            // Non-negative i always gives 0 to 19 here, so the default is not reached.
            switch (i % 20) {
                case 0:
                    key = (byte) 57;
                    break;
                case 1:
                    key = (byte) 160;
                    break;
                case 2:
                    key = (byte) 134;
                    break;
                case 3:
                    key = (byte) 164;
                    break;
                case 4:
                    key = (byte) 100;
                    break;
                case 5:
                    key = (byte) 29;
                    break;
                case 6:
                    key = (byte) 179;
                    break;
                case 7:
                    key = (byte) 145;
                    break;
                case 8:
                    key = (byte) 214;
                    break;
                case 9:
                    key = (byte) 94;
                    break;
                case 10:
                    key = (byte) 85;
                    break;
                case 11:
                    key = (byte) 159;
                    break;
                case 12:
                    key = (byte) 188;
                    break;
                case 13:
                    key = (byte) 168;
                    break;
                case 14:
                    key = (byte) 245;
                    break;
                case 15:
                    key = (byte) 236;
                    break;
                case 16:
                    key = (byte) 119;
                    break;
                case 17:
                    key = (byte) 212;
                    break;
                case 18:
                    key = (byte) 226;
                    break;
                case 19:
                    key = (byte) 20;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // Reset to 20 for every byte, while seed is not reset, so each byte's mixing depends
            // on all earlier rounds.
            int rotation = 20;
            // The bound is re-evaluated each round since the seed changes inside
            for (int j = 0; j < seed % 3; j++) {
                seed ^= callerHash;
                rotation = rotation >>> j | rotation << -j;
                key ^= rotation - 1;
                rotation++;
            }
            data[i] ^= (byte) (key ^ (rotation ^ seed));
        }

        // Bytes are turned into a String with the platform default charset.
        return new String(data);
    }

    /**
     * Links call site 0 on first use, recording either the site or the LinkageError in slot 0. It
     * then invokes the site's no-argument target. Later calls reuse the slot, so a recorded error
     * is rethrown every time.
     */
    private static void initSites() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                Object site = CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", voidType(), "");
                cell = CallSiteLinkage.keep(0, site, null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            CallSite trigger = (CallSite) cell.get();
            // invokeExact needs the target type to be exactly ()void, which site() has already
            // checked against voidType().
            trigger.getTarget().invokeExact();
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    /**
     * Slot 1 holds the static bootstrap handle found on this class. Reflective failures become
     * LinkageErrors through failure(), and every other wrapper links its own call site through
     * this handle.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic((DamageCheck.class), "", bootstrapType());
                // Returns whatever the slot holds after the compare-and-set, which may be another
                // thread's handle.
                return (MethodHandle) CallSiteLinkage.keep(1, target, null).get();
            } catch (ReflectiveOperationException e) {
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // Same shape as bootstrap's parameters, returning Object.
        Class<?>[] classes = new Class[]{(Class<?>) MethodHandles.Lookup.class, (Class<?>) String.class, (Class<?>) MethodType.class, (Class<?>) String.class};
        return MethodType.methodType(Object.class, classes);
    }

    private static MethodType voidType() {
        Class<?>[] classes = new Class[0];
        // No parameters and a void return, matching the direct invokeExact in initSites.
        return MethodType.methodType(Void.TYPE, classes);
    }

    /**
     * Slot 2; passes one Object to the linked target and returns its RuntimeException result.
     */
    private static RuntimeException asRuntime(Object value) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                Object site = CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", runtimeFromObject(), "");
                cell = CallSiteLinkage.keep(2, site, null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            // The cast and the Object argument must match runtimeFromObject exactly, or
            // invokeExact throws WrongMethodTypeException.
            return (RuntimeException) site.getTarget().invokeExact(value);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    private static MethodType runtimeFromObject() {
        Class<?>[] classes = new Class[]{(Class<?>) Object.class};
        return MethodType.methodType(RuntimeException.class, classes);
    }

    /**
     * Slot 3; same call type as asRuntime, but a separate slot, so it links its own site.
     */
    private static RuntimeException wrapAsRuntime(Object cause) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(3);
        if (cell == null) {
            try {
                Object site = CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", runtimeFromObject(), "");
                cell = CallSiteLinkage.keep(3, site, null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (RuntimeException) site.getTarget().invokeExact(cause);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    /**
     * Slot 4; maps a packed long descriptor to a Field through the linked target.
     */
    private static Field fieldAt(long descriptor) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(4);
        if (cell == null) {
            try {
                Object site = CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", fieldAtType(), "");
                cell = CallSiteLinkage.keep(4, site, null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            // The long argument and the Field cast form the exact (long)Field type that
            // invokeExact checks.
            return (Field) site.getTarget().invokeExact(descriptor);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    private static MethodType fieldAtType() {
        Class<?>[] classes = new Class[]{Long.TYPE};
        return MethodType.methodType(Field.class, classes);
    }

    /**
     * Slot 5; returns the argument array produced by the linked target.
     */
    private static Object[] noArgs() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(5);
        if (cell == null) {
            try {
                Object site = CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", noArgsType(), "");
                cell = CallSiteLinkage.keep(5, site, null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (Object[]) site.getTarget().invokeExact();
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    private static MethodType noArgsType() {
        Class<?>[] classes = new Class[0];
        return MethodType.methodType(Object[].class, classes);
    }

    /**
     * Slot 6; maps a long descriptor to a Method.
     */
    private static Method methodAt(long descriptor) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(6);
        if (cell == null) {
            try {
                Object site = CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", methodAtType(), "");
                cell = CallSiteLinkage.keep(6, site, null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (Method) site.getTarget().invokeExact(descriptor);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    private static MethodType methodAtType() {
        Class<?>[] classes = new Class[]{Long.TYPE};
        return MethodType.methodType(Method.class, classes);
    }

    /**
     * Slot 7; turns one value into an argument array through the linked target.
     */
    private static Object[] argsAt(Object value) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(7);
        if (cell == null) {
            try {
                Object site = CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", argsAtType(), "");
                cell = CallSiteLinkage.keep(7, site, null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (Object[]) site.getTarget().invokeExact(value);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    private static MethodType argsAtType() {
        Class<?>[] classes = new Class[]{(Class<?>) Object.class};
        return MethodType.methodType(Object[].class, classes);
    }

    /**
     * Slot 8; same type as methodAt, but a separate slot and site.
     */
    private static Method methodAt2(long descriptor) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(8);
        if (cell == null) {
            try {
                Object site = CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", methodAtType(), "");
                cell = CallSiteLinkage.keep(8, site, null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (Method) site.getTarget().invokeExact(descriptor);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    /**
     * Slot 9; maps a descriptor to a table index as an int.
     */
    private static int lookup(long descriptor) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(9);
        if (cell == null) {
            try {
                Object site = CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", indexType(), "");
                cell = CallSiteLinkage.keep(9, site, null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            // The (int) cast keeps the call type exactly (long)int; casting through Integer would
            // change the type and fail invokeExact.
            return (int) site.getTarget().invokeExact(descriptor);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    private static MethodType indexType() {
        Class<?>[] classes = new Class[]{Long.TYPE};
        return MethodType.methodType(Integer.TYPE, classes);
    }

    /**
     * Slot 10; all three lookup arguments are typed Object, so callers pass Class and String
     * values without casts.
     */
    private static Field declaredFieldIn(Object owner, Object fieldName, Object fieldType) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(10);
        if (cell == null) {
            try {
                Object site = CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", fieldLookupType(), "");
                cell = CallSiteLinkage.keep(10, site, null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (Field) site.getTarget().invokeExact(owner, fieldName, fieldType);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    private static MethodType fieldLookupType() {
        Class<?>[] classes = new Class[]{(Class<?>) Object.class, (Class<?>) Object.class, (Class<?>) Object.class};
        return MethodType.methodType(Field.class, classes);
    }

    /**
     * Slot 11; used by findField for each interface.
     */
    private static Field interfaceFieldIn(Object owner, Object fieldName, Object fieldType) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(11);
        if (cell == null) {
            try {
                Object site = CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", fieldLookupType(), "");
                cell = CallSiteLinkage.keep(11, site, null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (Field) site.getTarget().invokeExact(owner, fieldName, fieldType);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    /**
     * Slot 12; index lookup used by resolveField.
     */
    private static int lookup2(long descriptor) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(12);
        if (cell == null) {
            try {
                Object site = CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", indexType(), "");
                cell = CallSiteLinkage.keep(12, site, null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (int) site.getTarget().invokeExact(descriptor);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    /**
     * Slot 13; resolves the owner id parsed in resolveField.
     */
    private static Class classAt(long descriptor) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(13);
        if (cell == null) {
            try {
                Object site = CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", classType(), "");
                cell = CallSiteLinkage.keep(13, site, null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (Class) site.getTarget().invokeExact(descriptor);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    private static MethodType classType() {
        Class<?>[] classes = new Class[]{Long.TYPE};
        return MethodType.methodType(Class.class, classes);
    }

    /**
     * Slot 14; resolves the field type id in resolveField.
     */
    private static Class classAt2(long descriptor) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(14);
        if (cell == null) {
            try {
                Object site = CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", classType(), "");
                cell = CallSiteLinkage.keep(14, site, null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (Class) site.getTarget().invokeExact(descriptor);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    /**
     * Slot 15; the declared-field step of resolveField's class walk.
     */
    private static Field declaredFieldIn2(Object owner, Object fieldName, Object fieldType) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(15);
        if (cell == null) {
            try {
                Object site = CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", fieldLookupType(), "");
                cell = CallSiteLinkage.keep(15, site, null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (Field) site.getTarget().invokeExact(owner, fieldName, fieldType);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    /**
     * Slot 16; the interface step of resolveField's class walk.
     */
    private static Field interfaceFieldIn2(Object owner, Object fieldName, Object fieldType) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(16);
        if (cell == null) {
            try {
                Object site = CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", fieldLookupType(), "");
                cell = CallSiteLinkage.keep(16, site, null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (Field) site.getTarget().invokeExact(owner, fieldName, fieldType);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    /**
     * Slot 17; gives the class used when a superclass walk reaches null.
     */
    private static Class classAt3(long descriptor) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(17);
        if (cell == null) {
            try {
                Object site = CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", classType(), "");
                cell = CallSiteLinkage.keep(17, site, null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (Class) site.getTarget().invokeExact(descriptor);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    /**
     * Slot 18; the int count and Class[] must stay primitive and array typed to match
     * methodLookupType exactly.
     */
    private static Method declaredMethodIn(Object owner, Object methodName, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(18);
        if (cell == null) {
            try {
                Object site = CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", methodLookupType(), "");
                cell = CallSiteLinkage.keep(18, site, null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (Method) site.getTarget().invokeExact(owner, methodName, returnType, parameterCount, parameterTypes);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    private static MethodType methodLookupType() {
        Class<?>[] classes = new Class[]{(Class<?>) Object.class, (Class<?>) Object.class, (Class<?>) Object.class, (Class<?>) Integer.TYPE, (Class<?>) Class[].class};
        return MethodType.methodType(Method.class, classes);
    }

    /**
     * Slot 19; used by findMethod for each interface.
     */
    private static Method interfaceMethodIn(Object owner, Object methodName, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(19);
        if (cell == null) {
            try {
                Object site = CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", methodLookupType(), "");
                cell = CallSiteLinkage.keep(19, site, null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (Method) site.getTarget().invokeExact(owner, methodName, returnType, parameterCount, parameterTypes);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    /**
     * Slot 20; index lookup used by resolveMethod.
     */
    private static int lookup3(long descriptor) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(20);
        if (cell == null) {
            try {
                Object site = CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", indexType(), "");
                cell = CallSiteLinkage.keep(20, site, null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (int) site.getTarget().invokeExact(descriptor);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    /**
     * Slot 21; resolves the owner id in resolveMethod.
     */
    private static Class classAt4(long descriptor) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(21);
        if (cell == null) {
            try {
                Object site = CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", classType(), "");
                cell = CallSiteLinkage.keep(21, site, null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (Class) site.getTarget().invokeExact(descriptor);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    /**
     * Slot 22; resolves each parameter and return type id in resolveMethod.
     */
    private static Class classAt5(long descriptor) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(22);
        if (cell == null) {
            try {
                Object site = CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", classType(), "");
                cell = CallSiteLinkage.keep(22, site, null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (Class) site.getTarget().invokeExact(descriptor);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    /**
     * Slot 23; the declared-method step of resolveMethod's first walk.
     */
    private static Method declaredMethodIn2(Object owner, Object methodName, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(23);
        if (cell == null) {
            try {
                Object site = CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", methodLookupType(), "");
                cell = CallSiteLinkage.keep(23, site, null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (Method) site.getTarget().invokeExact(owner, methodName, returnType, parameterCount, parameterTypes);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    /**
     * Slot 24; gives the fallback class for the declared-method walk.
     */
    private static Class superClassAt(long descriptor) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(24);
        if (cell == null) {
            try {
                Object site = CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", classType(), "");
                cell = CallSiteLinkage.keep(24, site, null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (Class) site.getTarget().invokeExact(descriptor);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    /**
     * Slot 25; the interface step of resolveMethod's second walk.
     */
    private static Method interfaceMethodIn2(Object owner, Object methodName, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(25);
        if (cell == null) {
            try {
                Object site = CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", methodLookupType(), "");
                cell = CallSiteLinkage.keep(25, site, null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (Method) site.getTarget().invokeExact(owner, methodName, returnType, parameterCount, parameterTypes);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    /**
     * Slot 26; gives the fallback class for the interface walk.
     */
    private static Class superClassAt2(long descriptor) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(26);
        if (cell == null) {
            try {
                Object site = CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", classType(), "");
                cell = CallSiteLinkage.keep(26, site, null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (Class) site.getTarget().invokeExact(descriptor);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    /**
     * Immutable record of one slot's linking outcome, holding either a value or an error.
     */
    private static final class CallSiteLinkage {
        /**
         * Slots 0 to 26, each used by exactly one wrapper above; a slot is null until its first
         * link attempt is recorded.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(27);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first record stored wins; later callers get that record back, so a thread whose own
         * attempt succeeded may still receive an earlier failure, or the reverse.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            CallSiteLinkage next = new CallSiteLinkage(value, error);

            cells.compareAndSet(index, null, next);

            return (CallSiteLinkage) cells.get(index);
        }

        /**
         * A stored error is thrown again on every call, so a slot that failed once never retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap and accepts the result only if it is a CallSite whose target type
         * equals arguments[2], the requested MethodType. Errors pass unchanged; any other
         * Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object obj = bootstrap.invokeWithArguments(arguments);

                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) obj).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }

                return obj;
            } catch (Error err) {
                throw err;
            } catch (Throwable err) {
                throw new BootstrapMethodError(err);
            }
        }

        /**
         * Requires at least two bootstrap parameters with a Lookup first. The result then goes
         * through an identity handle of the class in arguments[2], which converts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object obj = bootstrap.invokeWithArguments(arguments);

                return MethodHandles.identity((Class<?>) arguments[2]).invoke(obj);
            } catch (Error err) {
                throw err;
            } catch (Throwable err) {
                throw new BootstrapMethodError(err);
            }
        }

        /**
         * Returns a LinkageError cause directly. Otherwise it maps IllegalAccess, NoSuchMethod and
         * NoSuchField to their error forms, and anything else to IncompatibleClassChangeError,
         * keeping the original cause or the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException err) {
            if (err.getCause() instanceof LinkageError) {
                return (LinkageError) err.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(err.getMessage());
            if (err instanceof IllegalAccessException) {
                error = new IllegalAccessError(err.getMessage());
            }
            if (err instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(err.getMessage());
            }
            if (err instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(err.getMessage());
            }
            error.initCause(err.getCause() == null ? err : err.getCause());
            return error;
        }

        /**
         * The cast to T is unchecked after erasure, so any Throwable, checked or not, is thrown as
         * is; the return type lets callers write throw pass(e).
         */
        static <T extends Throwable> RuntimeException pass(Throwable err) throws T {
            throw (T) err;
        }
    }

    /**
     * Same unchecked rethrow, used by onDamage's outer handler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
