/*
 * Exposes the values of an ExpiringCache as a Collection. clear, contains and size delegate
 * straight to the cache. iterator picks its iterator type from the runtime class of the cache's
 * backing map, and first invokes a reflectively found Method on that map with an argument array.
 * The static code supports those lookups. A long key is split into a slot index and a shift, and
 * the stored strings are XOR-decoded into decodedStrings. Class and method descriptors are
 * resolved by reflection and written back into objects. Each helper call site is linked once
 * through bootstrap and kept in a fixed slot of Linkage.cells, so later calls reuse that target or
 * rethrow the same linkage error.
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
import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * Uses the raw AbstractCollection, so only iterator and size had to be written. add still comes
 * from AbstractCollection and throws UnsupportedOperationException, while remove(Object) goes
 * through the iterator returned here.
 */
class ValueCollection extends AbstractCollection {
    /**
     * The live cache behind this view; every instance method reads through it, so changes to the
     * cache show here without copying, and a null cache fails only on first use.
     */
    final ExpiringCache map;
    /**
     * Shared slots indexed by the key's top bits: a slot starts as a stored string and is
     * overwritten in place by the Class or Method it resolves to, so later lookups skip
     * reflection.
     */
    private static Object[] objects;
    /**
     * Parallel to objects: entry i holds the decoded text of objects[i] once decodeString has run,
     * and null means that slot has not been decoded yet.
     */
    private static String[] decodedStrings;

    ValueCollection(ExpiringCache cache) {
        this.map = cache;
    }

    @Override
    public void clear() {
        // Empties the underlying cache itself, so every other view of that cache sees the removal
        // too.
        this.map.clear();
    }

    @Override
    public boolean contains(Object value) {
        // Equality follows the cache's containsValue, not a scan through this view's iterator.
        return this.map.containsValue(value);
    }

