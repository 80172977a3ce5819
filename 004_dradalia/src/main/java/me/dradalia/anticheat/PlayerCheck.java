/*
 * Runs a check that is tied to an InventoryMenu: building one disables the menu, and a click
 * schedules a DelayedPlayerCheck for the clicking player on the Bukkit scheduler, using a plugin
 * instance returned by a static method that is looked up reflectively from a numeric key. The rest
 * of the class is static support that shares two tables. constants holds encoded strings that are
 * replaced by resolved Class or Method objects, and strings holds decoded text. A bootstrap turns
 * an "opcode, owner, name, descriptor" record into a ConstantCallSite. Each numbered accessor
 * links its call site once through LinkageCell and then invokes the target for every call.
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

/**
 * Each instance wraps one menu, while all the static helpers below share the constants and strings
 * tables.
 */
public class PlayerCheck extends AbstractCheck {
    /**
     * The menu this check wraps. It is set by the constructor and by setCheckData, and read by
     * getCheckData and checkDataOf.
     */
    private InventoryMenu checkData;
    /**
     * Each index starts as a String and may be replaced by the Class or Method resolved for it, so
     * a check of instanceof String tells whether that index is still unresolved.
     */
    private static Object[] constants;
    /**
     * Decoded text for each index, filled lazily by decodeString2. A null entry means that index
     * has not been decoded yet.
     */
    private static String[] strings;

    static {
        // Runs when the class is initialized, before any constructor or static helper can touch
        // the tables.
        runInit();
    }

    public PlayerCheck(InventoryMenu checkData) {
        // The superclass gets null, so the check's menu lives only in checkData.
        super(null);
        this.checkData = checkData;
        // The menu is disabled at construction. A null argument fails here with a
        // NullPointerException.
        this.checkData.setEnabled(false);
    }

    @Override
    public void onClick(Player player) {
        try {
            // The base click handling runs first, so its effects come before the task is
            // scheduled.
            super.onClick(player);
            BukkitScheduler scheduler = Bukkit.getScheduler();
            // Supplies the argument array for the reflective call below.
            Object[] arguments = (Object[]) emptyArraySite();
            // Looks the method up through the call site in slot 3, which resolves it from the key.
            Method method = resolveMethodSite(199592575599516L);
            AAC plugin;
            try {
                // The receiver is null, so this works only if the resolved method is static.
                plugin = (AAC) method.invoke(null, arguments);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so callers see the exception the invoked method
                // actually threw.
                throw e.getTargetException();
            }
            // runTask queues the DelayedPlayerCheck to run on the server's main thread at the next
            // tick, owned by the plugin returned above.
            scheduler.runTask(plugin, new DelayedPlayerCheck(this, player));
        } catch (Throwable thrown) {
            // Rethrows any Throwable unchanged, checked ones included, even though onClick
            // declares none.
            throw rethrowUnchecked(thrown);
        }
    }

    public InventoryMenu getCheckData() {
        return checkData;
    }

    /**
     * Returns this so calls can be chained. Unlike the constructor, it leaves the new menu's
     * enabled state as it is.
     */
    public PlayerCheck setCheckData(InventoryMenu checkData) {
        this.checkData = checkData;
        return this;
    }

    /**
     * Package-level static access to the field, so helpers such as the delayed task can read a
     * given check's menu.
     */
    static InventoryMenu checkDataOf(PlayerCheck check) {
        return check.checkData;
    }

