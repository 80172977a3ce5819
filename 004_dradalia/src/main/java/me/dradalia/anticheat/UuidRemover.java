/*
 * Runnable that, when run, removes one UUID from the collection MovementCheck.getFlagged returns
 * for the owner of a PlayerViolationTask. The task and the UUID are fixed at construction, but the
 * owner is read only when run executes, so a scheduled instance acts on whatever owner the task
 * holds at that moment. The class also holds a bootstrap method __, which links call sites from
 * encoded descriptors, and a decryptString driven by a 26-entry mask table and the caller's
 * method-name hash.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.UUID;

import javax.xml.bind.DatatypeConverter;

class UuidRemover implements Runnable {
    /**
     * The UUID to remove, captured at construction; run always removes this same value.
     */
    final UUID uuid;
    final PlayerViolationTask manager;

    /**
     * Stores references only; nothing is removed until run is called.
     */
    UuidRemover(PlayerViolationTask manager, UUID uuid) {
        this.manager = manager;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        // manager.owner is read here, at run time, rather than captured when the task was built.
        MovementCheck.getFlagged(this.manager.owner).remove(this.uuid);
    }

    // The name of this method is read back through the stack trace in decryptString and keys the decoding.
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String descriptor) {
        try {
            // The decoded descriptor must yield four parts: kind, owner class, method name and
            // method descriptor. A shorter result fails inside this try and surfaces as
            // BootstrapMethodError.
            String[] parts = decryptString(descriptor, -711684310).split(decryptString("", -2065376756));
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String methodName = parts[2];
            String methodDescriptor = parts[3];
            Object pending = null;

            Object holder;
            try {
                ClassLoader classLoader = UuidRemover.class.getClassLoader();
                Class ownerClass = Class.forName(owner);
                MethodType methodType = MethodType.fromMethodDescriptorString(methodDescriptor, classLoader);
                MethodHandle handle;
                // 182 and 185 go through findVirtual and 184 through findStatic. Every other value
                // aborts with BootstrapMethodError.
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

                // asType converts the found handle to the call site's declared type, and a
                // mismatch throws here.
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decryptString("", -1968525922));
                Class parameterClass = Class.forName(decryptString("", 117004101));
                // The holder type is looked up by a decoded name, built with the handle, and then
                // handed it again through a decoded method. The handle is fetched back from the
                // holder afterwards.
                holder = holderClass.getConstructor(parameterClass).newInstance(adapted);
                Method storeMethod = holderClass.getMethod(decryptString("", 1844471476), parameterClass);
                storeMethod.invoke(holder, adapted);
            } catch (Throwable e) {
                // Every failure in this block ends as a bare BootstrapMethodError, with the cause
                // dropped.
                throw new BootstrapMethodError();
            }

            Method fetchMethod = holder.getClass().getMethod(decryptString("", 749021099));
            // The fetched handle becomes a constant target, so this call site is never relinked.
            return new ConstantCallSite((MethodHandle) fetchMethod.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Each byte is XORed with an entry chosen by index % 26, with rotation starting at 26, and
     * with a key that stays changed from one byte to the next. A key that is zero, negative or a
     * multiple of three skips the mixing loop entirely.
     */
    private static String decryptString(String hex, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // the calling method's name is part of the key
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int index = 0; index < bytes.length; index++) {
            byte mask;
            // The index is never negative, so the default case is never reached.
            switch (index % 26) {
                case 0:
                    mask = -32;
                    break;
                case 1:
                    mask = -22;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 69;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = -26;
                    break;
                case 6:
                    mask = -38;
                    break;
                case 7:
                    mask = -81;
                    break;
                case 8:
                    mask = -7;
                    break;
                case 9:
                    mask = 39;
                    break;
                case 10:
                    mask = -2;
                    break;
                case 11:
                    mask = 22;
                    break;
                case 12:
                    mask = 108;
                    break;
                case 13:
                    mask = -69;
                    break;
                case 14:
                    mask = 20;
                    break;
                case 15:
                    mask = -120;
                    break;
                case 16:
                    mask = 35;
                    break;
                case 17:
                    mask = -82;
                    break;
                case 18:
                    mask = -48;
                    break;
                case 19:
                    mask = 124;
                    break;
                case 20:
                    mask = 105;
                    break;
                case 21:
                    mask = 95;
                    break;
                case 22:
                    mask = -86;
                    break;
                case 23:
                    mask = -37;
                    break;
                case 24:
                    mask = 31;
                    break;
                case 25:
                    mask = 61;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            // When a round runs, round 0 leaves rotation at 26, XORs the mask with 25 and raises
            // rotation to 27.
            int rotation = 26;
            for (int round = 0; round < key % 3; ++round) {
                key ^= callerHash;
                rotation = rotation >>> round | rotation << -round;
                mask ^= rotation - 1;
                ++rotation;
            }

            // Only the low 8 bits of mask ^ rotation ^ key change the byte.
            bytes[index] ^= (byte) (mask ^ (rotation ^ key));
        }

        // The bytes are decoded with the platform default charset.
        return new String(bytes);
    }
}
