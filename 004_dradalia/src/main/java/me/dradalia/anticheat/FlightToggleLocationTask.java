/*
 * Runnable that stores a player's location, keyed by the player's UUID, through the put method of
 * the object that ExceptionFactory2.getLastLocations returns for the owner; the player comes from
 * a PlayerToggleFlightEvent. The location is read when run executes, not when the event fired, so
 * any delay between scheduling and running changes which position is stored. Alongside it sit a
 * bootstrap routine that builds a constant call site from an encoded method reference, and the
 * 28-entry XOR decoder that routine calls.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.event.player.PlayerToggleFlightEvent;

class FlightToggleLocationTask implements Runnable {
    /**
     * Passed to the static accessor in run; the stored entry goes into whatever that accessor
     * returns for this owner.
     */
    final ExceptionFactory2 owner;
    /**
     * Only the event's player is used, so the stored entry is keyed on that player's UUID.
     */
    final PlayerToggleFlightEvent event;

    FlightToggleLocationTask(ExceptionFactory2 owner, PlayerToggleFlightEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        // getPlayer is called twice on the same event, so the key and the location belong to one
        // player.
        ExceptionFactory2.getLastLocations(this.owner).put(this.event.getPlayer().getUniqueId(), this.event.getPlayer().getLocation());
    }

    // Bootstrap for obfuscated call sites; opcodes 182/185 resolve virtual, 184 static methods.
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            // The fixed key 43006234 has remainder 1 modulo 3, so decoding its first byte runs at
            // least one round; the split yields the four fields read below.
            String[] parts = decryptString(encoded, 43006234).split(decryptString("", 20120600));
            // A non-numeric first field makes Integer.valueOf throw NumberFormatException, which
            // the outer catch turns into BootstrapMethodError.
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object holder;
            try {
                ClassLoader classLoader = FlightToggleLocationTask.class.getClassLoader();
                // Class.forName with one argument uses this class's defining loader, the same
                // loader the descriptor is resolved with.
                Class ownerClass = Class.forName(ownerName);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                switch (opcode) {
                    case 182:
                    case 185:
                        // Opcode 185 shares the virtual lookup because findVirtual also resolves
                        // interface methods.
                        handle = lookup.findVirtual(ownerClass, methodName, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(ownerClass, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the handle to the call site's type; an impossible conversion
                // throws and becomes BootstrapMethodError.
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decryptString("", -166501370));
                Class handleClass = Class.forName(decryptString("", -1864722284));
                // The holder is built reflectively from classes named by decoded strings, receives
                // the adapted handle in its constructor, and receives it again through a
                // one-argument method.
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decryptString("", 784756681), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            // The handle the holder's getter returns becomes the permanent target of the
            // ConstantCallSite.
            Method getter = holder.getClass().getMethod(decryptString("", 988656710));
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable e) {
            // Any failure ends in a BootstrapMethodError without a cause, so the original
            // exception is not kept.
            throw new BootstrapMethodError();
        }
    }

    // The key stream depends on the calling method's name.
    private static String decryptString(String hex, int key) {
        // parseHexBinary throws IllegalArgumentException for odd-length or non-hex input.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Index 1 of the stack trace is the direct caller; the hash of its method name is XORed
        // into key on each round.
        int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();
        int index = 0;

        while (true) {
            while (index < bytes.length) {
                byte mask;
                // index % 28 stays in 0..27, so the default branch is unreachable and the 28 masks
                // repeat in order every 28 bytes.
                switch (index % 28) {
                    case 0:
                        mask = -17;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = -44;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 0;
                        break;
                    case 6:
                        mask = -65;
                        break;
                    case 7:
                        mask = 55;
                        break;
                    case 8:
                        mask = 24;
                        break;
                    case 9:
                        mask = 87;
                        break;
                    case 10:
                        mask = -28;
                        break;
                    case 11:
                        mask = -121;
                        break;
                    case 12:
                        mask = -49;
                        break;
                    case 13:
                        mask = 90;
                        break;
                    case 14:
                        mask = 83;
                        break;
                    case 15:
                        mask = -66;
                        break;
                    case 16:
                        mask = 124;
                        break;
                    case 17:
                        mask = 18;
                        break;
                    case 18:
                        mask = -40;
                        break;
                    case 19:
                        mask = -115;
                        break;
                    case 20:
                        mask = 125;
                        break;
                    case 21:
                        mask = -83;
                        break;
                    case 22:
                        mask = 108;
                        break;
                    case 23:
                        mask = -17;
                        break;
                    case 24:
                        mask = 2;
                        break;
                    case 25:
                        mask = 11;
                        break;
                    case 26:
                        mask = 25;
                        break;
                    case 27:
                        mask = -113;
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // rotation restarts at 28 for each byte, while key keeps every change made by
                // earlier bytes.
                int rotation = 28;

                // Round 0 XORs key with the caller hash, leaves rotation at 28, XORs mask with 27
                // and makes rotation 29; a second round runs only if the new key % 3 is 2.
                for (int round = 0; round < key % 3; ++round) {
                    key ^= callerHash;
                    // This rotates right by round bits. Rotating 29 right by one gives 14 with the
                    // low bit moved to bit 31, so rotation - 1 has low byte 13 and the incremented
                    // rotation has low byte 15.
                    rotation = rotation >>> round | rotation << -round;
                    // The compound ^= narrows back to byte, so mask keeps only the low eight bits
                    // of rotation - 1.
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