    // Decodes the table string selected by the key and caches it; returns its index.
    private static int decodeString2(long key) {
        // The top 18 bits of the key select the table index. The unsigned shift keeps it
        // non-negative, so a key of 2L << 46 gives index 2.
        int index = (int) ((key >>> 46));
        // A string that is already decoded returns at once, so each index is decoded at most once.
        if (strings[index] != null) return index;
        Object encoded = constants[index];
        int offset;
        // Bits 42 to 47 form a value from 0 to 63 that picks a shift amount. A value of 63 falls
        // through to the default case.
        switch ((int) ((key >>> 42) & 63)) {
            case 0:
                offset = 44;
                break;
            case 1:
                offset = 25;
                break;
            case 2:
                offset = 29;
                break;
            case 3:
                offset = 28;
                break;
            case 4:
                offset = 58;
                break;
            case 5:
                offset = 2;
                break;
            case 6:
                offset = 32;
                break;
            case 7:
                offset = 36;
                break;
            case 8:
                offset = 53;
                break;
            case 9:
                offset = 60;
                break;
            case 10:
                offset = 14;
                break;
            case 11:
                offset = 43;
                break;
            case 12:
                offset = 27;
                break;
            case 13:
                offset = 22;
                break;
            case 14:
                offset = 10;
                break;
            case 15:
                offset = 63;
                break;
            case 16:
                offset = 17;
                break;
            case 17:
                offset = 19;
                break;
            case 18:
                offset = 3;
                break;
            case 19:
                offset = 5;
                break;
            case 20:
                offset = 45;
                break;
            case 21:
                offset = 35;
                break;
            case 22:
                offset = 33;
                break;
            case 23:
                offset = 42;
                break;
            case 24:
                offset = 11;
                break;
            case 25:
                offset = 16;
                break;
            case 26:
                offset = 40;
                break;
            case 27:
                offset = 26;
                break;
            case 28:
                offset = 0;
                break;
            case 29:
                offset = 1;
                break;
            case 30:
                offset = 62;
                break;
            case 31:
                offset = 48;
                break;
            case 32:
                offset = 37;
                break;
            case 33:
                offset = 6;
                break;
            case 34:
                offset = 51;
                break;
            case 35:
                offset = 46;
                break;
            case 36:
                offset = 41;
                break;
            case 37:
                offset = 56;
                break;
            case 38:
                offset = 4;
                break;
            case 39:
                offset = 30;
                break;
            case 40:
                offset = 7;
                break;
            case 41:
                offset = 39;
                break;
            case 42:
                offset = 23;
                break;
            case 43:
                offset = 15;
                break;
            case 44:
                offset = 18;
                break;
            case 45:
                offset = 54;
                break;
            case 46:
                offset = 21;
                break;
            case 47:
                offset = 9;
                break;
            case 48:
                offset = 34;
                break;
            case 49:
                offset = 59;
                break;
            case 50:
                offset = 38;
                break;
            case 51:
                offset = 50;
                break;
            case 52:
                offset = 52;
                break;
            case 53:
                offset = 20;
                break;
            case 54:
                offset = 61;
                break;
            case 55:
                offset = 8;
                break;
            case 56:
                offset = 24;
                break;
            case 57:
                offset = 57;
                break;
            case 58:
                offset = 12;
                break;
            case 59:
                offset = 13;
                break;
            case 60:
                offset = 49;
                break;
            case 61:
                offset = 31;
                break;
            case 62:
                offset = 55;
                break;
            default:
                offset = 47;
                break;
        }
        int shift = offset;
        int[] xorKeys = new int[6];
        for (int keyIndex = 0; keyIndex < xorKeys.length; keyIndex++) {
            // Reads six 7-bit fields from the low 42 bits, highest first: keyIndex 0 takes bits 35
            // to 41 and keyIndex 5 takes bits 0 to 6. The shift is subtracted and the result wraps
            // back into 0 to 127, so a field of 10 with a shift of 25 gives 113.
            int part = (int) ((key >>> (7 * (5 - keyIndex))) & 127) - shift;
            if (part < 0) part += 128;
            xorKeys[keyIndex] = part;
        }
        char[] chars = ((String) encoded).toCharArray();
        for (int charIndex = 0; charIndex < chars.length; charIndex++) {
            int xorKey = xorKeys[charIndex % xorKeys.length];
            // The six parts repeat across the characters. A zero part stops decoding and leaves
            // that character and all later ones unchanged.
            if (xorKey == 0) break;
            chars[charIndex] ^= xorKey;
        }
        // Caches the result, so later calls with the same index return early.
        strings[index] = new String(chars);
        return index;
    }

