/*
 * Puts an entry with value 0 into the tracker map of a CheckState, keyed by player UUID, for
 * online players. run calls CheckState.loopFlag once before iterating; when that flag is false,
 * the loop stops after the first player, so only one player is added. put replaces any existing
 * value, so a player already present is reset to 0. bootstrap and decodeString resolve call-site
 * targets from encoded text in the same way as BootstrapHelper, with their own keys and a table of
 * 25 entries.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Adds and initializes trackers for online players.
 */
class PlayerTrackerInitTask implements Runnable {
    final CheckState tracker;

    PlayerTrackerInitTask(CheckState tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        // Read once, so a change to the flag during the loop has no effect. With three players
        // online and the flag false, only the first player returned by the server gets an entry.
        boolean keepLooping = CheckState.loopFlag();
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            CheckState.trackersOf(tracker).put(p.getUniqueId(), 0);
            // The check comes after put, so even when the flag is false, one entry is written if
            // anyone is online. No player online means no entries at all.
            if (!keepLooping) {
                break;
            }
        }
    }

    /**
     * Any failure, including an opcode other than 182, 184 or 185, ends as a BootstrapMethodError
     * without a cause.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String s) {
        try {
            String[] parts = decodeString(s, 358866397).split(decodeString("", 1017646420));
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String methodName = parts[2];
            String methodDesc = parts[3];

            Object wrapper;
            try {
                ClassLoader cl = PlayerTrackerInitTask.class.getClassLoader();

                MethodHandle result;
                Class<?> ownerCl = Class.forName(owner);
                MethodType methodType = MethodType.fromMethodDescriptorString(methodDesc, cl);
                switch (opcode) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        result = caller.findVirtual(ownerCl, methodName, methodType);
                        break;
                    case 184: // invokestatic
                        result = caller.findStatic(ownerCl, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // The looked-up handle is adapted to the exact call-site type before it is handed
                // to the class loaded from the decoded name.
                result = result.asType(type);
                Class<?> wrapperCl = Class.forName(decodeString("",
                        -1684514801));
                Class<?> paramCl = Class.forName(decodeString("", 425602744));
                wrapper = wrapperCl.getConstructor(new Class<?>[] { paramCl }).newInstance(result);
                Method applyMethod = wrapperCl.getMethod(decodeString("", 456238764), paramCl);
                applyMethod.invoke(wrapper, result);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method handleGetter = wrapper.getClass().getMethod(decodeString("", -931556671));
            return new ConstantCallSite((MethodHandle) handleGetter.invoke(wrapper));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * The key depends on the calling method's name, so moving a call to decodeString out of
     * bootstrap would change what it decodes.
     */
    private static String decodeString(String cryptic, int step) {
        byte[] data = DatatypeConverter.parseHexBinary(cryptic);
        // the name of the calling method is part of the key
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int dI = 0; dI < data.length; dI++) {
            byte mask;
            switch (dI % 25) {
                case 0: mask = (byte)157; break;
                case 1: mask = (byte)136; break;
                case 2: mask = (byte)123; break;
                case 3: mask = (byte)116; break;
                case 4: mask = (byte)238; break;
                case 5: mask = (byte)176; break;
                case 6: mask = (byte)218; break;
                case 7: mask = (byte)138; break;
                case 8: mask = (byte)7; break;
                case 9: mask = (byte)0; break;
                case 10: mask = (byte)163; break;
                case 11: mask = (byte)60; break;
                case 12: mask = (byte)207; break;
                case 13: mask = (byte)187; break;
                case 14: mask = (byte)19; break;
                case 15: mask = (byte)81; break;
                case 16: mask = (byte)123; break;
                case 17: mask = (byte)90; break;
                case 18: mask = (byte)82; break;
                case 19: mask = (byte)103; break;
                case 20: mask = (byte)123; break;
                case 21: mask = (byte)78; break;
                case 22: mask = (byte)177; break;
                case 23: mask = (byte)71; break;
                case 24: mask = (byte)18; break;
                default:
                    throw new BootstrapMethodError();
            }

            // mask2 starts at 25, the table length. step % 3 sets the number of mixing rounds, and
            // that count is recomputed as step changes.
            int mask2 = 25;
            for (int t = 0; t < step % 3; t++) {
                step ^= callerHash;
                mask2 = mask2 >>> t | mask2 << -t;
                mask ^= mask2 - 1;
                mask2++;
            }
            // step keeps its mixed value for the next byte, so each byte's key depends on the
            // bytes before it.
            data[dI] ^= (byte) (mask ^ (mask2 ^ step));
        }
        return new String(data);
    }
}
