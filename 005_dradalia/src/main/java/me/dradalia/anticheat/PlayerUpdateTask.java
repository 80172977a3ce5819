/*
 * Runnable that reads the array from AAC.getChecks() and then calls
 * BlockBreakCheck2.recordBlockBreak for online players, passing the manager, the player's UUID and
 * the value 1. When the array is null, the loop goes on to every online player. The class also
 * holds an invokedynamic bootstrap that decodes a target description, looks up the method, and
 * returns a ConstantCallSite. decodeString supplies its strings using a 25-entry key table and the
 * caller's method name.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerUpdateTask implements Runnable {

    /**
     * Passed to the static recordBlockBreak on each call rather than being called directly; set
     * once in the constructor.
     */
    final BlockBreakCheck2 manager;

    PlayerUpdateTask(BlockBreakCheck2 manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // The array is fetched once per run, and only whether it is null affects the loop below.
        AAC[] checks = AAC.getChecks();
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            // The UUID and the constant 1 are handed to the static method together with manager.
            BlockBreakCheck2.recordBlockBreak(manager, player.getUniqueId(), 1);
            // only the first player is updated while checks are present
            if (checks != null)
                break;
        }
    }

    /**
     * Decodes value into kind, owner, name and descriptor, resolves a static or virtual method,
     * adapts it to type, and returns a ConstantCallSite; any Throwable is rethrown as
     * BootstrapMethodError.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String n, MethodType type, String value) {
        try {
            // Step 1: extract invoke call site info
            String[] split = decodeString(value, -730241237).split(decodeString("", -1973100016));
            int kind = Integer.valueOf(split[0]);
            String owner = split[1];
            String name = split[2];
            String desc = split[3];

            Object backbone;
            try {
                ClassLoader loader = PlayerUpdateTask.class.getClassLoader();

                // Step 2: find target method reference
                Class<?> ownerClass = Class.forName(owner);
                // The descriptor is resolved with this class's loader.
                MethodType targetType = MethodType.fromMethodDescriptorString(desc, loader);
                MethodHandle target;
                switch (kind) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        // The virtual handle takes the receiver first, which asType then
                        // reconciles with the call-site type.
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

                // The class names are decoded at link time, so a class that cannot be loaded fails
                // the bootstrap.
                Class holderClass = Class.forName(decodeString("", 268904335));
                Class argumentClass = Class.forName(decodeString("", -795656791));
                // The constructor must take exactly argumentClass, and the adapted handle is
                // passed as its single argument.
                backbone = holderClass.getConstructor(argumentClass).newInstance(target);
                // The same handle is passed again to a one-argument method on the new holder, and
                // its return value is ignored.
                holderClass.getMethod(decodeString("", -979875889), argumentClass).invoke(backbone, target);
            } catch (Throwable t) {
                // In case anything goes wrong, fail the bootstrap
                throw new BootstrapMethodError();
            }

            // Step 4: construct constant call site using previously generated backbone
            Method m = backbone.getClass().getMethod(decodeString("", -135461204));
            // The holder's no-argument method must return a MethodHandle, which becomes the
            // permanent target.
            return new ConstantCallSite((MethodHandle) m.invoke(backbone));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex-decodes the input, then XORs each byte with a key from a 25-entry table picked by
     * position mod 25, mixed with seedValue and the caller's method-name hash.
     */
    private static String decodeString(String ciphertextHex, int seedValue) {
        byte[] ciphertext = DatatypeConverter.parseHexBinary(ciphertextHex);
        // Frame 1 is decodeString's caller, so the same arguments decode differently when called
        // from another method.
        int seed = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < ciphertext.length; i++) {
            // m sets both the table cycle, so position 25 reuses the key of position 0, and the
            // starting mask.
            int key, m = 25;
            switch (i % m) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = -87;
                    break;
                case 2:
                    key = -120;
                    break;
                case 3:
                    key = -6;
                    break;
                case 4:
                    key = -76;
                    break;
                case 5:
                    key = 0;
                    break;
                case 6:
                    key = 53;
                    break;
                case 7:
                    key = -46;
                    break;
                case 8:
                    key = 64;
                    break;
                case 9:
                    key = -49;
                    break;
                case 10:
                    key = 59;
                    break;
                case 11:
                    key = -25;
                    break;
                case 12:
                    key = 39;
                    break;
                case 13:
                    key = -71;
                    break;
                case 14:
                    key = 112;
                    break;
                case 15:
                    key = -10;
                    break;
                case 16:
                    key = 22;
                    break;
                case 17:
                    key = -72;
                    break;
                case 18:
                    key = -25;
                    break;
                case 19:
                    key = -81;
                    break;
                case 20:
                    key = 3;
                    break;
                case 21:
                    key = 73;
                    break;
                case 22:
                    key = -13;
                    break;
                case 23:
                    key = -96;
                    break;
                case 24:
                    key = 79;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int mask = m;
            // The loop runs seedValue % 3 times: seedValue 2 runs twice, with j = 0 then j = 1,
            // and mask goes from 25 to 26 and then to its right rotation by one.
            for (int j = 0; j < (seedValue % 3); j++) {
                seedValue ^= seed;
                // When j is 0, both shifts are by zero and mask is unchanged.
                mask = mask >>> j | mask << -j;
                key ^= mask - 1;
                mask++;
            }
            // The int XOR is cut to a byte by the compound assignment.
            ciphertext[i] ^= key ^ (mask ^ seedValue);
        }
        // The result uses the platform default charset.
        return new String(ciphertext);
    }
}
