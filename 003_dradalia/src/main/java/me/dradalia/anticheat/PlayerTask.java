/*
 * Runnable that, when run, hands its stored player to ViolationHandler3.processPlayer. It also
 * keeps the CheckData2 it was created with. The class carries a private call-site bootstrap and a
 * string decoder built like those in BlockPosition, but with a 22-entry mask table and different
 * keys.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;

class PlayerTask implements Runnable {
    /**
     * Fixed at construction; the same player is processed on every run.
     */
    final Player player;
    /**
     * Reference to the CheckData2 passed to the constructor.
     */
    final CheckData2 parent;

    PlayerTask(CheckData2 check, Player player) {
        this.parent = check;
        this.player = player;
    }

    @Override
    public void run() {
        // Delegates to a static method, so the task holds no state of its own between runs.
        ViolationHandler3.processPlayer(player);
    }

    // Bootstrap for dynamic call sites; resolves an encoded "opcode owner name descriptor" target
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            // The decoded text must split into at least four fields: opcode, owner, method name
            // and descriptor.
            String[] parts = decode(encoded, 1221702194).split(decode("", -788667166));
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object holder;
            try {
                ClassLoader classLoader = PlayerTask.class.getClassLoader();
                Class ownerClass = Class.forName(owner);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                // 182 and 185 resolve as virtual or interface calls with findVirtual, 184 as a
                // static call with findStatic.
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
                // Adapts the found handle to the exact type the call site declares.
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decode("",
                        -417214452));
                Class handleClass = Class.forName(decode("", -243049744));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decode("", -2025112510), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            // A no-argument method on the helper instance supplies the handle that becomes the
            // ConstantCallSite target.
            Method method = holder.getClass().getMethod(decode("", 1867114535));
            return new ConstantCallSite((MethodHandle) method.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // Hex-decodes and XORs with a key that depends on the calling method's name
    private static String decode(String hex, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Stack frame 1 is the caller, so results depend on which method calls decode; moving a
        // call changes its output.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int index = 0; index < bytes.length; index++) {
            byte mask;
            // 22 mask entries, chosen by position modulo 22; the default branch is unreachable for
            // the non-negative index.
            switch (index % 22) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = -74;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = -84;
                    break;
                case 4:
                    mask = -11;
                    break;
                case 5:
                    mask = 46;
                    break;
                case 6:
                    mask = -57;
                    break;
                case 7:
                    mask = 70;
                    break;
                case 8:
                    mask = -73;
                    break;
                case 9:
                    mask = 26;
                    break;
                case 10:
                    mask = -89;
                    break;
                case 11:
                    mask = 70;
                    break;
                case 12:
                    mask = -35;
                    break;
                case 13:
                    mask = 4;
                    break;
                case 14:
                    mask = -28;
                    break;
                case 15:
                    mask = 16;
                    break;
                case 16:
                    mask = 102;
                    break;
                case 17:
                    mask = -55;
                    break;
                case 18:
                    mask = -75;
                    break;
                case 19:
                    mask = -112;
                    break;
                case 20:
                    mask = -124;
                    break;
                case 21:
                    mask = -107;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rotation = 22;
            // Rounds run while key % 3 is positive, re-read after each XOR with the caller hash;
            // in round 0 rotation stays 22, the mask is XORed with 21 and rotation becomes 23.
            for (int round = 0; round < key % 3; round++) {
                key ^= callerHash;
                rotation = rotation >>> round | rotation << -round;
                mask ^= rotation - 1;
                rotation++;
            }
            // Only the low eight bits of mask ^ rotation ^ key reach each byte.
            bytes[index] ^= (byte) (mask ^ (rotation ^ key));
        }
        return new String(bytes);
    }
}
