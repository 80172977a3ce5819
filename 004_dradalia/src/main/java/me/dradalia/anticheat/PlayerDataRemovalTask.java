/*
 * Runnable that, when run, removes one player's UUID from the player data that
 * CheckManager3.getPlayerData returns for its owner. The UUID is fixed at construction, so each
 * task targets exactly that player whenever the scheduler runs it. The class also holds a
 * bootstrap routine that decodes a method reference, resolves it to a handle and returns it as a
 * constant call site, plus the XOR decoder with a 29-entry mask table that the routine calls.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.UUID;

import javax.xml.bind.DatatypeConverter;

class PlayerDataRemovalTask implements Runnable {
    /**
     * The static accessor in run is given this object to find the data to remove from.
     */
    final CheckManager3 owner;
    /**
     * Captured once, so each task removes one fixed player.
     */
    final UUID playerId;

    PlayerDataRemovalTask(CheckManager3 owner, UUID playerId) {
        this.owner = owner;
        this.playerId = playerId;
    }

    @Override
    public void run() {
        CheckManager3.getPlayerData(this.owner).remove(this.playerId);
    }

    // Bootstrap for obfuscated call sites; opcodes 182/185 resolve virtual, 184 static methods.
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            // The fixed key -1930640984 is negative, so key % 3 is zero or less and no rounds run
            // for any byte; the decoded text is then split into the opcode, owner, method name and
            // descriptor fields.
            String[] parts = decryptString(encoded, -1930640984).split(decryptString("", -698727273));
            // Text with fewer than four fields throws ArrayIndexOutOfBoundsException in these
            // reads, which also ends as BootstrapMethodError.
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object holder;
            try {
                ClassLoader classLoader = PlayerDataRemovalTask.class.getClassLoader();
                // Class.forName with one argument uses this class's defining loader, the same
                // loader the descriptor is resolved with.
                Class ownerClass = Class.forName(ownerName);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                // The opcode picks the kind of lookup; any value other than 182, 184 or 185 is
                // rejected.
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
                // asType adapts the handle to the call site's type; an impossible conversion
                // becomes BootstrapMethodError.
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decryptString("", 1298253034));
                Class handleClass = Class.forName(decryptString("", 2009444785));
                // The holder is built reflectively from classes named by decoded strings, receives
                // the adapted handle in its constructor, and receives it again through a
                // one-argument method.
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decryptString("", 629680374), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            // The handle the holder's getter returns becomes the permanent target of the
            // ConstantCallSite.
            Method getter = holder.getClass().getMethod(decryptString("", -1258266437));
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable e) {
            // Any failure ends in a BootstrapMethodError with no cause, so the original exception
            // is not kept.
            throw new BootstrapMethodError();
        }
    }

    // The key stream depends on the calling method's name.
    private static String decryptString(String hex, int key) {
        // parseHexBinary throws IllegalArgumentException for odd-length or non-hex input.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Index 1 is the direct caller's frame; the hash of its method name is XORed into key on
        // each round.
        int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();
        int index = 0;

        while (true) {
            while (index < bytes.length) {
                byte mask;
                // index % 29 stays in 0..28, so the default branch is unreachable and the 29 masks
                // repeat every 29 bytes.
                switch (index % 29) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = -2;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = -6;
                        break;
                    case 5:
                        mask = -65;
                        break;
                    case 6:
                        mask = 117;
                        break;
                    case 7:
                        mask = 104;
                        break;
                    case 8:
                        mask = -60;
                        break;
                    case 9:
                        mask = 71;
                        break;
                    case 10:
                        mask = -89;
                        break;
                    case 11:
                        mask = -66;
                        break;
                    case 12:
                        mask = 14;
                        break;
                    case 13:
                        mask = 104;
                        break;
                    case 14:
                        mask = -62;
                        break;
                    case 15:
                        mask = -22;
                        break;
                    case 16:
                        mask = 26;
                        break;
                    case 17:
                        mask = -35;
                        break;
                    case 18:
                        mask = -106;
                        break;
                    case 19:
                        mask = 104;
                        break;
                    case 20:
                        mask = -72;
                        break;
                    case 21:
                        mask = -17;
                        break;
                    case 22:
                        mask = 53;
                        break;
                    case 23:
                        mask = 55;
                        break;
                    case 24:
                        mask = -119;
                        break;
                    case 25:
                        mask = -48;
                        break;
                    case 26:
                        mask = 3;
                        break;
                    case 27:
                        mask = -30;
                        break;
                    case 28:
                        mask = -81;
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // rotation restarts at 29 for each byte, while key carries its changes forward.
                int rotation = 29;

                // With a negative key no round runs, so every byte is XORed with its mask and 29 ^
                // key. With a positive key, round 0 XORs mask with 28 and sets rotation to 30, and
                // a second round needs the new key % 3 to be 2.
                for (int round = 0; round < key % 3; ++round) {
                    key ^= callerHash;
                    // Rotating 30 right by one gives 15, because its low bit is zero; mask is then
                    // XORed with 14 and rotation ends at 16.
                    rotation = rotation >>> round | rotation << -round;
                    mask ^= rotation - 1;
                    ++rotation;
                }

                // Only the low eight bits of mask ^ rotation ^ key change the byte.
                bytes[index] ^= (byte) (mask ^ (rotation ^ key));
                ++index;
            }

            // Bytes are turned into text with the platform default charset.
            return new String(bytes);
        }
    }
}
