/*
 * Provides a ClickableItem whose click handler does nothing. Beside it sit a bootstrap method __,
 * which turns an encoded descriptor into a ConstantCallSite, and decryptString, which decodes the
 * strings that bootstrap reads. __ decodes and splits the descriptor, resolves a virtual or static
 * method handle, adapts it to the call site type and passes it through a reflectively built holder
 * before wrapping it. decryptString mixes each byte with a 23-entry mask table and a hash of its
 * caller's method name.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;

public class NoOpCheck extends ClickableItem {
    /**
     * Clicking performs no action and the player argument is ignored.
     */
    @Override
    public void onClick(Player player) {
    }

    // The name of this method is read back through the stack trace in decryptString and keys the decoding.
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String descriptor) {
        try {
            // Parts 0 to 3 are the numeric kind, owner class, method name and method descriptor. A
            // descriptor with fewer parts fails with an index error that the outer catch turns
            // into BootstrapMethodError.
            String[] parts = decryptString(descriptor, -1689896366).split(decryptString("", 943816095));
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String methodName = parts[2];
            String methodDescriptor = parts[3];
            Object pending = null;

            Object holder;
            try {
                ClassLoader classLoader = NoOpCheck.class.getClassLoader();
                Class ownerClass = Class.forName(owner);
                MethodType methodType = MethodType.fromMethodDescriptorString(methodDescriptor, classLoader);
                MethodHandle handle;
                // 182 and 185 select findVirtual and 184 selects findStatic. Any other kind aborts
                // linking.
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

                // The resolved handle must convert to the call site type, or asType throws and
                // linking fails.
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decryptString("", -2028856379));
                Class parameterClass = Class.forName(decryptString("", 1475443026));
                holder = holderClass.getConstructor(parameterClass).newInstance(adapted);
                Method storeMethod = holderClass.getMethod(decryptString("", 958539685), parameterClass);
                storeMethod.invoke(holder, adapted);
            } catch (Throwable e) {
                // Any failure in this block becomes a bare BootstrapMethodError, with the cause
                // dropped.
                throw new BootstrapMethodError();
            }

            Method fetchMethod = holder.getClass().getMethod(decryptString("", 556451041));
            // The handle read back from the holder becomes the fixed target, so each call site is
            // linked only once.
            return new ConstantCallSite((MethodHandle) fetchMethod.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Each byte is XORed with a table entry chosen by index % 23, with rotation starting at 23,
     * and with a key that stays mutated across bytes. A key that is zero, negative or a multiple
     * of three skips the mixing loop.
     */
    private static String decryptString(String hex, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // the calling method's name is part of the key
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int index = 0; index < bytes.length; index++) {
            byte mask;
            switch (index % 23) {
                case 0:
                    mask = 90;
                    break;
                case 1:
                    mask = -118;
                    break;
                case 2:
                    mask = -58;
                    break;
                case 3:
                    mask = 78;
                    break;
                case 4:
                    mask = -120;
                    break;
                case 5:
                    mask = -36;
                    break;
                case 6:
                    mask = 118;
                    break;
                case 7:
                    mask = -127;
                    break;
                case 8:
                    mask = 36;
                    break;
                case 9:
                    mask = 15;
                    break;
                case 10:
                    mask = 26;
                    break;
                case 11:
                    mask = -44;
                    break;
                case 12:
                    mask = 87;
                    break;
                case 13:
                    mask = 126;
                    break;
                case 14:
                    mask = 53;
                    break;
                case 15:
                    mask = 44;
                    break;
                case 16:
                    mask = 53;
                    break;
                case 17:
                    mask = 35;
                    break;
                case 18:
                    mask = -33;
                    break;
                case 19:
                    mask = -44;
                    break;
                case 20:
                    mask = -67;
                    break;
                case 21:
                    mask = 84;
                    break;
                case 22:
                    mask = -116;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            // When a round runs, round 0 keeps rotation at 23, XORs the mask with 22 and then
            // raises rotation to 24.
            int rotation = 23;
            for (int round = 0; round < key % 3; ++round) {
                key ^= callerHash;
                rotation = rotation >>> round | rotation << -round;
                mask ^= rotation - 1;
                ++rotation;
            }

            // Only the low 8 bits of the combined value change the byte.
            bytes[index] ^= (byte) (mask ^ (rotation ^ key));
        }

        // The bytes are decoded with the platform default charset.
        return new String(bytes);
    }
}
