/*
 * Builds a table indexed by Material ordinal that gives the stone, diamond, iron, gold and wooden
 * swords, the bow and the shield the codes 1 to 7, and leaves every other material at 0. The
 * static block fills the table once, when the class initialises. Each entry has its own try, so a
 * constant missing from the running server's Material enum skips only that entry. The class also
 * holds a bootstrap method __ that links call sites from encoded descriptors, and a decryptString
 * keyed by a 22-entry mask table.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Material;

class SwordIdMap {
    /**
     * Sized from Material.values() at load time, so every ordinal of the running enum is a valid
     * index. Unmapped materials read 0.
     */
    static final int[] materialIds = new int[Material.values().length];

    static {
        try {
            // For example, the slot at STONE_SWORD's ordinal gets 1, so materialIds[m.ordinal()]
            // == 1 identifies that material.
            materialIds[Material.STONE_SWORD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            materialIds[Material.DIAMOND_SWORD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            materialIds[Material.IRON_SWORD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            materialIds[Material.GOLD_SWORD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            materialIds[Material.WOOD_SWORD.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            materialIds[Material.BOW.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            // If SHIELD is absent, code 7 is never written and no slot can yield it.
            materialIds[Material.SHIELD.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
    }

    // The name of this method is read back through the stack trace in decryptString and keys the decoding.
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String descriptor) {
        try {
            // The decoded descriptor splits into kind, owner class, method name and method
            // descriptor. Missing parts raise an index error, which ends as BootstrapMethodError.
            String[] parts = decryptString(descriptor, -1826646124).split(decryptString("", -781027222));
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String methodName = parts[2];
            String methodDescriptor = parts[3];
            Object pending = null;

            Object holder;
            try {
                // The method descriptor is resolved against this class's loader, the same loader
                // Class.forName uses for the owner.
                ClassLoader classLoader = SwordIdMap.class.getClassLoader();
                Class ownerClass = Class.forName(owner);
                MethodType methodType = MethodType.fromMethodDescriptorString(methodDescriptor, classLoader);
                MethodHandle handle;
                // 182 and 185 resolve an instance method and 184 a static one. Any other kind
                // throws.
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(ownerClass, methodName, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(ownerClass, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // The handle is adapted to the exact call site type, because the ConstantCallSite
                // built from it must present that type.
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decryptString("", 217223707));
                Class parameterClass = Class.forName(decryptString("", -62197479));
                holder = holderClass.getConstructor(parameterClass).newInstance(adapted);
                Method storeMethod = holderClass.getMethod(decryptString("", 2066256102), parameterClass);
                storeMethod.invoke(holder, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }

            Method fetchMethod = holder.getClass().getMethod(decryptString("", 260062696));
            // The handle is read back from the holder by a no-argument method and becomes a target
            // that cannot change.
            return new ConstantCallSite((MethodHandle) fetchMethod.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Each byte is XORed with an entry from a 22-entry table picked by index % 22, with rotation
     * starting at 22, and with a key that carries its changes from byte to byte. A key that is
     * zero, negative or divisible by three skips the mixing rounds.
     */
    private static String decryptString(String hex, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // the calling method's name is part of the key
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int index = 0; index < bytes.length; index++) {
            byte mask;
            // The index is never negative, so the default case cannot be reached.
            switch (index % 22) {
                case 0:
                    mask = -93;
                    break;
                case 1:
                    mask = -65;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = -53;
                    break;
                case 4:
                    mask = -103;
                    break;
                case 5:
                    mask = -6;
                    break;
                case 6:
                    mask = -17;
                    break;
                case 7:
                    mask = -44;
                    break;
                case 8:
                    mask = 109;
                    break;
                case 9:
                    mask = 87;
                    break;
                case 10:
                    mask = 112;
                    break;
                case 11:
                    mask = 66;
                    break;
                case 12:
                    mask = -127;
                    break;
                case 13:
                    mask = -28;
                    break;
                case 14:
                    mask = 18;
                    break;
                case 15:
                    mask = -73;
                    break;
                case 16:
                    mask = 65;
                    break;
                case 17:
                    mask = -27;
                    break;
                case 18:
                    mask = -121;
                    break;
                case 19:
                    mask = 33;
                    break;
                case 20:
                    mask = -46;
                    break;
                case 21:
                    mask = -22;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            // When a round runs, round 0 shifts by zero and leaves rotation at 22, XORs the mask
            // with 21 and raises rotation to 23. Round 1 shifts by one and by minus one, so the
            // value then changes.
            int rotation = 22;
            for (int round = 0; round < key % 3; ++round) {
                key ^= callerHash;
                rotation = rotation >>> round | rotation << -round;
                mask ^= rotation - 1;
                ++rotation;
            }

            // The cast drops everything above the low 8 bits of mask ^ rotation ^ key.
            bytes[index] ^= (byte) (mask ^ (rotation ^ key));
        }

        // The bytes are decoded with the platform default charset.
        return new String(bytes);
    }
}
