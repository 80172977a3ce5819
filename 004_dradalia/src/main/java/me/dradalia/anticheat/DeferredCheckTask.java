/*
 * Runnable that, when run, hands a scheduled entry's key and value to the handler of a check
 * holder and discards any Exception the handler throws. The class also carries a bootstrap routine
 * that turns an encoded string into a method handle wrapped in a constant call site. That routine
 * relies on a string decoder which XORs each byte with a mask from a fixed 21-entry table,
 * adjusted by the key and by the hash of the calling method's name.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

class DeferredCheckTask implements Runnable {
    final ExpiringCache owner;
    /**
     * Supplies the handler field that run calls.
     */
    final CheckHolder checkHandler;
    /**
     * Its key and its getValue result are passed to the handler; getValue is read when the task
     * runs, not when it is built.
     */
    final ScheduledEntry context;

    DeferredCheckTask(ExpiringCache owner, CheckHolder checkHandler, ScheduledEntry context) {
        this.owner = owner;
        this.checkHandler = checkHandler;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // Any Exception from the handler or from getValue is caught and dropped, so the
            // scheduler sees a normal return; Errors still propagate.
            this.checkHandler.handler.accept(this.context.key, this.context.getValue());
        } catch (Exception e) {
        }

    }

    // Bootstrap for obfuscated call sites; opcodes 182/185 resolve virtual, 184 static methods.
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            // The decoded text must split into at least four fields (opcode, owner class name,
            // method name and descriptor); fewer fields or a non-numeric opcode throw inside this
            // try and surface as BootstrapMethodError.
            String[] parts = decryptString(encoded, -1004490143).split(decryptString("", -952726920));
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object holder;
            try {
                ClassLoader classLoader = DeferredCheckTask.class.getClassLoader();
                // Class.forName with one argument uses this class's defining loader, the same
                // loader the descriptor is resolved with, so owner and parameter types come from
                // one loader.
                Class ownerClass = Class.forName(ownerName);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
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
                // asType adapts the found handle to the call site's type, boxing or casting as
                // needed; a mismatch it cannot bridge throws and becomes BootstrapMethodError.
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decryptString("", 1183521935));
                Class handleClass = Class.forName(decryptString("", 833122282));
                // The holder class and its constructor parameter type are both named by decoded
                // strings; the holder is built with the adapted handle and then given it again
                // through a one-argument method.
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decryptString("", -1284153382), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            // The call site binds whatever handle the holder's getter hands back, and
            // ConstantCallSite fixes that target permanently.
            Method getter = holder.getClass().getMethod(decryptString("", 502280772));
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable e) {
            // Every failure ends in a BootstrapMethodError with no cause attached, so the original
            // exception is not kept.
            throw new BootstrapMethodError();
        }
    }

    // The key stream depends on the calling method's name.
    private static String decryptString(String hex, int key) {
        // parseHexBinary throws IllegalArgumentException for odd-length or non-hex input.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Index 1 is the frame of whichever method called decryptString; the hash of that frame's
        // method name is XORed into key on each round.
        int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();
        int index = 0;

        while (true) {
            while (index < bytes.length) {
                byte mask;
                // index is never negative, so index % 21 stays in 0..20, the default branch cannot
                // be reached, and the masks repeat every 21 bytes.
                switch (index % 21) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = -87;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    case 6:
                        mask = 44;
                        break;
                    case 7:
                        mask = 127;
                        break;
                    case 8:
                        mask = -85;
                        break;
                    case 9:
                        mask = 87;
                        break;
                    case 10:
                        mask = -73;
                        break;
                    case 11:
                        mask = 115;
                        break;
                    case 12:
                        mask = 106;
                        break;
                    case 13:
                        mask = -58;
                        break;
                    case 14:
                        mask = -30;
                        break;
                    case 15:
                        mask = -47;
                        break;
                    case 16:
                        mask = -3;
                        break;
                    case 17:
                        mask = -128;
                        break;
                    case 18:
                        mask = -10;
                        break;
                    case 19:
                        mask = -6;
                        break;
                    case 20:
                        mask = 59;
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // rotation restarts at 21 for every byte, but key is not reset, so a change to key
                // carries into all later bytes.
                int rotation = 21;

                // key % 3 is re-evaluated after each XOR, so zero, one or two rounds run. A
                // negative key, such as the bootstrap's -1004490143, has a remainder of zero or
                // less, so no rounds run and key never changes; every byte is then XORed with its
                // table mask and 21 ^ key.
                for (int round = 0; round < key % 3; ++round) {
                    key ^= callerHash;
                    // This rotates right by round bits. Round 0 leaves 21 as is, and it then
                    // becomes 22; in a second round, rotating 22 right by one gives 11, so mask is
                    // XORed with 10 and rotation ends at 12.
                    rotation = rotation >>> round | rotation << -round;
                    mask ^= rotation - 1;
                    ++rotation;
                }

                // Only the low eight bits of mask ^ rotation ^ key reach the byte.
                bytes[index] ^= (byte) (mask ^ (rotation ^ key));
                ++index;
            }

            // Bytes are turned into text with the platform default charset.
            return new String(bytes);
        }
    }
}
