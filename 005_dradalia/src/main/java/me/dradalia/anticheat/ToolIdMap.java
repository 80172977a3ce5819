/*
 * Maps Bukkit materials to small tool numbers through an int array indexed by enum ordinal, filled
 * once when the class initializes. Pickaxes get 1 to 5, axes 6 to 10, spades 11 to 15 and swords
 * 16 to 20, each group ordered wood, gold, stone, iron, diamond, and shears get 21. Every material
 * not listed keeps 0. The class also has a call-site bootstrap and a string decoder that work like
 * those in the other classes, with their own seeds and a 24-byte key cycle.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Material;

class ToolIdMap {
    /**
     * The array is sized by the running server's Material enum, so every ordinal is a valid index.
     * A lookup reads toolIds[m.ordinal()]; for example IRON_AXE gives 9, and any material outside
     * the listed tools gives 0.
     */
    static final int[] toolIds = new int[Material.values().length];
    static {
        try {
            // Each assignment has its own try, so a constant missing from the running server's
            // Material enum raises NoSuchFieldError and skips only that one entry instead of
            // failing class initialization.
            toolIds[Material.WOOD_PICKAXE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolIds[Material.GOLD_PICKAXE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolIds[Material.STONE_PICKAXE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolIds[Material.IRON_PICKAXE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolIds[Material.DIAMOND_PICKAXE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            // Axes start at 6, directly after the five pickaxes, keeping the same wood, gold,
            // stone, iron, diamond order inside the group.
            toolIds[Material.WOOD_AXE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolIds[Material.GOLD_AXE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolIds[Material.STONE_AXE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolIds[Material.IRON_AXE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolIds[Material.DIAMOND_AXE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            // Spades use 11 to 15 in the same material order as the groups before them.
            toolIds[Material.WOOD_SPADE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolIds[Material.GOLD_SPADE.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolIds[Material.STONE_SPADE.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolIds[Material.IRON_SPADE.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolIds[Material.DIAMOND_SPADE.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }
        try {
            // Swords use 16 to 20; a sword missing from the enum simply reads as 0.
            toolIds[Material.WOOD_SWORD.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolIds[Material.GOLD_SWORD.ordinal()] = 17;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolIds[Material.STONE_SWORD.ordinal()] = 18;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolIds[Material.IRON_SWORD.ordinal()] = 19;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolIds[Material.DIAMOND_SWORD.ordinal()] = 20;
        } catch (NoSuchFieldError e) {
        }
        try {
            // Shears stand alone with 21, the highest number in the table.
            toolIds[Material.SHEARS.ordinal()] = 21;
        } catch (NoSuchFieldError e) {
        }
    }

    // Bootstrap for invokedynamic call sites: resolves the encoded target method into a constant call site
    private static Object bootstrap(MethodHandles.Lookup lookup, String getMethodName, java.lang.invoke.MethodType getMethodType, String getProperties) {
        try {
            // The decoded properties must split into four parts: the opcode number, the owner
            // class name, the method name and the method descriptor.
            String str = decodeString(getProperties, 1340213187);
            String[] strings = str.split(decodeString("", 789147806));
            int id = Integer.valueOf(strings[0]);
            String owner = strings[1];
            String name = strings[2];
            String descriptor = strings[3];
            Object callSite = null;
            try {
                ClassLoader cl = ToolIdMap.class.getClassLoader();
                Class cls = Class.forName(owner);
                MethodType type = MethodType.fromMethodDescriptorString(descriptor, cl);
                MethodHandle methodHandle;
                // 182 and 185 map to findVirtual, which takes the receiver as the first argument,
                // and 184 maps to findStatic; anything else is rejected.
                switch (id) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        methodHandle = lookup.findVirtual(cls, name, type);
                        break;
                    case 184: // invokestatic
                        methodHandle = lookup.findStatic(cls, name, type);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // The handle is adapted to the call site's type before use, so its parameters and
                // return type must be convertible.
                MethodHandle adapted = methodHandle.asType(getMethodType);
                Class<?> constantCallSite = Class.forName(decodeString("", 713330190));
                Class<?> methodHandleClass = Class.forName(decodeString("", -219906788));
                // The adapted handle is handed to a reflectively constructed object; any exception
                // from the constructor or from the method call goes to the catch below.
                callSite = constantCallSite.getConstructor(methodHandleClass).newInstance(adapted);
                constantCallSite.getMethod(decodeString("", 1204312607), methodHandleClass).invoke(callSite, adapted);
            } catch (Throwable t) {
                // Failures inside resolution become a BootstrapMethodError with no cause attached.
                throw new BootstrapMethodError();
            }
            Method getTarget = callSite.getClass().getMethod(decodeString("", -1457718753));
            // The handle read back from the object is wrapped in a ConstantCallSite, whose target
            // is fixed once linked.
            return new ConstantCallSite((MethodHandle) getTarget.invoke(callSite));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // XOR-decodes a hex string; the key also depends on the calling method's name
    private static String decodeString(String input, int seed) {
        // Input must be an even-length hex string; an empty string yields an empty result.
        byte[] bytes = DatatypeConverter.parseHexBinary(input);
        // The key depends on the direct caller's method name, which is frame 1 of a freshly
        // created stack trace.
        int hash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte key1;
            // The index i % 24 cycles the 24-entry key table, so byte 24 uses the same entry as
            // byte 0.
            switch (i % 24) {
                case 0:
                    key1 = 3;
                    break;
                case 1:
                    key1 = -53;
                    break;
                case 2:
                    key1 = 78;
                    break;
                case 3:
                    key1 = -97;
                    break;
                case 4:
                    key1 = 49;
                    break;
                case 5:
                    key1 = -100;
                    break;
                case 6:
                    key1 = 115;
                    break;
                case 7:
                    key1 = -3;
                    break;
                case 8:
                    key1 = -39;
                    break;
                case 9:
                    key1 = -28;
                    break;
                case 10:
                    key1 = 114;
                    break;
                case 11:
                    key1 = 112;
                    break;
                case 12:
                    key1 = 110;
                    break;
                case 13:
                    key1 = -6;
                    break;
                case 14:
                    key1 = 94;
                    break;
                case 15:
                    key1 = -78;
                    break;
                case 16:
                    key1 = -37;
                    break;
                case 17:
                    key1 = -22;
                    break;
                case 18:
                    key1 = -121;
                    break;
                case 19:
                    key1 = 127;
                    break;
                case 20:
                    key1 = -125;
                    break;
                case 21:
                    key1 = 81;
                    break;
                case 22:
                    key1 = 20;
                    break;
                case 23:
                    key1 = 33;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // key2 starts at 24 and changes only inside the loop, which runs at most twice and
            // only for positive seeds.
            int key2 = 24;
            for (int j = 0; j < seed % 3; j++) {
                seed ^= hash;
                // Rotates key2 right by j bits: zero bits in the first round and one bit in the
                // second.
                key2 = (key2 >>> j) | (key2 << (-j));
                key1 ^= key2 - 1;
                key2++;
            }
            // Only the low byte of the combined int key survives the narrowing back to a byte.
            bytes[i] ^= key1 ^ key2 ^ seed;
        }
        // Decoded bytes become a String in the platform default charset.
        return new String(bytes);
    }
}
