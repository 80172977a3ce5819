/*
 * Builds a table, filled once when the class loads, that maps each HackType constant's ordinal to
 * a case number from 1 to 7. Each constant is read as a static field. The Field for it comes from
 * a call site that is linked by hand on first use, and the linked result or linkage error is
 * cached in a shared LinkageCell slot. The bootstrap method turns an encoded string into a method
 * handle. Helper methods decode table text, load classes and find fields by name and exact type,
 * and they replace a slot's pending String in resolvedCache with the resolved Class or Field. The
 * static block must run initLinkage before any lookup, and a table slot whose constant cannot be
 * found stays 0.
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

class HackTypeResolver {
    /**
     * Indexed by HackType ordinal. It holds the case number 1 to 7 set in the static block, or 0
     * for a constant that got no number. It is sized from values(), so every ordinal is in range.
     */
    static final int[] hackTypeOrdinals;
    /**
     * Per-slot resolution cache, sharing indices with decodedStrings. A slot holds a String while
     * unresolved, and loadClass or resolveField overwrite it with the resolved Class or Field.
     * Their instanceof String test is what tells the two states apart.
     */
    private static Object[] resolvedCache;
    /**
     * Decoded text for each slot, filled lazily by decodeString. A null entry means that slot has
     * not been decoded yet.
     */
    private static String[] decodedStrings;

    static {
        try {
            // Must run first: it links and runs call site 0 before any field lookup. If it fails,
            // class initialization is aborted through the outer catch.
            initLinkage();
            hackTypeOrdinals = new int[HackType.values().length];
            try {
                // Resolves a static field through call site 2, reads it with get(null) as a static
                // field, and marks that constant's ordinal with 1. NoSuchFieldError is swallowed
                // for each entry on its own, so a missing constant only leaves its slot at 0 and
                // the remaining entries still run. Any other error reaches the outer catch.
                hackTypeOrdinals[((HackType)hackTypeField1(322820431622684L).get(null)).ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                // Same pattern with its own call site and key. If two keys ever resolved to the
                // same constant, the later block's number would overwrite the earlier one.
                hackTypeOrdinals[((HackType)hackTypeField2(196222210607619L).get(null)).ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                hackTypeOrdinals[((HackType)hackTypeField3(275928515405377L).get(null)).ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                hackTypeOrdinals[((HackType)hackTypeField4(385108737491824L).get(null)).ordinal()] = 4;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                hackTypeOrdinals[((HackType)hackTypeField5(519426025045368L).get(null)).ordinal()] = 5;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                hackTypeOrdinals[((HackType)hackTypeField6(485254150148072L).get(null)).ordinal()] = 6;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                hackTypeOrdinals[((HackType)hackTypeField7(612230083433386L).get(null)).ordinal()] = 7;
            } catch (NoSuchFieldError ignored) {
            }

        } catch (Throwable thrown) {
            // rethrow never returns. Writing throw lets the compiler see the block end here, so
            // the final hackTypeOrdinals stays definitely assigned. The original Throwable,
            // checked or not, propagates unchanged and fails class initialization.
            throw rethrow(thrown);
        }
    }

    // Decodes the table entry selected by the key's top bits with a six-part XOR key taken from the key itself.
    private static int decodeString(long key) {
        // The top 18 bits pick the slot, so the key must encode an index below the table size of
        // 9. A larger one throws ArrayIndexOutOfBoundsException.
        int index = (int)(key >>> 46);
        // Each slot is decoded once. A later call with a key that has the same top bits returns
        // the cached text, even if its lower bits differ.
        if (decodedStrings[index] != null) {
            return index;
        } else {
            // Requires initStringTables to have run. The cast below throws ClassCastException if
            // the slot holds anything but a String.
            Object encoded = resolvedCache[index];
            // Bits 42 to 47 give a selector from 0 to 63. The switch maps it to a shift, and
            // default covers 63.
            int selector = (int)(key >>> 42 & 63L);
            byte offset;
            switch(selector) {
                case 0:
                    offset = 55;
                    break;
                case 1:
                    offset = 59;
                    break;
                case 2:
                    offset = 56;
                    break;
                case 3:
                    offset = 36;
                    break;
                case 4:
                    offset = 10;
                    break;
                case 5:
                    offset = 5;
                    break;
                case 6:
                    offset = 35;
                    break;
                case 7:
                    offset = 22;
                    break;
                case 8:
                    offset = 60;
                    break;
                case 9:
                    offset = 26;
                    break;
                case 10:
                    offset = 63;
                    break;
                case 11:
                    offset = 57;
                    break;
                case 12:
                    offset = 62;
                    break;
                case 13:
                    offset = 40;
                    break;
                case 14:
                    offset = 31;
                    break;
                case 15:
                    offset = 24;
                    break;
                case 16:
                    offset = 7;
                    break;
                case 17:
                    offset = 17;
                    break;
                case 18:
                    offset = 19;
                    break;
                case 19:
                    offset = 46;
                    break;
                case 20:
                    offset = 41;
                    break;
                case 21:
                    offset = 11;
                    break;
                case 22:
                    offset = 38;
                    break;
                case 23:
                    offset = 45;
                    break;
                case 24:
                    offset = 18;
                    break;
                case 25:
                    offset = 21;
                    break;
                case 26:
                    offset = 37;
                    break;
                case 27:
                    offset = 47;
                    break;
                case 28:
                    offset = 52;
                    break;
                case 29:
                    offset = 44;
                    break;
                case 30:
                    offset = 32;
                    break;
                case 31:
                    offset = 6;
                    break;
                case 32:
                    offset = 49;
                    break;
                case 33:
                    offset = 27;
                    break;
                case 34:
                    offset = 16;
                    break;
                case 35:
                    offset = 1;
                    break;
                case 36:
                    offset = 28;
                    break;
                case 37:
                    offset = 12;
                    break;
                case 38:
                    offset = 43;
                    break;
                case 39:
                    offset = 50;
                    break;
                case 40:
                    offset = 25;
                    break;
                case 41:
                    offset = 51;
                    break;
                case 42:
                    offset = 0;
                    break;
                case 43:
                    offset = 8;
                    break;
                case 44:
                    offset = 9;
                    break;
                case 45:
                    offset = 23;
                    break;
                case 46:
                    offset = 30;
                    break;
                case 47:
                    offset = 53;
                    break;
                case 48:
                    offset = 61;
                    break;
                case 49:
                    offset = 4;
                    break;
                case 50:
                    offset = 2;
                    break;
                case 51:
                    offset = 54;
                    break;
                case 52:
                    offset = 48;
                    break;
                case 53:
                    offset = 29;
                    break;
                case 54:
                    offset = 33;
                    break;
                case 55:
                    offset = 20;
                    break;
                case 56:
                    offset = 58;
                    break;
                case 57:
                    offset = 39;
                    break;
                case 58:
                    offset = 14;
                    break;
                case 59:
                    offset = 42;
                    break;
                case 60:
                    offset = 15;
                    break;
                case 61:
                    offset = 34;
                    break;
                case 62:
                    offset = 13;
                    break;
                default:
                    offset = 3;
            }

            int shift = offset;
            int[] keys = new int[6];

            int i;
            int part;
            // Splits the low 42 bits into six 7-bit groups, most significant first: keys[0] comes
            // from bits 35 to 41 and keys[5] from bits 0 to 6. Each group has the shift subtracted
            // modulo 128, so a group of 10 with a shift of 55 gives 10 - 55 = -45, then -45 + 128
            // = 83.
            for(i = 0; i < keys.length; ++i) {
                part = (int)(key >>> 7 * (5 - i) & 127L) - shift;
                if (part < 0) {
                    part += 128;
                }

                keys[i] = part;
            }

            char[] chars = ((String)encoded).toCharArray();

            for(i = 0; i < chars.length; ++i) {
                part = keys[i % keys.length];
                // A zero key part ends decoding at that position, leaving that character and all
                // later ones unchanged.
                if (part == 0) {
                    break;
                }

                // Characters are XORed with the six parts in turn, so character 7 uses keys[7 % 6]
                // = keys[1].
                chars[i] ^= part;
            }

            decodedStrings[index] = new String(chars);
            return index;
        }
    }

    /**
     * Allocates both parallel tables with the same length, 9, which bounds every index that
     * decodeString, loadClass and resolveField can use. Calling it again discards all decoded text
     * and resolved objects.
     */
    private static void initStringTables() {
        decodedStrings = new String[9];
        Object[] table = new Object[9];
        resolvedCache = table;
        table[0] = "";
        table[1] = "";
        table[2] = "";
        table[3] = "";
        table[4] = "";
        table[5] = "";
        table[6] = "";
        table[7] = "";
        table[8] = "";
    }

    /**
     * Returns the Class for the slot chosen by ordinalOf. On first use it loads the class by the
     * decoded name and caches the Class in resolvedCache, so later calls skip Class.forName.
     * Expects decodedStrings at that slot to be filled already.
     */
    private static Class loadClass(long key) {
        Object placeholder = null;
        int index = ordinalOf(key);
        Object cached = resolvedCache[index];

        Class result;
        try {
            if (cached instanceof String) {
                result = Class.forName(decodedStrings[index]);
                resolvedCache[index] = result;
                return result;
            }
        } catch (Exception e) {
            // Only the exception's toString survives; the original cause and stack trace are not
            // attached to the RuntimeException.
            throw new RuntimeException(e.toString());
        }

        // A non-String slot is taken to be a Class here; a Field stored in the same slot by
        // resolveField would fail this cast.
        result = (Class)cached;
        return result;
    }

    /**
     * Scans only fields declared directly on owner, not inherited ones. The type is matched by
     * identity, so a field declared as a subtype or supertype of type does not match. Returns the
     * first match or null.
     */
    private static Field findDeclaredField(Class owner, String name, Class type) {
        Field[] fields = owner.getDeclaredFields();
        Field[] all = fields;
        int count = fields.length;

        for(int i = 0; i < count; ++i) {
            Field field = all[i];
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }

        return null;
    }

    /**
     * Tries owner's own declared fields first, then each directly implemented interface in
     * declaration order, and returns the first hit. It goes through call sites 10 and 11 rather
     * than calling findDeclaredField. Superclasses and the interfaces' own superinterfaces are not
     * searched, and null means nothing matched.
     */
    private static Field findFieldInHierarchy(Class owner, String name, Class type) {
        Field field = findDeclaredFieldLinked(owner, name, type);
        if (field != null) {
            return field;
        } else {
            Class[] interfaces = owner.getInterfaces();
            if (interfaces != null) {
                for(int i = 0; i < interfaces.length; ++i) {
                    Class iface = interfaces[i];
                    field = findInterfaceFieldLinked(iface, name, type);
                    if (field != null) {
                        return field;
                    }
                }
            }

            return null;
        }
    }

    // The decoded entry holds owner key, field name and type key separated by backspace characters.
    private static Field resolveField(long key) {
        // The slot is chosen through call site 12. A non-String entry is a Field already resolved
        // by an earlier call.
        int index = ordinalOf2(key);
        Object cached = resolvedCache[index];
        if (!(cached instanceof String)) {
            return (Field)cached;
        } else {
            String descriptor = decodedStrings[index];
            int separator = descriptor.indexOf(8);
            // Owner and type keys are base-36 numbers, so a segment reading 1z parses as 1 * 36 +
            // 35 = 71. If a separator is missing, indexOf returns -1 and substring throws.
            long ownerKey = Long.parseLong(descriptor.substring(0, separator), 36);
            Class owner = classAt1(ownerKey);
            // Steps past the separator so the field name does not include it.
            separator = separator + 1;
            int nameEnd = descriptor.indexOf(8, separator);
            String fieldName = descriptor.substring(separator, nameEnd);
            nameEnd = nameEnd + 1;
            long typeKey = Long.parseLong(descriptor.substring(nameEnd), 36);
            Class fieldType = classAt2(typeKey);
            Class current = owner;

            // Walks upward from owner. At each class it tries declared fields and then direct
            // interfaces, and caches the first match in resolvedCache. The loop ends only by
            // returning a field or by the stop-name check below throwing.
            while(true) {
                Field field = findFieldLinked(current, fieldName, fieldType);
                if (field != null) {
                    resolvedCache[index] = field;
                    return field;
                }

                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for(int i = 0; i < interfaces.length; ++i) {
                        Class iface = interfaces[i];
                        field = findInterfaceFieldLinked2(iface, fieldName, fieldType);
                        if (field != null) {
                            resolvedCache[index] = field;
                            return field;
                        }
                    }
                }

                // A class whose name equals the stop name ends the search with a RuntimeException
                // naming the owner, field type and field name.
                if (current.getName().equals("")) {
                    StringBuffer message = new StringBuffer();
                    message.append("").append(owner.getName()).append(' ').append(fieldType.getName()).append(' ').append(fieldName);
                    throw new RuntimeException(message.toString());
                }

                // When the superclass chain runs out, as after Object or on an interface, the walk
                // continues from the class that classAt3 returns for a fixed key.
                current = current.getSuperclass();
                if (current == null) {
                    current = classAt3(138150023806554L);
                }
            }
        }
    }

    // Bootstrap for the linked call sites: the encoded argument names opcode, owner, method and descriptor.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        MethodHandle handle = null;

        Object holder;
        try {
            // Both the argument and the split separator are decoded first, and split treats the
            // separator as a regular expression. The decoded text must yield at least four parts,
            // or the index access fails and surfaces as a BootstrapMethodError.
            String[] parts = decodeHexXor(encoded, -547144250).split(decodeHexXor("", 2045591933));
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];

            try {
                // The loader only resolves types named in the descriptor; the owner class itself
                // is loaded by Class.forName with this class's own loader.
                ClassLoader loader = HackTypeResolver.class.getClassLoader();
                Class owner = Class.forName(ownerName);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
                // 182 and 185, the JVM opcode values for invokevirtual and invokeinterface, are
                // both looked up with findVirtual, which also finds interface methods. 184,
                // invokestatic, uses findStatic, and any other value fails linkage.
                switch(opcode) {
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

                // Adapts the handle to the call site's type so that the target type check in
                // LinkageCell.link passes. An incompatible type throws here and is reported as a
                // BootstrapMethodError.
                MethodHandle adapted = handle.asType(type);
                Class holderClass;
                // The holder class is loaded by a decoded name. It must have a public constructor
                // and a public setter that take the decoded handle type, plus a public no-argument
                // getter.
                holderClass = Class.forName(decodeHexXor("", -1295445184));
                Class handleClass = Class.forName(decodeHexXor("", 179892027));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                Method setter = holderClass.getMethod(decodeHexXor("", -971897807), handleClass);
                setter.invoke(holder, adapted);
            } catch (Throwable e) {
                // Any failure in lookup, adaptation or reflection becomes a BootstrapMethodError
                // with no cause attached, so the original reason is not kept.
                throw new BootstrapMethodError();
            }

            // The call site's target is whatever the holder's getter returns, and ConstantCallSite
            // fixes that target for the life of the site.
            Method getter = holder.getClass().getMethod(decodeHexXor("", 976031424));
            handle = (MethodHandle)getter.invoke(holder);
            return new ConstantCallSite(handle);
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // The XOR key also depends on the hash of the calling method's name.
    private static String decodeHexXor(String hex, int seed) {
        // The input must be an even-length hexadecimal string, or parseHexBinary throws
        // IllegalArgumentException.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Frame 1 of a fresh stack trace is the direct caller, so the same input decodes
        // differently from another method. Moving a call into a helper or renaming the caller
        // changes the output.
        hex = (new Throwable()).getStackTrace()[1].getMethodName();
        int callerHash = hex.hashCode();

        for(int i = 0; i < bytes.length; ++i) {
            byte keyByte;
            // Key bytes repeat every 22 positions. The default branch cannot be reached, since i
            // is never negative.
            switch(i % 22) {
                case 0:
                    keyByte = -74;
                    break;
                case 1:
                    keyByte = -12;
                    break;
                case 2:
                    keyByte = -119;
                    break;
                case 3:
                    keyByte = -77;
                    break;
                case 4:
                    keyByte = -116;
                    break;
                case 5:
                    keyByte = 85;
                    break;
                case 6:
                    keyByte = -101;
                    break;
                case 7:
                    keyByte = 47;
                    break;
                case 8:
                    keyByte = 52;
                    break;
                case 9:
                    keyByte = -114;
                    break;
                case 10:
                    keyByte = -99;
                    break;
                case 11:
                    keyByte = -42;
                    break;
                case 12:
                    keyByte = -98;
                    break;
                case 13:
                    keyByte = -98;
                    break;
                case 14:
                    keyByte = -84;
                    break;
                case 15:
                    keyByte = 116;
                    break;
                case 16:
                    keyByte = -22;
                    break;
                case 17:
                    keyByte = -127;
                    break;
                case 18:
                    keyByte = 125;
                    break;
                case 19:
                    keyByte = 19;
                    break;
                case 20:
                    keyByte = -85;
                    break;
                case 21:
                    keyByte = 80;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int rotation = 22;

            // Runs seed % 3 times, with the bound re-read after each pass because seed changes
            // inside the loop. A negative seed such as -7 gives -7 % 3 = -1, so the loop is
            // skipped and rotation stays 22.
            for(int j = 0; j < seed % 3; ++j) {
                // The XOR with the caller's hash carries over into the following bytes, since seed
                // is not reset for each byte.
                seed ^= callerHash;
                // This is a right rotation by j bits. On the first pass j is 0, so both shifts are
                // by 0 and rotation is unchanged.
                rotation = rotation >>> j | rotation << -j;
                keyByte = (byte)(keyByte ^ rotation - 1);
                ++rotation;
            }

            // Only the low 8 bits of seed ^ rotation ^ keyByte affect the byte.
            bytes[i] = (byte)(bytes[i] ^ (seed ^ rotation ^ keyByte));
        }

        // Bytes are turned into text with the platform's default charset.
        return new String(bytes);
    }

    /**
     * Throws its argument unchecked: T is inferred as RuntimeException at the call site, so
     * checked exceptions pass without a throws clause. The declared return type only lets callers
     * write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links call site 0 with a no-argument void type and runs its target once. A LinkageError
     * during linking is stored in the cell, so this call and every later one rethrow the same
     * error instead of relinking.
     */
    private static void initLinkage() {
        HackTypeResolver.LinkageCell cell = (HackTypeResolver.LinkageCell)HackTypeResolver.LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = HackTypeResolver.LinkageCell.keep(0, HackTypeResolver.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = HackTypeResolver.LinkageCell.keep(0, (Object)null, error);
            }
        }

        // invokeExact needs the target type to be exactly ()void, which link has already checked
        // against voidType.
        try {
            ((CallSite)cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw HackTypeResolver.LinkageCell.passThrough(thrown);
        }
    }

    /**
     * Finds the static bootstrap method in this class by name and bootstrapType, caching the
     * handle in cell 1 so that every call site shares one lookup. Reflective failures are turned
     * into matching LinkageErrors by failure before they are cached.
     */
    private static MethodHandle bootstrapHandle() {
        HackTypeResolver.LinkageCell cell = (HackTypeResolver.LinkageCell)HackTypeResolver.LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = HackTypeResolver.LinkageCell.keep(1, MethodHandles.lookup().findStatic(HackTypeResolver.class, "", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                cell = HackTypeResolver.LinkageCell.keep(1, (Object)null, HackTypeResolver.LinkageCell.failure(error));
            } catch (LinkageError error) {
                cell = HackTypeResolver.LinkageCell.keep(1, (Object)null, error);
            }
        }

        // get throws the cached error if the lookup failed, on this call and every later one.
        return (MethodHandle)cell.get();
    }

    /**
     * Must match the bootstrap signature exactly, (Lookup, String, MethodType, String) returning
     * Object, or findStatic cannot locate it.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Expected target type for call site 0; link rejects a site whose target type differs.
     */
    private static MethodType voidType() {
        Class[] parameters = new Class[0];
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Resolves a Field for the given key through call site 2. Each hackTypeField method owns its
     * own cell, 2 to 8, so each links its own site even though all share the (long)Field type.
     */
    private static Field hackTypeField1(long key) {
        HackTypeResolver.LinkageCell cell = (HackTypeResolver.LinkageCell)HackTypeResolver.LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                // These arguments reach bootstrap in order as lookup, name, type and encoded
                // string. The third one, the MethodType, is also what link compares with the
                // target's type.
                cell = HackTypeResolver.LinkageCell.keep(2, HackTypeResolver.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = HackTypeResolver.LinkageCell.keep(2, (Object)null, error);
            }
        }

        try {
            // The Field cast and the long argument fix the symbolic type of invokeExact to
            // (long)Field. Changing either breaks the exact match with longToFieldType and throws
            // WrongMethodTypeException.
            return (Field)((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw HackTypeResolver.LinkageCell.passThrough(thrown);
        }
    }

    /**
     * Shared by hackTypeField1 to hackTypeField7 as their expected target type.
     */
    private static MethodType longToFieldType() {
        Class[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Same as hackTypeField1, but on cell 3; the static block uses its result for case number 2.
     */
    private static Field hackTypeField2(long key) {
        HackTypeResolver.LinkageCell cell = (HackTypeResolver.LinkageCell)HackTypeResolver.LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = HackTypeResolver.LinkageCell.keep(3, HackTypeResolver.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = HackTypeResolver.LinkageCell.keep(3, (Object)null, error);
            }
        }

        try {
            return (Field)((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw HackTypeResolver.LinkageCell.passThrough(thrown);
        }
    }

    private static Field hackTypeField3(long key) {
        HackTypeResolver.LinkageCell cell = (HackTypeResolver.LinkageCell)HackTypeResolver.LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = HackTypeResolver.LinkageCell.keep(4, HackTypeResolver.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = HackTypeResolver.LinkageCell.keep(4, (Object)null, error);
            }
        }

        try {
            return (Field)((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw HackTypeResolver.LinkageCell.passThrough(thrown);
        }
    }

    private static Field hackTypeField4(long key) {
        HackTypeResolver.LinkageCell cell = (HackTypeResolver.LinkageCell)HackTypeResolver.LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = HackTypeResolver.LinkageCell.keep(5, HackTypeResolver.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = HackTypeResolver.LinkageCell.keep(5, (Object)null, error);
            }
        }

        try {
            return (Field)((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw HackTypeResolver.LinkageCell.passThrough(thrown);
        }
    }

    /**
     * Same as hackTypeField1, but on cell 6, for case number 5.
     */
    private static Field hackTypeField5(long key) {
        HackTypeResolver.LinkageCell cell = (HackTypeResolver.LinkageCell)HackTypeResolver.LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = HackTypeResolver.LinkageCell.keep(6, HackTypeResolver.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = HackTypeResolver.LinkageCell.keep(6, (Object)null, error);
            }
        }

        try {
            return (Field)((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw HackTypeResolver.LinkageCell.passThrough(thrown);
        }
    }

    private static Field hackTypeField6(long key) {
        HackTypeResolver.LinkageCell cell = (HackTypeResolver.LinkageCell)HackTypeResolver.LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = HackTypeResolver.LinkageCell.keep(7, HackTypeResolver.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = HackTypeResolver.LinkageCell.keep(7, (Object)null, error);
            }
        }

        try {
            return (Field)((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw HackTypeResolver.LinkageCell.passThrough(thrown);
        }
    }

    /**
     * Same as hackTypeField1, but on cell 8, for case number 7.
     */
    private static Field hackTypeField7(long key) {
        HackTypeResolver.LinkageCell cell = (HackTypeResolver.LinkageCell)HackTypeResolver.LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = HackTypeResolver.LinkageCell.keep(8, HackTypeResolver.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = HackTypeResolver.LinkageCell.keep(8, (Object)null, error);
            }
        }

        try {
            return (Field)((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw HackTypeResolver.LinkageCell.passThrough(thrown);
        }
    }

    /**
     * Returns the slot index that loadClass uses, through call site 9. The int cast gives
     * invokeExact the (long)int type of longToIntType.
     */
    private static int ordinalOf(long key) {
        HackTypeResolver.LinkageCell cell = (HackTypeResolver.LinkageCell)HackTypeResolver.LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = HackTypeResolver.LinkageCell.keep(9, HackTypeResolver.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = HackTypeResolver.LinkageCell.keep(9, (Object)null, error);
            }
        }

        try {
            return (int)((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw HackTypeResolver.LinkageCell.passThrough(thrown);
        }
    }

    private static MethodType longToIntType() {
        Class[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    /**
     * Parameters are declared as Object so that invokeExact sees the (Object, Object, Object)Field
     * type built by objectsToFieldType. Callers pass a Class, a String and a Class.
     */
    private static Field findDeclaredFieldLinked(Object owner, Object name, Object type) {
        HackTypeResolver.LinkageCell cell = (HackTypeResolver.LinkageCell)HackTypeResolver.LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                cell = HackTypeResolver.LinkageCell.keep(10, HackTypeResolver.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objectsToFieldType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = HackTypeResolver.LinkageCell.keep(10, (Object)null, error);
            }
        }

        try {
            return (Field)((CallSite)cell.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw HackTypeResolver.LinkageCell.passThrough(thrown);
        }
    }

    private static MethodType objectsToFieldType() {
        Class[] parameters = new Class[]{Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Same shape as findDeclaredFieldLinked, on cell 11. findFieldInHierarchy calls it once for
     * each direct interface.
     */
    private static Field findInterfaceFieldLinked(Object owner, Object name, Object type) {
        HackTypeResolver.LinkageCell cell = (HackTypeResolver.LinkageCell)HackTypeResolver.LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                cell = HackTypeResolver.LinkageCell.keep(11, HackTypeResolver.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objectsToFieldType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = HackTypeResolver.LinkageCell.keep(11, (Object)null, error);
            }
        }

        try {
            return (Field)((CallSite)cell.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw HackTypeResolver.LinkageCell.passThrough(thrown);
        }
    }

    /**
     * Slot lookup for resolveField on cell 12, kept apart from ordinalOf's cell 9.
     */
    private static int ordinalOf2(long key) {
        HackTypeResolver.LinkageCell cell = (HackTypeResolver.LinkageCell)HackTypeResolver.LinkageCell.cells.get(12);
        if (cell == null) {
            try {
                cell = HackTypeResolver.LinkageCell.keep(12, HackTypeResolver.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = HackTypeResolver.LinkageCell.keep(12, (Object)null, error);
            }
        }

        try {
            return (int)((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw HackTypeResolver.LinkageCell.passThrough(thrown);
        }
    }

    /**
     * Returns a Class for a key through call site 13; resolveField uses it for the owner class
     * parsed from the descriptor.
     */
    private static Class classAt1(long key) {
        HackTypeResolver.LinkageCell cell = (HackTypeResolver.LinkageCell)HackTypeResolver.LinkageCell.cells.get(13);
        if (cell == null) {
            try {
                cell = HackTypeResolver.LinkageCell.keep(13, HackTypeResolver.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = HackTypeResolver.LinkageCell.keep(13, (Object)null, error);
            }
        }

        try {
            return (Class)((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw HackTypeResolver.LinkageCell.passThrough(thrown);
        }
    }

    private static MethodType longToClassType() {
        Class[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Cell 14 variant; resolveField uses it for the field type that candidates must match by
     * identity.
     */
    private static Class classAt2(long key) {
        HackTypeResolver.LinkageCell cell = (HackTypeResolver.LinkageCell)HackTypeResolver.LinkageCell.cells.get(14);
        if (cell == null) {
            try {
                cell = HackTypeResolver.LinkageCell.keep(14, HackTypeResolver.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = HackTypeResolver.LinkageCell.keep(14, (Object)null, error);
            }
        }

        try {
            return (Class)((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw HackTypeResolver.LinkageCell.passThrough(thrown);
        }
    }

    /**
     * Cell 15 variant, used for the declared-field check at each class in resolveField's upward
     * walk.
     */
    private static Field findFieldLinked(Object owner, Object name, Object type) {
        HackTypeResolver.LinkageCell cell = (HackTypeResolver.LinkageCell)HackTypeResolver.LinkageCell.cells.get(15);
        if (cell == null) {
            try {
                cell = HackTypeResolver.LinkageCell.keep(15, HackTypeResolver.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objectsToFieldType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = HackTypeResolver.LinkageCell.keep(15, (Object)null, error);
            }
        }

        try {
            return (Field)((CallSite)cell.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw HackTypeResolver.LinkageCell.passThrough(thrown);
        }
    }

    /**
     * Cell 16 variant, used for each direct interface at every step of resolveField's walk.
     */
    private static Field findInterfaceFieldLinked2(Object owner, Object name, Object type) {
        HackTypeResolver.LinkageCell cell = (HackTypeResolver.LinkageCell)HackTypeResolver.LinkageCell.cells.get(16);
        if (cell == null) {
            try {
                cell = HackTypeResolver.LinkageCell.keep(16, HackTypeResolver.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objectsToFieldType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = HackTypeResolver.LinkageCell.keep(16, (Object)null, error);
            }
        }

        try {
            return (Field)((CallSite)cell.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw HackTypeResolver.LinkageCell.passThrough(thrown);
        }
    }

    /**
     * Cell 17 variant, which supplies the class the walk continues from once getSuperclass returns
     * null.
     */
    private static Class classAt3(long key) {
        HackTypeResolver.LinkageCell cell = (HackTypeResolver.LinkageCell)HackTypeResolver.LinkageCell.cells.get(17);
        if (cell == null) {
            try {
                cell = HackTypeResolver.LinkageCell.keep(17, HackTypeResolver.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = HackTypeResolver.LinkageCell.keep(17, (Object)null, error);
            }
        }

        try {
            return (Class)((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw HackTypeResolver.LinkageCell.passThrough(thrown);
        }
    }

    // Caches the linked value or the linkage error of each call site, linking each one only once.
    private static final class LinkageCell {
        /**
         * One slot per call site or handle, indices 0 to 17; a null slot means that site has not
         * been linked yet.
         */
        static final AtomicReferenceArray<HackTypeResolver.LinkageCell> cells = new AtomicReferenceArray<>(18);
        final Object value;
        /**
         * When error is set, the link failed and get throws it; otherwise value holds the linked
         * result.
         */
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first cell stored wins when threads race. The loser's
         * result is dropped and both return the stored cell, so all callers see the same value or
         * error.
         */
        static HackTypeResolver.LinkageCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new HackTypeResolver.LinkageCell(value, error));
            return (HackTypeResolver.LinkageCell)cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap with the given arguments, which must be lookup, name, expected
         * MethodType and encoded string in that order, since arguments[2] is compared with the
         * target type. A result that is not a CallSite or has a different target type is rejected.
         */
        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective failure into the matching LinkageError. A LinkageError cause is
         * reused as it is. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to their Error counterparts, any other type becomes
         * IncompatibleClassChangeError, and the new error's cause is the original cause or the
         * exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                Object error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError)error;
            }
        }

        /**
         * Same unchecked rethrow as rethrow, used by the linked call wrappers; it never returns.
         */
        static <T extends Throwable> RuntimeException passThrough(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
