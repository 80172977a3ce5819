/*
 * Removes a player's entry, when run as a task, from the collection that getMovePending returns
 * for a PlayerStateListener. The listener and the move event are captured at construction. The
 * player's UUID is read from the event only when run executes. bootstrap and decodeString resolve
 * invokedynamic call sites from hex-encoded member references, with decoded strings also keyed by
 * the calling method's name.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Holds nothing beyond its two final fields, so each instance performs one fixed removal.
 */
class MoveRemover implements Runnable {
    /**
     * The event whose player identifies the entry to remove.
     */
    final PlayerMoveEvent moveEvent;
    /**
     * The listener whose collection is changed; it is passed to the static getMovePending accessor
     * rather than read directly.
     */
    final PlayerStateListener owner;

    MoveRemover(PlayerStateListener owner, PlayerMoveEvent moveEvent) {
        this.owner = owner;
        this.moveEvent = moveEvent;
    }

    @Override
    public void run() {
        // The removal is keyed by getUniqueId(), so the entry is matched by the player's UUID, not
        // by the Player object.
        PlayerStateListener.getMovePending(owner).remove(moveEvent.getPlayer().getUniqueId());
    }

    // Links an invokedynamic call site from an encoded "opcode, owner, name, descriptor" reference.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType, final String s2) {
        try {
            // A short split or a non-numeric opcode throws here and becomes BootstrapMethodError
            // through the outer catch.
            final String[] split = decodeString(s2, -111213869).split(decodeString("", -64673062));
            final int intValue = Integer.valueOf(split[0]);
            final String s3 = split[1];
            final String s4 = split[2];
            final String s5 = split[3];
            Object newInstance;
            try {
                final ClassLoader classLoader = MoveRemover.class.getClassLoader();
                final Class<?> forName = Class.forName(s3);
                final MethodType fromMethodDescriptorString = MethodType.fromMethodDescriptorString(s5, classLoader);
                MethodHandle methodHandle;
                // Opcode 184 (invokestatic) goes to findStatic, while 182 (invokevirtual) and 185
                // (invokeinterface) go to findVirtual. Other opcodes are rejected.
                switch (intValue) {
                    case 184: {
                        methodHandle = lookup.findStatic(forName, s4, fromMethodDescriptorString);
                        break;
                    }
                    case 182:
                    case 185: {
                        methodHandle = lookup.findVirtual(forName, s4, fromMethodDescriptorString);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // asType converts the handle to the call site's exact type before it is handed on.
                final MethodHandle asType = methodHandle.asType(methodType);
                // The adapted handle goes into a reflectively constructed object whose class and
                // methods are named by decoded strings.
                final Class<?> forName2 = Class.forName(decodeString("", 1417066283));
                final Class<?> forName3 = Class.forName(decodeString("", -46203529));
                newInstance = forName2.getConstructor(forName3).newInstance(asType);
                forName2.getMethod(decodeString("", 1212761222), forName3).invoke(newInstance, asType);
            }
            catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            // The object's decoded no-argument method yields the MethodHandle that
            // ConstantCallSite fixes permanently.
            final Method method = newInstance.getClass().getMethod(decodeString("", -1445657122));
            return new ConstantCallSite((MethodHandle)method.invoke(newInstance));
        }
        catch (Throwable t2) {
            throw new BootstrapMethodError();
        }
    }
    
    // Decodes a hex string XOR-keyed by a fixed table, the given number and the caller's method name.
    private static String decodeString(final String s, final int n) {
        int intValue = n;
        final byte[] parseHexBinary = DatatypeConverter.parseHexBinary(s);
        // The caller's method name is hashed from stack trace index 1, so decoding depends on
        // where the call sits.
        final int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < parseHexBinary.length; ++i) {
            byte b = 0;
            // The table has 27 entries, one per value of i % 27, so the default branch never runs.
            switch (i % 27) {
                case 0: {
                    b = -27;
                    break;
                }
                case 1: {
                    b = 127;
                    break;
                }
                case 2: {
                    b = -76;
                    break;
                }
                case 3: {
                    b = 4;
                    break;
                }
                case 4: {
                    b = 105;
                    break;
                }
                case 5: {
                    b = 112;
                    break;
                }
                case 6: {
                    b = -15;
                    break;
                }
                case 7: {
                    b = 18;
                    break;
                }
                case 8: {
                    b = -34;
                    break;
                }
                case 9: {
                    b = 27;
                    break;
                }
                case 10: {
                    b = 28;
                    break;
                }
                case 11: {
                    b = 59;
                    break;
                }
                case 12: {
                    b = -61;
                    break;
                }
                case 13: {
                    b = -36;
                    break;
                }
                case 14: {
                    b = 123;
                    break;
                }
                case 15: {
                    b = -42;
                    break;
                }
                case 16: {
                    b = 13;
                    break;
                }
                case 17: {
                    b = 112;
                    break;
                }
                case 18: {
                    b = -107;
                    break;
                }
                case 19: {
                    b = -104;
                    break;
                }
                case 20: {
                    b = 29;
                    break;
                }
                case 21: {
                    b = -81;
                    break;
                }
                case 22: {
                    b = 15;
                    break;
                }
                case 23: {
                    b = -115;
                    break;
                }
                case 24: {
                    b = 104;
                    break;
                }
                case 25: {
                    b = -31;
                    break;
                }
                case 26: {
                    b = -82;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int j = 27;
            int k = 0;
            // Zero to two rounds run per byte, and none when intValue % 3 is not positive. The
            // xored intValue carries into later bytes.
            while (k < intValue % 3) {
                intValue ^= hashCode;
                // From j = 27, round 0 xors b with 26 and sets j to 28. Round 1 rotates 28 right
                // by one to 14, since its low bit is 0, then xors b with 13 and sets j to 15.
                j = (j >>> k | j << -k);
                b ^= (byte)(j - 1);
                ++j;
                ++k;
            }
            final byte[] array = parseHexBinary;
            final int n2 = i;
            // The cast keeps just the low eight bits of b ^ j ^ intValue.
            array[n2] ^= (byte)(b ^ (j ^ intValue));
        }
        // The text is built with the platform default charset.
        return new String(parseHexBinary);
    }
}
