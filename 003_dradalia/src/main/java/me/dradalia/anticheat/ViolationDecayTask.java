/*
 * A Runnable that, each time it runs, reads ViolationTracker2.getContexts and walks the server's
 * online players. It passes player unique IDs to ViolationTracker2.addViolation together with the
 * tracker given at construction and an amount of 1. The file also has its own invokedynamic
 * bootstrap and string decoder, built like those in MaterialIndexMap but with a 24-entry mask
 * table and different seeds.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.Iterator;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class ViolationDecayTask implements Runnable {

    /**
     * Set once by the constructor and passed as the first argument of every addViolation call from
     * run; it is not checked for null here.
     */
    final ViolationTracker2 tracker;

    ViolationDecayTask(ViolationTracker2 tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        // contexts is read once before the loop and is used only in a null test on each pass.
        AAC[] contexts = ViolationTracker2.getContexts();
        Iterator<? extends Player> iterator = Bukkit.getServer().getOnlinePlayers().iterator();
        AAC[] array = contexts;
        while (iterator.hasNext()) {
            Player player = iterator.next();
            // Passes a fixed amount of 1 together with the tracker this task holds, keyed by the
            // player's unique ID.
            ViolationTracker2.addViolation(tracker, player.getUniqueId(), 1);
            if (array != null) {
                break;
            }
        }
    }

    /**
     * Same link steps as in MaterialIndexMap: it decodes callee with seed 1702221321, resolves a
     * static or virtual handle, routes it through a reflectively built helper and wraps the
     * helper's result in a ConstantCallSite; any failure becomes a bare BootstrapMethodError.
     */
    private static Object bootstrap(MethodHandles.Lookup caller,
                                    String name,
                                    MethodType type,
                                    String callee) {
        try {
            String[] calleeParts = decryptString(callee, 1702221321).split(decryptString("", -2051984289));
            int behaviour = Integer.valueOf(calleeParts[0]);
            String calleeClass = calleeParts[1];
            String calleeMethod = calleeParts[2];
            String calleeType = calleeParts[3];

            final MethodHandle calleeHandle;
            final Object proxy;

            try {
                // The target class and the descriptor types resolve through this class's loader,
                // so both must be visible to it.
                ClassLoader classLoader = ViolationDecayTask.class.getClassLoader();
                Class<?> target = Class.forName(calleeClass);
                MethodType calleeMTstatic = MethodType.fromMethodDescriptorString(calleeType, classLoader);

                MethodHandle prototype;
                switch (behaviour) {
                    case 184: { // invokestatic
                        prototype = caller.findStatic(target, calleeMethod, calleeMTstatic);
                        break;
                    }
                    case 182: // invokevirtual
                    case 185: { // invokeinterface
                        prototype = caller.findVirtual(target, calleeMethod, calleeMTstatic);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }

                calleeHandle = prototype.asType(type);

                Class<?> behaviourClass = Class.forName(decryptString("", 1561856796)),
                        mhClass = Class.forName(decryptString("", 272644729));
                proxy = behaviourClass.getConstructor(mhClass).newInstance(calleeHandle);
                behaviourClass.getMethod(decryptString("", -526956178), mhClass).invoke(proxy, calleeHandle);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }

            Method method = proxy.getClass().getMethod(decryptString("", 641133403));
            return new ConstantCallSite((MethodHandle) method.invoke(proxy));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }


    /**
     * Uses the same scheme as MaterialIndexMap.decryptString but a 24-byte table, so the same hex
     * input and seed decode differently here; the direct caller's method name still feeds every
     * mask.
     */
    private static String decryptString(String string, int seed) {
        byte[] encrypted = DatatypeConverter.parseHexBinary(string);
        // the key stream depends on the name of the calling method
        int caller = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < encrypted.length; i++) {
            int mask, chars = 24;
            // i is never negative, so i % 24 stays within 0..23 and the default branch is never
            // taken.
            switch (i % chars) {
                case 0:
                    mask = 0x6F;
                    break;
                case 1:
                    mask = 0xB9;
                    break;
                case 2:
                    mask = 0x25;
                    break;
                case 3:
                    mask = 0xF8;
                    break;
                case 4:
                    mask = 0x2B;
                    break;
                case 5:
                    mask = 0x5F;
                    break;
                case 6:
                    mask = 0xDB;
                    break;
                case 7:
                    mask = 0x6B;
                    break;
                case 8:
                    mask = 0x4B;
                    break;
                case 9:
                    mask = 0x55;
                    break;
                case 10:
                    mask = 0x2E;
                    break;
                case 11:
                    mask = 0x61;
                    break;
                case 12:
                    mask = 0xA9;
                    break;
                case 13:
                    mask = 0x29;
                    break;
                case 14:
                    mask = 0x33;
                    break;
                case 15:
                    mask = 0x7A;
                    break;
                case 16:
                    mask = 0x00;
                    break;
                case 17:
                    mask = 0x6D;
                    break;
                case 18:
                    mask = 0xFA;
                    break;
                case 19:
                    mask = 0x92;
                    break;
                case 20:
                    mask = 0x3C;
                    break;
                case 21:
                    mask = 0x6F;
                    break;
                case 22:
                    mask = 0x5D;
                    break;
                case 23:
                    mask = 0xB4;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int key = chars;
            // With seed 1702221321 the bound is 0, because its digits sum to 21. The loop never
            // runs, so seed is never XORed with caller, and every byte's table mask is XORed only
            // with 24 ^ seed.
            for (int j = 0; j < seed % 3; j++) {
                seed ^= caller;
                key = (key >>> j) | (key << -j);
                mask ^= (key - 1);
                key++;
            }
            mask ^= (key ^ seed);
            encrypted[i] ^= mask;
        }
        return new String(encrypted);
    }

}