    @Override
    public Iterator iterator() {
        // The inner try covers only the OrderedEntryMap branch and routes its RuntimeExceptions
        // through wrapException. The outer try catches any Throwable from either branch and
        // rethrows it unchanged, so a checked exception unwrapped at 49 or 65 escapes without
        // being declared.
        try {
            try {
                // The branch depends on the backing map's runtime class: an OrderedEntryMap gets a
                // KeyIterator; anything else falls through to the cast at 58, and a map of any
                // third type ends there in a ClassCastException.
                if (ExpiringCache.getBackingMap(this.map) instanceof OrderedEntryMap) {
                    OrderedEntryMap entries = (OrderedEntryMap) ExpiringCache.getBackingMap(this.map);
                    Object[] args = (Object[]) linkedArgs();
                    // The same key is used in both branches but resolved through separate call
                    // sites (cells 3 and 6), so each branch keeps its own linked target.
                    Method method = methodByKey(155222081359378L);

                    try {
                        method.invoke(entries, args);
                    } catch (InvocationTargetException e) {
                        // Unwraps the reflective wrapper so the caller sees the exception the
                        // invoked method actually threw.
                        throw e.getTargetException();
                    }

                    // The iterator is built only after the reflective call has returned normally;
                    // if that call throws, no iterator is made.
                    return new KeyIterator(entries);
                }
            } catch (RuntimeException e) {
                // wrapException's result is thrown here, so whatever exception its linked target
                // returns replaces the original.
                throw wrapException(e);
            }

            ObfuscatedCallSiteCache nodes = (ObfuscatedCallSiteCache) ExpiringCache.getBackingMap(this.map);
            Object[] args = (Object[]) linkedArgs2();
            Method method = methodByKey2(155222081359378L);

            try {
                method.invoke(nodes, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            return new NodeIterator2(nodes);
        } catch (Throwable thrown) {
            // rethrow never returns; its RuntimeException return type only lets this be written as
            // a throw statement so the method compiles.
            throw rethrow(thrown);
        }
    }

    @Override
    public int size() {
        // The count comes from the cache, not from walking the iterator.
        return this.map.size();
    }

    private static RuntimeException passRuntime(RuntimeException exception) {
        return exception;
    }

    /**
     * Returns a slot index, not a string; callers read decodedStrings[index]. Bits 46 and up give
     * the index, and a slot that is already decoded returns at once. Otherwise bits 42–47 pick a
     * shift from the table, the low 42 bits are cut into six 7-bit parts, and the stored
     * characters are XORed with those parts in turn.
     */
    private static int decodeString(long key) {
        int index = (int) (key >>> 46);
        if (decodedStrings[index] != null) {
            return index;
        } else {
            Object encoded = objects[index];
            int offset = 0;
            // The selector is masked with 63, so it is always 0..63: cases 0–62 are listed, and
            // the default branch covers only 63.
            switch ((int) (key >>> 42 & 63L)) {
                case 0:
                    offset = 26;
                    break;
                case 1:
                    offset = 34;
                    break;
                case 2:
                    offset = 57;
                    break;
                case 3:
                    offset = 53;
                    break;
                case 4:
                    offset = 20;
                    break;
                case 5:
                    offset = 35;
                    break;
                case 6:
                    offset = 29;
                    break;
                case 7:
                    offset = 3;
                    break;
                case 8:
                    offset = 37;
                    break;
                case 9:
                    offset = 43;
                    break;
                case 10:
                    offset = 38;
                    break;
                case 11:
                    offset = 23;
                    break;
                case 12:
                    offset = 47;
                    break;
                case 13:
                    offset = 0;
                    break;
                case 14:
                    offset = 31;
                    break;
                case 15:
                    offset = 16;
                    break;
                case 16:
                    offset = 45;
                    break;
                case 17:
                    offset = 63;
                    break;
                case 18:
                    offset = 8;
                    break;
                case 19:
                    offset = 24;
                    break;
                case 20:
                    offset = 13;
                    break;
                case 21:
                    offset = 28;
                    break;
                case 22:
                    offset = 5;
                    break;
                case 23:
                    offset = 46;
                    break;
                case 24:
                    offset = 32;
                    break;
                case 25:
                    offset = 41;
                    break;
                case 26:
                    offset = 40;
                    break;
                case 27:
                    offset = 4;
                    break;
                case 28:
                    offset = 7;
                    break;
                case 29:
                    offset = 19;
                    break;
                case 30:
                    offset = 22;
                    break;
                case 31:
                    offset = 1;
                    break;
                case 32:
                    offset = 50;
                    break;
                case 33:
                    offset = 61;
                    break;
                case 34:
                    offset = 56;
                    break;
                case 35:
                    offset = 60;
                    break;
                case 36:
                    offset = 51;
                    break;
                case 37:
                    offset = 6;
                    break;
                case 38:
                    offset = 49;
                    break;
                case 39:
                    offset = 18;
                    break;
                case 40:
                    offset = 2;
                    break;
                case 41:
                    offset = 10;
                    break;
                case 42:
                    offset = 30;
                    break;
                case 43:
                    offset = 33;
                    break;
                case 44:
                    offset = 17;
                    break;
                case 45:
                    offset = 14;
                    break;
                case 46:
                    offset = 15;
                    break;
                case 47:
                    offset = 36;
                    break;
                case 48:
                    offset = 54;
                    break;
                case 49:
                    offset = 39;
                    break;
                case 50:
                    offset = 55;
                    break;
                case 51:
                    offset = 62;
                    break;
                case 52:
                    offset = 42;
                    break;
                case 53:
                    offset = 52;
                    break;
                case 54:
                    offset = 59;
                    break;
                case 55:
                    offset = 44;
                    break;
                case 56:
                    offset = 48;
                    break;
                case 57:
                    offset = 9;
                    break;
                case 58:
                    offset = 58;
                    break;
                case 59:
                    offset = 25;
                    break;
                case 60:
                    offset = 27;
                    break;
                case 61:
                    offset = 21;
                    break;
                case 62:
                    offset = 12;
                    break;
                default:
                    offset = 11;
            }

            // The shift is taken away from every 7-bit part modulo 128: a part of 5 with a shift
            // of 26 gives -21, which the check below wraps to 107.
            int shift = offset;
            int[] keyParts = new int[6];

            int i;
            int part;
            for (i = 0; i < 6; ++i) {
                // For i = 0 this reads bits 35–41 and for i = 5 bits 0–6, so keyParts holds the
                // six parts from the highest to the lowest.
                part = (int) (key >>> 7 * (5 - i) & 127L) - shift;
                if (part < 0) {
                    part += 128;
                }

                keyParts[i] = part;
            }

            // The slot is cast to String, so it must still hold its stored form; a slot already
            // replaced by a Class or Method with no decoded text would fail here.
            char[] chars = ((String) encoded).toCharArray();

            for (i = 0; i < chars.length; ++i) {
                // Parts are reused cyclically: character 6 uses keyParts[0] again, character 7
                // uses keyParts[1], and so on.
                part = keyParts[i % keyParts.length];
                // A part of 0 stops the loop, leaving that character and all later ones as stored.
                if (part == 0) {
                    break;
                }

                chars[i] ^= part;
            }

            // Caching the result means each slot is decoded at most once per successful call; two
            // threads racing here would both decode and store equal text.
            decodedStrings[index] = new String(chars);
            return index;
        }
    }

    /**
     * Allocates three slots in both arrays and fills objects with the stored strings. It must run
     * before decodeString, resolveClass or resolveMethod, since those index both arrays without
     * checks; a key whose index is 3 or more would go out of bounds.
     */
    private static void initStrings() {
        decodedStrings = new String[3];
        Object[] values = new Object[3];
        objects = values;
        values[0] = "";
        values[1] = "";
        values[2] = "";
    }

    /**
     * Loads and caches a class by the decoded name in its slot. It reads decodedStrings[index]
     * without decoding it itself. Any failure becomes a RuntimeException carrying only the
     * original's toString text, without the cause; a slot that already holds a Class is returned
     * as is.
     */
    private static Class resolveClass(long key) {
        int index = indexOfKey(key);
        Object cached = objects[index];

        try {
            if (cached instanceof String) {
                Class resolved = Class.forName(decodedStrings[index]);
                objects[index] = resolved;
                return resolved;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }

        return (Class) cached;
    }

    private static Object[] newEmptyArgs() {
        return new Object[0];
    }

    /**
     * Searches only methods declared on owner itself, not inherited ones. It needs the same name,
     * the identical return Class, the same parameter count and identical parameter classes in
     * order, so a subtype or a boxed type never matches. For example, a void method taking one int
     * needs returnType void.class and parameterTypes {int.class}. It returns the first hit in
     * getDeclaredMethods order, which the JDK leaves unspecified, or null.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method[] methods = owner.getDeclaredMethods();

        for (int i = 0; i < methods.length; ++i) {
            Method method = methods[i];
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] declaredTypes = method.getParameterTypes();
                if (declaredTypes.length == parameterCount) {
                    int j = 0;

                    // j reaches parameterCount only when every type matched, so a method with no
                    // parameters is returned on its first check; parameterTypes must hold at least
                    // parameterCount entries.
                    while (true) {
                        if (j >= parameterCount) {
                            return method;
                        }

                        if (declaredTypes[j] != parameterTypes[j]) {
                            break;
                        }

                        ++j;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Tries owner first through linked cell 8, then each interface owner directly implements
     * through cell 9, returning the first non-null result. Superinterfaces of those interfaces are
     * not visited here.
     */
    private static Method findMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method method = findMethodSite(owner, name, returnType, parameterCount, parameterTypes);
        if (method != null) {
            return method;
        } else {
            Class[] interfaces = owner.getInterfaces();
            if (interfaces != null) {
                for (int i = 0; i < interfaces.length; ++i) {
                    Method found = findMethodSite2(interfaces[i], name, returnType, parameterCount, parameterTypes);
                    if (found != null) {
                        return found;
                    }
                }
            }

            return null;
        }
    }

    /**
     * Resolves a method descriptor and caches the Method in its slot; a slot that already holds a
     * Method returns at once.
     */
    private static Method resolveMethod(long key) {
        int index = indexOfKey2(key);
        Object cached = objects[index];
        if (cached instanceof String) {
            // owner key, method name, then type keys (the last one is the return type), separated by '\b'
            String descriptor = decodedStrings[index];
            // Separators are the character with code 8. The owner key before the first separator
            // is parsed in base 36 and resolved to a class.
            int separator = descriptor.indexOf(8);
            Class owner = classByKey(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            int nameEnd = descriptor.indexOf(8, separator);
            String name = descriptor.substring(separator, nameEnd);
            int typeCount = -1;
            int position = nameEnd;

            // Counts the separators after the name. For text laid out as owner, name, P, R with a
            // separator after each, the loop finds two before indexOf returns -1, so typeCount is
            // 2 and parameterCount 1. The text must end with a separator, or its last type is not
            // counted.
            do {
                typeCount++;
                position++;
            } while ((position = descriptor.indexOf(8, position)) > -1);

            int parameterCount;
            Class[] parameterTypes = new Class[parameterCount = typeCount - 1];
            Class returnType = null;
            int start = nameEnd + 1;

            // Every type key is resolved into returnType in turn, so the last one remains the
            // return type while the first parameterCount are also copied into parameterTypes.
            for (int i = 0; i < typeCount; i++) {
                int end = descriptor.indexOf(8, start);
                returnType = classByKey2(Long.parseLong(descriptor.substring(start, end), 36));
                if (i < parameterCount) {
                    parameterTypes[i] = returnType;
                }

                start = end + 1;
            }

            // Walks the class chain upward. When getSuperclass returns null, as for an interface
            // or Object, it switches to the class that classByKey3 gives for a fixed key. It stops
            // if that is the class it just searched, so the walk cannot repeat a class forever.
            Class current = owner;

            while (true) {
                Method method = findMethodSite3(current, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    objects[index] = method;
                    return method;
                }

                if (current.getName().equals("")) {
                    break;
                }

                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = classByKey3(49395352413196L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }

            // Second pass: checks the directly implemented interfaces of each class on the same
            // upward chain, returning and caching the first match.
            Class searched = owner;

            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; ++i) {
                        Method method = findMethodSite4(interfaces[i], name, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            objects[index] = method;
                            return method;
                        }
                    }
                }

                if (searched.getName().equals("")) {
                    break;
                }

                if ((searched = searched.getSuperclass()) == null) {
                    searched = classByKey4(49395352413196L);
                }
            }

            // On failure the message lists owner, return type, name and parameter type names. The
            // slot keeps its string form, so a later call searches again instead of reusing the
            // failure.
            StringBuffer message = new StringBuffer();
            message.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            int i = 0;

            while (i < parameterCount) {
                message.append(parameterTypes[i].getName());
                if (++i < parameterCount) {
                    message.append("");
                }
            }

            message.append(')');
            throw new RuntimeException(message.toString());
        } else {
            return (Method) cached;
        }
    }

    /**
     * Splits the decoded text into four fields: an opcode, an owner class name, a method name and
     * a JVM method descriptor. 182 and 185 are the JVM invokevirtual and invokeinterface opcodes
     * and both use findVirtual; 184 is invokestatic and uses findStatic. Any other opcode fails.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            String[] parts = decryptString(encoded, 1137102722).split(decryptString("", -1775081428));
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];

            Object holder;
            try {
                ClassLoader classLoader = ValueCollection.class.getClassLoader();
                Class owner = Class.forName(ownerName);
                // The descriptor is parsed against this class's loader, so every type it names
                // must be visible to that loader.
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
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

                // Adapts the handle to the call site's exact type so the invokeExact calls in the
                // helpers match; types that cannot be converted throw, which becomes the
                // BootstrapMethodError at 520.
                handle = handle.asType(type);
                // The handle is handed to a holder object whose classes and setter name are
                // decoded at run time, then read back at 523 through a no-argument getter. Any
                // failure in this block becomes a BootstrapMethodError that carries no cause.
                Class holderClass = Class.forName(decryptString("", 539107639));
                Class handleClass = Class.forName(decryptString("", -194620824));
                holder = holderClass.getConstructor(handleClass).newInstance(handle);
                holderClass.getMethod(decryptString("", -740347743), handleClass).invoke(holder, handle);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }

            Method getter = holder.getClass().getMethod(decryptString("", 213762049));
            // A ConstantCallSite fixes its target for good, so each linked helper always calls the
            // same method after its first use.
            ConstantCallSite callSite = new ConstantCallSite((MethodHandle) getter.invoke(holder));
            return callSite;
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex-decodes the input, then XORs each byte with a value built from a 26-entry table, the int
     * key and the hash of the calling method's name. The same input therefore decodes differently
     * when called from a different method.
     */
    private static String decryptString(String hex, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Frame 1 of a fresh Throwable's stack trace is the direct caller, so this depends on the
        // JVM recording stack frames.
        int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

        for (int i = 0; i < bytes.length; ++i) {
            byte mask = 0;
            // i is never negative, so i % 26 is always 0..25 and the default branch is not
            // reached.
            switch (i % 26) {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = -45;
                    break;
                case 2:
                    mask = -8;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = -124;
                    break;
                case 5:
                    mask = 67;
                    break;
                case 6:
                    mask = -111;
                    break;
                case 7:
                    mask = 127;
                    break;
                case 8:
                    mask = 12;
                    break;
                case 9:
                    mask = -102;
                    break;
                case 10:
                    mask = 92;
                    break;
                case 11:
                    mask = -80;
                    break;
                case 12:
                    mask = -43;
                    break;
                case 13:
                    mask = -42;
                    break;
                case 14:
                    mask = -65;
                    break;
                case 15:
                    mask = 51;
                    break;
                case 16:
                    mask = -11;
                    break;
                case 17:
                    mask = -108;
                    break;
                case 18:
                    mask = -65;
                    break;
                case 19:
                    mask = 68;
                    break;
                case 20:
                    mask = -117;
                    break;
                case 21:
                    mask = 85;
                    break;
                case 22:
                    mask = 46;
                    break;
                case 23:
                    mask = -42;
                    break;
                case 24:
                    mask = -62;
                    break;
                case 25:
                    mask = 13;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            // key is the parameter and is changed in the loop below without being reset, so each
            // byte's result depends on all the rounds run for earlier bytes.
            int rotating = 26;

            // The bound key % 3 is checked again after each XOR changes key, and Java's remainder
            // keeps the dividend's sign, so a negative key gives a bound of 0 or less and no
            // rounds. For example, -1775081428 % 3 is -1.
            for (int j = 0; j < key % 3; ++j) {
                key ^= callerHash;
                // This is a right rotation by j; with j = 0 it leaves rotating unchanged. The
                // first round turns 26 into 26, XORs mask with 25 and makes rotating 27.
                rotating = rotating >>> j | rotating << -j;
                mask ^= rotating - 1;
                ++rotating;
            }

            // Only the low eight bits of mask ^ (rotating ^ key) survive the byte cast, so higher
            // bits of key affect the result only through the rounds above.
            bytes[i] ^= (byte) (mask ^ (rotating ^ key));
        }

        // Uses the platform default charset to turn the bytes back into text.
        return new String(bytes);
    }

    /**
     * The unchecked cast to T is erased at run time, so any Throwable, checked or not, is thrown
     * unchanged without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Links cell 0 as a no-argument void call site and invokes it once during class
        // initialization. A failure escapes through Linkage.pass and so makes initialization of
        // this class fail.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches a handle to a static method of this class with bootstrap's signature. Lookup
     * failures are turned into a LinkageError and stored, so every later call rethrows that same
     * error instead of retrying.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ValueCollection.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's parameters (Lookup, String, MethodType, String) returning Object,
        // the shape Linkage.site passes arguments in.
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType voidType() {
        Class[] parameters = new Class[]{};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Each linked helper follows one pattern: read its own cell, link it on first use with the
     * MethodType it needs, cache the result or the LinkageError, then call the target with
     * invokeExact. This one uses cell 2 and takes no arguments.
     */
    private static Object[] linkedArgs() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }

        try {
            // invokeExact needs the exact type ()Object[] at this call, which holds because site
            // checked that the target's type equals objectArrayType.
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType objectArrayType() {
        Class[] parameters = new Class[]{};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 3; its target is typed (long)Method, matching the key-in, Method-out lookups in
     * iterator.
     */
    private static Method methodByKey(long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType methodLongType() {
        Class[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 4; the argument is passed as Object so the call matches the (Object)RuntimeException
     * type exactly.
     */
    private static RuntimeException wrapException(Object exception) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType exceptionType() {
        Class[] parameters = new Class[]{Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Same type as linkedArgs but its own cell 5, so the second iterator branch gets a separately
     * linked target.
     */
    private static Object[] linkedArgs2() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }

        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same type as methodByKey, separately linked in cell 6 for the second iterator branch.
     */
    private static Method methodByKey2(long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7, typed (long)int; resolveClass uses the int it returns as the slot index.
     */
    private static int indexOfKey(long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType intLongType() {
        Class[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    /**
     * Parameters are declared as Object so the call matches findMethodType exactly; the linked
     * target receives the class, name and return type without a static type check. Cell 8.
     */
    private static Method findMethodSite(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType findMethodType() {
        Class[] parameters = new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Same type as findMethodSite, in cell 9; findMethod uses it for the interface pass.
     */
    private static Method findMethodSite2(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10, typed (long)int; resolveMethod uses its result as the slot index.
     */
    private static int indexOfKey2(long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11, typed (long)Class; resolveMethod uses it for the descriptor's owner key.
     */
    private static Class classByKey(long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType classLongType() {
        Class[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Cell 12; resolveMethod uses it for each parameter and return type key.
     */
    private static Class classByKey2(long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; resolveMethod uses it for the superclass walk.
     */
    private static Method findMethodSite3(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; resolveMethod uses it for the class it switches to when the superclass chain ends.
     */
    private static Class classByKey3(long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; resolveMethod uses it for the interface pass.
     */
    private static Method findMethodSite4(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16; resolveMethod's interface pass uses it when the superclass chain ends.
     */
    private static Class classByKey4(long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        /**
         * Seventeen cells cover indexes 0..16, one for each linked helper in this class; a cell
         * stays null until its helper first links.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, and the method returns whatever the cell
         * holds. If two threads link the same cell at once, the first stored result wins and both
         * use it.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A failed link is remembered: every later call rethrows the same LinkageError object
         * rather than linking again.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap with (lookup, name, type, extra). The result must be a CallSite
         * whose target type equals arguments[2], the requested MethodType. Errors pass through as
         * they are, and any other Throwable is wrapped in a BootstrapMethodError with it as the
         * cause.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made;
                if (!((made = bootstrap.invokeWithArguments(arguments)) instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap handle with at least two parameters whose first is a Lookup. The
         * bootstrap result is then passed through an identity handle for the class in
         * arguments[2], which casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. An existing LinkageError cause is returned
         * as it is. Otherwise the default is IncompatibleClassChangeError, which the specific
         * checks below replace. For example, an IllegalAccessException with no cause becomes an
         * IllegalAccessError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as the outer rethrow; callers write throw Linkage.pass(x) so the
         * compiler sees every path end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
