/*
 * Builds a table that maps Bukkit Material ordinals to small integer codes, 1 to 18, for fence,
 * wall, glass pane and door materials; every other slot stays 0. Each entry is set in its own try
 * block. If the running server's Material enum lacks that constant, the NoSuchFieldError is
 * caught, that slot stays 0, and the later entries still load. The class also holds a bootstrap
 * method that turns an encoded record into a ConstantCallSite, and a decode helper that
 * unscrambles its string arguments.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Material;

class MaterialIndexTable {

    /**
     * The array is sized to Material.values().length, so any ordinal is a valid index. A value of
     * 0 means the material has no code.
     */
    static final int[] materialIndex = new int[Material.values().length];

    static {
        // Referencing a constant the enum lacks fails at link time with NoSuchFieldError, not at
        // compile time. That is why each assignment needs its own catch.
        try {
            materialIndex[Material.ACACIA_FENCE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            materialIndex[Material.BIRCH_FENCE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            materialIndex[Material.COBBLE_WALL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        try {
            materialIndex[Material.DARK_OAK_FENCE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }

        try {
            materialIndex[Material.FENCE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }

        try {
            materialIndex[Material.IRON_FENCE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }

        try {
            materialIndex[Material.JUNGLE_FENCE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }

        try {
            materialIndex[Material.NETHER_FENCE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }

        try {
            materialIndex[Material.SPRUCE_FENCE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }

        try {
            materialIndex[Material.STAINED_GLASS_PANE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }

        try {
            materialIndex[Material.THIN_GLASS.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }

        try {
            // Codes 1 to 11 cover fences, the cobble wall and glass panes; codes 12 and up cover
            // doors.
            materialIndex[Material.ACACIA_DOOR.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }

        try {
            materialIndex[Material.BIRCH_DOOR.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }

        try {
            materialIndex[Material.DARK_OAK_DOOR.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }

        try {
            materialIndex[Material.IRON_DOOR_BLOCK.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }

        try {
            materialIndex[Material.JUNGLE_DOOR.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
        }

        try {
            materialIndex[Material.SPRUCE_DOOR.ordinal()] = 17;
        } catch (NoSuchFieldError e) {
        }

        try {
            materialIndex[Material.WOODEN_DOOR.ordinal()] = 18;
        } catch (NoSuchFieldError e) {
        }

    }

    // Resolves a method handle from an encoded "tag, owner, name, descriptor" record into a call site
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            // The decoded record must split into at least four fields. With fewer, reading
            // parts[3] throws, and the outer catch turns that into BootstrapMethodError.
            String[] parts = decode(encoded, -2125523999).split(decode("", 1826357856));
            // A tag that is not numeric throws NumberFormatException, which also ends as
            // BootstrapMethodError.
            int tag = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object unusedValue = null;

            Object holder;
            try {
                ClassLoader classLoader = MaterialIndexTable.class.getClassLoader();
                Class owner = Class.forName(ownerName);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                // The tags are the JVM opcode numbers: 182 is invokevirtual, 185 is
                // invokeinterface and 184 is invokestatic. Virtual and interface calls share
                // findVirtual; any other tag is rejected.
                switch (tag) {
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

                // asType adapts the handle to the call site's MethodType. If the types cannot be
                // converted, it throws, and the catch below reports that as BootstrapMethodError.
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decode("", 611925122));
                Class argClass = Class.forName(decode("", 249966533));
                // The holder class is loaded by a decoded name and built with the adapted handle.
                // A second method, also named by a decoded string, is then called on it with the
                // same handle.
                holder = holderClass.getConstructor(argClass).newInstance(adapted);
                holderClass.getMethod(decode("", 178309012), argClass).invoke(holder, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }

            // The handle that gets linked is whatever the holder's no-argument method returns.
            // Wrapping it in ConstantCallSite fixes that target for every later call through this
            // call site.
            Method getter = holder.getClass().getMethod(decode("", 344505082));
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // XORs hex-decoded bytes with a keystream derived from the key and the calling method's name
    private static String decode(String hex, int key) {
        // Odd-length or non-hex input makes parseHexBinary throw IllegalArgumentException.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Index 1 of the stack trace is the method that called decode, so the keystream depends on
        // the caller's name. Moving a decode call into a differently named method changes its
        // output.
        StackTraceElement caller = (new Throwable()).getStackTrace()[1];
        String callerName = caller.getMethodName();
        int callerHash = callerName.hashCode();

        for (int index = 0; index < bytes.length; ++index) {
            byte mask;
            // The mask repeats every 28 bytes. The default branch cannot be reached, because index
            // is never negative.
            switch (index % 28) {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 109;
                    break;
                case 3:
                    mask = 64;
                    break;
                case 4:
                    mask = -42;
                    break;
                case 5:
                    mask = 120;
                    break;
                case 6:
                    mask = 35;
                    break;
                case 7:
                    mask = 9;
                    break;
                case 8:
                    mask = -48;
                    break;
                case 9:
                    mask = -35;
                    break;
                case 10:
                    mask = 14;
                    break;
                case 11:
                    mask = -17;
                    break;
                case 12:
                    mask = -67;
                    break;
                case 13:
                    mask = -74;
                    break;
                case 14:
                    mask = -108;
                    break;
                case 15:
                    mask = 81;
                    break;
                case 16:
                    mask = 58;
                    break;
                case 17:
                    mask = -64;
                    break;
                case 18:
                    mask = 53;
                    break;
                case 19:
                    mask = -14;
                    break;
                case 20:
                    mask = -59;
                    break;
                case 21:
                    mask = -2;
                    break;
                case 22:
                    mask = 98;
                    break;
                case 23:
                    mask = 112;
                    break;
                case 24:
                    mask = -4;
                    break;
                case 25:
                    mask = -58;
                    break;
                case 26:
                    mask = 89;
                    break;
                case 27:
                    mask = 89;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int rotation = 28;

            // The loop runs key % 3 times, and key % 3 is re-checked each round because key
            // changes. A negative key gives a remainder of 0 or less, so no rounds run. For
            // example, -2125523999 % 3 is -2.
            for (int round = 0; round < key % 3; ++round) {
                // key is a parameter, not a local, so each XOR with the caller's hash carries over
                // to every following byte.
                key ^= callerHash;
                // Shifting left by -round is a shift by 32 - round, so this line rotates right by
                // round bits. In the first round the value stays 28 and then becomes 29; in a
                // second round, 29 rotated right by one bit gives 14 plus the sign bit.
                rotation = rotation >>> round | rotation << -round;
                mask = (byte) (mask ^ rotation - 1);
                ++rotation;
            }

            // Only the low eight bits of rotation ^ key change the byte, because of the cast to
            // byte.
            bytes[index] ^= (byte) (mask ^ (rotation ^ key));
        }

        // new String(bytes) uses the platform's default charset to turn the bytes into text.
        return new String(bytes);
    }

}
