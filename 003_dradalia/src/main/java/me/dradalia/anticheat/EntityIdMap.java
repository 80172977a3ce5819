/*
 * Builds a lookup table, once at class load, from Bukkit EntityType ordinals to the numbers 1
 * through 17, so that entityIds[type.ordinal()] gives callers a small number to branch on. Each
 * entry is written in its own try block, so a constant that the running EntityType enum lacks
 * leaves the rest of the table intact. Unlisted types read as 0. The class also has an
 * invokedynamic-style bootstrap method that turns an encoded string into a constant call site, and
 * a decrypt helper that bootstrap uses to recover the text it needs.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.EntityType;

class EntityIdMap {

    // Maps EntityType ordinals to switch case numbers; constants missing at runtime are skipped
    static
    final
    int[] entityIds;

    static {
        // The array is sized from the enum as it exists at run time, not a fixed count, so every
        // ordinal is a valid index. Any type not assigned below keeps the default 0. The same
        // assignment both fills the field and gives the local alias used by the entries.
        final int[] array = entityIds = new int[EntityType.values().length];
        // Reading an enum constant that the loaded EntityType lacks throws NoSuchFieldError at
        // that access. Catching it per entry skips only that constant, so for example a missing
        // ENDERMITE would not stop RABBIT through PRIMED_TNT from being filled.
        try {
            array[EntityType.PLAYER.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            array[EntityType.VILLAGER.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            array[EntityType.ZOMBIE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            array[EntityType.PIG_ZOMBIE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            array[EntityType.SKELETON.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            array[EntityType.WITCH.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            array[EntityType.SNOWMAN.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {}
        try {
            array[EntityType.BLAZE.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {}
        try {
            array[EntityType.CREEPER.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {}
        try {
            array[EntityType.CHICKEN.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {}
        try {
            array[EntityType.ENDERMAN.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {}
        try {
            array[EntityType.SILVERFISH.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {}
        try {
            array[EntityType.ENDERMITE.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {}
        try {
            array[EntityType.RABBIT.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {}
        try {
            array[EntityType.BAT.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {}
        try {
            array[EntityType.WOLF.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {}
        try {
            array[EntityType.PRIMED_TNT.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {}
    }

    // Resolves an encoded invokedynamic target into a constant call site
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType, final String encoded) {
        try {
            // The decoded text splits into at least four fields: opcode, owner class name, method
            // name and descriptor. Fewer fields cause an ArrayIndexOutOfBoundsException, which the
            // outer catch turns into BootstrapMethodError.
            final String[] parts = decrypt(encoded, -34539829).split(decrypt("", -1024323641));
            // Non-numeric text throws NumberFormatException here, which also ends in the outer
            // BootstrapMethodError.
            final int opcode = Integer.valueOf(parts[0]);
            final String className = parts[1];
            final String methodName = parts[2];
            final String descriptor = parts[3];
            Object holder = null;
            try {
                final ClassLoader classLoader = EntityIdMap.class.getClassLoader();
                final Class<?> owner = Class.forName(className);
                // The descriptor is resolved against this class's loader, so parameter and return
                // types must be visible to it.
                final MethodType targetType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle methodHandle;
                // These are the JVM opcodes invokestatic (184), invokevirtual (182) and
                // invokeinterface (185). Both virtual kinds use findVirtual, which adds the
                // receiver as the first parameter. Any other opcode is rejected.
                switch (opcode) {
                    case 184: {
                        methodHandle = lookup.findStatic(owner, methodName, targetType);
                        break;
                    }
                    case 182:
                    case 185: {
                        methodHandle = lookup.findVirtual(owner, methodName, targetType);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // asType adapts the found handle to the type of the linking call site. An
                // inconvertible type throws WrongMethodTypeException, which the catch below maps
                // to BootstrapMethodError.
                final MethodHandle typedHandle = methodHandle.asType(methodType);
                // Both classes are loaded by name at run time. The holder is built from the typed
                // handle and then handed that handle again through a one-argument method.
                final Class<?> holderClass = Class.forName(decrypt("", -34661216));
                final Class<?> handleClass = Class.forName(decrypt("", -1107291215));
                holder = holderClass.getConstructor(handleClass).newInstance(typedHandle);
                final Method method = holderClass.getMethod(decrypt("", -1850528098), handleClass);
                method.invoke(holder, typedHandle);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            // The holder's no-argument method supplies the final handle. Wrapping it in a
            // ConstantCallSite fixes the call site's target after the first link.
            final Method getter = holder.getClass().getMethod(decrypt("", -529519018));
            return new ConstantCallSite((MethodHandle)getter.invoke(holder));
        } catch (Throwable t2) {
            throw new BootstrapMethodError();
        }
    }

    // XOR-decodes a hex string, keyed by the calling method's name
    private static String decrypt(final String s, int key) {
        // Odd-length or non-hex input makes parseHexBinary throw IllegalArgumentException.
        final byte[] bytes = DatatypeConverter.parseHexBinary(s);
        // Stack frame 1 is the direct caller, so the same input and key decode differently
        // depending on which method calls decrypt. Only bootstrap calls it in this class.
        final int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; ++i) {
            byte b = 0;
            // The per-byte constant depends on the position modulo 20, so the pattern repeats
            // every 20 bytes. The default case cannot be reached for the non-negative i used here.
            switch (i % 20) {
                case 0: {
                    b = -95;
                    break;
                }
                case 1: {
                    b = -51;
                    break;
                }
                case 2: {
                    b = -19;
                    break;
                }
                case 3: {
                    b = 0;
                    break;
                }
                case 4: {
                    b = 77;
                    break;
                }
                case 5: {
                    b = -45;
                    break;
                }
                case 6: {
                    b = -107;
                    break;
                }
                case 7: {
                    b = -5;
                    break;
                }
                case 8: {
                    b = 46;
                    break;
                }
                case 9: {
                    b = -44;
                    break;
                }
                case 10: {
                    b = -36;
                    break;
                }
                case 11: {
                    b = 62;
                    break;
                }
                case 12: {
                    b = 88;
                    break;
                }
                case 13: {
                    b = 106;
                    break;
                }
                case 14: {
                    b = -41;
                    break;
                }
                case 15: {
                    b = -46;
                    break;
                }
                case 16: {
                    b = -3;
                    break;
                }
                case 17: {
                    b = -12;
                    break;
                }
                case 18: {
                    b = 83;
                    break;
                }
                case 19: {
                    b = 60;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int mix = 20;
            // Java's % keeps the sign of key, so a negative key gives 0 or less and the loop never
            // runs. For example, -34539829 % 3 is -1, so mix stays 20. The loop also changes key,
            // and the bound is checked again on every pass and for every later byte.
            for (int j = 0; j < key % 3; ++j) {
                key ^= hashCode;
                // A right rotation by j, since a shift by -j uses 32 - j. When j is 0 this leaves
                // mix unchanged.
                mix = (mix >>> j | mix << -j);
                b ^= (byte)(mix - 1);
                ++mix;
            }
            // Only the low 8 bits of b, mix and key affect each output byte.
            bytes[i] ^= (byte)(b ^ (mix ^ key));
        }
        // The bytes are read with the platform default charset.
        return new String(bytes);
    }
}
