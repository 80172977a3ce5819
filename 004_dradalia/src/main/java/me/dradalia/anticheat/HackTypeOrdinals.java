/*
 * Builds, at class initialization, a table from HackType ordinals to case numbers 1 to 7 by
 * reading seven static HackType fields through call sites that are linked on first use. Each
 * wrapper method owns one cell of Linkage.cells: its first call runs the bootstrap method to link
 * a call site and stores it, and later calls reuse the stored site or rethrow the stored linkage
 * error. The bootstrap decodes a spec string into an opcode, owner, member name and descriptor,
 * and returns a ConstantCallSite whose target has the call site's exact type. The supporting
 * helpers decode keyed entries into the entries and decoded tables and resolve classes and fields
 * from them by walking class hierarchies. Resolved objects replace the strings in entries.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

/**
 * All state here is static and shared class-wide, and most of it is set up while the class
 * initializes.
 */
class HackTypeOrdinals {
    /**
     * Indexed by HackType.ordinal(). Each slot holds 1 to 7 for the seven constants read in the
     * static initializer and 0 for every other constant.
     */
    static final int[] ordinalMap;

    /**
     * Parallel to decoded. A slot starts as a String and may be replaced in place by the Class or
     * Field resolved from it, so readers check the runtime type before casting.
     */
    private static Object[] entries;
    /**
     * Holds the decoded text per slot and stays null until decryptEntry fills it. A non-null slot
     * marks that entry as already decoded.
     */
    private static String[] decoded;

    // Decodes the entry addressed by the key once and caches the result.
    private static int decryptEntry(long key) {
        // The top 18 bits pick the slot. For example, a key of (3L << 46) | (5L << 42) addresses
        // slot 3 with selector 5. The index must stay below the table size set in initEntries.
        int index = (int) (key >>> 46);
        // Returning early here also keeps the String cast below from running on slots that
        // resolveClass or resolveField have already replaced with a Class or Field.
        if (decoded[index] != null)
            return index;
        Object encrypted = entries[index];
        // Bits 42 to 47 give a selector from 0 to 63, which the switch maps to a shift; 63 falls
        // to the default branch. In the example above, selector 5 yields shift 60.
        int selector = (int) ((key >>> 42) & 0x3F);
        int shift;
        switch (selector) {
            case 0:
                shift = 9;
                break;

            case 1:
                shift = 36;
                break;

            case 2:
                shift = 44;
                break;

            case 3:
                shift = 17;
                break;

            case 4:
                shift = 53;
                break;

            case 5:
                shift = 60;
                break;

            case 6:
                shift = 34;
                break;

            case 7:
                shift = 51;
                break;

            case 8:
                shift = 3;
                break;

            case 9:
                shift = 0;
                break;

            case 10:
                shift = 8;
                break;

            case 11:
                shift = 41;
                break;

            case 12:
                shift = 4;
                break;

            case 13:
                shift = 48;
                break;

            case 14:
                shift = 55;
                break;

            case 15:
                shift = 28;
                break;

            case 16:
                shift = 61;
                break;

            case 17:
                shift = 56;
                break;

            case 18:
                shift = 59;
                break;

            case 19:
                shift = 19;
                break;

            case 20:
                shift = 43;
                break;

            case 21:
                shift = 31;
                break;

            case 22:
                shift = 24;
                break;

            case 23:
                shift = 58;
                break;

            case 24:
                shift = 23;
                break;

            case 25:
                shift = 21;
                break;

            case 26:
                shift = 18;
                break;

            case 27:
                shift = 38;
                break;

            case 28:
                shift = 13;
                break;

            case 29:
                shift = 22;
                break;

            case 30:
                shift = 39;
                break;

            case 31:
                shift = 11;
                break;

            case 32:
                shift = 2;
                break;

            case 33:
                shift = 52;
                break;

            case 34:
                shift = 5;
                break;

            case 35:
                shift = 29;
                break;

            case 36:
                shift = 20;
                break;

            case 37:
                shift = 27;
                break;

            case 38:
                shift = 33;
                break;

            case 39:
                shift = 32;
                break;

            case 40:
                shift = 15;
                break;

            case 41:
                shift = 57;
                break;

            case 42:
                shift = 46;
                break;

            case 43:
                shift = 42;
                break;

            case 44:
                shift = 14;
                break;

            case 45:
                shift = 35;
                break;

            case 46:
                shift = 30;
                break;

            case 47:
                shift = 16;
                break;

            case 48:
                shift = 45;
                break;

            case 49:
                shift = 1;
                break;

            case 50:
                shift = 40;
                break;

            case 51:
                shift = 26;
                break;

            case 52:
                shift = 6;
                break;

            case 53:
                shift = 49;
                break;

            case 54:
                shift = 54;
                break;

            case 55:
                shift = 62;
                break;

            case 56:
                shift = 7;
                break;

            case 57:
                shift = 10;
                break;

            case 58:
                shift = 47;
                break;

            case 59:
                shift = 37;
                break;

            case 60:
                shift = 50;
                break;

            case 61:
                shift = 25;
                break;

            case 62:
                shift = 12;
                break;

            default:
                shift = 63;
                break;
        }
        selector = shift;
        // Six 7-bit parts of the key, each offset by the selected shift, form the XOR key.
        int[] keyParts = new int[6];
        for (int part = 0; part < 6; part++) {
            // Part 0 takes bits 35 to 41 and part 5 takes bits 0 to 6, so only the low 42 bits of
            // the key feed the masks.
            int bits = (int) ((key >>> 7 * (5 - part)) & 0x7F);
            // Subtracts the shift modulo 128, so every part lies in 0..127. A raw value of 10 with
            // shift 60 gives 10 - 60 + 128 = 78, while selector 9 (shift 0) leaves the raw bits
            // unchanged.
            int value = (bits - selector < 0) ? (bits - selector + 128) : bits - selector;
            keyParts[part] = value;
        }

        // The cast needs the slot to still hold its String, which is true until resolveClass or
        // resolveField replaces it.
        char[] chars = ((String) encrypted).toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            // Masks cycle every six characters, so position 7 uses keyParts[1].
            int mask = keyParts[pos % keyParts.length];
            // A zero mask ends the loop, leaving that character and every later one exactly as
            // stored.
            if (mask == 0)
                break;
            chars[pos] ^= mask;
        }