    private static void initTables() {
        // Both tables get three slots. Every constant starts as a String, so each resolver treats
        // it as unresolved until the first lookup.
        strings = new String[3];
        Object values[] = new Object[3];
        constants = values;
        values[0] = "";
        values[1] = "";
        values[2] = "";
    }

    private static Class loadClass2(long key) {
        Object ignored = null;
        // The index comes from the call site in slot 4.
        int index = indexForClassSite(key);
        Object cached = constants[index];
        Class loaded;
        try {
            // For an unresolved entry, the name comes from the decoded strings table, not from
            // constants, so that index must already be decoded. The loaded Class then replaces the
            // constant so later calls skip forName.
            if (cached instanceof String) {
                loaded = Class.forName((String) strings[index]);
                constants[index] = loaded;
                return (Class) loaded;
            }
        } catch (Exception e) {
            // Any failure is rethrown carrying only the exception's text; the original exception
            // is not attached as the cause.
            throw new RuntimeException(e.toString());
        }
        // Otherwise the entry is taken to be an already resolved Class.
        loaded = (Class) cached;
        return (Class) loaded;
    }

    /**
     * Builds a new zero-length array on every call.
     */
    private static Object[] emptyArray() {
        return new Object[0];
    }

    private static Method findDeclaredMethod2(Class type, String name, Class returnType, int paramCount, Class[] paramTypes) {
        // Searches only the methods declared on the type itself and skips inherited ones. The name
        // must match, and the return type must be the identical Class object. The first match in
        // getDeclaredMethods order wins.
        for (Method method : type.getDeclaredMethods()) if (method.getName().equals(name) && method.getReturnType() == returnType) {
            Class[] actualTypes;
            if ((actualTypes = method.getParameterTypes()).length == paramCount) {
                int paramIndex = 0;
                while (paramIndex < paramCount && actualTypes[paramIndex] == paramTypes[paramIndex]) paramIndex++;
                if (paramIndex >= paramCount) return method;
            }
        }
        // Returns null when nothing matches, which lets callers try the next class or interface.
        return null;
    }

    private static Method findMethodInHierarchy(Class type, String name, Class returnType, int paramCount, Class[] paramTypes) {
        // Checks the type's declared methods through slot 5 first, then each of its direct
        // interfaces through slot 6, and returns null if both searches fail.
        Method found = findDeclaredMethodSite(type, name, returnType, paramCount, paramTypes);
        if (found != null) return found;
        Class[] interfaces;
        if ((interfaces = type.getInterfaces()) != null) for (int interfaceIndex = 0; interfaceIndex < interfaces.length; interfaceIndex++) {
            Method interfaceMethod;
            if ((interfaceMethod = findInterfaceMethodSite(interfaces[interfaceIndex], name, returnType, paramCount, paramTypes)) != null) return interfaceMethod;
        }
        return null;
    }

