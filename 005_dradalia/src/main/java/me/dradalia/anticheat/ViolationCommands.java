/*
 * Decides per player when a configured console command should run for violations and dispatches it
 * through a cancellable event. recordViolation keeps a per-UUID armed flag: a player starts armed,
 * a count above the threshold fires once and disarms, and a count below it re-arms. The file also
 * holds a call-site bootstrap that reads an opcode, owner class, method name and descriptor from
 * an encoded string. It also holds a byte-decoding routine whose output depends on the seed, a
 * fixed key table and the calling method.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.api.PlayerViolationCommandEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class ViolationCommands {
    private final int threshold;
    private final String command;

    /**
     * Keyed by player UUID with a Boolean value, where true means armed; a player has no entry
     * until their first recordViolation call. The raw type is why the value is cast when read.
     */
    private Map flagged;

    final AacUtil check;

    /**
     * Tracks per player whether the violation command may run again
     * @param check used to format the command for a player
     * @param threshold violation level the command fires above and re-arms below
     */
    public ViolationCommands(AacUtil check, int threshold, String command) {
        this.check = check;
        this.flagged = new HashMap();
        this.threshold = threshold;
        this.command = command;
    }

    /**
     * The check parameter shadows the field, so formatting uses this.check explicitly. Listeners
     * may cancel the event or replace its command, and the replacement is what gets formatted and
     * run from the console.
     */
    public void executeCommand(final Player player, HackType check) {
        // Call Bukkit API event and execute the command
        org.bukkit.event.Event event = new PlayerViolationCommandEvent(player, check, this.command);
        Bukkit.getServer().getPluginManager().callEvent(event);
        // The event is declared as the base Bukkit type, so it is cast back to read the cancel
        // flag and command.
        if(!((PlayerViolationCommandEvent) event).isCancelled())
            Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), AacUtil.formatCommand(this.check, ((PlayerViolationCommandEvent) event).getCommand(), player));
    }

    /**
     * Example with threshold 10: a first call with 12 creates an armed entry, fires and disarms
     * (true); 15 then returns false; 8 re-arms; 11 fires again. A count exactly equal to the
     * threshold neither fires nor re-arms.
     */
    public boolean recordViolation(Player player, int violations) {
        boolean doPunish = false;

        boolean previouslyFlagged = this.flagged.containsKey(player.getUniqueId());

        // New players start armed, so their first count over the threshold fires at once.
        if(!previouslyFlagged)
            this.flagged.put(player.getUniqueId(), true);

        boolean shouldPunish = (Boolean)this.flagged.get(player.getUniqueId());

        if(shouldPunish && violations > this.threshold) {
            this.flagged.put(player.getUniqueId(), false);
            doPunish = true;
        } else if (!shouldPunish && violations < this.threshold)
            this.flagged.put(player.getUniqueId(), true);

        return doPunish;
    }

    public String getCommand() {
        return this.command;
    }

    /**
     * Opcodes 182 and 185 (invokevirtual and invokeinterface) resolve with findVirtual, 184
     * (invokestatic) with findStatic, and any other value fails. Every failure, including a short
     * split result or an unknown class, ends as a BootstrapMethodError.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            int opcode;
            String[] info = decrypt(encoded, 988188810).split(decrypt("", -576999326));
            opcode = Integer.valueOf(info[0]);
            String owner = info[1];
            String methodName = info[2];
            String descriptor = info[3];
            Object instance = null;

            Object agent;
            try {
                ClassLoader classLoader = ViolationCommands.class.getClassLoader();
                Class<?> ownerClass = Class.forName(owner);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);

                MethodHandle handle;
                switch(opcode) {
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

                // asType fits the handle to the call site's type and throws if the types cannot be
                // converted; the throw is caught below.
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decrypt("", 1520645372));
                Class handleClass = Class.forName(decrypt("", 1646643860));
                instance = holderClass.getConstructor(new Class[]{handleClass}).newInstance(new Object[]{adapted});
                holderClass.getMethod(decrypt("", -558057791), new Class[]{handleClass}).invoke(instance, new Object[]{adapted});
                agent = instance;
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }

            // The handle bound into the ConstantCallSite is read back through a reflectively found
            // no-argument method on the holder instance.
            Method getter = agent.getClass().getMethod(decrypt("", 1304420770));
            return new ConstantCallSite((MethodHandle)getter.invoke(agent));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // The key stream depends on the calling method's name
    private static String decrypt(String hex, int seed) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Frame 1 is the immediate caller, so calling this from a different method, or renaming
        // the caller, changes every decoded byte.
        String callerName = (new Throwable()).getStackTrace()[1].getMethodName();
        int callerHash = callerName.hashCode();

        for(int index = 0; index < bytes.length; ++index) {
            byte key;
            // Index is never negative, so index % 23 stays within 0 to 22 and the default branch
            // is not reached.
            switch(index % 23) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = -9;
                    break;
                case 2:
                    key = -33;
                    break;
                case 3:
                    key = 13;
                    break;
                case 4:
                    key = 98;
                    break;
                case 5:
                    key = 94;
                    break;
                case 6:
                    key = -101;
                    break;
                case 7:
                    key = 51;
                    break;
                case 8:
                    key = -35;
                    break;
                case 9:
                    key = -49;
                    break;
                case 10:
                    key = -50;
                    break;
                case 11:
                    key = -5;
                    break;
                case 12:
                    key = 50;
                    break;
                case 13:
                    key = 66;
                    break;
                case 14:
                    key = 4;
                    break;
                case 15:
                    key = -121;
                    break;
                case 16:
                    key = -91;
                    break;
                case 17:
                    key = 123;
                    break;
                case 18:
                    key = 73;
                    break;
                case 19:
                    key = -66;
                    break;
                case 20:
                    key = 67;
                    break;
                case 21:
                    key = -50;
                    break;
                case 22:
                    key = 2;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int rotation = 23;
            // Java's remainder keeps the sign, so a negative seed runs no rounds and rotation
            // stays 23. Seed changes inside the loop and keeps that value for later bytes, so each
            // byte depends on the rounds run for earlier ones.
            for(int round = 0; round < seed % 3; ++round) {
                seed ^= callerHash;
                // On round 0 both shifts are by zero, so rotation is unchanged before the XOR.
                rotation = rotation >>> round | rotation << -round;
                key = (byte)(key ^ rotation - 1);
                ++rotation;
            }

            // Only the low eight bits of rotation and seed affect the byte after the cast.
            bytes[index] = (byte)(bytes[index] ^ key ^ rotation ^ seed);
        }

        // Bytes are turned into text with the platform's default charset.
        return new String(bytes);
    }
}