        // Stores the result so the work happens once per slot. resolveClass and resolveField read
        // this text later.
        decoded[index] = new String(chars);
        return index;
    }

    private static void initEntries() {
        // Both tables get nine slots and must stay the same length, since one index addresses
        // both. Any key whose top bits exceed 8 would run past them.
        decoded = new String[9];
        entries = new Object[] { "", "", "", "", "", "", "", "", "" };
    }

    /**
     * Turns a slot's decoded text into a Class on first use and stores the Class in entries, so
     * later calls return it without Class.forName. The decoded text for that slot must already be
     * present.
     */
    private static Class resolveClass(long key) {
        Class resolved;
        int index = classEntryIndex(key);
        Object entry = entries[index];
        try {
            // Only a String slot is resolved. A slot already holding a Class skips to the cast
            // below.
            if (entry instanceof String) {
                resolved = Class.forName(decoded[index]);
                entries[index] = resolved;
                return resolved;
            }
        } catch (Exception e) {
            // Only the exception's text survives; the original exception is not attached as a
            // cause.
            throw new RuntimeException(e.toString());
        }
        resolved = (Class) entry;
        return resolved;
    }

    /**
     * Scans only the class's own declared fields and needs both an equal name and the identical
     * Class object as type, so a field whose type is a subtype does not match. Returns null when
     * nothing matches.
     */
    private static Field findDeclaredField(Class owner, String name, Class type) {
        Field fields[] = owner.getDeclaredFields();
        for (int i = 0; i < fields.length; i++)
            if (fields[i].getName().equals(name) && fields[i].getType() == type)
                return fields[i];

        return null;
    }

    /**
     * Asks declaredFieldOf about the owner first, then interfaceDeclaredFieldOf about each
     * directly implemented interface, and returns the first non-null result. Unlike in
     * resolveField, superclasses are not visited.
     */
    private static Field findField(Class owner, String name, Class type) {
        Object obj = declaredFieldOf(owner, name, type);
        if (obj != null)
            return (Field) obj;
        Class interfaces[] = owner.getInterfaces();
        if (interfaces != null)
            for (int i = 0; i < interfaces.length; i++) {
                obj = interfaceDeclaredFieldOf(interfaces[i], name, type);
                if (obj != null)
                    return (Field) obj;
            }

        return null;
    }

    // Entry format: owner class key, field name and field type key, separated by '\b'.
    private static Field resolveField(long key) {
        // Builds a Field from a decoded slot on first use and stores it in entries. Afterwards the
        // stored Field is returned directly.
        int index = fieldEntryIndex(key);
        Object obj = entries[index];
        if (obj instanceof String) {
            String s = decoded[index];
            // Character 8 is the '\b' separator, and the text before it is the owner key in base
            // 36.
            int i = s.indexOf(8);
            // For decoded text "k2\bspeed\b1z", the owner key is 20*36+2 = 722, the field name is
            // "speed", and the type key parsed from "1z" is 36+35 = 71.
            Class current = fieldOwnerClass(Long.parseLong(s.substring(0, i), 36));
            int nameStart = i + 1;
            int nameEnd = s.indexOf(8, nameStart);
            String fieldName = s.substring(nameStart, nameEnd);
            // Steps past the second separator so the type key starts after it. If that separator
            // is missing, indexOf returns -1 and substring throws.
            nameEnd++;
            Class fieldType = fieldTypeClass(Long.parseLong(s.substring(nameEnd), 36));
            Class initialClass = current;
            // Walks upward from the owner, checking at each level the class itself, then its
            // direct interfaces, then moving to the superclass. The loop leaves only with a
            // non-null field or by throwing.
            for (; ; ) {
                obj = hierarchyDeclaredField(current, fieldName, fieldType);
                if (obj != null)
                    break;
                Class interfaces[] = current.getInterfaces();
                if (interfaces != null) {
                    for (int j = 0; j < interfaces.length; j++) {
                        obj = hierarchyInterfaceField(interfaces[j], fieldName, fieldType);
                        if (obj != null)
                            break;
                    }

                    if (obj != null)
                        break;
                }
                if (current.getName().equals("")) {
                    StringBuffer stringbuffer = new StringBuffer();
                    stringbuffer.append("").append(initialClass.getName()).append(' ').append(fieldType.getName()).append(' ').append(fieldName);

                    throw new RuntimeException(stringbuffer.toString());
                }
                // The move to the superclass happens only after the class and its direct
                // interfaces produced no match.
                current = current.getSuperclass();
                // When the superclass chain runs out, the search continues from the class returned
                // by fallbackClass instead of stopping.
                if (current == null)
                    current = fallbackClass(98308812135269L);
            }
            // Replacing the String with the Field lets later calls skip both the parsing and the
            // hierarchy walk.
            entries[index] = obj;
        } else {
            obj = (Field) obj;
        }
        return (Field) obj;
    }

    /**
     * Bootstrap for every call site here. It receives the call site's lookup, name and expected
     * type plus a spec string, and returns a ConstantCallSite whose target has exactly that type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String spec) {
        try {
            // The decoded spec splits into four fields: opcode, owner class name, member name and
            // method descriptor. Fewer parts make the index reads below throw, which ends in
            // BootstrapMethodError.
            String parts[] = decode(spec, 1762089997).split(decode("", 568140427));
            // A non-numeric first part makes Integer.valueOf throw NumberFormatException, which
            // the outer catch turns into BootstrapMethodError.
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String memberName = parts[2];
            String descriptor = parts[3];
            MethodHandle methodhandle = null;
            try {
                ClassLoader classloader = HackTypeOrdinals.class.getClassLoader();
                Class owner = Class.forName(ownerName);
                // The descriptor is resolved against this class's loader, so every type it names
                // must be visible there.
                MethodType memberType = MethodType.fromMethodDescriptorString(descriptor, classloader);
                // 184 selects findStatic, while 182 and 185 both use findVirtual. Every other
                // value is rejected.
                switch (opcode) {
                    case 182:
                    case 185:
                        methodhandle = lookup.findVirtual(owner, memberName, memberType);
                        break;

                    case 184:
                        methodhandle = lookup.findStatic(owner, memberName, memberType);
                        break;

                    default:
                        throw new BootstrapMethodError();
                }
                // Adapts the handle to the call site type. Linkage.site later checks that the
                // target type equals the requested type, so this step lets members with a
                // differing but convertible signature pass.
                methodhandle = methodhandle.asType(type);
                Class holderClass = Class.forName(decode("", -255797570));
                Class handleClass = Class.forName(decode("", 419889661));
                // The handle passes through an object built reflectively from two decoded class
                // names. It goes to a one-argument constructor and again to a named method, and
                // the target is read back through a no-argument getter.
                Object holder = holderClass.getConstructor(new Class[] { handleClass }).newInstance(new Object[] { methodhandle });
                Method method = holderClass.getMethod(decode("", -1238383637), new Class[] { handleClass });
                method.invoke(holder, new Object[] { methodhandle });
                Method getter = holder.getClass().getMethod(decode("", 1203333425), new Class[0]);
                java.lang.invoke.MethodHandle target = (MethodHandle) getter.invoke(holder, new Object[0]);
                return new ConstantCallSite(target);
            } catch (Throwable ex) {
                // Any failure in lookup, adaptation or the reflective steps, checked or not,
                // becomes a BootstrapMethodError that carries no cause.
                throw new BootstrapMethodError();
            }
        } catch (Throwable ex) {
            throw new BootstrapMethodError();
        }
    }

    // The key also depends on the calling method's name.
    private static String decode(String s, int i) {
        // The input is hex text with two digits per byte. An odd length or a non-hex character
        // makes parseHexBinary throw IllegalArgumentException.
        byte data[] = DatatypeConverter.parseHexBinary(s);
        // Stack element 1 is the method that called decode. Moving a decode call into another
        // method, or renaming bootstrap, therefore changes every byte produced.
        int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();
        for (int pos = 0; pos < data.length; pos++) {
            byte mask;
            // The base mask cycles through a 20-entry table by position. The default branch is
            // unreachable because pos % 20 is never negative.
            switch (pos % 20) {
                case 0:
                    mask = -35;
                    break;

                case 1:
                    mask = 72;
                    break;

                case 2:
                    mask = 42;
                    break;

                case 3:
                    mask = 35;
                    break;

                case 4:
                    mask = 31;
                    break;

                case 5:
                    mask = 60;
                    break;

                case 6:
                    mask = -4;
                    break;

                case 7:
                    mask = 88;
                    break;

                case 8:
                    mask = 86;
                    break;

                case 9:
                    mask = -19;
                    break;

                case 10:
                    mask = 60;
                    break;

                case 11:
                    mask = 102;
                    break;

                case 12:
                    mask = 85;
                    break;

                case 13:
                    mask = -54;
                    break;

                case 14:
                    mask = -71;
                    break;

                case 15:
                    mask = -8;
                    break;

                case 16:
                    mask = 78;
                    break;

                case 17:
                    mask = 118;
                    break;

                case 18:
                    mask = 123;
                    break;

                case 19:
                    mask = -86;
                    break;

                default:
                    throw new BootstrapMethodError();
            }
            int rotor = 20;
            // Runs i % 3 steps, so a negative i such as -255797570 runs none. Because i is XORed
            // with the caller hash on each step and never reset, the step count for a byte depends
            // on the steps taken for earlier bytes.
            for (int step = 0; step < i % 3; step++) {
                i ^= callerHash;
                // On step 0 the rotation by zero leaves rotor at 20, so the mask is XORed with 19
                // and rotor becomes 21. The compound XOR keeps only the low eight bits in the byte
                // mask.
                rotor = rotor >>> step | rotor << -step;
                mask ^= rotor - 1;
                rotor++;
            }

            // Only the low eight bits of rotor ^ i reach the mask. With no steps, this XORs in 20
            // ^ i.
            mask ^= (byte) (rotor ^ i);
            data[pos] ^= mask;
        }

        // Bytes become text through the platform default charset, so non-ASCII results can differ
        // between machines.
        return new String(data);
    }

    /**
     * Erasure turns the cast into a no-op, so any Throwable, checked ones included, leaves
     * unchanged while the signature declares none. The return type exists only so callers can
     * write throw before the call.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T) cause;
    }

    static {
        try {
            // Runs the no-argument call site in cell 0 before any field lookup. A failure here
            // aborts the whole initializer.
            callInitEntries();
            // Gives one slot per HackType constant, all starting at 0.
            ordinalMap = new int[HackType.values().length];
            try {
                // The Field from cell 2 is read as a static (null receiver), and its constant's
                // ordinal gets case 1. If the array has 10 slots and that constant's ordinal is 4,
                // ordinalMap[4] becomes 1. A NoSuchFieldError is caught, leaving the slot at 0
                // while the remaining lookups continue.
                ordinalMap[((HackType) hackTypeField1(475750132161132L).get(null)).ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinalMap[((HackType) hackTypeField2(275073341315274L).get(null)).ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinalMap[((HackType) hackTypeField3(608898608156112L).get(null)).ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinalMap[((HackType) hackTypeField4(292274453917426L).get(null)).ordinal()] = 4;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinalMap[((HackType) hackTypeField5(503452805505852L).get(null)).ordinal()] = 5;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinalMap[((HackType) hackTypeField6(191823538974103L).get(null)).ordinal()] = 6;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinalMap[((HackType) hackTypeField7(385958904464014L).get(null)).ordinal()] = 7;
            } catch (NoSuchFieldError ignored) {
            }
        } catch (Throwable throwable) {
            // Rethrows the original Throwable unwrapped, so class initialization fails; the JVM
            // reports a non-Error inside ExceptionInInitializerError. Writing throw also satisfies
            // definite assignment of the final ordinalMap.
            throw rethrow(throwable);
        }
    }

    /**
     * Links cell 0 on the first call with a void, no-argument type and then invokes its target. On
     * every later call, a stored LinkageError is rethrown instead.
     */
    private static void callInitEntries() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                // A failed link is stored too, so the same error repeats instead of linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // Passes whatever the target threw, checked or not, straight to the caller.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up the bootstrap method once and stores the handle in cell 1, which every wrapper
     * shares. A reflective failure is turned into the matching LinkageError and stored.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(HackTypeOrdinals.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, String, MethodType and String returning Object: this is bootstrap's signature and
     * the argument order that Linkage.site passes.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of cell 0's target. The invokeExact call in callInitEntries requires exactly this void,
     * no-argument shape.
     */
    private static MethodType noArgsType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Follows the same pattern as callInitEntries, using cell 2 and a long-to-Field type. The
     * first call links, and every call invokes the stored target with the key; the static
     * initializer uses the result for case 1.
     */
    private static Field hackTypeField1(long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * invokeExact in the Field wrappers needs the target type to be exactly (long) returning
     * Field. The cast to Field at each call is what fixes that return type.
     */
    private static MethodType fieldByKeyType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Cell 3, feeding case 2 of the ordinal table.
     */
    private static Field hackTypeField2(long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4, feeding case 3.
     */
    private static Field hackTypeField3(long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5, feeding case 4.
     */
    private static Field hackTypeField4(long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6, feeding case 5.
     */
    private static Field hackTypeField5(long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7, feeding case 6.
     */
    private static Field hackTypeField6(long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8, feeding case 7.
     */
    private static Field hackTypeField7(long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9 maps a key to a slot index. resolveClass uses the result to address entries and
     * decoded, so it must be below their length.
     */
    private static int classEntryIndex(long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type for the index wrappers. The (int) cast at their invokeExact calls has to agree with
     * this int return.
     */
    private static MethodType indexByKeyType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 10, with three Object parameters. findField passes a Class, a String and a Class here,
     * and declaring the parameters as Object keeps the static types that invokeExact sees equal to
     * the target type.
     */
    private static Field declaredFieldOf(Object owner, Object name, Object type) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * All three parameters are Object so that one type serves the four field-lookup wrappers.
     */
    private static MethodType fieldLookupType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Cell 11, queried by findField for each interface.
     */
    private static Field interfaceDeclaredFieldOf(Object owner, Object name, Object type) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12, which gives resolveField its slot index.
     */
    private static int fieldEntryIndex(long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13. resolveField passes it the base-36 owner key and walks the returned class.
     */
    private static Class fieldOwnerClass(long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type shared by the three key-to-Class wrappers.
     */
    private static MethodType classByKeyType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Cell 14, which yields the field type that candidate fields must match.
     */
    private static Class fieldTypeClass(long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(),
                        ""),
                        null);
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
     * Cell 15, queried by resolveField for each class on the walk.
     */
    private static Field hierarchyDeclaredField(Object owner, Object name, Object type) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16, queried for each direct interface of the class being walked.
     */
    private static Field hierarchyInterfaceField(Object owner, Object name, Object type) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17. resolveField calls it with a fixed key whenever the superclass chain returns null.
     */
    private static Class fallbackClass(long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, cached once per cell.
    private static final class Linkage {
        /**
         * Eighteen cells, indexed 0 to 17, one for each wrapper and one for the bootstrap handle.
         * Adding a wrapper needs a new index and a larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(18);
        /**
         * get() throws error when it is set and otherwise returns value.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell. When two threads link at once, the first
         * stored result wins and both get it back from cells.get, and the other thread's result is
         * discarded.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is rethrown on every call, so one failed link makes that wrapper fail for
         * as long as the class stays loaded.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with lookup, name, type and spec in that order. args[2] is the
         * MethodType, which the target type must equal exactly.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error e2) {
                throw e2;
            }
            catch (Throwable e3) {
                // Errors pass through unchanged, while any other throwable is wrapped with itself
                // as the cause.
                throw new BootstrapMethodError(e3);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error e2) {
                throw e2;
            }
            catch (Throwable e3) {
                throw new BootstrapMethodError(e3);
            }
        }

        /**
         * Converts a reflective exception to the closest LinkageError. A LinkageError cause is
         * returned as is; otherwise IncompatibleClassChangeError is the default, replaced by the
         * more specific error for access, method or field failures.
         */
        static LinkageError failure(ReflectiveOperationException e2) {
            LinkageError error;
            if (e2.getCause() instanceof LinkageError) {
                return (LinkageError)e2.getCause();
            }
            error = new IncompatibleClassChangeError(e2.getMessage());
            if (e2 instanceof IllegalAccessException) {
                error = new IllegalAccessError(e2.getMessage());
            }
            if (e2 instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e2.getMessage());
            }
            if (e2 instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e2.getMessage());
            }
            // The cause is the original exception's own cause when present, otherwise the
            // exception itself.
            error.initCause(e2.getCause() == null ? e2 : e2.getCause());
            return error;
        }

        /**
         * Performs the same unchecked rethrow as rethrow above, letting the wrappers rethrow
         * whatever invokeExact throws without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e2) throws T {
            throw (T)e2;
        }
    }
}