    // Resolves a method from a separator-delimited descriptor: owner id, name, parameter ids and return type id.
    private static Method resolveMethod2(long key) {
        // The index comes from the call site in slot 7. Method lookups are cached in constants
        // under that index.
        int index = indexForMethodSite(key);
        Object cached = constants[index];
        if (cached instanceof String) {
            String descriptor = strings[index];
            // Fields in the descriptor are separated by the character with code 8.
            int separator = descriptor.indexOf(8);
            // The first field is a base-36 id, which slot 8 turns into the owner class. For
            // example, "1z" parses to 1 × 36 + 35 = 71.
            Class owner = classFromIdSite(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            int nameEnd = descriptor.indexOf(8, separator);
            String name = descriptor.substring(separator, nameEnd);
            int typeCount = -1;
            int position = nameEnd;
            // Counts the separators after the name, so "p\bq\br\b" gives a typeCount of 3. Every
            // type id, the last included, must end with a separator, or the substring below fails.
            do {
                typeCount++;
                position++;
            } while ((position = descriptor.indexOf(8, position)) > -1);
            // The last type id is the return type and the ones before it are the parameters, so a
            // typeCount of 3 means two parameters.
            int paramCount = typeCount - 1;
            Class[] paramTypes = new Class[paramCount];
            Class returnType = null;
            int start = nameEnd + 1;
            for (int typeIndex = 0; typeIndex < typeCount; typeIndex++) {
                int end = descriptor.indexOf(8, start);
                // Slot 9 resolves each id. returnType ends up holding the last one, while the
                // first paramCount ids fill paramTypes.
                returnType = paramClassSite(Long.parseLong(descriptor.substring(start, end), 36));
                if (typeIndex < paramCount) paramTypes[typeIndex] = returnType;
                start = end + 1;
            }
            Class current = owner;
            Method found;
            // First pass: climbs from the owner through its superclasses, searching each level
            // through slot 10. A hit is stored in constants, so the next call returns it directly.
            do {
                if ((found = hierarchyMethodSite(current, name, returnType, paramCount, paramTypes)) != null) {
                    constants[index] = found;
                    return (Method) found;
                }
                if (current.getName().equals("")) break;
                Class searched = current;
                // When there is no superclass, the class from slot 11 is searched next. The loop
                // ends if that class is the one that was just searched.
                if ((current = current.getSuperclass()) == null) {
                    current = fallbackClassSite(94485550754005L);
                    if (current == searched) break;
                }
            } while (true);
            // Second pass: climbs the same chain again, this time checking each level's direct
            // interfaces through slot 12, and caches the first match the same way.
            current = owner;
            do {
                Class[] interfaces;
                if ((interfaces = current.getInterfaces()) != null) for (int interfaceIndex = 0; interfaceIndex < interfaces.length; interfaceIndex++) {
                    Method interfaceMethod;
                    if ((interfaceMethod = interfaceMethodSite(interfaces[interfaceIndex], name, returnType, paramCount, paramTypes)) != null) {
                        constants[index] = interfaceMethod;
                        return (Method) interfaceMethod;
                    }
                }
                if (current.getName().equals("")) break;
                if ((current = current.getSuperclass()) == null) current = fallbackClassSite2(94485550754005L);
            } while (true);
            // If neither pass finds the method, it builds a message from the owner, return type,
            // name and parameter type names, then throws it as a RuntimeException.
            StringBuffer message = new StringBuffer();
            message.append("").append(owner.getName());
            message.append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            for (int paramIndex = 0; paramIndex < paramCount; paramIndex++) {
                message.append(paramTypes[paramIndex].getName());
                if (paramIndex + 1 < paramCount) message.append("");
            }
            message.append(')');
            throw new RuntimeException(message.toString());
        }
        // An already resolved entry is returned directly.
        return (Method) cached;
    }

    // Bootstrap for the call sites: decodes the target descriptor and links a static or virtual handle.
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String siteName, MethodType siteType, String encodedTarget) {
        try {
            // The decoded target has to split into at least four fields: an opcode, an owner class
            // name, a method name and a JVM method descriptor.
            String[] parts = decryptString(encodedTarget, -1259573521).split(decryptString("", 408032939));
            // A non-numeric opcode throws a NumberFormatException, which the outer catch turns
            // into a BootstrapMethodError.
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String methodDescriptor = parts[3];
            Object ignored = null;
            Object def;
            try {
                ClassLoader classLoader = PlayerCheck.class.getClassLoader();
                Class owner = Class.forName(ownerName);
                // The descriptor's types are resolved with this class's loader. Class.forName
                // above likewise uses the loader of this class, since it is the caller.
                MethodType methodType = MethodType.fromMethodDescriptorString(methodDescriptor, classLoader);
                MethodHandle handle;
                // These are the JVM invokestatic (184), invokevirtual (182) and invokeinterface
                // (185) opcodes. Both virtual kinds use findVirtual, whose handle takes the
                // receiver as its first argument, and any other opcode is rejected.
                switch (opcode) {
                    case 184:
                        handle = lookup.findStatic(owner, methodName, methodType);
                        break;
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapts the handle to the call site's exact type. An adaptation that cannot be
                // made throws, and the error is reported as a BootstrapMethodError.
                MethodHandle adapted = handle.asType(siteType);
                Class holderClass = Class.forName(decryptString("", 1086929690));
                Class handleClass = Class.forName(decryptString("", -1091450042));
                // The adapted handle is given to the constructor of a class named at run time,
                // then passed to one of that class's methods, whose name is also decoded here.
                def = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decryptString("", 438790409), handleClass).invoke(def, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            // The handle returned by a no-argument method on that holder becomes the fixed target
            // of a ConstantCallSite, so the call site never relinks.
            Method targetGetter = def.getClass().getMethod(decryptString("", 1007562696));
            return new ConstantCallSite((MethodHandle) targetGetter.invoke(def));
        } catch (Throwable e) {
            // Every failure, including those from the inner block, surfaces as a
            // BootstrapMethodError with no cause attached.
            throw new BootstrapMethodError();
        }
    }

    // Hex-decodes and XORs the input; the key mixes in the calling method's name hash.
    private static String decryptString(String hex, int key) {
        // Reads two hex digits per byte. Odd-length or non-hex input throws an
        // IllegalArgumentException.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Frame 1 of the stack trace is the immediate caller. Because its name's hash feeds the
        // key, the same input decodes differently depending on which method calls this.
        int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();
        for (int byteIndex = 0; byteIndex < bytes.length; byteIndex++) {
            byte mask;
            // The mask repeats every 21 bytes. byteIndex is never negative, so the default branch
            // cannot be reached.
            switch (byteIndex % 21) {
                case 0:
                    mask = 72;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = -120;
                    break;
                case 4:
                    mask = -117;
                    break;
                case 5:
                    mask = 32;
                    break;
                case 6:
                    mask = 12;
                    break;
                case 7:
                    mask = 23;
                    break;
                case 8:
                    mask = -92;
                    break;
                case 9:
                    mask = 125;
                    break;
                case 10:
                    mask = -80;
                    break;
                case 11:
                    mask = 19;
                    break;
                case 12:
                    mask = -91;
                    break;
                case 13:
                    mask = 21;
                    break;
                case 14:
                    mask = 103;
                    break;
                case 15:
                    mask = 115;
                    break;
                case 16:
                    mask = -112;
                    break;
                case 17:
                    mask = -115;
                    break;
                case 18:
                    mask = 20;
                    break;
                case 19:
                    mask = 21;
                    break;
                case 20:
                    mask = -39;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rotation = 21;
            // The loop condition rereads key, which each round XORs with callerHash, so the number
            // of rounds can change partway through. A negative remainder means no rounds, and
            // changes to key carry over to later bytes.
            for (int round = 0; round < key % 3; round++) {
                key = key ^ callerHash;
                // Rotates right by round bits, so round 0 leaves the value as it is. With a
                // starting value of 22, round 1 gives 11.
                rotation = rotation >>> round | rotation << -round;
                mask = (byte) (mask ^ (rotation - 1));
                rotation++;
            }
            // Only the low 8 bits of mask ^ rotation ^ key affect the byte.
            bytes[byteIndex] = (byte) (bytes[byteIndex] ^ (mask ^ rotation ^ key));
        }
        // The bytes are decoded with the platform's default charset.
        return new String(bytes);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Type erasure lets any Throwable pass out unchanged. Declaring a RuntimeException return
        // lets callers write a throw statement that compiles.
        throw (T) thrown;
    }

    private static void runInit() {
        // Slot 0 holds the outcome of the call that initializes the class.
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) try {
            // A LinkageError is stored as well, so later calls rethrow the same error instead of
            // retrying the link.
            cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(),MethodHandles.lookup(),"",voidType(),""), null);
        } catch (LinkageError error) {
            cell = LinkageCell.keep(0, null, error);
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // Exceptions thrown by the target pass through unchanged.
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches a handle to a static method of this class that has the bootstrap
        // signature. Every other slot links through it.
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) try {
            cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(PlayerCheck.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException error) {
            // A ReflectiveOperationException is translated into the matching LinkageError and
            // stored, so the lookup is not attempted again.
            cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
        } catch (LinkageError error) {
            cell = LinkageCell.keep(1, null, error);
        }
        // Rethrows the stored error if the lookup failed.
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's parameter list (Lookup, String, MethodType, String) and its Object
        // return.
        Class<?> parameters[] = { java.lang.invoke.MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType voidType() {
        // The type for the call site in slot 0, which takes no arguments and returns nothing.
        Class<?> parameters[] = {  };
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static Object[] emptyArraySite() {
        // Slot 2. LinkageCell.site has already checked that the target type equals
        // objectArrayType, which invokeExact below requires.
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) try {
            cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(),MethodHandles.lookup(),"",objectArrayType(),""), null);
        } catch (LinkageError error) {
            cell = LinkageCell.keep(2, null, error);
        }
        try {
            // invokeExact needs the exact Object[] cast and no arguments to match the linked type.
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType objectArrayType() {
        Class<?> parameters[] = {  };
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method resolveMethodSite(long key) {
        // Slot 3 has the type long to Method, built by longToMethodType.
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) try {
            cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(),MethodHandles.lookup(),"",longToMethodType(),""), null);
        } catch (LinkageError error) {
            cell = LinkageCell.keep(3, null, error);
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType longToMethodType() {
        Class<?> parameters[] = {  Long.TYPE   };
        return MethodType.methodType(Method.class, parameters);
    }

    private static int indexForClassSite(long key) {
        // Slot 4 has the type long to int. Its result is used as an index into constants and
        // strings.
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) try {
            cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(),MethodHandles.lookup(),"",longToIntType(),""), null);
        } catch (LinkageError error) {
            cell = LinkageCell.keep(4, null, error);
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType longToIntType() {
        Class<?> parameters[] = {  Long.TYPE   };
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    private static Method findDeclaredMethodSite(Object type, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        // Slot 5. The first three parameters are typed Object at the call site, and bootstrap
        // adapts the real target to that type through asType.
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) try {
            cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(),MethodHandles.lookup(),"",findMethodType(),""), null);
        } catch (LinkageError error) {
            cell = LinkageCell.keep(5, null, error);
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(type, name, returnType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType findMethodType() {
        // This shared type serves slots 5, 6, 10 and 12. Callers pass a Class, a String, a Class,
        // a count and a parameter array.
        Class<?> parameters[] = {  Object.class, Object.class, Object.class, Integer.TYPE, Class[].class   };
        return MethodType.methodType(Method.class, parameters);
    }

    private static Method findInterfaceMethodSite(Object type, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        // Slot 6 is used for the interface search in findMethodInHierarchy.
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) try {
            cell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(),MethodHandles.lookup(),"",findMethodType(),""), null);
        } catch (LinkageError error) {
            cell = LinkageCell.keep(6, null, error);
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(type, name, returnType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static int indexForMethodSite(long key) {
        // Slot 7 has the same long-to-int type as slot 4 but is linked and cached separately.
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) try {
            cell = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(),MethodHandles.lookup(),"",longToIntType(),""), null);
        } catch (LinkageError error) {
            cell = LinkageCell.keep(7, null, error);
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static Class classFromIdSite(long key) {
        // Slot 8 resolves the owner id in resolveMethod2.
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) try {
            cell = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(),MethodHandles.lookup(),"",longToClassType(),""), null);
        } catch (LinkageError error) {
            cell = LinkageCell.keep(8, null, error);
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType longToClassType() {
        Class<?> parameters[] = {  Long.TYPE   };
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class paramClassSite(long key) {
        // Slot 9 resolves each parameter and return type id in resolveMethod2.
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) try {
            cell = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(),MethodHandles.lookup(),"",longToClassType(),""), null);
        } catch (LinkageError error) {
            cell = LinkageCell.keep(9, null, error);
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static Method hierarchyMethodSite(Object type, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        // Slot 10 handles the superclass pass in resolveMethod2.
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) try {
            cell = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(),MethodHandles.lookup(),"",findMethodType(),""), null);
        } catch (LinkageError error) {
            cell = LinkageCell.keep(10, null, error);
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(type, name, returnType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static Class fallbackClassSite(long key) {
        // Slot 11 supplies the class that is searched next when the first pass reaches a class
        // with no superclass.
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) try {
            cell = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(),MethodHandles.lookup(),"",longToClassType(),""), null);
        } catch (LinkageError error) {
            cell = LinkageCell.keep(11, null, error);
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static Method interfaceMethodSite(Object type, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        // Slot 12 handles the interface pass in resolveMethod2.
        LinkageCell cell = LinkageCell.cells.get(12);
        if (cell == null) try {
            cell = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(),MethodHandles.lookup(),"",findMethodType(),""), null);
        } catch (LinkageError error) {
            cell = LinkageCell.keep(12, null, error);
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(type, name, returnType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static Class fallbackClassSite2(long key) {
        // Slot 13 plays the role of slot 11 in the second pass.
        LinkageCell cell = LinkageCell.cells.get(13);
        if (cell == null) try {
            cell = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(),MethodHandles.lookup(),"",longToClassType(),""), null);
        } catch (LinkageError error) {
            cell = LinkageCell.keep(13, null, error);
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Stores one link outcome, either a value or a LinkageError, and never changes it after
     * construction.
     */
    private static final class LinkageCell {
        /**
         * Holds 14 slots, indexed 0 to 13, with one fixed slot per accessor above.
         */
        static final AtomicReferenceArray<LinkageCell> cells;
        final Object value;
        final LinkageError error;

        LinkageCell(Object v, LinkageError failure) {
            this.value = v;
            this.error = failure;
        }

        static LinkageCell keep(int slot, Object value, LinkageError failure) {
            // Installs the new cell only if the slot is still empty. A thread that loses the race
            // gets the winner's cell, so every thread sees the same outcome for each slot.
            cells.compareAndSet(slot, null, new LinkageCell(value, failure));
            return cells.get(slot);
        }

        Object get() {
            // Every access after a failed link rethrows the same stored error instance.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // The arguments are the lookup, the name, the MethodType and the encoded target,
                // in the order bootstrap expects.
                Object produced = bootstrap.invokeWithArguments(args);
                if (!(produced instanceof CallSite)) throw new ClassCastException();
                // args[2] is the requested MethodType. A site whose target has any other type is
                // rejected before it is cached.
                if (!((CallSite) produced).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return produced;
            } catch (Error e) {
                // Errors, BootstrapMethodError included, pass through unwrapped, while any other
                // throwable is wrapped.
                throw e;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap that takes at least two parameters with a Lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle for the class in args[2] converts
                // it to that type, or fails if the conversion is not possible.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A cause that is already a LinkageError is returned as it is.
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
            // Defaults to IncompatibleClassChangeError. The checks below replace it with the
            // closer match, so a NoSuchMethodException becomes a NoSuchMethodError.
            LinkageError produced = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) produced = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) produced = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) produced = new NoSuchFieldError(cause.getMessage());
            // Links the underlying cause when there is one, otherwise the reflective exception
            // itself.
            produced.initCause(cause.getCause() == null ? cause : cause.getCause());
            return produced;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Uses the same erasure trick as rethrowUnchecked to rethrow call-site exceptions
            // unchanged.
            throw (T) t;
        }

        static {
            // Every slot starts null, which the accessors read as not yet linked.
            cells = new AtomicReferenceArray<LinkageCell>(14);
        }
    }
}
