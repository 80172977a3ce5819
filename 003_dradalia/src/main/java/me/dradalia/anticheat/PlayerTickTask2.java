/*
 * A Runnable that passes each online player's UUID to the owning check's decreaseViolations with
 * an amount of 1. run reads AAC.getFlowState() once per run. When that returns null every online
 * player is handled; otherwise only the first is. The class also carries a bootstrap method and
 * its decodeString helper, which together turn an encoded descriptor into a constant call site.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AbstractCheck2;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.AAC;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerTickTask2 implements Runnable {

    /**
     * The check whose counts are lowered. It is set once at construction and is the caller's
     * object, not a copy.
     */
    final AbstractCheck2 owner;

    PlayerTickTask2(final AbstractCheck2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Read once before the loop, so a change to the state during the loop does not change how
        // many players this run handles.
        int[] flags = AAC.getFlowState();
        for (final Player player : Bukkit.getServer().getOnlinePlayers()) {

            // With no players online the loop body never runs and no call is made.
            owner.decreaseViolations(player.getUniqueId(), 1);
            // With flags set, only the first online player is handled per run.
            if (flags != null) {
                break;
            }
        }
    }

    /**
     * The decoded form of encoded must split into four fields: a kind code, a class name, a method
     * name and a method descriptor. Code 184 selects a static lookup and 182 or 185 a virtual one.
     * Any other code, a bad number, too few fields or any later failure ends in a plain
     * BootstrapMethodError.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType siteType, String encoded) {
        try {
            // Both decodeString calls here are keyed by the name bootstrap read from the stack, so
            // they give different text if called from another method.
            String[] strings = decodeString(encoded, -229342972).split(decodeString("", -1505076779));
            int typeUnobf = Integer.valueOf(strings[0]);
            String classUnobf = strings[1];
            String methodUnobf = strings[2];
            String signatureUnobf = strings[3];
            Object holder = null;
            try {
                ClassLoader classLoader = PlayerTickTask2.class.getClassLoader();
                Class targetClass = Class.forName(classUnobf);
                MethodType methodType = MethodType.fromMethodDescriptorString(signatureUnobf, classLoader);
                MethodHandle handle;
                switch (typeUnobf) {
                    default:
                        throw new BootstrapMethodError();
                    case 184: {
                        handle = lookup.findStatic(targetClass, methodUnobf, methodType);
                        break;
                    }
                    case 185:
                    case 182: {
                        handle = lookup.findVirtual(targetClass, methodUnobf, methodType);
                        break;
                    }
                }
                // asType fits the handle to the call site's type. The holder, loaded by a decoded
                // class name, receives the adapted handle twice, once to its constructor and once
                // through a decoded method. The call site binds whatever the decoded getter
                // returns.
                MethodHandle adapted = handle.asType(siteType);
                Class holderClass = Class.forName(decodeString("", 274608784));
                Class handleClass = Class.forName(decodeString("", 368673221));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decodeString("", 572823851), handleClass).invoke(holder, adapted);
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError();
            }
            Method getter = holder.getClass().getMethod(decodeString("", -481917524));
            return new ConstantCallSite((MethodHandle)getter.invoke(holder));
        }
        catch (Throwable throwable) {
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string with a key mixed from the table, the seed and the caller's method name.
    private static String decodeString(final String hex, final int seed) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Frame 1 of a fresh stack trace is the method that called decodeString, and its name's
        // hash feeds every mixing round.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        int state = seed;
        // state persists across bytes, so each byte's round count depends on the bytes before it.
        // A negative state makes state % 3 zero or below, and that byte gets no rounds.
        for (int index = 0; index < bytes.length; ++index) {
            int key = 0;
            switch (index % 28) {
                case 0: {
                    key = 102;
                    break;
                }
                case 1: {
                    key = 106;
                    break;
                }
                case 2: {
                    key = 179;
                    break;
                }
                case 3: {
                    key = 140;
                    break;
                }
                case 4: {
                    key = 99;
                    break;
                }
                case 5: {
                    key = 4;
                    break;
                }
                case 6: {
                    key = 199;
                    break;
                }
                case 7: {
                    key = 81;
                    break;
                }
                case 8: {
                    key = 61;
                    break;
                }
                case 9: {
                    key = 223;
                    break;
                }
                case 10: {
                    key = 175;
                    break;
                }
                case 11: {
                    key = 86;
                    break;
                }
                case 12: {
                    key = 85;
                    break;
                }
                case 13: {
                    key = 119;
                    break;
                }
                case 14: {
                    key = 223;
                    break;
                }
                case 15: {
                    key = 37;
                    break;
                }
                case 16: {
                    key = 110;
                    break;
                }
                case 17: {
                    key = 12;
                    break;
                }
                case 18: {
                    key = 35;
                    break;
                }
                case 19: {
                    key = 5;
                    break;
                }
                case 20: {
                    key = 247;
                    break;
                }
                case 21: {
                    key = 142;
                    break;
                }
                case 22: {
                    key = 40;
                    break;
                }
                case 23: {
                    key = 21;
                    break;
                }
                case 24: {
                    key = 23;
                    break;
                }
                case 25: {
                    key = 46;
                    break;
                }
                case 26: {
                    key = 183;
                    break;
                }
                case 27: {
                    key = 223;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int rotor = 28;
            // Each round XORs state with callerHash, so two rounds restore it. Round 0 rotates by
            // zero; from rotor 28, one round sets key ^= 27 and leaves rotor at 29.
            for (int round = 0; round < state % 3; ++round) {
                state = (state ^ callerHash);
                rotor = (rotor >>> round | rotor << -round);
                key ^= rotor - 1;
                ++rotor;
            }
            // Only the low eight bits of key ^ rotor ^ state change the byte. The result is read
            // back in the platform default charset.
            bytes[index] ^= (byte)(key ^ (rotor ^ state));
        }
        return new String(bytes);
    }
}
