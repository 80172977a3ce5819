/*
 * A Runnable that stores the current location of online players in a TrackingManager and sets each
 * stored player's tick count to 1. When CheckState.isEnabled() is false, the loop stops after its
 * first player. bootstrapCallSite and decryptString follow the same scheme as in HandlerTask, but
 * with their own seeds and a 22-entry key table.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerTracker implements Runnable {
    /**
     * Set once by the constructor; each run writes into this manager's location map and tick
     * counts.
     */
    final TrackingManager state;

    PlayerTracker(TrackingManager state) {
        this.state = state;
    }

    @Override
    public void run() {
        // Read once before the loop, so every player in a run is handled under the same value.
        boolean stats = CheckState.isEnabled();
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            // The map is keyed by UUID, so a new location replaces the one stored for that player
            // on an earlier run.
            TrackingManager.lastLocationsOf(state).put(player.getUniqueId(), player.getLocation());
            // The tick count is reset to 1 on every run, not increased.
            TrackingManager.setTicks(state, player.getUniqueId(), 1);
            // without the flag only the first player is handled
            if (!stats) {
                break;
            }
        }
    }

    // Resolves an encoded "opcode, owner, name, descriptor" payload into a constant call site.
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type, String payload) {
        try {
            // The separator is decoded too; a payload that splits into fewer than four fields
            // fails with an index error and becomes BootstrapMethodError.
            String[] output = decryptString(payload, 973523350).split(decryptString("", -165661283));
            int kind = Integer.valueOf(output[0]);
            String owner = output[1];
            String method = output[2];
            String signature = output[3];
            Object handle = null;
            CallSite site;
            try {
                ClassLoader loader = PlayerTracker.class.getClassLoader();
                Class<?> decl = Class.forName(owner);
                MethodType descriptor = MethodType.fromMethodDescriptorString(signature, loader);
                MethodHandle look;
                // Kinds 185 and 182 both go through findVirtual; any other kind fails.
                switch (kind) {
                    case 184: // invokestatic
                        look = caller.findStatic(decl, method, descriptor);
                        break;
                    case 185: // invokeinterface
                    case 182: // invokevirtual
                        look = caller.findVirtual(decl, method, descriptor);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // A type mismatch here is caught below and becomes BootstrapMethodError without a
                // cause.
                MethodHandle target = look.asType(type);
                Class<?> lookupClass = Class.forName(decryptString("", 1257883882));
                // A class named by a decoded string wraps the target through a one-argument
                // constructor and gets the target again through a method taking that same argument
                // type.
                Class<?> refClass = Class.forName(decryptString("", 740112668));
                Constructor<?> ctor = lookupClass.getConstructor(refClass);
                handle = ctor.newInstance(target);
                lookupClass.getMethod(decryptString("", -2093805454), refClass).invoke(handle, target);
            } catch (Throwable ex) {
                throw new BootstrapMethodError();
            }

            Method lookup = handle.getClass().getMethod(decryptString("", -1664883631));
            // The handle read from the wrapper becomes the fixed target of a ConstantCallSite.
            site = new ConstantCallSite((MethodHandle) lookup.invoke(handle));
            return site;
        } catch (Throwable thrown) {
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string with a key derived from the seed and the calling method's name.
    private static String decryptString(String cipher, int seed) {
        byte[] bytes = DatatypeConverter.parseHexBinary(cipher);
        // The salt is the hashCode of the calling method's name, taken from frame 1 of the stack
        // trace.
        int salt = new Throwable().getStackTrace()[1].getMethodName().hashCode(), decimal, tmp, shift;
        for (shift = 0; shift < bytes.length; shift++) {
            byte base;
            // The key byte is chosen by the byte's position modulo 22.
            switch (shift % 22) {
                case 0: base = (byte) 0xB9;break;
                case 1: base = 0x61;break;
                case 2: base = 0x31;break;
                case 3: base = 0x63;break;
                case 4: base = 0x2C;break;
                case 5: base = 0x26;break;
                case 6: base = 0x10;break;
                case 7: base = (byte) 0xAA;break;
                case 8: base = (byte) 0xA4;break;
                case 9: base = 0x71;break;
                case 10: base = (byte) 0xF2;break;
                case 11: base = 0x2C;break;
                case 12: base = (byte) 0xF0;break;
                case 13: base = 0x66;break;
                case 14: base = 0x42;break;
                case 15: base = 0x45;break;
                case 16: base = 0x5E;break;
                case 17: base = (byte) 0xA3;break;
                case 18: base = 0x32;break;
                case 19: base = 0x24;break;
                case 20: base = 0x1D;break;
                case 21: base = (byte) 0xAD;break;
                default: throw new BootstrapMethodError();
            }
            // The bound is checked again after each seed ^= salt; a negative seed at the check
            // gives no passes.
            for (tmp = 22, decimal = 0; decimal < seed % 3; decimal++) {
                seed ^= salt;
                int amt = decimal;
                // This rotates right by amt, since Java masks int shift counts to five bits.
                tmp = (tmp << -amt | tmp >>> amt);
                base ^= tmp - 1;
                tmp++;
            }
            // The int result is cut to its low 8 bits, and seed keeps its changes for the next
            // byte.
            bytes[shift] ^= (byte) (base ^ seed ^ tmp);
        }
        return new String(bytes);
    }
}
