/*
 * Runnable that walks the online players and writes 0 into the manager's violation map for each
 * player's UUID. It reads a static flag from PlayerCheckManager once before the loop and reaches
 * the map only through the static accessor getViolationMap(manager). The class also contains an
 * invokedynamic bootstrap that decodes a target description, resolves the method, and returns a
 * ConstantCallSite. The strings for that bootstrap come from decodeString, which uses a 21-entry
 * key table and the caller's method name.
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

class PlayerJoinTask implements Runnable {

    /**
     * The manager whose violation map run writes to; set once by the constructor.
     */
    final PlayerCheckManager manager;

    PlayerJoinTask(PlayerCheckManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // The flag is read once per run, so a change made while the loop runs is not seen until
        // the next run.
        int flag = PlayerCheckManager.getFlag();
        for (Player online : Bukkit.getServer().getOnlinePlayers()) {
            // With flag 0, a UUID missing from the map gets 0 here, and the do-while below then
            // writes 0 again. A player whose entry was 3 therefore also ends at 0.
            if (flag == 0 && !PlayerCheckManager.getViolationMap(manager).containsKey(online.getUniqueId()))
                PlayerCheckManager.getViolationMap(manager).put(online.getUniqueId(), 0);
            // a non-zero flag keeps resetting the entry without end
            do {
                // A do-while body runs at least once, so this put happens for each player whatever
                // the flag is.
                PlayerCheckManager.getViolationMap(manager).put(online.getUniqueId(), 0);
            } while (flag != 0);
        }
    }

    /**
     * Returns the same exception object it receives, without wrapping or changing it.
     */
    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    /**
     * Same flow as the other bootstraps here: decode, split into four fields, find the static or
     * virtual method, adapt it, pass it through the holder, and wrap the result; any Throwable
     * becomes BootstrapMethodError.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String n, MethodType type, String value) {
        try {
            // Step 1: extract invoke call site info
            String[] split = decodeString(value, 553195096).split(decodeString("", 234665418));
            int kind = Integer.valueOf(split[0]);
            String owner = split[1];
            String name = split[2];
            String desc = split[3];

            Object backbone;
            try {
                ClassLoader loader = PlayerJoinTask.class.getClassLoader();

                // Step 2: find target method reference
                Class<?> ownerClass = Class.forName(owner);
                // The descriptor is parsed with this class's loader, so its parameter and return
                // types must be visible to it.
                MethodType targetType = MethodType.fromMethodDescriptorString(desc, loader);
                MethodHandle target;
                switch (kind) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        // invokevirtual and invokeinterface both use findVirtual; any opcode other
                        // than the three listed fails the bootstrap.
                        target = caller.findVirtual(ownerClass, name, targetType);
                        break;
                    case 184: // invokestatic
                        target = caller.findStatic(ownerClass, name, targetType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // Step 3: adapt the target and wrap it in an instance of a dynamically loaded holder class
                target = target.asType(type);

                // The holder and argument class names are decoded on each bootstrap call, and
                // Class.forName loads them by that name.
                Class holderClass = Class.forName(decodeString("", 825581032));
                Class argumentClass = Class.forName(decodeString("", -1347701277));
                // The holder must have a public constructor taking exactly argumentClass, and it
                // receives the adapted handle.
                backbone = holderClass.getConstructor(argumentClass).newInstance(target);
                holderClass.getMethod(decodeString("", 1962078050), argumentClass).invoke(backbone, target);
            } catch (Throwable t) {
                // In case anything goes wrong, fail the bootstrap
                throw new BootstrapMethodError();
            }

            // Step 4: construct constant call site using previously generated backbone
            Method m = backbone.getClass().getMethod(decodeString("", -2012576555));
            // The handle returned by the holder's no-argument method becomes the call site's
            // permanent target.
            return new ConstantCallSite((MethodHandle) m.invoke(backbone));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex-decodes the input and XORs each byte with a table key chosen by position mod 21, mixed
     * with seedValue and the calling method's name hash.
     */
    private static String decodeString(String ciphertextHex, int seedValue) {
        byte[] ciphertext = DatatypeConverter.parseHexBinary(ciphertextHex);
        int seed = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < ciphertext.length; i++) {
            // Because i is never negative, i % 21 stays within 0 to 20, so one of the 21 cases
            // always matches and the default branch is not taken.
            int key, m = 21;
            switch (i % m) {
                case 0:
                    key = -59;
                    break;
                case 1:
                    key = -7;
                    break;
                case 2:
                    key = -45;
                    break;
                case 3:
                    key = 20;
                    break;
                case 4:
                    key = -116;
                    break;
                case 5:
                    key = -51;
                    break;
                case 6:
                    key = 20;
                    break;
                case 7:
                    key = -102;
                    break;
                case 8:
                    key = -98;
                    break;
                case 9:
                    key = -32;
                    break;
                case 10:
                    key = 43;
                    break;
                case 11:
                    key = 63;
                    break;
                case 12:
                    key = -1;
                    break;
                case 13:
                    key = 99;
                    break;
                case 14:
                    key = 92;
                    break;
                case 15:
                    key = 45;
                    break;
                case 16:
                    key = 60;
                    break;
                case 17:
                    key = 44;
                    break;
                case 18:
                    key = -76;
                    break;
                case 19:
                    key = -1;
                    break;
                case 20:
                    key = 98;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int mask = m;
            // The pass count is seedValue % 3: seedValue 4 runs once, while -4 gives -1 and runs
            // zero times.
            for (int j = 0; j < (seedValue % 3); j++) {
                seedValue ^= seed;
                // A right rotation by j, since a shift by -j acts as a shift by 32 - j; with j = 0
                // mask stays as it was.
                mask = mask >>> j | mask << -j;
                key ^= mask - 1;
                mask++;
            }
            // The compound XOR narrows the result to a byte, so only its low eight bits matter.
            ciphertext[i] ^= key ^ (mask ^ seedValue);
        }
        return new String(ciphertext);
    }
}
